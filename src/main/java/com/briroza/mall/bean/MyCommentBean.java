/*
 * One of the user's reviews with the reviewed product, score, counters, an image string and nested
 * replies as Review objects.
 */
package com.briroza.mall.bean;

import java.util.List;

public class MyCommentBean {
    public String id;
    public String createdDate;
    public String productId;
    public String productName;
    public String productCaption;
    public String productThumbnail;
    public List<String> specifications;//样式
    public String content;
    public int browseNum;
    public int likeNum;
    public int score;
    public String role;//服务角色
    public String imageUrl;
    public List<Review> replyReviews;
    /**
     * Plain boolean with no logic here; it starts false on a new instance.
     */
    public boolean isShow;
}
