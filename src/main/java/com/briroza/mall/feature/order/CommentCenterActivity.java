/*
 * Shows the order comment centre as two tabs: items still waiting for a review on the left and
 * items already reviewed on the right. initActivity does the setup. It wires the radio group that
 * switches which list and indicator are visible, builds one QuickAdapter per list, then requests
 * the top banner and the order lists. updateOrderList zips two commentCenter requests so that both
 * lists and their tab counts are filled together. It runs again on a reload tap or an ORDER_UPDATE
 * event. open is the entry point, and its bundle keys are read back in onGetBundle.
 */
package com.briroza.mall.feature.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.briroza.mall.R;
import com.briroza.mall.api.CommonApi;
import com.briroza.mall.api.OrderApi;
import com.briroza.mall.bean.AdsPicture;
import com.briroza.mall.bean.CommentCenterBean;
import com.briroza.mall.bean.CommentCenterItem;
import com.briroza.mall.feature.goods.GoodsDetailActivity;
import com.briroza.mall.feature.home.JumpWebViewActivity;
import com.obvira.activity.BaseActivity;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.http.Combiner2;
import com.obvira.http.Combiner2CallBack;
import com.obvira.http.JsonResult;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.AdTagConfig;
import com.obvira.util.GlideUtil;
import com.obvira.widget.TipLayout;

import java.util.List;

import rx.Observable;
import rx.functions.Func2;

/**
 * 评价中心
 */

