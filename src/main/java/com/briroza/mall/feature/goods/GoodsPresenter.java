/*
 * Loads a goods detail record over HTTP, caches it, and pushes its fields into an IGoodsView that
 * must also be a BaseActivity, because the requests, messages and adapters all cast the view to
 * one. getNormalDetailFromServer stores the response, then setData4NormalGoodsDetail hands it to
 * the banner, comment and SKU helpers, which all read the cached bean. The isNewComing flag stored
 * at load time decides which default-SKU price the tax, the SKU dialog and the chat session use.
 * Toggling the favorite reads and updates the cached bean's flag and posts a COLLECTION_UPDATE
 * event on success.
 */
package com.briroza.mall.feature.goods;

import android.text.TextUtils;
import android.view.View;

import com.briroza.mall.R;
import com.briroza.mall.api.GoodsApi;
import com.briroza.mall.bean.AdsPicture;
import com.briroza.mall.bean.EvaluateBean;
import com.briroza.mall.bean.PromotionBean;
import com.briroza.mall.bean.Review;
import com.briroza.mall.bean.WidgetDto;
import com.briroza.mall.bean.goodsdetail.GoodsDetailBean;
import com.briroza.mall.bean.goodsdetail.GoodsDetailBigBean;
import com.briroza.mall.bean.goodsdetail.Skus;
import com.briroza.mall.bean.goodsdetail.SpecificationItem;
import com.briroza.mall.feature.im.HXKFChatUtil;
import com.obvira.activity.BaseActivity;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.bean.EmptyBean;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.LogUtil;
import com.obvira.util.StringUtil;
import com.obvira.util.ToastUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class GoodsPresenter implements IGoodsPresenter {

    private static final String TAG = "GoodsPresenter";
    /**
     * Cached server response; null until the first successful load, and every helper below
     * dereferences it without a check, so they must only run after that.
     */
    private GoodsDetailBigBean mGoodsDetailBigBean;
    private IGoodsView mGoodsView;
    /**
     * Chooses the default SKU's newPrice instead of price in getPrice, so it must be set before
     * the detail is filled in.
     */
    private boolean isNewComing;
    // A point for the decimals in every locale: SKUDialog parses the tax text with Float.valueOf.
    private DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private QuickAdapter<String> commentImgAdapter;
    private QuickAdapter<String> addCommentImgAdapter;

    public GoodsPresenter(IGoodsView goodsView) {
        mGoodsView = goodsView;
    }

    /**
     * Stores the flag before the request so that the success path, which fills the screen, already
     * prices with the right field.
     */
    public void getNormalDetailFromServer(final String goodsId, boolean isNewComing) {
        this.isNewComing = isNewComing;
        mGoodsView.showLoading();
        MyHttpClient.sClient.createApi(GoodsApi.class).goodsDetail(goodsId)
                .compose(((BaseActivity)mGoodsView).<GoodsDetailBigBean>applySchedulers())
                .subscribe(new RequestCallBack<GoodsDetailBigBean>() {
                    @Override
                    public void success(GoodsDetailBigBean response) throws ParseException {
                // A successful call with no body is treated like a missing product: a toast plus
                // the network-error state.
                if (response == null) {
                    ToastUtils.showToast(((BaseActivity)mGoodsView).getApplicationContext(), "商品不存在");
                    mGoodsView.showNetError();
                } else {
                    mGoodsDetailBigBean = response;
                    setData4NormalGoodsDetail(goodsId);
                }
            }

            @Override
            public void fail(int errCode, String errStr) {
                LogUtil.e(TAG, "商品数据获取错误");
                // Error code 333 closes the activity after showing its message; any other code
                // just shows the server's text.
                if (errCode == 333) {
                    ((BaseActivity) mGoodsView).showMessage("该商品已下架，请刷新页面数据");
                    ((BaseActivity) mGoodsView).finish();
                } else {
                    ((BaseActivity) mGoodsView).showMessage(errStr);
                }
                mGoodsView.showNetError();
            }
        });
    }

    /**
     * Pushes the cached bean into the view in a fixed order and does nothing if no detail has been
     * loaded yet.
     */
    @Override
    public void setData4NormalGoodsDetail(String goodsId) {
        if (mGoodsDetailBigBean != null) {
            LogUtil.d(TAG, "填充普通商品详情数据");
            mGoodsView.setShareUrl(mGoodsDetailBigBean.shareUrl);
            mGoodsView.setShareImg(mGoodsDetailBigBean.product.mainImageThumbnail);
            mGoodsView.setLatestOrderBarrageVisibility(View.GONE);

            // Any exception, such as a null product or defaultSku, skips the remaining steps but
            // still shows the content, so fields set before the failure stay on screen.
            try {
                setData4BannerImg();
                mGoodsView.setStock(mGoodsDetailBigBean.product.defaultSku.stock);
                mGoodsView.setNewPrice(mGoodsDetailBigBean.product.defaultSku.newPrice);
                mGoodsView.setPrice(mGoodsDetailBigBean.product.defaultSku.price);
                mGoodsView.setOldPrice(mGoodsDetailBigBean.product.defaultSku.marketPrice);

                mGoodsView.setGoodsName(mGoodsDetailBigBean.product.name);
                mGoodsView.setGoodsDescribe(mGoodsDetailBigBean.product.caption);
                if (!TextUtils.isEmpty(mGoodsDetailBigBean.product.deliverPoint)){
                    mGoodsView.setDeliveryPlace(mGoodsDetailBigBean.product.deliverPoint);
                }
                mGoodsView.setMailRule(mGoodsDetailBigBean.deliveryInfo.mailRule);
                mGoodsView.setArriveDate(mGoodsDetailBigBean.deliveryInfo.deliveryWorking);
                mGoodsView.setKeyword(mGoodsDetailBigBean.product.keyword);

                // Only the first freight ad's content is used; a null or empty list clears the
                // note.
                if (mGoodsDetailBigBean.freightAd==null||mGoodsDetailBigBean.freightAd.isEmpty()){
                    mGoodsView.setFreightNote("");
                }else{
                    mGoodsView.setFreightNote(mGoodsDetailBigBean.freightAd.get(0).content);
                }

                List<AdsPicture> guarantee = mGoodsDetailBigBean.guarantee;
                // The first guarantee entry supplies the service-rule image and the second, if
                // present, the text of the service intro dialog.
                if (guarantee != null && !guarantee.isEmpty()) {
                    mGoodsView.loadServiceRuleImage(guarantee.get(0).path);
                    if (guarantee.size() >= 2){
                        mGoodsView.setGoodsDetailServiceIntroDialog(guarantee.get(1).content);
                    }
                }

                List<PromotionBean> promotions = mGoodsDetailBigBean.product.promotions;
                // Promotion titles are joined with commas, e.g. ["A","B"] gives "A,B"; with no
                // promotions the text is cleared.
                if (promotions != null && promotions.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (PromotionBean promo : promotions) {
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(promo.title);
                    }
                    mGoodsView.setPromotions(sb.toString());
                }else{
                    mGoodsView.setPromotions("");
               
                }

                setData4Comment();
                // getDecimalTax runs first because it is the argument, so the SKU dialog receives
                // its tax rate before setData4SKU sends the SKU data.
                setData4SKU(getDecimalTax());


                mGoodsView.setCollocationsData(mGoodsDetailBigBean.collocations);

                mGoodsView.initButton3Tab(
                        mGoodsDetailBigBean.topAd,//商品头部图
                        mGoodsDetailBigBean.bottomAd,//商品尾部图
                        mGoodsDetailBigBean.product.introduction,//商品详情图
                        mGoodsDetailBigBean.product.parameterValues,//商品参数列表
                        mGoodsDetailBigBean.hotRecommends//猜你喜欢

                );

                mGoodsView.setCollectionDrawable(mGoodsDetailBigBean.isFavorite);

                mGoodsView.setButtonEnable(true);
                mGoodsView.setScrollRoot(0, 0);
                mGoodsView.showContent();
            } catch (Exception e) {
                e.printStackTrace();
                mGoodsView.showContent();
                LogUtil.simpleLog("setData4NormalGoodsDetail()商品详情=" + e.getMessage());
            }
        }
    }

    @Override
    public void setData4SecKillGoodsDetail() {

    }

    @Override
    public void setData4GroupGoodsDetail() {

    }

    /**
     * Returns the tax as the chosen price times the bean's taxRate, formatted to two decimals,
     * e.g. price "100.00" with rate 0.091 gives 9.1, shown as "9.10". A null rate gives "0.00"; if
     * parsing or formatting throws, the error is logged and "" is returned.
     */
    private String getDecimalTax() {
        String decimalTax = "";

        LogUtil.e(TAG, "getTax() from net = " + mGoodsDetailBigBean.product.taxRate);

        if (mGoodsDetailBigBean.taxRate == null) {
            decimalTax = "0.00";
        } else {
            try {
                BigDecimal price = new BigDecimal(getPrice());
                // The rate is handed to the SKU dialog only when the price parsed, because the
                // BigDecimal constructor above throws first on a null or non-numeric price.
                mGoodsView.setSkuDialogTaxRate(mGoodsDetailBigBean.taxRate);
                decimalTax = decimalFormat.format(price.multiply(mGoodsDetailBigBean.taxRate).doubleValue());

            } catch (Exception e) {
                LogUtil.e(TAG, "被税金额错误 : " + e.getMessage());
            }
        }
        return decimalTax;
    }

    private String getPrice() {
        String price;
        if (isNewComing){
            price =  mGoodsDetailBigBean.product.defaultSku.newPrice;
        }else{
            price =  mGoodsDetailBigBean.product.defaultSku.price;
        }
        return price;
    }

    /**
     * Sets the default-spec text, filters the specification items, then sends everything to the
     * SKU dialog in one call.
     */
    private void setData4SKU(String decimalTax) {

        initDefaultSku();

        List<SpecificationItem> skuBeans = filterUnselectedSkuBeans();

        mGoodsView.setSkuDialogActivityGoodsData();
        mGoodsView.setSKUDialogCallBack();
        mGoodsView.setSkuDialogIsAbroadDeliver(mGoodsDetailBigBean.product.isAbroadDeliver);
        // With an empty sku list the thumbnail and price become "" and the stock 0, but the
        // default SKU id, quota and object are still read from defaultSku.
        mGoodsView.setSkuData(
                skuBeans,//过滤后的规格项
                mGoodsDetailBigBean.product.skus,
                mGoodsDetailBigBean.product.skus.size() == 0 ? "" : mGoodsDetailBigBean.product.defaultSku.thumbnail,//默认的sku的图片
                mGoodsDetailBigBean.product.skus.size() == 0 ? "" : getPrice(),//默认的sku的价格
                decimalTax,//计算出来的税钱
                mGoodsDetailBigBean.taxation != null && mGoodsDetailBigBean.taxation.size() > 0 ? mGoodsDetailBigBean.taxation.get(0).content : "",//取的税文案
                mGoodsDetailBigBean.product.skus.size() == 0 ? 0 : mGoodsDetailBigBean.product.defaultSku.availableStock,//默认sku的可用库存
                mGoodsDetailBigBean.product.defaultSku.id,//默认sku的id
                mGoodsDetailBigBean.product.quota,
                0,
                isNewComing,//是否为新人
                mGoodsDetailBigBean.product.defaultSku
        );

    }

    /**
     * Clears the text first so that a default SKU without specification values leaves it empty,
     * then joins the values with "、", e.g. ["Red","XL"] gives "Red、XL".
     */
    private void initDefaultSku() {
        mGoodsView.setDefaultSkuChoose("");

        List<Skus.SpecificationValues> defaultSkuSpecs = mGoodsDetailBigBean.product.defaultSku.specificationValues;
        if (defaultSkuSpecs != null && !defaultSkuSpecs.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Skus.SpecificationValues value : defaultSkuSpecs) {
                if (sb.length() > 0) {
                    sb.append("、");
                }
                sb.append(value.value);
            }
            mGoodsView.setDefaultSkuChoose(sb.toString());
        }
    }

    /**
     * Changes the product's own specificationItems list in place through iterator removal and
     * returns that same list.
     */
    private List<SpecificationItem> filterUnselectedSkuBeans() {
        List<SpecificationItem> skuList = mGoodsDetailBigBean.product.specificationItems;
        // First pass: inside each item, entries not flagged isSelected are removed, and an item
        // with no selected entry is removed entirely; items whose entries list is null or empty
        // are kept untouched.
        if (skuList != null && !skuList.isEmpty()) {
            Iterator<SpecificationItem> skuDataIt = skuList.iterator();
            while (skuDataIt.hasNext()) {
                SpecificationItem nextSkuBean = skuDataIt.next();
                List<SpecificationItem.Entries> eList = nextSkuBean.entries;
                if (eList != null && !eList.isEmpty()) {
                    boolean selected = false; //一个都不选，则移除这个SpecificationItem
                    Iterator<SpecificationItem.Entries> eit = eList.iterator();
                    while (eit.hasNext()) {
                        SpecificationItem.Entries e = eit.next();
                        if (e.isSelected) {
                            selected = true;
                        } else {
                            eit.remove();
                        }
                    }
                    if (!selected)
                        skuDataIt.remove();
                }
            }
        }

        // 移除在任何sku的对应规格值中都不存在的规格项条目
        List<Skus> skus = mGoodsDetailBigBean.product.skus;
        // Second pass: for item i, the i-th specification value id of every SKU is gathered, and
        // entries whose id is not among them are dropped. Example: if item 0 keeps entry "red" but
        // no SKU has "red" at position 0, "red" is removed. This assumes every SKU has at least as
        // many specification values as there are items left, in the same order.
        for (int i = 0; skuList != null && i < skuList.size(); i++) {
            List<SpecificationItem.Entries> entries = skuList.get(i).entries;
            List<String> idData = new ArrayList<>();
            for (Skus bean : skus) {
                Skus.SpecificationValues skusValue = bean.specificationValues.get(i);
                idData.add(skusValue.id);
            }

            if (entries != null && !entries.isEmpty()) {
                Iterator<SpecificationItem.Entries> eit = entries.iterator();
                while (eit.hasNext()) {
                    SpecificationItem.Entries entryItem = eit.next();
                    boolean isSkus = idData.contains(entryItem.id);
                    if (!isSkus) {
                        eit.remove();
                    }
                }
            }
        }
        return skuList;
    }

    /**
     * The review count is always shown; only the first review is rendered, and with a zero count
     * the review block is hidden.
     */
    private void setData4Comment() {
        LogUtil.e(TAG, "他们这么说");
        if (mGoodsDetailBigBean.reviewCount == 0) {
            LogUtil.e(TAG, "mGoodsDetailBigBean.getEvaluateCount() == 0");
            mGoodsView.setLlTheySayChildrenVisibility(View.GONE);

            mGoodsView.setTextTheySay(mGoodsDetailBigBean.reviewCount);

        } else {

            mGoodsView.setTextTheySay(mGoodsDetailBigBean.reviewCount);
            List<Review> reviewsList = mGoodsDetailBigBean.reviews;

            // A positive count with no review list stops here, leaving the name, rating and image
            // grid unset.
            if (reviewsList == null || reviewsList.isEmpty()) {
                return;
            }
            Review reviews = reviewsList.get(0);

            // The avatar loads only for non-anonymous reviews with a member image; anonymous
            // reviews get the fixed anonymous name.
            if (!reviews.flagAnonymity && reviews.member != null && !TextUtils.isEmpty(reviews.member.userImg)) {
                mGoodsView.loadAvatar(reviews.member.userImg);
            }

            if (reviews.flagAnonymity) {
                mGoodsView.setEvaluatorName("匿名");
            } else {
                if (reviews.member != null && reviews.member.name != null) {
                    mGoodsView.setEvaluatorName(reviews.member.name);
                } else {
                    mGoodsView.setEvaluatorName("");
                }
            }

            mGoodsView.setCommentRatingBar(reviews.score);
            mGoodsView.setCommentContent(reviews.content);
            mGoodsView.setSku(getCommentSpec(reviews));
            mGoodsView.setCommentTime(reviews.createdDate);

            mGoodsView.seeAllComments(mGoodsDetailBigBean.reviewCount);

            // A new adapter is built on every call and handed to the view before its images are
            // added, so the list passed to the click listener is the adapter's own data.
            commentImgAdapter = new QuickAdapter<String>((BaseActivity) mGoodsView, R.layout.item_local_img) {
                @Override
                protected void convert(BaseAdapterHelper helper, String item) {
                    helper.loadImage(R.id.iv_local_img, item);
                    helper.setVisible(R.id.iv_delete, View.GONE);
                }
            };
            mGoodsView.setCommentImgAdapter(commentImgAdapter);
            mGoodsView.setCommentImgOnItemClickListener((ArrayList<String>) commentImgAdapter.getData());

            if (StringUtil.isEmpty(reviews.imageUrl)) {
                mGoodsView.setCommentGridViewVisibility(View.GONE);
            } else {
                // The image field is a comma-separated URL list, e.g. "a.jpg,b.jpg" adds two
                // images.
                String[] commentImg = reviews.imageUrl.split(",");
                if (commentImg != null) {
                    for (String s : commentImg) {
                        commentImgAdapter.add(s);
                    }
                    commentImgAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * Joins the review's specification strings with no separator, e.g. ["Red","XL"] gives "RedXL";
     * a null review or list gives "".
     */
    private String getCommentSpec(Review reviews) {
        String s = "";
        if (reviews != null) {
            if (reviews.specifications != null) {
                List<String> specifications = reviews.specifications;
                StringBuilder sb = new StringBuilder();
                for (String specification : specifications) {
                    sb.append(specification);
                }
                s = sb.toString();
            }
        }
        return s;
    }

    /**
     * A non-zero flag shows the follow-up comment, its title, time and optional image grid; zero
     * hides the whole follow-up block.
     */
    private void setData4AdditionalEvaluation(EvaluateBean evaluateBean) {
        if (evaluateBean.getHadAdditionalEval() != 0) {

            mGoodsView.addItionalEvalComment(evaluateBean.getAdditionalEvalComment());
            mGoodsView.addItionalEvalDate(evaluateBean.getAdditionalEvalTitle());
            mGoodsView.addItionalEvalTime(evaluateBean.getAdditionalEvalTime());

            if (StringUtil.isEmpty(evaluateBean.getAdditionalEvalImgs())) {
                mGoodsView.setItionalCommentGridViewVisibility(View.GONE);
            } else {
                mGoodsView.setItionalCommentGridViewVisibility(View.VISIBLE);
                addCommentImgAdapter = new QuickAdapter<String>((BaseActivity) mGoodsView, R.layout.item_local_img) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, String item) {
                        helper.loadImage(R.id.iv_local_img, item);
                        helper.setVisible(R.id.iv_delete, View.GONE);
                    }
                };

                // The follow-up image field is split on commas the same way as the main review's
                // images.
                String[] addCommentImg = evaluateBean.getAdditionalEvalImgs().split(",");
                for (String imgUrl : addCommentImg) {
                    addCommentImgAdapter.add(imgUrl);
                }
                addCommentImgAdapter.notifyDataSetChanged();
                mGoodsView.setItionalCommentImgAdapter(addCommentImgAdapter);
                mGoodsView.setItionalCommentImgClickListener((ArrayList<String>) addCommentImgAdapter.getData());
            }
            mGoodsView.setLlAddCommentVisibility(View.VISIBLE);
        } else {
            mGoodsView.setLlAddCommentVisibility(View.GONE);
        }

    }

    /**
     * Banner images use each image's medium URL and clicks open the source URL at the same index;
     * joining with a trailing comma and splitting back drops the final empty piece, e.g. "a,b,"
     * gives ["a","b"].
     */
    private void setData4BannerImg() {
        List<GoodsDetailBean.ProductImages> productImages = mGoodsDetailBigBean.product.productImages;
        if (productImages != null && !productImages.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            ArrayList<String> bannerClick = new ArrayList<>();
            for (GoodsDetailBean.ProductImages img : productImages) {
                sb.append(img.medium + ",");
                bannerClick.add(img.source);
            }
            String banners[] = sb.toString().split(",");
            mGoodsView.startBannerView(banners);
            mGoodsView.setBannerClick(bannerClick);
        } else {
            LogUtil.e(TAG, "无轮播图数据");
        }
    }

    /**
     * Fetches the latest-order widgets and rebuilds the barrage, removing old views first so a
     * repeated call does not duplicate entries; a null response hides the barrage and a failure
     * changes nothing.
     */
    private void latestOrderBarrage(String goodsId) {
        MyHttpClient.sClient.createApi(GoodsApi.class).widget(goodsId)
                .compose(((BaseActivity)mGoodsView).<List<WidgetDto>>applySchedulers())
                .subscribe(new RequestCallBack<List<WidgetDto>>() {
                    @Override
                    public void success(List<WidgetDto> response) {
                mGoodsView.removeLatestOrderBarrageView();

                if (response != null) {
                    for (WidgetDto widgetDto : response) {
                        mGoodsView.addLatestOrderBarrageView(widgetDto.getImg(), widgetDto.getContent());
                    }
                } else {
                    mGoodsView.setLatestOrderBarrageVisibility(View.GONE);
                }
            }

            @Override
            public void fail(int errCode, String errStr) {

            }
        });
    }

    /**
     * Decides from the cached isFavorite flag whether to call the remove or the add endpoint, so
     * the flag has to match the server state.
     */
    public void setCollection2Net(String skuId) {
        if (mGoodsDetailBigBean.isFavorite) {
            cancelFavorite(skuId);
        } else {
            favorite(skuId);
        }
    }

    private void cancelFavorite(String id) {
        mGoodsView.showLoadingTransparent();
        MyHttpClient.sClient.createApi(GoodsApi.class).cancelFavorite(id)
                .compose(((BaseActivity)mGoodsView).<EmptyBean>applySchedulers())
                .subscribe(new RequestCallBack<EmptyBean>() {
                    @Override
                    public void success(EmptyBean response) {
                        ((BaseActivity) mGoodsView).showMessage("取消收藏");
                        // Updating the cached flag here lets the next toggle call the opposite
                        // endpoint; on failure the flag and icon stay as they were.
                        mGoodsDetailBigBean.isFavorite = false;
                        mGoodsView.setCollectionDrawable(false);
                        // Broadcasts the change so that other screens listening for
                        // COLLECTION_UPDATE can refresh.
                        EventBus.getDefault().post(new EventCenter<>(EventBusConst.COLLECTION_UPDATE));
                        mGoodsView.showContent();
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        ((BaseActivity) mGoodsView).showMessage(errStr);
                        mGoodsView.showContent();
                    }
                });

    }

    private void favorite(String id) {
        mGoodsView.showLoadingTransparent();
        MyHttpClient.sClient.createApi(GoodsApi.class).favorite(id)
                .compose(((BaseActivity)mGoodsView).<EmptyBean>applySchedulers())
                .subscribe(new RequestCallBack<EmptyBean>() {
                    @Override
                    public void success(EmptyBean response) {
                        ((BaseActivity) mGoodsView).showMessage("收藏成功");
                        mGoodsDetailBigBean.isFavorite = true;
                        mGoodsView.setCollectionDrawable(true);
                        EventBus.getDefault().post(new EventCenter<>(EventBusConst.COLLECTION_UPDATE));
                        mGoodsView.showContent();
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        ((BaseActivity) mGoodsView).showMessage(errStr);
                        mGoodsView.showContent();
                    }
                });
    }

    /**
     * Opens a support chat carrying the first product image's thumbnail, the name, the price
     * chosen by isNewComing, the market price, share URL and product id; it requires at least one
     * product image.
     */
    public void startChatSession(BaseActivity mActivity, int activityType, String activityId) {
        String price =getPrice();

        HXKFChatUtil.startSession(mActivity, true, mGoodsDetailBigBean.product.productImages.get(0).thumbnail, mGoodsDetailBigBean.product.name,
                price, mGoodsDetailBigBean.product.defaultSku.marketPrice,
                mGoodsDetailBigBean.shareUrl, mGoodsDetailBigBean.product.id, activityType, activityId);
    }
}
