package com.briroza.mall.bean;

/**
 * Comment helpers for the post-comment screen. Only the tags are read: the checked ones are sent
 * as comma-separated tag ids.
 */
public class CommentOftenSentenceBean {

    public static class TagsBean {
        private String tagId;
        private boolean check;

        public String getTagId() {
            return tagId;
        }

        public boolean isCheck() {
            return check;
        }
    }
}