public class CommentCenterActivity extends BaseActivity {
    public static final int REQUEST_CODE_ADD_COMMENT = 231;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_banner)
    ImageView ivBanner;

    @BindView(R.id.rb_left)
    RadioButton rbLeft;
    @BindView(R.id.rb_right)
    RadioButton rbRight;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.leftListView)
    ListView leftListView;
    @BindView(R.id.rightListView)
    ListView rightListView;
    @BindView(R.id.leftScrollView)
    NestedScrollView leftScrollView;
    @BindView(R.id.rightScrollView)
    NestedScrollView rightScrollView;
    @BindView(R.id.left_indicator)
    LinearLayout leftIndicator;
    @BindView(R.id.right_indicator)
    LinearLayout rightIndicator;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;

    /**
     * Backs leftListView with the items returned by commentCenter(false, 1); its getCount feeds
     * the left tab label.
     */
    private QuickAdapter<CommentCenterItem> leftAdapter;

    /**
     * Backs rightListView with the items returned by commentCenter(true, 1); its getCount feeds
     * the right tab label.
     */
    private QuickAdapter<CommentCenterItem> rightAdapter;
    private String orderNo;//订单号
    /**
     * When true, every successful load of the lists clicks the right tab, not only the first load.
     */
    private boolean isReview = false;//是否直接切换到已评价


    /**
     * 打开activity
     */
    public static void open(@NonNull BaseActivity activity, String orderNo, boolean isReview) {
        // These keys must match the ones read in onGetBundle, or the values arrive there as null
        // and false.
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putBoolean("isReview",isReview);
        activity.startActivity(bundle, CommentCenterActivity.class);
    }

    /**
     * 取出bundle中的数据
     */
    @Override
    public void onGetBundle(Bundle bundle) {
        orderNo = bundle.getString("orderNo");
        // Bundle.getBoolean returns false when the key is absent, so the left tab stays selected
        // by default.
        isReview = bundle.getBoolean("isReview");
    }

    /**
     * 取出布局
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_center;
    }

    private int unEvaluate = 0;
    private int alreadyEvaluate = 1;

    /**
     * 初始化
     */
    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("评价中心");

        // Only one list is shown at a time; the checked radio id decides which scroll view and
        // which indicator are visible.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_left:
                        leftScrollView.setVisibility(View.VISIBLE);
                        rightScrollView.setVisibility(View.GONE);
                        leftIndicator.setVisibility(View.VISIBLE);
                        // Indicators use INVISIBLE, so each keeps its space in the tab row; the
                        // scroll views use GONE, so the hidden list takes no room.
                        rightIndicator.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.rb_right:
                        leftScrollView.setVisibility(View.GONE);
                        rightScrollView.setVisibility(View.VISIBLE);
                        leftIndicator.setVisibility(View.INVISIBLE);
                        rightIndicator.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // Rows for items waiting for a review: the button starts PostCommentActivity with the
        // item's orderId and id, and a tap elsewhere on the row opens the goods detail by
        // productId.
        leftAdapter = new QuickAdapter<CommentCenterItem>(this, R.layout.item_comment_center) {
            @Override
            protected void convert(BaseAdapterHelper helper, final CommentCenterItem item) {
                ImageView imageView = helper.getView(R.id.iv_goods);
                Button btnComment = helper.getView(R.id.btn_comment);
                // item.sku is dereferenced without a check, so every item from the server needs a
                // sku.
                GlideUtil.loadUndistorted(item.sku.thumbnail, imageView);
                helper.setText(R.id.tv_name, item.sku.name);

                btnComment.setText("评价晒单");

                helper.setOnClickListener(R.id.btn_comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PostCommentActivity.open(CommentCenterActivity.this.activity, item.orderId, item.id );
                    }
                });
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoodsDetailActivity.openNormalDetail(CommentCenterActivity.this,item.productId);
                    }
                });
            }
        };
        rightAdapter = new QuickAdapter<CommentCenterItem>(this, R.layout.item_comment_center) {
            @Override
            protected void convert(BaseAdapterHelper helper, final CommentCenterItem item) {
                ImageView imageView = helper.getView(R.id.iv_goods);
                Button btnComment = helper.getView(R.id.btn_comment);
                GlideUtil.loadUndistorted(item.sku.thumbnail, imageView);
                helper.setText(R.id.tv_name, item.sku.name);

                // Reviewed rows use the same item layout but always hide the comment button,
                // leaving only the row tap to goods detail.
                btnComment.setVisibility(View.GONE);
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoodsDetailActivity.openNormalDetail(CommentCenterActivity.this,item.productId);
                    }
                });
            }
        };

        leftListView.setAdapter(leftAdapter);
        rightListView.setAdapter(rightAdapter);
        // The error view's reload reruns only the order lists, not the banner request.
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                updateOrderList();
            }
        });
        // The banner and the lists are requested independently, and each request's callback calls
        // showContent on the shared tipLayout.
        AdvertisingPosition(this);
        updateOrderList();
    }

    /**
     * 广告
     */
    private void AdvertisingPosition(final BaseActivity activity) {
        tipLayout.showLoadingTransparent();
        MyHttpClient.sClient.createApi(CommonApi.class)
                .AdvertisingPosition(AdTagConfig.COMMENT_CENTER_TOP)
                .compose(activity.applySchedulers())
                .subscribe(new RequestCallBack<List<AdsPicture>>() {
                    @Override
                    public void success(final List<AdsPicture> response) {
                        // Only the first picture is used; an empty list leaves the banner without
                        // an image or a click handler.
                        if (response.size() > 0) {
                            GlideUtil.loadUndistorted(response.get(0).path, ivBanner);
                            ivBanner.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A null or empty url makes the tap do nothing.
                                    if (!TextUtils.isEmpty(response.get(0).url)) {
                                        if (response.get(0).url.startsWith("https://web.shop.example/#/goods/detail/?goodsid=")) {
                                            // Everything after the goods-detail prefix becomes the
                                            // id: for the prefix followed by 123, goodsId is
                                            // "123".
                                            String goodsId = response.get(0).url.substring("https://web.shop.example/#/goods/detail/?goodsid=".length(), response.get(0).url.length());
                                            GoodsDetailActivity.openNormalDetail(activity, goodsId);
                                        } else {
                                            // Any other url opens in the in-app web view under the
                                            // picture's title.
                                            JumpWebViewActivity.open(activity, response.get(0).title, response.get(0).url, true);

                                        }
                                    }
                                }
                            });
                        }
                        tipLayout.showContent();
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        // A banner failure only shows the server message and reveals the content,
                        // so the page does not depend on the banner.
                        activity.showMessage(errStr);
                        tipLayout.showContent();
                    }
                });
    }

    /**
     * 获取订单数据
     */
    private void updateOrderList() {

        tipLayout.showLoading();
        // false asks for items not yet reviewed and fills the left tab; the true request below
        // asks for reviewed items for the right tab.
        Observable<JsonResult<CommentCenterBean>> unEvaluateO = MyHttpClient.sClient.createApi(OrderApi.class)
                .commentCenter(false, 1);
        Observable<JsonResult<CommentCenterBean>> alreadyEvaluateO = MyHttpClient.sClient.createApi(OrderApi.class)
                .commentCenter(true, 1);
        // zip waits for one result from each request and pairs them, so the callback sees both
        // lists at once and both tab counts come from the same refresh.
        Observable<Combiner2<CommentCenterBean, CommentCenterBean>> observable =
                Observable.zip
                        (
                                unEvaluateO,
                                alreadyEvaluateO,
                                new Func2<JsonResult<CommentCenterBean>
                                        , JsonResult<CommentCenterBean>
                                        , Combiner2<CommentCenterBean, CommentCenterBean>>() {
                                    @Override
                                    public Combiner2<CommentCenterBean, CommentCenterBean> call(JsonResult<CommentCenterBean> unEvaluateResult, JsonResult<CommentCenterBean> alreadyEvaluateResult) {
                                        return new Combiner2<>(unEvaluateResult, alreadyEvaluateResult);
                                    }
                                }
                        )
                        .compose(applySchedulers());
        observable.subscribe(new Combiner2CallBack<CommentCenterBean, CommentCenterBean>() {
            @Override
            public void success(CommentCenterBean response1, CommentCenterBean response2) {
                // Clearing first makes a refresh replace the rows instead of appending to the last
                // load; a null response or null content leaves that list empty.
                leftAdapter.clear();
                rightAdapter.clear();
                if (response1 != null && response1.content != null) {
                    leftAdapter.addAll(response1.content);
                }
                if (response2 != null && response2.content != null) {
                    rightAdapter.addAll(response2.content);
                }
                // The labels show the sizes after the fill: for example, 3 pending items and 0
                // reviewed ones give 待评价(3) and 已评价(0).
                rbLeft.setText(String.format("待评价(%1$s)", leftAdapter.getCount()));
                rbRight.setText(String.format("已评价(%1$s)", rightAdapter.getCount()));
                if (isReview){
                    // performClick checks rb_right, which fires the radio group listener above and
                    // shows the right list.
                    rbRight.performClick();
                }
                tipLayout.showContent();
            }

            @Override
            public void fail(int errCode, String errStr) {
                // A failure of the combined request shows the network error view, whose reload
                // calls this method again.
                tipLayout.showNetError();
            }
        });
    }


    /**
     * 可以使用订阅
     */
    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 接受消息
     */
    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Only ORDER_UPDATE refreshes the lists. Other codes are ignored here.
        if (eventCenter.getEventCode() == EventBusConst.ORDER_UPDATE) {
            updateOrderList();
        }
    }

}
