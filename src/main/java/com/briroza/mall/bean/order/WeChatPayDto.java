package com.briroza.mall.bean.order;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat app-pay parameters parsed from the payment body and handed to WeChatPayUtil.pay.
 */
public class WeChatPayDto {
    public String appid;
    public String partnerid;
    public String prepayid;
    // "package" is a Java keyword, so the JSON key is mapped here.
    @SerializedName("package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
