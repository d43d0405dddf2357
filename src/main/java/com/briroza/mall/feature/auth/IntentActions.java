/*
 * Holds nine string constants naming the outcome of a third-party login: a success, an error and a
 * cancel value for each of WeChat, QQ and Weibo. Each value is spelled the same as its constant's
 * name, and this class itself neither reads nor sends them.
 */
package com.briroza.mall.feature.auth;

/**
 * 第三方登录结果的静态常量
 *
 */
public class IntentActions {
    //微信成功返回、失败返回、取消返回
    public final static String ThirdLogin_SUCESS_WECHAT = "ThirdLogin_SUCESS_WECHAT";
    public final static String ThirdLogin_ERROR_WECHAT = "ThirdLogin_ERROR_WECHAT";
    public final static String ThirdLogin_CANCEL_WECHAT = "ThirdLogin_CANCEL_WECHAT";
    //QQ成功返回、失败返回、取消返回
    public final static String ThirdLogin_SUCESS_QQ = "ThirdLogin_SUCESS_QQ";
    public final static String ThirdLogin_ERROR_QQ = "ThirdLogin_ERROR_QQ";
    public final static String ThirdLogin_CANCEL_QQ = "ThirdLogin_CANCEL_QQ";
    //微博成功返回、失败返回、取消返回
    public final static String ThirdLogin_SUCESS_WEIBO = "ThirdLogin_SUCESS_WEIBO";
    public final static String ThirdLogin_ERROR_WEIBO = "ThirdLogin_ERROR_WEIBO";
    public final static String ThirdLogin_CANCEL_WEIBO = "ThirdLogin_CANCEL_WEIBO";
}
