/*
 * One review with counters, flags, a nested Member as author and a list of specification strings.
 */
package com.briroza.mall.bean;

import java.util.List;

public class Review {
    public String id;
    public String version;
    public String lastModifiedDate;
    public String createdDate;
    public String content;
    public int browseNum;
    /**
     * Starts false on a new instance, as do isThumbsUp and isShow.
     */
    public boolean flagAnonymity;
    public int score;
    public String storeId;
    public String productId;
    public String orderItemId;
    public String imageUrl;
    public String rebate;

    /**
     * Reply and thumbs-up counts are plain ints with no link to any reply list here.
     */
    public int replyReviewsNum;
    public int thumbsUpsNum;
    public Member member;
    public boolean isThumbsUp;
    public boolean isShow;//是否 已经展示过   默认false表示未展示，true表示已经展示过 修改为进入页面做业务判断
    public String role;//评论人角色 管理员 这是是管理员回答

    public List<String> specifications;
    public String path;
}
