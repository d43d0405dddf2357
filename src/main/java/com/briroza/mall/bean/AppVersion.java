/*
 * A version record whose five fields, upgrade and status included, are plain strings.
 */
package com.briroza.mall.bean;

public class AppVersion {

    public String appVersion;
    public String type;
    public String url;
    public String upgrade;
    public String status;
}
