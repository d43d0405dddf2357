/*
 * Shows a dialog anchored to the bottom of the screen where the shopper picks one value for each
 * specification and a quantity, then adds the goods to the cart or goes on to an order screen.
 * setSkuData loads the specifications into SKUAdapter and the SKUs into matchingBeanList, and
 * marks the default SKU's values as checked. Each tap on a value reruns isSelectFinish, which
 * calls matchingSku once every specification has a value, and then initSelectKV, which rebuilds
 * the chosen text. The matched SKU updates price, tax, stock and quantity limits, which the
 * confirm handlers read later. show(int, boolean) sets showType, which decides both the visible
 * layout and the path a confirm tap takes; the activity, group and delivery setters feed the order
 * and login screens.
 */
package com.briroza.mall.feature.goods;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.briroza.mall.MyApplication;
import com.briroza.mall.R;
import com.briroza.mall.api.CartApi;
import com.briroza.mall.api.OrderApi;
import com.briroza.mall.bean.CartDto;
import com.briroza.mall.bean.goodsdetail.Skus;
import com.briroza.mall.bean.goodsdetail.SpecificationItem;
import com.briroza.mall.bean.order.CheckOutOrder;
import com.briroza.mall.feature.auth.LoginDialogActivity;
import com.briroza.mall.feature.order.DoOrderActivity;
import com.briroza.mall.widget.QuantityView;
import com.obvira.activity.BaseActivity;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.GlideUtil;
import com.obvira.util.LogUtil;
import com.obvira.util.NumberUtil;
import com.obvira.util.StringUtil;
import com.obvira.util.ToastUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class SKUDialog extends Dialog {
    /**
     * Static so SKUAdapter can read them without a dialog reference, and set again from resources
     * by every constructor, so all instances share the most recent values.
     */
    private static int CHECK_TXT_COLOR;
    private static int UN_CHECK_TXT_COLOR;
    private static final int CHECK_BG
            = R.drawable.shape_sku_attr_value_check;
    private static final int UN_CHECK_BG
            = R.drawable.shape_sku_attr_value_uncheck;
    /**
     * These views are bound by ButterKnife.bind in the constructor and are null before that call.
     */
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.iv_goods)
    ImageView ivGoods;
    @BindView(R.id.tv_pri)
    TextView tvPri;
    @BindView(R.id.tv_sku_num)
    TextView tvSkuNum;
    @BindView(R.id.tv_sku_names)
    TextView tvSkuNames;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.tv_tax_pri1)
    TextView tvTaxPri1;
    @BindView(R.id.tv_tax_pri2)
    TextView tvTaxPri2;
    @BindView(R.id.iv_tax_arrow)
    ImageView ivTaxArrow;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.tv_already_choose)
    TextView tvAlreadyChoose;
    @BindView(R.id.tv_bottom_pri)
    TextView tvBottomPri;
    @BindView(R.id.tv_store_nm)
    TextView tvStoreNm;
    @BindView(R.id.iv_sku_arrow)
    ImageView ivSkuArrow;
    @BindView(R.id.tv_sku_name)
    TextView tvSkuName;
    @BindView(R.id.tv_sku_value)
    TextView tvSkuValue;
    @BindView(R.id.ll_tax_pri)
    LinearLayout llTaxPri;
    @BindView(R.id.ll_layout)
    FrameLayout llLayout;
    /**
     * quantityViewTop supplies the count for btn_confirm and for the checkout login path of
     * btn_confirm_buy; quantityView supplies it on the other btn_confirm_buy paths and drives the
     * bottom totals. Their limits are set separately.
     */
    @BindView(R.id.quantityView)
    QuantityView quantityView;
    @BindView(R.id.quantityViewTop)
    QuantityView quantityViewTop;
    @BindView(R.id.btn_confirm_buy)
    Button btnConfirmBuy;
    @BindView(R.id.rl_pri_store_layout)
    RelativeLayout rlPriStoreLayout;
    @BindView(R.id.rl_sku_key_layout)
    RelativeLayout rlSkuKeyLayout;
    @BindView(R.id.ll_sku_top)
    LinearLayout llSkuTop;
    @BindView(R.id.ll_sku_bottom)
    LinearLayout llSkuBottom;
    @BindView(R.id.rl_tax_layout)
    RelativeLayout rlTaxLayout;
    @BindView(R.id.tv_restricted_num)
    TextView tvRestrictedNum;
    @BindView(R.id.tv_restricted_num_bottom)
    TextView tvRestrictedNumBottom;
    @BindView(R.id.rl_bottom_buy_num_layout)
    RelativeLayout rlBottomBuyNumLayout;
    @BindView(R.id.rl_quantity_layout)
    RelativeLayout rlQuantityLayout;
    private SKUAdapter adaper;
    private boolean isUseCouponsAndBalances = true;
    // A point for the decimals in every locale: the tax text is parsed back with Float.valueOf.
    private DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    /**
     * A null rate leaves the tax text as setSkuData wrote it; otherwise matching recomputes the
     * tax from the SKU's price string.
     */
    private BigDecimal taxRate;
    /**
     * Stock of the current SKU. The btn_confirm path stops with a stock message while this is 0.
     */
    private int skuStore = 0;
    /**
     * Unit price used by the quantity listener and passed to the callback; a matched SKU
     * overwrites it with its price or newPrice.
     */
    private float nowPrice;
    private float nowMarketPrice;
    /**
     * Tax for one item, parsed back from the two-decimal text so that totals match what is shown.
     */
    private float nowTaxPri;
    /**
     * Checked specification names and values, each list joined with "、"; initDefaultSku may
     * replace the value buffer with a new one.
     */
    private StringBuffer mSelectKeyStr = new StringBuffer();
    private StringBuffer mSelectValueStr = new StringBuffer();
    /**
     * Name of the first specification with no checked value, written by isSelectFinish and used in
     * the "请选择" prompt.
     */
    private String unSelectKey;
    /**
     * Fallback id used when no SKU is matched, or when the matched id is empty on btn_confirm_buy.
     */
    private String mDefaultSkuId;
    /**
     * 0 means no per-person limit, so only stock caps the quantity; any other value also appears
     * in the limit text.
     */
    private int maxPurchaseNum = 0;
    private boolean isNewComing;
    /**
     * Starts as the default SKU given to setSkuData and is replaced by matchingSku on an exact
     * match. It keeps its last value when a selection matches no SKU.
     */
    private Skus mMatchingBean;
    private List<Skus> matchingBeanList = new ArrayList<>();
    private String goodsId;
    /**
     * 0 until show(int, boolean) sets it; 1 adds to the cart, 2 is buy-now, 3 is checkout.
     */
    private int showType = 0;
    private BaseActivity context;
    /**
     * Empty strings and activityType 0 mean no activity, which sends buy-now through the plain
     * openBuyNow calls.
     */
    private String groupOrderId = "";
    private String activityId = "";
    private int activityType = 0;
    private boolean isAbroadDeliver;
    private SkuSelectCallBack callBack;

    /**
     * The context must be a BaseActivity: the cast here fails otherwise, and showMessage and
     * applySchedulers come from it. The layout is set as content before ButterKnife.bind, because
     * binding looks the views up in it.
     */
    public SKUDialog(Context context, String goodsId) {
        super(context, R.style.base_dialog);
        this.context = (BaseActivity) context;
        this.goodsId = goodsId;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_pro_attr, null);
        setContentView(view);
        CHECK_TXT_COLOR = context.getResources().getColor(R.color.sku_dialog_attr_value_check);
        UN_CHECK_TXT_COLOR = context.getResources().getColor(R.color.sku_dialog_attr_value_uncheck);
        ButterKnife.bind(this);
        adaper = new SKUAdapter(context);
        listview.setAdapter(adaper);

        // Recomputes the bottom totals from the unit values on each change. For example, nowPrice
        // 12.5 with num 4 shows "¥50.00", and nowTaxPri 1.13 with num 4 shows "¥4.52" in both tax
        // views.
        quantityView.setOnNumChangeListener(new QuantityView.OnNumChangeListener() {
            @Override
            public void onNuberChange(QuantityView cartQuantityView, EditText editText, int num) {
                LogUtil.e("SKUDialog", "setOnNumChangeListener()  num = " + num);
                tvBottomPri.setText(String.format("¥%1$s", decimalFormat.format(nowPrice * num)));
                tvTaxPri1.setText(String.format("¥%1$s", decimalFormat.format(nowTaxPri * num)));
                tvTaxPri2.setText(String.format("¥%1$s", decimalFormat.format(nowTaxPri * num)));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the dialog starts. It pins the window to the bottom, stretches it to the
        // full screen width while keeping the height from the window attributes, and makes the
        // window background transparent.
        Window win = this.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.photo_dialog_style);
        DisplayMetrics dm = new DisplayMetrics();

        win.getWindowManager().getDefaultDisplay().getMetrics(dm);
        win.setLayout(dm.widthPixels, win.getAttributes().height);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The checks for btn_confirm run in order: data loaded, stock above zero, every specification
     * chosen. Only after all three pass does showType choose the action.
     */
    @OnClick({R.id.iv_close, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close://关闭
                this.dismiss();
                break;
            case R.id.btn_confirm://底部确定
                // Returns silently when setSkuData was never called or was given two empty lists.
                if (matchingBeanList.size() == 0 && adaper.getData().size() == 0) {
                    return;
                }

                // Stock is checked before selection, so a SKU with zero stock shows the stock
                // message even when some specifications are still unchosen.
                if (skuStore == 0) {
                    context.showMessage("该商品库存不足");
                    return;
                }

                // isSelectFinish also reruns matchingSku, so getSkuId below reads the SKU for the
                // current selection, and skuStore is refreshed for the next tap.
                if (!isSelectFinish()) {
                    context.showMessage("请选择" + unSelectKey);
                    return;
                }

                // For buy-now with activityType 60 and an activity id, this path opens the login
                // or order screen directly with the top quantity. Every other buy-now switches to
                // the bottom layout and resets its quantity to 1, so the order continues through
                // btn_confirm_buy.
                if (showType == 2) {//当为立即下单时
                    if (activityType == 60 && !StringUtil.isEmpty(activityId)) {
                        if (!MyApplication.isLogin()) {//未登录状态下，跳转登录页
                            LoginDialogActivity.openBuyNowActivity(context, getSkuId(), quantityViewTop.getNum(), goodsId
                                    , activityId, activityType, groupOrderId, isAbroadDeliver);
                            dismiss();
                        } else {
                            LogUtil.e("SKUDialog", "秒杀商品提交订单");
                            LogUtil.e("SKUDialog", "activityType = " + activityType);
                            LogUtil.e("SKUDialog", "activityId = " + activityId);
                            DoOrderActivity.openBuyNowActivity(context, getSkuId(), quantityViewTop.getNum(), goodsId, activityId, activityType, groupOrderId, isAbroadDeliver);
                            dismiss();
                        }
                    } else {
                        llSkuTop.setVisibility(View.GONE);
                        llSkuBottom.setVisibility(View.VISIBLE);
                        quantityView.setNum("1");
                    }
                } else if (showType == 1) {//加入购物车
                    //判断登录状态
                    if (!MyApplication.isLogin()) {//未登录状态下，跳转登录页
                        LoginDialogActivity.openActivityAddCart(context, activityId, activityType, getSkuId(), quantityViewTop.getNum(), goodsId);
                        dismiss();
                    } else {
                        // Adds the matched SKU, or the default id when no SKU is set. With
                        // neither, it shows the no-match message and leaves the dialog open.
                        if (mMatchingBean != null) {
                            add2Cart(getSkuId(), quantityViewTop.getNum());
                        } else {//mMatchingBean为空时使用默认sku
                            if (TextUtils.isEmpty(mDefaultSkuId)) {
                                context.showMessage("没有找到匹配的规格");
                            } else {
                                add2Cart(mDefaultSkuId, quantityViewTop.getNum());
                            }
                        }
                    }
                } else if (showType == 3) {//当为去结算时
                    if (!MyApplication.isLogin()) {//未登录状态下，跳转登录页
                        LoginDialogActivity.openBuyNowActivity(context, getSkuId(), quantityViewTop.getNum(), goodsId
                                , activityId, activityType, groupOrderId, isAbroadDeliver);
                        dismiss();
                    } else {
                        // For checkout, the dialog is dismissed before the order screen opens, and
                        // the order uses the top quantity.
                        dismiss();
                        isUseCouponsAndBalances = false;
                        DoOrderActivity.openBuyNowActivity(context, getSkuId(), quantityViewTop.getNum(), goodsId, activityId, activityType, groupOrderId, isAbroadDeliver);
                    }
                }
                break;
        }
    }

    /**
     * Handles taps inside the layouts. The arrow and the specification row both switch from the
     * bottom layout back to the top one, the tax row toggles the tax detail, and btn_confirm_buy
     * places the order from the bottom layout.
     */
    @OnClick({R.id.iv_arrow, R.id.rl_sku_key_layout, R.id.rl_tax_layout, R.id.btn_confirm_buy})
    public void onLayoutClick(View view) {
        switch (view.getId()) {
            case R.id.iv_arrow:
                llSkuBottom.setVisibility(View.GONE);
                llSkuTop.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_sku_key_layout:
                llSkuBottom.setVisibility(View.GONE);
                llSkuTop.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_tax_layout:
                // The visibility of rlPriStoreLayout is the toggle state. When it is visible, the
                // tax detail is collapsed, so this tap hides price, specification, quantity and
                // buy button and shows llTaxPri.
                if (rlPriStoreLayout.getVisibility() == View.VISIBLE) {
                    rlPriStoreLayout.setVisibility(View.GONE);
                    rlSkuKeyLayout.setVisibility(View.GONE);
                    rlBottomBuyNumLayout.setVisibility(View.GONE);
                    btnConfirmBuy.setVisibility(View.GONE);
                    ivTaxArrow.setImageResource(R.drawable.icon_xq_uparrow);
                    tvTaxPri1.setVisibility(View.GONE);
                    llTaxPri.setVisibility(View.VISIBLE);
                } else {
                    rlPriStoreLayout.setVisibility(View.VISIBLE);
                    rlSkuKeyLayout.setVisibility(View.VISIBLE);
                    // Keeps the bottom quantity row hidden for checkout, matching what
                    // recoverInitStatus sets.
                    if (showType == 3) {//去结算时隐藏底部选择数量布局
                        rlBottomBuyNumLayout.setVisibility(View.GONE);
                    } else {
                        rlBottomBuyNumLayout.setVisibility(View.VISIBLE);
                    }
                    btnConfirmBuy.setVisibility(View.VISIBLE);
                    ivTaxArrow.setImageResource(R.drawable.icon_xq_downarrow);
                    tvTaxPri1.setVisibility(View.VISIBLE);
                    llTaxPri.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_confirm_buy:
                // Same guard as btn_confirm, but there is no stock or selection check here. skuId
                // uses the matched SKU only when its id is non-empty, and otherwise falls back to
                // mDefaultSkuId.
                if (matchingBeanList.size() == 0 && adaper.getData().size() == 0) {
                    return;
                }
                String skuId;
                if (mMatchingBean != null && !TextUtils.isEmpty(mMatchingBean.id)) {
                    skuId = mMatchingBean.id;
                } else {
                    skuId = mDefaultSkuId;
                }
                //判断登录状态
                if (!MyApplication.isLogin()) {//未登录状态下，跳转登录页
                    if (showType == 2) {//当为立即下单时
                        if (activityType != 0 && !StringUtil.isEmpty(activityId)) {
                            LoginDialogActivity.openBuyNowActivity(context, skuId, quantityView.getNum(), goodsId
                                    , activityId, activityType, groupOrderId, isAbroadDeliver);
                        } else {
                            // Calls getSkuId rather than using skuId, so the empty-id fallback
                            // computed above does not apply on this call.
                            LoginDialogActivity.openBuyNow(context, getSkuId(), quantityView.getNum(), goodsId, isAbroadDeliver);
                        }
                    } else if (showType == 3) {//当为去结算时
                        // Reads quantityViewTop because checkout hides the bottom quantity row.
                        LoginDialogActivity.openBuyNowActivity(context, skuId, quantityViewTop.getNum(), goodsId, activityId, activityType, groupOrderId, isAbroadDeliver);
                    }
                    dismiss();
                } else {//已登录状态下，直接下单
                    if (showType == 2) {//当为立即下单时
                        // For new-user pricing, the checkOut request goes out first and the order
                        // screen opens only from its success callback. The dismiss below runs
                        // right away, without waiting for the response.
                        if(isNewComing){
                            checkOut(context,skuId,quantityView.getNum(),isNewComing);
                        }else {
                            if (activityType != 0 && !StringUtil.isEmpty(activityId)) {
                                LogUtil.e("SKUDialog", "专场商品提交订单");
                                LogUtil.e("SKUDialog", "activityType = " + activityType);
                                LogUtil.e("SKUDialog", "activityId = " + activityId);
                                DoOrderActivity.openBuyNowActivity(context, skuId, quantityView.getNum(), goodsId, activityId, activityType, groupOrderId, isAbroadDeliver);
                            } else {
                                DoOrderActivity.openBuyNow(context, skuId, quantityView.getNum(), goodsId, isAbroadDeliver,isNewComing);
                            }
                        }
                    } else if (showType == 3) {//当为去结算时

                    }
                    dismiss();
                }
                break;
        }
    }

    /**
     * Sends skuId, num and the new-user flag through the order API on the activity's schedulers.
     * On success it picks the activity or plain order screen by the same rule as btn_confirm_buy
     * and reads the quantity again from quantityView; on failure it shows the server's message.
     */
    public void checkOut(final BaseActivity activity, String skuId, int num, boolean isNewUserPrice) {
        MyHttpClient.sClient.createApi(OrderApi.class).checkOut(skuId, num, isNewUserPrice).compose(activity.applySchedulers()).subscribe(new RequestCallBack<CheckOutOrder>() {
            @Override
            public void success(CheckOutOrder response) throws ParseException {
                if (activityType != 0 && !StringUtil.isEmpty(activityId)) {
                    LogUtil.e("SKUDialog", "专场商品提交订单");
                    LogUtil.e("SKUDialog", "activityType = " + activityType);
                    LogUtil.e("SKUDialog", "activityId = " + activityId);
                    DoOrderActivity.openBuyNowActivity(context, skuId, quantityView.getNum(), goodsId, activityId, activityType, groupOrderId, isAbroadDeliver);
                } else {
                    DoOrderActivity.openBuyNow(context, skuId, quantityView.getNum(), goodsId, isAbroadDeliver,isNewComing);
                }
            }
            @Override
            public void fail(int errCode, String errStr) {
                activity.showMessage(errStr);
            }
        });
    }
    /**
     * Returns mMatchingBean.id whenever a bean is set, even if that id is empty; otherwise it
     * returns mDefaultSkuId, which can be null.
     */
    private String getSkuId() {
        String skuId;
        if (mMatchingBean != null) {
            skuId = mMatchingBean.id;
        } else {
            skuId = mDefaultSkuId;
        }
        return skuId;
    }

    /**
     * Use this instead of show(), whose override below does nothing. showType is assigned first
     * because recoverInitStatus reads it. The button reads "加入购物车" only for type 1 and "确认" for
     * every other type. Passing true for isConfimLayout keeps the current layout state instead of
     * resetting it.
     */
    public void show(int showNum, boolean isConfimLayout) {//showNum 1- 加入购物车 2 -- 立即下单(底部按钮+右侧按钮)//isConfimLayout 是否隐藏再次点信息布局过度点动画重置
        this.showType = showNum;
        if (showNum == 1) {
            btnConfirm.setText("加入购物车");
        } else {
            btnConfirm.setText("确认");
        }
        if (!isConfimLayout) {
            recoverInitStatus();
        }
        super.show();
    }

    /**
     * Left empty, so the dialog appears only through show(int, boolean), which reaches Dialog.show
     * via super.show().
     */
    @Override
    public void show() {
    }

    /**
     * 恢复默认信息布局
     */
    private void recoverInitStatus() {
        // Returns to the top layout with the tax detail collapsed, undoing what the tax toggle and
        // the buy-now step change.
        llSkuBottom.setVisibility(View.GONE);
        llSkuTop.setVisibility(View.VISIBLE);
        rlPriStoreLayout.setVisibility(View.VISIBLE);
        rlSkuKeyLayout.setVisibility(View.VISIBLE);
        btnConfirmBuy.setVisibility(View.VISIBLE);
        ivTaxArrow.setImageResource(R.drawable.icon_xq_downarrow);
        tvTaxPri1.setVisibility(View.VISIBLE);
        llTaxPri.setVisibility(View.GONE);

        // Buy-now hides the quantity row unless activityType is 60, because that case orders
        // straight from btn_confirm with the top quantity; cart and checkout always keep the row.
        if (showType == 2) { //立即下单隐藏数量加减布局
            if (activityType == 60) {
                rlQuantityLayout.setVisibility(View.VISIBLE);
            } else {
                rlQuantityLayout.setVisibility(View.GONE);
            }
        } else {
            rlQuantityLayout.setVisibility(View.VISIBLE);
        }

        //去结算状态，(底部+顶部)隐藏数量加减布局
        if (showType == 3) {
            // Checkout and buy-now with activity 60 show quantityViewTop's maximum, which
            // setSkuData set to the smaller of stock and maxPurchaseNum. For example, stock 5 with
            // a limit of 10 reads "每人最多能购买5件", and the bottom quantity row is hidden.
            tvRestrictedNum.setText("每人最多能购买" + quantityViewTop.getMaxNum() + "件");
            tvRestrictedNum.setVisibility(View.VISIBLE);
            rlBottomBuyNumLayout.setVisibility(View.GONE);
        } else {
            if (showType == 2 && activityType == 60) {//底部秒杀布局
                tvRestrictedNum.setText("每人最多能购买" + quantityViewTop.getMaxNum() + "件");
                tvRestrictedNum.setVisibility(View.VISIBLE);
                rlBottomBuyNumLayout.setVisibility(View.GONE);
            } else {
                if (maxPurchaseNum != 0) {
                    tvRestrictedNum.setText("每人最多能购买" + maxPurchaseNum + "件");
                    tvRestrictedNum.setVisibility(View.VISIBLE);
                } else {
                    tvRestrictedNum.setVisibility(View.GONE);
                }
                rlBottomBuyNumLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Call this before setSkuData, because the default SKU's tax is computed from the rate during
     * that call.
     */
    public void setTaxRate(BigDecimal tax) {
        this.taxRate = tax;
    }

    /**
     * Joins specification names with "|" after a "选择" prefix. For example, 颜色 and 尺码 give
     * "选择颜色|尺码", and an empty list gives "".
     */
    private String getSkuNames() {
        StringBuffer skuKeysStr = new StringBuffer();
        for (SpecificationItem skuBean : adaper.getData()) {
            if (skuKeysStr.length() > 0) {
                skuKeysStr.append("|");
            } else {
                skuKeysStr.append("选择");
            }
            skuKeysStr.append(skuBean.name);
        }

        return skuKeysStr.toString();
    }

    /**
     * 记录所有选中sku的K-V并映射到View上
     */
    private void initSelectKV() {
        // Rebuilds both buffers from checkPosi and skips unchecked specifications. For example,
        // 颜色=红 with 尺码 unchosen gives keys "颜色" and values "红"; once both are chosen they become
        // "颜色、尺码" and "红、L".
        mSelectKeyStr.delete(0, mSelectKeyStr.length());
        mSelectValueStr.delete(0, mSelectValueStr.length());
        for (SpecificationItem skuBean : adaper.getData()) {//遍历适配器中的sku列表，获取其中选中的sku的K-V
            if (skuBean.checkPosi >= 0) {
                if (mSelectKeyStr.length() > 0) {
                    mSelectKeyStr.append("、");
                    mSelectValueStr.append("、");
                }
                mSelectKeyStr.append(skuBean.name);
                if (skuBean.entries != null && !skuBean.entries.isEmpty() && skuBean.checkPosi >= 0) {
                    mSelectValueStr.append(skuBean.entries.get(skuBean.checkPosi).value);
                }
            }
        }
        tvAlreadyChoose.setText(String.format("已选:%1$s", mSelectValueStr));
        tvSkuName.setText(mSelectKeyStr);
        tvSkuValue.setText(mSelectValueStr);

        // The callback gets nowPrice as it stands. That is the newly matched price when every
        // specification is chosen, and otherwise the previous one.
        if (callBack != null) {
            callBack.onSkuVCallBack(mSelectValueStr.toString(), nowPrice, nowMarketPrice);
        }
    }

    /**
     * 由选中的规格值拼成的String和每个sku的规格值拼成的String进行匹配
     * 找出符合的sku作为mMatchingBean
     */
    private void matchingSku() {
        // Concatenates each SKU's values with no separator, in the SKU's order, and compares the
        // result with the checked values in adapter order. For example, SKU values 红 and L give
        // "红L", which equals checked 红 and L. The first SKU that matches wins, and SKUs with no
        // values are skipped.
        for (Skus sku : matchingBeanList) {
            List<Skus.SpecificationValues> matchingValueBeanList = sku.specificationValues;
            if (matchingValueBeanList == null || matchingValueBeanList.isEmpty()) continue;
            StringBuffer keyStr = new StringBuffer();
            for (Skus.SpecificationValues m : matchingValueBeanList) {
                keyStr.append(m.value);
            }
            StringBuffer valueStr = new StringBuffer();
            for (SpecificationItem s : adaper.getData()) {
                List<SpecificationItem.Entries> valuesBeanList = s.entries;
                if (valuesBeanList != null && !valuesBeanList.isEmpty() && s.checkPosi >= 0) {
                    String value = s.entries.get(s.checkPosi).value;
                    valueStr.append(value);
                }
            }
            if (!keyStr.toString().equals(valueStr.toString())) continue;
            mMatchingBean = sku;
            // A match refreshes the image, prices, tax, stock and quantityView's maximum;
            // quantityViewTop keeps the limits that setSkuData gave it.
            GlideUtil.loadUndistorted(sku.thumbnail, ivGoods);
            if (isNewComing) {
                tvPri.setText(String.format("¥%1$s", sku.newPrice));
            } else {
                tvPri.setText(String.format("¥%1$s", sku.price));
            }
            if (null != taxRate) {//有保税信息
                // Multiplies the rate by the price string as BigDecimal, which throws
                // NumberFormatException for non-numeric text. The result is formatted to two
                // decimals; for example, rate 0.091 and price "100" give "9.10", stored as 9.1.
                String taxPri = decimalFormat.format(taxRate.multiply(new BigDecimal(isNewComing ? sku.newPrice : sku.price)));
                tvTaxPri1.setText(String.format("¥%1$s", taxPri));
                tvTaxPri2.setText(String.format("¥%1$s", taxPri));
                nowTaxPri = Float.valueOf(taxPri);
            }
            if (isNewComing) {
                tvBottomPri.setText(String.format("¥%1$s", sku.newPrice));
                // With the new-user flag set, newPrice replaces price in both the display and
                // nowPrice.
                nowPrice = NumberUtil.string2Float(sku.newPrice);
            } else {
                tvBottomPri.setText(String.format("¥%1$s", sku.price));
                nowPrice = NumberUtil.string2Float(sku.price);
            }
            nowMarketPrice = NumberUtil.string2Float(sku.marketPrice);
            tvStoreNm.setText(String.format("(库存%1$s)", sku.availableStock));
            tvSkuNum.setText(String.format("库存%1$s", sku.availableStock));
            skuStore = sku.availableStock;
            // With a limit set, the maximum is the smaller of stock and limit. For example, stock
            // 3 with limit 5 gives 3, and stock 8 with limit 5 gives 5.
            if (maxPurchaseNum != 0) {//最大数量为0时，按库存限制
                if (sku.availableStock > maxPurchaseNum) {
                    quantityView.setMaxNum(maxPurchaseNum);
                } else {
                    quantityView.setMaxNum(sku.availableStock);
                }
            } else {
                quantityView.setMaxNum(sku.availableStock);
            }
            break;
        }
    }

    /**
     * Applies one SKU's price, tax, stock and limit exactly as a match does, without comparing
     * values. A null SKU changes nothing and leaves the values from setSkuData.
     */
    private void matchingDefaultSku(Skus defaultSku) {
        if (defaultSku != null) {
            GlideUtil.loadUndistorted(defaultSku.thumbnail, ivGoods);
            if (isNewComing) {
                tvPri.setText(String.format("¥%1$s", defaultSku.newPrice));
            } else {
                tvPri.setText(String.format("¥%1$s", defaultSku.price));
            }
            if (null != taxRate) {//有保税信息
                String taxPri = decimalFormat.format(taxRate.multiply(new BigDecimal(isNewComing ? defaultSku.newPrice : defaultSku.price)));
                tvTaxPri1.setText(String.format("¥%1$s", taxPri));
                tvTaxPri2.setText(String.format("¥%1$s", taxPri));
                nowTaxPri = Float.valueOf(taxPri);
            }

            if (isNewComing) {
                tvBottomPri.setText(String.format("¥%1$s", defaultSku.newPrice));
                nowPrice = NumberUtil.string2Float(defaultSku.newPrice);
            } else {
                tvBottomPri.setText(String.format("¥%1$s", defaultSku.price));
                nowPrice = NumberUtil.string2Float(defaultSku.price);
            }
            nowMarketPrice = NumberUtil.string2Float(defaultSku.marketPrice);

            tvStoreNm.setText(String.format("(库存%1$s)", defaultSku.availableStock));
            tvSkuNum.setText(String.format("库存%1$s", defaultSku.availableStock));
            skuStore = defaultSku.availableStock;
            if (maxPurchaseNum != 0) {//最大数量为0时，按库存限制
                if (defaultSku.availableStock > maxPurchaseNum) {
                    quantityView.setMaxNum(maxPurchaseNum);
                } else {
                    quantityView.setMaxNum(defaultSku.availableStock);
                }
            } else {
                quantityView.setMaxNum(defaultSku.availableStock);
            }
        }
    }

    /**
     * 当用户编辑完自己所需有的sku后调用
     * <p>
     * 返回是否正确或完整选完每一个必须选的sku
     */
    private boolean isSelectFinish() {
        // An empty specification list counts as finished. The loop stops at the first unchosen
        // specification, so unSelectKey names only that one.
        boolean isFinish = true;
        for (SpecificationItem skuBean : adaper.getData()) {
            if (skuBean.checkPosi < 0) {
                unSelectKey = skuBean.name;
                isFinish = false;
                break;
            }
        }
        if (isFinish) {
            matchingSku();
        }
        return isFinish;
    }

    /**
     * Adds to the adapter and SKU list without clearing them. pri and taxPri must parse as floats
     * or Float.valueOf throws. The values passed in are written first, and the default SKU then
     * overwrites price, tax, stock and quantityView's maximum before the limits below are set.
     */
    public void setSkuData(List<SpecificationItem> list, List<Skus> skus, String imageUrl, String pri,
                           String taxPri, String taxDes, int store, String defalutSkuId, int maxPurchaseNum, int minPurchaseNum, boolean isNewComing, Skus defalutSku) {
        adaper.addAll(list);
        matchingBeanList.addAll(skus);
        tvSkuNames.setText(getSkuNames());
        tvPri.setText(String.format("¥%1$s", pri));
        nowPrice = Float.valueOf(pri);
        GlideUtil.loadUndistorted(imageUrl, ivGoods);
        tvTaxPri1.setText(String.format("¥%1$s", taxPri));
        tvTaxPri2.setText(String.format("¥%1$s", taxPri));
        nowTaxPri = Float.valueOf(taxPri);
        tvContent.setText(Html.fromHtml(taxDes));
        mDefaultSkuId = defalutSkuId;
        LogUtil.e("SKUDialog", "store = " + store);
        LogUtil.e("SKUDialog", "maxPurchaseNum = " + maxPurchaseNum);
        tvSkuNum.setText(String.format("库存%1$s", store));
        skuStore = store;
        this.maxPurchaseNum = maxPurchaseNum;

        this.isNewComing = isNewComing;
        this.mMatchingBean = defalutSku;

        initDefaultSku(defalutSku);

        // The views are written here because initDefaultSku fills only the buffers; with a null
        // default SKU they show the buffers' earlier content, which starts empty.
        tvAlreadyChoose.setText(String.format("已选:%1$s", mSelectValueStr));
        tvSkuName.setText(mSelectKeyStr);
        tvSkuValue.setText(mSelectValueStr);

        // Sets both pickers to the smaller of stock and limit. For example, store 20 with limit 5
        // gives 5, and store 3 gives 3; the bottom limit text is shown only when a limit exists.
        if (maxPurchaseNum != 0) {//最大数量有限制
            //顶部与底部限制数量
            if (store > maxPurchaseNum) {//store 大于maxNum
                quantityViewTop.setMaxNum(maxPurchaseNum);
                quantityView.setMaxNum(maxPurchaseNum);
            } else {//store 小于maxNum
                quantityViewTop.setMaxNum(store);
                quantityView.setMaxNum(store);
            }
            tvRestrictedNumBottom.setVisibility(View.VISIBLE);
            tvRestrictedNumBottom.setText("每人最多能购买" + maxPurchaseNum + "件");
        } else {//数量没有上限，按库存限制数量
            quantityViewTop.setMaxNum(store);
            quantityView.setMaxNum(store);
        }
        // The minimum is capped by stock: min 2 with stock 10 gives 2, min 12 with stock 10 gives
        // 10, and a minimum of 0 becomes 1.
        if (minPurchaseNum != 0) {//有最小数量时
            if (minPurchaseNum < store) {
                quantityViewTop.setMinNum(minPurchaseNum);
                quantityView.setMinNum(minPurchaseNum);
            } else {
                quantityViewTop.setMinNum(store);
                quantityView.setMinNum(store);
            }
        } else {
            quantityViewTop.setMinNum(1);
            quantityView.setMinNum(1);
        }
    }

    /**
     * For each default value, scans every entry of every specification. Each equal entry sets that
     * specification's checkPosi and appends its name, so a value found in two specifications
     * checks both. Values are joined with "、" into a new buffer that replaces mSelectValueStr. For
     * example, 红 and L give "红、L" and "颜色、尺码".
     */
    private void initDefaultSku(Skus defalutSku) {
        if (defalutSku != null) {
            mSelectKeyStr.delete(0, mSelectKeyStr.length());
            mSelectValueStr.delete(0, mSelectValueStr.length());
            //获取默认值并和adapter中的数据进行比对，找到需要check的位置
            List<Skus.SpecificationValues> defalutValues = defalutSku.specificationValues;
            if (defalutValues != null && !defalutValues.isEmpty()) {
                StringBuffer defalutValuesSb = new StringBuffer();
                for (Skus.SpecificationValues v : defalutValues) {
                    if (defalutValuesSb.toString().length() > 0) {
                        defalutValuesSb.append("、");
                    }
                    defalutValuesSb.append(v.value);
                    mSelectValueStr = defalutValuesSb;
                    for (SpecificationItem s : adaper.getData()) {
                        List<SpecificationItem.Entries> entries = s.entries;
                        if (entries != null && !entries.isEmpty()) {
                            for (SpecificationItem.Entries e : entries) {
                                if (v.value.equals(e.value)) {
                                    s.checkPosi = entries.indexOf(e);
                                    if (mSelectKeyStr.length() > 0) {
                                        mSelectKeyStr.append("、");
                                    }
                                    mSelectKeyStr.append(s.name);
                                }
                            }
                        }
                    }
                }
            }
            matchingDefaultSku(defalutSku);
        }
    }

    /**
     * A non-zero type with a non-empty id routes buy-now through openBuyNowActivity and checkCut's
     * activity branch; the values also travel to the checkout and cart login screens.
     */
    public void setActivityGoodsData(String activityId, int activityType) {
        LogUtil.e("SKUDialog", "setActivityGoodsData activityId = " + activityId);
        LogUtil.e("SKUDialog", "setActivityGoodsData activityType = " + activityType);
        isUseCouponsAndBalances = false;
        this.activityId = activityId;
        this.activityType = activityType;
    }

    /**
     * Sets activityType to 50 together with groupOrderId, and both are passed on each
     * openBuyNowActivity call.
     */
    public void setJoinGroupData(String activityId, String groupOrderId) {
        isUseCouponsAndBalances = false;
        this.activityId = activityId;
        activityType = 50;//团购ActivityType为50，团购时需要传递 groupOrderId
        this.groupOrderId = groupOrderId;
    }


    /**
     * Sends the SKU id, the quantity as a decimal string and the new-user flag to the cart API on
     * the activity's schedulers.
     */
    private void add2Cart(String skuId, int quantity) {
        MyHttpClient.sClient.createApi(CartApi.class).addCart(skuId, String.valueOf(quantity), isNewComing).compose(context.applySchedulers())
                .subscribe(new RequestCallBack<CartDto>() {
                    @Override
                    public void success(CartDto cartDto) {
                        ToastUtils.showToast(context, "加入购物车成功");
                        // Posts CART_UPDATE with the cart's quantity. The dialog closes on
                        // success and on failure alike.
                        EventBus.getDefault().post(new EventCenter<>(EventBusConst.CART_UPDATE, cartDto.quantity));
                        dismiss();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        context.showMessage(msg);
                        dismiss();
                    }
                });
    }


    /**
     * Draws one row per specification, with one value view per entry inside a FlexboxLayout.
     */
    class SKUAdapter extends QuickAdapter<SpecificationItem> {

        public SKUAdapter(Context context) {
            super(context, R.layout.item_sku);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, final SpecificationItem item) {
            helper.setText(R.id.tv_attr_name, item.name);

            // The layout is emptied first so the row holds only this item's values, even if the
            // row view was used before.
            FlexboxLayout flexboxLayout = helper.getView(R.id.flexboxLayout);
            flexboxLayout.removeAllViews();

            List<SpecificationItem.Entries> attrValues = item.entries;
            for (int i = 0; i < attrValues.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_sku_attr_value, null);
                TextView textView = view.findViewById(R.id.tv_attr_value);
                // The tag carries the entry index, which the click listener writes into checkPosi.
                textView.setTag(i);
                SpecificationItem.Entries value = attrValues.get(i);
                textView.setText(value.value);

                //是否被选中
                if (i == item.checkPosi) {
                    // The checked value gets no listener, so tapping it again does nothing; a
                    // choice can be switched but not cleared.
                    textView.setTextColor(CHECK_TXT_COLOR);
                    textView.setBackgroundResource(CHECK_BG);
                } else {
                    textView.setTextColor(UN_CHECK_TXT_COLOR);
                    textView.setBackgroundResource(UN_CHECK_BG);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Matching runs before initSelectKV so the callback gets the new
                            // price. notifyDataSetChanged then redraws every row so the highlight
                            // moves.
                            item.checkPosi = (int) v.getTag();
                            isSelectFinish();
                            initSelectKV();
                            notifyDataSetChanged();
                        }
                    });
                }
                flexboxLayout.addView(view);
            }

        }
    }

    /**
     * Stored and passed to each order and login screen this dialog opens.
     */
    public void isAbroadDeliver(boolean isAbroadDeliver) {
        this.isAbroadDeliver = isAbroadDeliver;
    }

    /**
     * Optional; while it is null, initSelectKV skips the notification.
     */
    public void setCallBack(SkuSelectCallBack callBack) {
        this.callBack = callBack;
    }


    /**
     * Receives the chosen values joined with "、" together with the current unit and market prices.
     */
    public interface SkuSelectCallBack {
        void onSkuVCallBack(String select, float price, float marketPrice);
    }

}
