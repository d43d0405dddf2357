/*
 * One certification entry, with status and errorCause beside the identity fields.
 */
package com.briroza.mall.bean;

public class AuthListBean {

    public String errorCause;
    public String status;
    public String id;
    public String name;
    public String idcard;
    public String userId;
    public String isDefault;
}
