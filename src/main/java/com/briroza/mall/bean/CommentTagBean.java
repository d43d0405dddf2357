/*
 * Holds goodrate as a double plus a list of CommentTagChild tags.
 */
package com.briroza.mall.bean;

import java.util.List;

public class CommentTagBean {

    public double goodrate;
    public List<CommentTagChild> taglist;
}
