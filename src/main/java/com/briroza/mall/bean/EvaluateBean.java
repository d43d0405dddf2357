/*
 * Holds one product review as plain mutable state: who wrote it and their avatar, the text, score
 * and images, like and reply counters, the reviewed goods and its spec, and an optional follow-up
 * review. Every method is a getter or setter that reads or writes one private field, with no
 * checks and no side effects, so fields can be set in any order. A field never set stays null for
 * strings, 0 for ints and 0L for the follow-up time.
 */
package com.briroza.mall.bean;

public class EvaluateBean {


    /**
     * Goods identifier kept as a string; nothing in this class ties it to goodsName or goodsImage,
     * so callers must keep the three consistent.
     */
    private String evalGoodsId;
    private String gevalFrommemberid;
    private String gevalFrommembername;
    private String gevalFrommemberAvatar;
    private String evaluateTime;

    private String comment;
    private String commentType;
    /**
     * Stored as a raw int and setGevalIsanonymous accepts any value, so a number outside the two
     * documented ones is kept as is.
     */
    private int gevalIsanonymous;//0匿名显示 1不匿名
    private int likeCount;//点赞

    private int replyCount;//回复
    /**
     * An int rather than a boolean; setIsLiked changes only this field and never adjusts
     * likeCount, so the counter must be updated separately when the flag flips.
     */
    private int isLiked;//自己是否点赞
    /**
     * Image references for the main review packed into one string; this class never splits it, so
     * the separator format is fixed by whoever fills and reads it.
     */
    private String showImgs;
    private String goodsName;
    private String goodsImage;
    private String specInfo;//规格
    private String accessed;//是否购过


    /**
     * The setter neither checks nor clears the follow-up fields below, so they can hold values
     * even when this flag says there is no follow-up.
     */
    private int hadAdditionalEval;//是否追评 0没有 1有
    private String additionalEvalComment;//追评内容
    private String additionalEvalImgs;//追评图片
    /**
     * A long that reads 0L when never set, unlike evaluateTime, which is a string, so the two
     * timestamps need different handling when shown or compared.
     */
    private long additionalEvalTime;//追评时间
    private String additionalEvalTitle;//欢迎再次追评

    public int getHadAdditionalEval() {
        return hadAdditionalEval;
    }

    public void setHadAdditionalEval(int hadAdditionalEval) {
        this.hadAdditionalEval = hadAdditionalEval;
    }

    public String getAdditionalEvalComment() {
        return additionalEvalComment;
    }

    public void setAdditionalEvalComment(String additionalEvalComment) {
        this.additionalEvalComment = additionalEvalComment;
    }

    public String getAdditionalEvalImgs() {
        return additionalEvalImgs;
    }

    public void setAdditionalEvalImgs(String additionalEvalImgs) {
        this.additionalEvalImgs = additionalEvalImgs;
    }

    public long getAdditionalEvalTime() {
        return additionalEvalTime;
    }

    public void setAdditionalEvalTime(long additionalEvalTime) {
        this.additionalEvalTime = additionalEvalTime;
    }

    public String getAdditionalEvalTitle() {
        return additionalEvalTitle;
    }

    public void setAdditionalEvalTitle(String additionalEvalTitle) {
        this.additionalEvalTitle = additionalEvalTitle;
    }

    /**
     * Declared among the accessors rather than with the other fields; it is a plain string with
     * getter and setter like the rest.
     */
    private String tranName;
    public String getTranName() {
        return tranName;
    }

    public void setTranName(String tranName) {
        this.tranName = tranName;
    }

    public String getShowImgs() {
        return showImgs;
    }

    public void setShowImgs(String showImgs) {
        this.showImgs = showImgs;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public String getEvalGoodsId() {
        return evalGoodsId;
    }

    public void setEvalGoodsId(String evalGoodsId) {
        this.evalGoodsId = evalGoodsId;
    }

    /**
     * No range check in setGevalScore, and it reads 0 when never set, which callers cannot tell
     * apart from a real score of zero.
     */
    private int gevalScore;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public String getEvaluateTime() {
        return evaluateTime;
    }

    public void setEvaluateTime(String evaluateTime) {
        this.evaluateTime = evaluateTime;
    }

    public String getGevalFrommemberAvatar() {
        return gevalFrommemberAvatar;
    }

    public void setGevalFrommemberAvatar(String gevalFrommemberAvatar) {
        this.gevalFrommemberAvatar = gevalFrommemberAvatar;
    }

    public String getGevalFrommemberid() {
        return gevalFrommemberid;
    }

    public void setGevalFrommemberid(String gevalFrommemberid) {
        this.gevalFrommemberid = gevalFrommemberid;
    }

    public String getGevalFrommembername() {
        return gevalFrommembername;
    }

    public void setGevalFrommembername(String gevalFrommembername) {
        this.gevalFrommembername = gevalFrommembername;
    }

    public int getGevalScore() {
        return gevalScore;
    }

    public void setGevalScore(int gevalScore) {
        this.gevalScore = gevalScore;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getGevalIsanonymous() {
        return gevalIsanonymous;
    }

    public void setGevalIsanonymous(int gevalIsanonymous) {
        this.gevalIsanonymous = gevalIsanonymous;
    }

    public String getSpecInfo() {
        return specInfo;
    }

    public void setSpecInfo(String specInfo) {
        this.specInfo = specInfo;
    }

    public String getAccessed() {
        return accessed;
    }

    public void setAccessed(String accessed) {
        this.accessed = accessed;
    }
}
