/*
 * Holds the detail of one after-sales request as private fields behind plain getters and setters:
 * the member's reason, the seller's message, an uploaded image string, a numeric state and several
 * text fields. No accessor checks or converts anything. The state int is stored exactly as given,
 * and the class has no notion of which transitions are allowed.
 */
package com.briroza.mall.bean;

//售后详情实体
public class RefundDetailBean {

    private String memberReason;
    private String sellerMsg;
    private String uploadImg;
    /**
     * Reads 0 when never set, the same value the comment gives to a rejection, so an unset state
     * cannot be told apart from a rejected one. The listed flow runs 1, 5, 4, 2, 3, 4, 7, so a
     * larger number does not mean a later step, and 4 appears twice.
     */
    private int state;//申请阶段该值最小为1 ,0代表商家拒绝申请，6代表平台审核不通过; 退货退款为例，处理申请(1)->填写物流信息(5)->等待商家收货(4)->商家重新发货(2)->用户确认收货(3)->等待商家退款(4)->商家退款成功(7);
    private String appliyTime;
    private String bn;
    private String followUpReview;

    public String getAppliyTime() {
        return appliyTime;
    }

    public void setAppliyTime(String appliyTime) {
        this.appliyTime = appliyTime;
    }

    public String getBn() {
        return bn;
    }

    public void setBn(String bn) {
        this.bn = bn;
    }

    public String getFollowUpReview() {
        return followUpReview;
    }

    public void setFollowUpReview(String followUpReview) {
        this.followUpReview = followUpReview;
    }

    public String getMemberReason() {
        return memberReason;
    }

    public void setMemberReason(String memberReason) {
        this.memberReason = memberReason;
    }

    public String getSellerMsg() {
        return sellerMsg;
    }

    public void setSellerMsg(String sellerMsg) {
        this.sellerMsg = sellerMsg;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUploadImg() {
        return uploadImg;
    }

    public void setUploadImg(String uploadImg) {
        this.uploadImg = uploadImg;
    }
}
