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

/**
 * Contract the goods detail screen implements. Prices, dates and counts mostly arrive as
 * ready-to-show strings, so the screen does no formatting of its own.
 */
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

    /**
     * Receives the banner image addresses in display order.
     */
    void startBannerView(String[] pictures);

    void setPromotions(String text);

    void setFreightNote(String text);

    void setMailRule(String text);

    void loadServiceRuleImage(String imgUrl);

    void setDeliveryPlace(String place);

    void setArriveDate(String date);

    void setCollocationsData(List<ProductBean> bean);

    void addLatestOrderBarrageView(String avatarUrl, String name);

    void removeLatestOrderBarrageView();

    void setLatestOrderBarrageVisibility(int v);

    void loadCommentImg(String url);

    void addViewtheySayFlexboxLayout(String agreeNum, String emotion);

    void setTextTheySay(int g);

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
     * Receives both the current and the previous vertical scroll offset, so the screen can tell
     * which way the page moved.
     */
    void setScrollRoot(int scrollY, int oldScrollY);

    void setItionalCommentGridViewVisibility(int visible);

    void setLlAddCommentVisibility(int visible);

    void addItionalEvalTime(long additionalTime);

    void setItionalCommentImgAdapter(QuickAdapter<String> adapter);

    /**
     * Prices, gift, weight and free-delivery flag come as strings. Stock, purchase limit and
     * selected quantity come as ints. sk is passed as a Skus object alongside the full skus list.
     */
    void setSkuData(List<SpecificationItem> specification, List<Skus> skus, String lessStockPrice, String oldPrice, String gift, String weight, int stock, String freeDeliver, int limit, int selectNum, boolean f, Skus sk);

    /**
     * These four calls switch between loading, error, see-through loading and content states.
     */
    void showLoading();

    void showNetError();

    void showLoadingTransparent();

    void showContent();

    void seeAllComments(int size);


    void setCommentImgOnItemClickListener(ArrayList<String> mPathList);

    void setItionalCommentImgClickListener(ArrayList<String> mPathList);

    void setSkuDialogActivityGoodsData();

    void setSkuDialogIsAbroadDeliver(boolean isForeignGoods);

    void setSkuDialogTaxRate(BigDecimal price);

    void setGoodsDetailServiceIntroDialog(String desc);

    void setSKUDialogCallBack();

    void setBannerClick(ArrayList<String> pictures);

    void setShareUrl(String share_url);

    void setShareImg(String share_img);

    void setSku(String sku);

    void setButtonEnable(boolean b);

    /**
     * Both lists of AdsPicture plus url, params and recommend are handed over together in one
     * call.
     */
    void initButton3Tab(List<AdsPicture> left_hot, List<AdsPicture> middle_hot, String url, ArrayList<ProductPrams> params, ArrayList<ProductBean> recommend);
}
