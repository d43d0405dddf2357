/*
 * Shows one order's detail page. It fetches the order named by the sn in the fragment arguments,
 * fills the consignee, amounts and status header, and shows only the action buttons that fit the
 * status. It then builds the goods list, either grouped under each shipment with its latest
 * tracking step or as one flat list. Control runs onViewCreated, onFistVisible, getOrderDetail,
 * fillData, then initGoodsListWithLogistics, which leads to requestLogistics and
 * getDetailWithLogistics per shipment or to getDetailWithoutLogistics. Every step reads the shared
 * mOrder, and ORDER_UPDATE or ORDER_COUNT_DOWN events repeat the whole chain.
 */
package com.briroza.mall.feature.order;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briroza.mall.R;
import com.briroza.mall.api.CartApi;
import com.briroza.mall.api.OrderApi;
import com.briroza.mall.bean.CartDto;
import com.briroza.mall.bean.order.LogisticsBean;
import com.briroza.mall.bean.order.Order;
import com.briroza.mall.bean.order.OrderDetailBean;
import com.briroza.mall.bean.order.OrderItem;
import com.briroza.mall.bean.order.OrderShipping;
import com.briroza.mall.bean.order.TransitStep;
import com.briroza.mall.enums.OrderStatusEnum;
import com.briroza.mall.feature.cart.CartFragment;
import com.briroza.mall.feature.goods.GoodsDetailActivity;
import com.briroza.mall.feature.home.MainActivity;
import com.briroza.mall.feature.mine.ApplyRefundActivity;
import com.briroza.mall.feature.pay.PayMethodActivity;
import com.briroza.mall.widget.MyCountDownTimer;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.GlideUtil;
import com.obvira.util.LogUtil;
import com.obvira.util.StringUtil;
import com.obvira.util.TimeUtil;
import com.obvira.util.ToastUtils;
import com.obvira.widget.TipLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Detail screen for a single order; orderSn, tipLayout and activity are inherited, as are the
 * confirm, cancel and contact helpers used by onClick.
 */
