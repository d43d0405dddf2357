/*
 * One page of CommentCenterItem entries with a total, as commentCenter returns it.
 */
package com.briroza.mall.bean;

import java.util.List;

public class CommentCenterBean {
    public List<CommentCenterItem> content;
    public int total;
}
