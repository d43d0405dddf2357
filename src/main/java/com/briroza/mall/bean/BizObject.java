/*
 * Holds three strings: title, content and image.
 */
package com.briroza.mall.bean;

public class BizObject {

    public String title;
    public String content;
    public String image;
}
