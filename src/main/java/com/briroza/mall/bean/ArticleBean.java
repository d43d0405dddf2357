/*
 * Holds one article: SEO fields, title, body text, author, hits and isTop kept as strings, and
 * tags.
 */
package com.briroza.mall.bean;

import java.util.List;

public class ArticleBean {

    public String id;
    public String createdDate;
    public String lastModifiedDate;
    public String path;
    public String seoTitle;
    public String seoKeywords;
    public String seoDescription;
    public String title;
    public String content;
    public String hits;
    public String isTop;
    public String author;
    public String text;
    /**
     * Tags arrive as a plain list of strings.
     */
    public List<String> articleTags;
}
