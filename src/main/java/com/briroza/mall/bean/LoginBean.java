/*
 * Wraps one public string field named Authorization, capitalised unlike the usual Java field
 * style.
 */
package com.briroza.mall.bean;

public class LoginBean {
    public String Authorization;
}
