/*
 * Key names for values kept in Hawk storage, where each key addresses one stored value;
 * AppConst.shareUrl reads the PHONE key. Keys are plain case-sensitive strings, so renaming one
 * here leaves data saved under the old key unreachable.
 */
package com.obvira.constant;

/**
 * 缓存Const
 */

public class HawkConst {

    /**
     * Keys in this group share the url_ prefix, which keeps them apart from the other keys below.
     */
    public static final String URL_COUPON = "url_coupon";
    public static final String URL_CERTIFICATION = "url_certification";
    public static final String URL_REGISTER = "url_register";
    public static final String URL_FRIENDS_SHARE = "url_friendsShare";
    public static final String URL_QUESTION = "url_question";
    public static final String URL_ABOUT_OUR = "url_aboutOur";
    public static final String URL_TRADE = "url_trade";
    public static final String URL_BUSINESS_COOPERATION = "url_businessCooperation";
    public static final String URL_REAL_NAME_IMG = "url_realNameImg";
    public static final String URL_WALLET = "url_wallet";


    public final static String GT_ACTIVE_PAGE = "gt_active_page";

    public final static String DAY_REMIND_COUNT = "day_remind_count";

    public final static String LAST_OPEN_DATE = "last_open_date";

    public final static String PRE_ACCOUNT = "pre_account";

    public final static String PRE_PWD = "pre_pwd";

    /**
     * Only this key starts with capitals, and lookups must match that case exactly.
     */
    public final static String CUSTOMER_SERVICE_PHONE = "Customer_Service_Phone";

    public final static String HAS_UNREAD_MESSAGE = "has_unread_message";

    public final static String USER_ID = "userId";

    public final static String TOKEN = "token";

    /**
     * AppConst.shareUrl appends the value stored here, or an empty string when nothing is stored.
     */
    public final static String PHONE = "phone";

    public final static String USER_IMG = "userImg";

    /**
     * A storage key, unlike AppConst.SHARE_URL, which is a url.
     */
    public final static String SHARE_URL = "shareUrl";

    /**
     * 全局性别
     */
    public final static String GENDER = "gender";


    /**
     * 全局昵称
     */
    public final static String NICK_NAME = "nickName";

    public final static String CENTNER_FRAGMENT_TITLE = "center_fragment_title";

    /**
     * 是否是初次开屏
     */
    public final static String FIRST_IN = "first_in";

    /**
     * IM信息
     */
    public final static String IM_APPKEY = "im_appKey";
    public final static String IM_TENANTID = "im_TenantID";
    public final static String EASE_ID = "ease_id";

    /**
     * 新人权益产品
     */
    public final static String MILK = "milk";
    public final static String FASHON = "fashon";
    public final static String FRESHMAN = "freshman";
}
