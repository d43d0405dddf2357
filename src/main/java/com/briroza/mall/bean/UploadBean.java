/*
 * Carries a single public url string, which stays null until assigned.
 */
package com.briroza.mall.bean;

public class UploadBean {

    public String url;
}
