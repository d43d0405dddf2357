/*
 * Three public strings, with a plural keywords field and a singular keyword field side by side.
 */
package com.briroza.mall.bean;

public class KeywordList {
    public String keywords;
    public String categoryName;
    public String keyword;
}
