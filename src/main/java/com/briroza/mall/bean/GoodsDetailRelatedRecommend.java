/*
 * Describes one combination-goods recommendation on a goods detail page: the combined item's id,
 * name, image, current and earlier price, a string of all combined ids, and the goods it belongs
 * to. All seven fields are private strings behind plain getters and setters with no logic. Prices
 * therefore arrive as text, and whoever compares or adds them must parse them first.
 */
package com.briroza.mall.bean;

public class GoodsDetailRelatedRecommend {
    private String combinationGoodsId;
    private String combinationGoodsName;
    private String combinationGoodsPrice;
    private String combinationGoodsImg;
    /**
     * Earlier price, kept as text like combinationGoodsPrice; neither is parsed here, so a blank
     * or non-numeric value is stored as given.
     */
    private String agoGoodsPrice;
    /**
     * All combined goods ids packed into one string; this class never splits it, so its separator
     * is set outside.
     */
    private String allCombinationGoodsIdStr;
    private String goodsId;

    public String getAgoGoodsPrice() {
        return agoGoodsPrice;
    }

    public void setAgoGoodsPrice(String agoGoodsPrice) {
        this.agoGoodsPrice = agoGoodsPrice;
    }

    public String getAllCombinationGoodsIdStr() {
        return allCombinationGoodsIdStr;
    }

    public void setAllCombinationGoodsIdStr(String allCombinationGoodsIdStr) {
        this.allCombinationGoodsIdStr = allCombinationGoodsIdStr;
    }

    public String getCombinationGoodsId() {
        return combinationGoodsId;
    }

    public void setCombinationGoodsId(String combinationGoodsId) {
        this.combinationGoodsId = combinationGoodsId;
    }

    public String getCombinationGoodsImg() {
        return combinationGoodsImg;
    }

    public void setCombinationGoodsImg(String combinationGoodsImg) {
        this.combinationGoodsImg = combinationGoodsImg;
    }

    public String getCombinationGoodsName() {
        return combinationGoodsName;
    }

    public void setCombinationGoodsName(String combinationGoodsName) {
        this.combinationGoodsName = combinationGoodsName;
    }

    public String getCombinationGoodsPrice() {
        return combinationGoodsPrice;
    }

    public void setCombinationGoodsPrice(String combinationGoodsPrice) {
        this.combinationGoodsPrice = combinationGoodsPrice;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
