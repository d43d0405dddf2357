/*
 * Declares what a goods detail screen must accept, and every method returns void, so all data
 * flows one way into the screen. The methods fill text fields such as name, prices, promotions and
 * delivery notes, load banner, avatar and comment images, and fill the comment section through
 * adapters and click path lists. They also hand over SKU data and the bottom tab contents in
 * single bulk calls, and switch the page between loading, transparent loading, network error and
 * content states. The interface fixes no order of calls; the implementation and its caller decide
 * it.
 */
package com.briroza.mall.feature.goods;

import com.briroza.mall.bean.AdsPicture;
import com.briroza.mall.bean.ProductBean;
import com.briroza.mall.bean.goodsdetail.ProductPrams;
import com.briroza.mall.bean.goodsdetail.Skus;
import com.briroza.mall.bean.goodsdetail.SpecificationItem;
import com.obvira.adapter.QuickAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public interface IGoodsView {
    void setStock(int stock);

    void setCollectionDrawable(boolean isFavorites);

    void setGoodsName(String text);

    void setGoodsDescribe(String text);

    void setKeyword(String text);

    void setPrice(String text);

    void setOldPrice(String text);

    void setNewPrice(String text);

    void setDefaultSkuChoose(String content);

    void startBannerView(String[] pictures);

    void setPromotions(String text);

    void setFreightNote(String text);

    void setMailRule(String text);

    void loadServiceRuleImage(String imgUrl);

    void setDeliveryPlace(String place);

    void setArriveDate(String date);

    void setCollocationsData(List<ProductBean> collocations);

    /**
     * Adds one entry from an avatar URL and a message; removeLatestOrderBarrageView takes no
     * argument, and a separate setter controls visibility.
     */
    void addLatestOrderBarrageView(String avatarUrl, String message);

    void removeLatestOrderBarrageView();

    void setLatestOrderBarrageVisibility(int visibility);

    void loadCommentImg(String url);

    void addViewtheySayFlexboxLayout(String content, String quantity);

    void setTextTheySay(int evaluateCount);

    void loadAvatar(String avarUrl);

    void setEvaluatorName(String name);

    void setCommentContent(String cont);

    void setCommentTime(String time);

    void setCommentGridViewVisibility(int gone);

    void setLlTheySayChildrenVisibility(int visible);

    void setCommentImgAdapter(QuickAdapter<String> adapter);

    void setCommentRatingBar(int evaluateGrade);

    void addItionalEvalComment(String additionalContent);

    void addItionalEvalDate(String additionalDate);

    /**
     * Scrolls the page root to the given x and y offset.
     */
    void setScrollRoot(int x, int y);

    void setItionalCommentGridViewVisibility(int visible);

    void setLlAddCommentVisibility(int visible);

    /**
     * Takes the additional evaluation time as a raw long, while addItionalEvalDate above takes it
     * already as a string.
     */
    void addItionalEvalTime(long additionalTime);

    void setItionalCommentImgAdapter(QuickAdapter<String> adapter);

    /**
     * Image, price, tax, tax note and default sku id come as strings. Stock and the maximum and
     * minimum purchase counts come as ints. defaultSku is passed alongside the full skus list.
     */
    void setSkuData(List<SpecificationItem> specification, List<Skus> skus, String imageUrl, String pri, String taxPri, String taxDes, int store, String skuId, int maxPurchaseNum, int minPurchaseNum, boolean isNewComing, Skus defaultSku);

    /**
     * One of four page-state switches, together with showNetError, showLoadingTransparent and
     * showContent.
     */
    void showLoading();

    void showNetError();

    void showLoadingTransparent();

    void showContent();

    void seeAllComments(int size);


    /**
     * Takes the image paths as an ArrayList, the same type that setItionalCommentImgClickListener
     * and setBannerClick take.
     */
    void setCommentImgOnItemClickListener(ArrayList<String> mPathList);

    void setItionalCommentImgClickListener(ArrayList<String> mPathList);

    void setSkuDialogActivityGoodsData();

    void setSkuDialogIsAbroadDeliver(boolean isForeignGoods);

    void setSkuDialogTaxRate(BigDecimal taxRate);

    void setGoodsDetailServiceIntroDialog(String desc);

    void setSKUDialogCallBack();

    void setBannerClick(ArrayList<String> pictures);

    void setShareUrl(String share_url);

    void setShareImg(String share_img);

    void setSku(String sku);

    void setButtonEnable(boolean isEnable);

    /**
     * The top and bottom ad images, the detail HTML, the parameter groups and the hot
     * recommendations are handed over together in one call.
     */
    void initButton3Tab(List<AdsPicture> topAdList, List<AdsPicture> bottomAdList, String detailH5Data, ArrayList<ProductPrams> params, ArrayList<ProductBean> recommend);
}