public class OrderDetailFragment extends BaseOrderFragment {
    @BindView(R.id.iv_status)
    ImageView ivStatus;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.tv_status_des)
    TextView tvStatusDes;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.tv_real_pay)
    TextView tvRealPay;
    @BindView(R.id.tv_amount_express_coupon)
    TextView tvAmountExpressCoupon;
    @BindView(R.id.tv_amount_express_default)
    TextView tvAmountExpressDefault;
    @BindView(R.id.tv_do_order_time)
    TextView tvDoOrderTime;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.btn_logistics)
    Button btnLogistics;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.btn_remind)
    Button btnRemind;
    @BindView(R.id.btn_contract_mm)
    Button btnContractMm;
    @BindView(R.id.btn_apply)
    Button btnApply;
    @BindView(R.id.btn_buy)
    Button btnBuy;
    @BindView(R.id.btn_comment)
    Button btnComment;
    @BindView(R.id.btn_del_order)
    Button btnDelOrder;
    @BindView(R.id.tv_pay_type)
    TextView tvPayType;
    @BindView(R.id.tv_express)
    TextView tvExpress;
    @BindView(R.id.fl_btn_layout)
    FrameLayout flBtnLayout;
    /**
     * Replaced on every successful fetch and read by fillData, the list builders and the click
     * handlers, so all of them act on the most recently loaded order.
     */
    private Order mOrder;

    /**
     * The key "orderSn" written here must match the key onGetBundle reads back, or orderSn stays
     * unset and the fetch sends no order number.
     */
    public static OrderDetailFragment getInstance(String orderSn) {
        OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderSn", orderSn);
        orderDetailFragment.setArguments(bundle);
        return orderDetailFragment;
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        super.onGetBundle(bundle);
        // Sets the inherited orderSn that getOrderDetail passes to getOrderView.
        orderSn = bundle.getString("orderSn");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_order_detail;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls the first-visible hook directly, so the fetch starts as soon as the view exists.
        onFistVisible();
    }

    @Override
    public void onFistVisible() {
        super.onFistVisible();
        // The reload action is what the error state from a failed fetch offers; it simply repeats
        // the same request.
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                getOrderDetail();
            }
        });
        getOrderDetail();
    }

    /**
     * Runs again after every re-fetch on the same views, so all ten buttons are hidden first and
     * the status switch below reveals only the ones that apply; without the reset, buttons from an
     * earlier status would stay visible. Requires mOrder to be non-null.
     */
    private void fillData() {
        btnCancel.setVisibility(View.GONE);
        btnPay.setVisibility(View.GONE);
        btnRemind.setVisibility(View.GONE);
        btnContractMm.setVisibility(View.GONE);
        btnConfirm.setVisibility(View.GONE);
        btnLogistics.setVisibility(View.GONE);
        btnApply.setVisibility(View.GONE);
        btnBuy.setVisibility(View.GONE);
        btnComment.setVisibility(View.GONE);
        btnDelOrder.setVisibility(View.GONE);
        flBtnLayout.setVisibility(View.VISIBLE);

        tvName.setText(mOrder.consignee);
        tvPhone.setText(StringUtil.getSevenPhoneNum(mOrder.phone));
        // Area name and street address are joined with no separator between them.
        tvAddress.setText(mOrder.areaName + mOrder.address);
        tvOrderNo.setText(String.format("订单号: %1$s", mOrder.sn));
        tvOrderStatus.setText(OrderStatusEnum.getStrByCode(mOrder.status));
        // TextUtils.isEmpty is true for both null and "", so either case falls back to the
        // online-payment label.
        if (!TextUtils.isEmpty(mOrder.paymentMethodName)) {
            tvPayType.setText(mOrder.paymentMethodName);
        } else {
            tvPayType.setText("在线支付");
        }

        // Only the first shipment's method is shown, even when the order has several shipments.
        if (mOrder.orderShippings != null && mOrder.orderShippings.size() > 0) {
            tvExpress.setText(mOrder.orderShippings.get(0).shippingMethod);
        } else {
            tvExpress.setText("普通快递");
        }

        tvRealPay.setText(String.format("实际付款: ¥%1$s", mOrder.amount));
        // Four lines in a fixed order: goods price, freight, discount and tax. The parentheses
        // make the two discounts combine before the string join, so with numeric fields 5 and 3
        // the line reads "¥ - 8" rather than "¥ - 53".
        tvAmountExpressCoupon.setText(
                "¥" + mOrder.price + "\n" +
                        "¥" + mOrder.freight + "\n" +
                        "¥ - " + (mOrder.promotionDiscount + mOrder.couponDiscount) + "\n" +
                        "¥" + mOrder.tax);
        tvDoOrderTime.setText(String.format("下单时间: %1$s", mOrder.createdDate));

        // Each status code is mapped to its enum value. Codes that match no listed case go to
        // default, which treats the order as unpaid unless hasExpired is set.
        switch (OrderStatusEnum.getEnumByCode(mOrder.status)) {
            case ORDER_STATUS_WAIT_REVIEW:
                tvStatusDes.setText("正在审核中");
                ivStatus.setImageResource(R.drawable.icon_xq_dfh);
                break;
            case ORDER_STATUS_WAIT_SHIPMENT:
                tvStatusDes.setText("付款成功\n等待平台安排发货");
                ivStatus.setImageResource(R.drawable.icon_xq_dfh);
                btnContractMm.setVisibility(View.VISIBLE);
                break;
            case ORDER_STATUS_SHIPPED:
                // The countdown runs to the automatic-receive time. A timer is started only for a
                // positive difference; otherwise tvStatusDes keeps whatever text it held before.
                long timeDifference = TimeUtil.timeDifference(mOrder.automaticReceiveTime);
                if (timeDifference > 0) {
                    // The difference is the timer's total and 1000 its tick. The dd, HH and mm/ss
                    // tokens in the pattern are the parts the timer fills in.
                    new MyCountDownTimer(getActivity(), timeDifference, 1000, "平台已发货\n还剩dd天HH小时自动确认", tvStatusDes)
                            .setTimerPadding(10, 10, 10, 10)
                            .setTimerTextColor(Color.WHITE).startTimer();
                }
                ivStatus.setImageResource(R.drawable.icon_xq_yfh);
                btnLogistics.setVisibility(View.VISIBLE);
                btnConfirm.setVisibility(View.VISIBLE);
                break;
            case ORDER_STATUS_RECEIVED:
            case ORDER_STATUS_COMPLETED:
                tvStatusDes.setText("交易完成\n快去评价订单吧~");
                ivStatus.setImageResource(R.drawable.icon_xq_dpj);
                btnBuy.setVisibility(View.VISIBLE);
                btnComment.setVisibility(View.VISIBLE);
                break;
            case ORDER_STATUS_ALREADY_CANCEL:
                tvStatusDes.setText("订单已取消");
                btnBuy.setVisibility(View.VISIBLE);
                break;
            default:
                // An expired unpaid order offers only rebuy. A live one counts down to expire and
                // offers cancel and pay.
                if (mOrder.hasExpired) {
                    tvStatusDes.setText("订单已失效");
                    btnBuy.setVisibility(View.VISIBLE);
                } else {
                    long timeDiff = TimeUtil.timeDifference(mOrder.expire);
                    if (timeDiff > 0) {
                        new MyCountDownTimer(getActivity(), timeDiff, 1000, "等待客户付款\n剩HH小时mm分ss秒自动关闭", tvStatusDes)
                                .setTimerPadding(10, 10, 10, 10)
                                .setTimerTextColor(Color.WHITE).startTimer();
                    }
                    ivStatus.setImageResource(R.drawable.icon_xq_ddfk);
                    btnCancel.setVisibility(View.VISIBLE);
                    btnPay.setVisibility(View.VISIBLE);
                }

                break;
        }

        // The goods list is built after the header so that it reads the same freshly assigned
        // mOrder.
        initGoodsListWithLogistics();

    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);

        // ORDER_UPDATE and ORDER_COUNT_DOWN both trigger a full re-fetch, which redraws the
        // whole page.
        if (eventCenter.getEventCode() == EventBusConst.ORDER_UPDATE) {
            getOrderDetail();
        } else if (eventCenter.getEventCode() == EventBusConst.ORDER_COUNT_DOWN) {
            getOrderDetail();
        }
    }

    /**
     * Shows the loading state, then requests the order by orderSn. On success it shows content,
     * stores the order and redraws. On failure it logs and shows the network error, whose reload
     * handler calls this method again.
     */
    private void getOrderDetail() {
        tipLayout.showLoading();

        MyHttpClient.sClient.createApi(OrderApi.class).getOrderView(orderSn).compose(applySchedulers()).subscribe(new RequestCallBack<OrderDetailBean>() {
            @Override
            public void success(OrderDetailBean response) {
                tipLayout.showContent();
                mOrder = response.order;
                // A runtime exception while binding, such as a null list in the order, is logged
                // instead of crashing, so the page can stay partly filled.
                try {
                    fillData();
                } catch (Exception e) {
                    LogUtil.e("OrderDetailFragment", "getOrderDetail:" + e);
                }
            }

            @Override
            public void fail(int errCode, String errStr) {
                LogUtil.e("OrderDetailFragment", "getOrderDetail:" + errStr);
                tipLayout.showNetError();
            }
        });
    }

    @OnClick({R.id.btn_confirm, R.id.btn_cancel, R.id.btn_logistics, R.id.btn_contract_mm,
            R.id.btn_pay, R.id.btn_del_order, R.id.btn_apply, R.id.btn_remind, R.id.btn_buy,
            R.id.btn_comment})
    public void onClick(View view) {
        // Only the ids that have a case below do anything; any other listed id reaches default and
        // returns.
        switch (view.getId()) {
            case R.id.btn_confirm://确认收货
                confirmReceived(mOrder.sn);
                break;
            case R.id.btn_cancel://取消订单
                // The first argument is true only when the status code equals the wait-shipment
                // code, so the cancel flow can tell a paid order from an unpaid one.
                cancelOrder(mOrder.status.equals(OrderStatusEnum.ORDER_STATUS_WAIT_SHIPMENT.getCode()), mOrder.sn);
                break;
            case R.id.btn_logistics://查看物流
                // Only the first shipment is opened. The image URL stays "" when that shipment has
                // no items.
                if (mOrder != null && mOrder.orderShippings != null && mOrder.orderShippings.size() > 0) {
                    String flowNo = mOrder.orderShippings.get(0).sn;
                    String expressCode = mOrder.orderShippings.get(0).trackingNo;
                    String expressName = mOrder.orderShippings.get(0).shippingMethod;
                    String imgUrl = "";
                    if (mOrder.orderShippings.get(0).orderShippingItems != null && !mOrder.orderShippings.get(0).orderShippingItems.isEmpty()) {
                        imgUrl = mOrder.orderShippings.get(0).orderShippingItems.get(0).sku.thumbnail;
                    }
                    LogisticsActivity.open(activity, flowNo, expressCode, expressName, imgUrl);
                }
                break;
            case R.id.btn_contract_mm://联系卖家
                contractMm(0);
                break;
            case R.id.btn_pay://去支付
                ArrayList<String> orderSns = new ArrayList<>();
                orderSns.add(mOrder.sn);
                // The remaining hours until expire are passed to the pay screen. For example, 5
                // hours left passes 5, while a deadline already past gives 0 or less, and 24 is
                // passed instead.
                long hoursDifference = TimeUtil.hoursDifference(mOrder.expire);
                PayMethodActivity.open(activity, orderSns,
                        mOrder.amount, hoursDifference > 0 ? hoursDifference : 24);
                break;
            case R.id.btn_buy://重新购买
                // Builds two parallel comma-joined lists in order-item order. Items with skuIds 11
                // and 22 and quantities 1 and 3 give "11,22" and "1,3". An empty value after the
                // first item leaves an empty slot, as in "11,,33".
                List<OrderItem> orderItems = mOrder.orderItems;
                if (null != orderItems && orderItems.size() > 0) {
                    StringBuilder skuIds = new StringBuilder();
                    StringBuilder quauties = new StringBuilder();
                    for (OrderItem listBean : orderItems) {
                        if (skuIds.length() > 0) {
                            skuIds.append(",");
                        }
                        if (!TextUtils.isEmpty(listBean.skuId)) {
                            skuIds.append(listBean.skuId);
                        }
                        if (quauties.length() > 0) {
                            quauties.append(",");
                        }
                        if (!TextUtils.isEmpty(listBean.quantity)) {
                            quauties.append(listBean.quantity);
                        }
                    }
                    // The item's isNewPrice flag is sent only for single-item orders. Multi-item
                    // orders always send false.
                    if (orderItems.size() == 1) {
                        add2Cart(skuIds.toString(), quauties.toString(), orderItems.get(0).isNewPrice);
                    } else {
                        add2Cart(skuIds.toString(), quauties.toString(), false);
                    }
                    // The cart screen opens right away without waiting for add2Cart. The cart
                    // count arrives later through the CART_UPDATE event posted on success.
                    MainActivity.openFragment(activity, CartFragment.class.getName());
                }
                break;
            case R.id.btn_comment://评价
                // The isReviewed flag is passed along so the comment screen knows whether a review
                // already exists.
                CommentCenterActivity.open(activity, mOrder.sn, mOrder.isReviewed);

                break;
            default:
                break;
        }
    }

    /**
     * Adds every sku in one request using the comma-joined strings. A failure is only logged, so
     * the user sees no message.
     */
    private void add2Cart(String skuId, String count, boolean isNewPrice) {
        MyHttpClient.sClient.createApi(CartApi.class).addCart(skuId, count, isNewPrice).compose(applySchedulers())
                .subscribe(new RequestCallBack<CartDto>() {
                    @Override
                    public void success(CartDto response) {
                        ToastUtils.showToast(getActivity(), "加入购物车成功");
                        // On success, CART_UPDATE is posted with the cart quantity from the response.
                        EventBus.getDefault().post(new EventCenter<>(EventBusConst.CART_UPDATE, response.quantity));
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        LogUtil.e("OrderDetailFragment", "add2Cart:" + errStr);
                    }
                });
    }


    /**
     * 订单详情商品列表
     */
    private void initGoodsListWithLogistics() {

        // Cleared first because each re-fetch rebuilds the list into the same container; without
        // this, goods rows would be duplicated.
        llContainer.removeAllViews();
        if (mOrder.orderShippings != null && mOrder.orderShippings.size() > 0) {
            // One logistics request is sent per shipment. Each group is appended when its response
            // returns, so groups appear in completion order, which need not be list order.
            for (int i = 0; i < mOrder.orderShippings.size(); i++) {
                OrderShipping orderShipping = mOrder.orderShippings.get(i);
                requestLogistics(orderShipping.sn, orderShipping);
            }
        } else {
            getDetailWithoutLogistics();
        }
    }

    private void requestLogistics(final String orderShippingSn, final OrderShipping orderShipping) {
        // With several shipments every request toggles the tip layout. Each callback ends on the
        // content, since the order itself has loaded.
        tipLayout.showLoading();

        // Success and failure both build the shipment's group. On failure the error is shown and a
        // null bean makes the header fall back to the placeholder text.
        MyHttpClient.sClient.createApi(OrderApi.class).getLogistics(orderShippingSn).compose(applySchedulers()).subscribe(new RequestCallBack<LogisticsBean>() {
            @Override
            public void success(LogisticsBean response) {
                tipLayout.showContent();
                getDetailWithLogistics(response, orderShipping);
            }

            @Override
            public void fail(int errCode, String errStr) {
                showMessage(errStr);
                tipLayout.showContent();
                getDetailWithLogistics(null, orderShipping);
            }
        });
    }

    /**
     * 获取无物流订单详情数据
     */
    private void getDetailWithoutLogistics() {

        // One row per order item, used when the order has no shipments. The refund button appears
        // only for completed or received orders, and tapping the row opens the goods page by
        // productId.
        for (int j = 0; j < mOrder.orderItems.size(); j++) {
            final OrderItem itemListBean = mOrder.orderItems.get(j);

            View goodsContainer = LayoutInflater.from(activity).inflate(R.layout.item_order_detail, null);
            ImageView imageView = goodsContainer.findViewById(R.id.iv_goods);
            TextView tvName = goodsContainer.findViewById(R.id.tv_name);
            TextView tvSku = goodsContainer.findViewById(R.id.tv_sku);
            TextView tvNum = goodsContainer.findViewById(R.id.tv_num);
            TextView tvPri = goodsContainer.findViewById(R.id.tv_pri);
            Button btnApply = goodsContainer.findViewById(R.id.btn_apply);

            GlideUtil.loadUndistorted(itemListBean.thumbnail, imageView);

            tvName.setText(itemListBean.name);

            List<String> specifications = itemListBean.specifications;
            StringBuilder sb = new StringBuilder();
            // Joins the specification values with "、", so ["Red", "XL"] shows "Red、XL". A null
            // specifications list throws here, because for-each on null raises an exception.
            for (String sku :
                    specifications) {
                if (sb.length() > 0) {
                    sb.append("、");
                }
                sb.append(sku);
            }
            tvSku.setText(String.format("%1$s", sb.toString()));
            tvPri.setText(String.format("¥%1$s", itemListBean.price));
            tvNum.setText(String.format("*%1$s", itemListBean.quantity));
            btnApply.setVisibility(View.GONE);
            if (OrderStatusEnum.getEnumByCode(mOrder.status).equals(OrderStatusEnum.ORDER_STATUS_COMPLETED)
                    || OrderStatusEnum.getEnumByCode(mOrder.status).equals(OrderStatusEnum.ORDER_STATUS_RECEIVED)) {
                btnApply.setVisibility(View.VISIBLE);
                // The listener captures itemListBean directly, so the tag is not what the refund
                // screen receives.
                btnApply.setTag(itemListBean.id);
                btnApply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApplyRefundActivity.open(activity, itemListBean, mOrder.id);
                    }
                });
            } else {
                btnApply.setVisibility(View.GONE);
            }
            goodsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListBean != null) {
                        GoodsDetailActivity.openNormalDetail(activity, itemListBean
                                .productId);
                    }
                }
            });
            llContainer.addView(goodsContainer);
        }
    }

    /**
     * 获取有物流订单详情数据
     */
    private void getDetailWithLogistics(LogisticsBean bean, final OrderShipping orderShipping) {

        // Builds one shipment group: a logistics header followed by a row for each shipped item. A
        // null orderShipping adds nothing.
        if (orderShipping != null) {
            View groupView = LayoutInflater.from(activity).inflate(R.layout.item_order_detail_logistics, null);
            LinearLayout llGroupContainer = groupView.findViewById(R.id.ll_goods_container);
            TextView tvLogisticsMsg = groupView.findViewById(R.id.tv_logistics_msg);
            TextView tvLogisticsTime = groupView.findViewById(R.id.tv_logistics_time);
            View rlLogisticsLayout = groupView.findViewById(R.id.rl_logistics_layout);
            if (bean != null && bean.transitSteps != null && !bean.transitSteps.isEmpty()) {
                // The first transit step is the one shown. Without steps, the header shows the
                // placeholder text and the shipment's created date.
                TransitStep transitStep = bean.transitSteps.get(0);
                tvLogisticsMsg.setText(transitStep.context);
                tvLogisticsTime.setText(transitStep.time);
            } else {
                tvLogisticsMsg.setText("查看物流信息");
                tvLogisticsTime.setText(orderShipping.createdDate);
            }

            // The shipment is stored as the tag and read back on click. This path passes
            // deliveryCorp as the express name, while the bottom logistics button passes
            // shippingMethod.
            rlLogisticsLayout.setTag(orderShipping);
            rlLogisticsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderShipping item = (OrderShipping) v.getTag();
                    // Uses the first shipping item's thumbnail, so the shipment needs at least one
                    // item when the header is tapped.
                    LogisticsActivity.open(activity, item.sn, item.trackingNo,
                            item.deliveryCorp, item.orderShippingItems.get(0).sku.thumbnail);
                }
            });

            // Rows come from the shipment's own items. Price and image are taken from the nested
            // sku, not from the order item.
            for (int j = 0; j < orderShipping.orderShippingItems.size(); j++) {
                final OrderShipping.OrderShippingItem itemListBean = orderShipping.orderShippingItems.get(j);

                View childContainer = LayoutInflater.from(activity).inflate(R.layout.item_order_detail, null);
                ImageView imageView = childContainer.findViewById(R.id.iv_goods);
                TextView tvName = childContainer.findViewById(R.id.tv_name);
                TextView tvSku = childContainer.findViewById(R.id.tv_sku);
                TextView tvNum = childContainer.findViewById(R.id.tv_num);
                TextView tvPri = childContainer.findViewById(R.id.tv_pri);
                Button btnApply = childContainer.findViewById(R.id.btn_apply);

                GlideUtil.loadUndistorted(itemListBean.sku.thumbnail, imageView);

                tvName.setText(itemListBean.name);

                List<String> specifications = itemListBean.specifications;
                StringBuilder sb = new StringBuilder();
                for (String sku :
                        specifications) {
                    if (sb.length() > 0) {
                        sb.append("、");
                    }
                    sb.append(sku);
                }
                tvSku.setText(String.format("%1$s", sb.toString()));
                tvPri.setText(String.format("¥%1$s", itemListBean.sku.price));
                tvNum.setText(String.format("*%1$s", itemListBean.quantity));
                btnApply.setVisibility(View.GONE);
                if (OrderStatusEnum.getEnumByCode(mOrder.status).equals(OrderStatusEnum.ORDER_STATUS_COMPLETED)
                        || OrderStatusEnum.getEnumByCode(mOrder.status).equals(OrderStatusEnum.ORDER_STATUS_RECEIVED)) {
                    btnApply.setVisibility(View.VISIBLE);
                    btnApply.setTag(itemListBean.id);
                    // The refund target is the order item of the same sku as the shipping item;
                    // j restarts in every shipment, so it does not name the order item.
                    OrderItem sameSku = null;
                    // Scans every order item and keeps the last one with the same skuId. If none
                    // matches, orderItem stays null when handed to the refund screen.
                    for (OrderItem item : mOrder.orderItems) {
                        if (itemListBean.sku.id.equals(item.skuId)) {
                            sameSku = item;
                        }
                    }
                    final OrderItem orderItem = sameSku;
                    btnApply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ApplyRefundActivity.open(activity, orderItem, mOrder.id);
                        }
                    });
                } else {
                    btnApply.setVisibility(View.GONE);
                }
                childContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListBean != null) {
                            // The goods page is opened with the id taken from the sku, not from a
                            // productId field as in the flat list.
                            GoodsDetailActivity.openNormalDetail(activity, itemListBean
                                    .sku.getGoodsID());
                        }
                    }
                });

                llGroupContainer.addView(childContainer);
            }
            // The finished group is appended below any groups that earlier callbacks already
            // added.
            llContainer.addView(groupView);
        }
    }


}
