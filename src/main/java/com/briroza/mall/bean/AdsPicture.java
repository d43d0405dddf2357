/*
 * A plain holder for an ad picture's id, path, url, title and content strings.
 */
package com.briroza.mall.bean;

public class AdsPicture {

    public String id;
    public String path;
    public String url;
    public String title;
    public String content;
}
