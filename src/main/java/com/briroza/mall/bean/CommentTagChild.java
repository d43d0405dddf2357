/*
 * One tag: name and type strings and an int value.
 */
package com.briroza.mall.bean;

public class CommentTagChild {

    public String name;
    public String type;
    public int value;
}
