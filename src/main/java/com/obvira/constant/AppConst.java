package com.obvira.constant;

import com.orhanobut.hawk.Hawk;

/**
 * shareUrl() reads the stored phone each time it is called. The fields are compile-time constants
 * copied into callers when they are built.
 */
public class AppConst {

    /**
     * 分享url, without the referrer's phone that shareUrl() appends
     */
    public static final String SHARE_URL = "https://web.shop.example/#/appshare?spreadMemberUsername=";

    /**
     * The share url with the phone of the user stored now.
     */
    public static String shareUrl() {
        return SHARE_URL + Hawk.get(HawkConst.PHONE, "");
    }

    /**
     * 微信appId
     */
    public static final String APP_ID_WECHAT = "YOUR_WECHAT_APP_ID";

    /**
     * QQappId
     */
    public static final String APP_ID_QQ = "YOUR_QQ_APP_ID";

    /**
     * H5页面
     */
    public static final String URL_H5_APP = "https://web.shop.example";

    /**
     * The goods id is appended straight after the goodsid parameter.
     */
    public static final String URL_H5_GOODS_DETAIL = "https://web.shop.example/#/goods/detail/?goodsid=";

    public static final String URL_SPECIAL = "https://web.shop.example/#/special/?";
    /**
     * 注册来源:安卓
     */
    public static final String REGISTER_SOURCE_ANDROID = "2";

    public static final int PAGE_SIZE = 10;

    /**
     * 首页推荐标签
     */
    public static final String PRODUCT_TAG_ID_INDEX_RECOMMED = "1";

    /**
     * 热门推荐标签
     */
    public static final String PRODUCT_TAG_ID_HOT_RECOMMEND = "2";


    // 关于我们
    public static final String ABOUT_YIZAN = "9956";
    // 服务交易协议
    public static final String ARTICLEID_TRADE = "9954";
    // 用户注册与使用协议
    public static final String ARTICLE_USER_AGREEMENT = "9953";

    // 业务合作
    public static final String ARTICLE_BUSINESS_COOPERATION = "9955";

    // 活动规则
    public static final String ARTICLE_RECOMMENDED_REBATE_ACTIVITY_RULES = "10001";

}
