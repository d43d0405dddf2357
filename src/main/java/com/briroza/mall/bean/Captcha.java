/*
 * Holds only the captchaId string.
 */
package com.briroza.mall.bean;

public class Captcha {
    public String captchaId;
}
