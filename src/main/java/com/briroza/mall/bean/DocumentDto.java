/*
 * Holds ten text values, each reached only through its own getter and setter. Every setter stores
 * its argument as given, and every getter returns the stored value. Null or empty strings
 * therefore pass through unchanged, and nothing is validated.
 */
package com.briroza.mall.bean;

public class DocumentDto {
    /**
     * Each field is null until its setter runs, so every getter can return null.
     */
    private String trade;
    private String wallet;
    private String realNameImg;
    private String friendsShare;
    private String question;
    private String coupon;
    private String aboutOur;
    private String businessCooperation;
    private String certification;
    private String register;

    /**
     * Each getter and setter pair reads and writes one and the same field. Adding an eleventh
     * value means adding a field and both of its accessors.
     */
    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public String getRealNameImg() {
        return realNameImg;
    }

    public void setRealNameImg(String realNameImg) {
        this.realNameImg = realNameImg;
    }

    public String getFriendsShare() {
        return friendsShare;
    }

    public void setFriendsShare(String friendsShare) {
        this.friendsShare = friendsShare;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getAboutOur() {
        return aboutOur;
    }

    public void setAboutOur(String aboutOur) {
        this.aboutOur = aboutOur;
    }

    public String getBusinessCooperation() {
        return businessCooperation;
    }

    public void setBusinessCooperation(String businessCooperation) {
        this.businessCooperation = businessCooperation;
    }

    public String getCertification() {
        return certification;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }
}
