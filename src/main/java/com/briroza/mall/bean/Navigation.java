/*
 * Public strings for one navigation entry: id, timestamps, type, label, target url and icon.
 */
package com.briroza.mall.bean;

// 底部导航栏 或者 菜单
public class Navigation {
    public String id;
    public String createdDate;
    public String lastModifiedDate;
    public String systemId;//菜单类型
    public String name;
    public String url;
    public String icon;
}
