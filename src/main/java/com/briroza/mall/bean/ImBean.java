/*
 * Three public strings; type is held as text, so comparisons must use string values.
 */
package com.briroza.mall.bean;

/**
 * 接受jsBridge参数实体类
 */
public class ImBean {
    public String type;//1否 2是
    public String appkey;
    public String tenantId;
}
