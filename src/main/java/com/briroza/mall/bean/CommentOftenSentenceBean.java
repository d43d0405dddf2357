package com.briroza.mall.bean;

/**
 * An often-used review sentence offered by the post-comment screen, plus the tags: the checked
 * ones are sent as comma-separated tag ids.
 */
public class CommentOftenSentenceBean {
    public String id;
    public String content;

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
