/*
 * Runs the checkout screen as a full-width window pinned to the bottom, for one item, an activity
 * item or a set of cart items. The three static open methods build a bundle that onGetBundle
 * reads. initActivity then asks the presenter for user data, addresses, coupons and a checkout,
 * picking the cart or the single-item call by type. getCheckOutResponseSuccess stores the
 * receiver, payment and shipping ids and asks for a price. Every later change of address, coupon
 * or balance switch asks for a new price through CalculatedMoney2Server, which reads the shared
 * fields addressBean, payId, shippingId, couponCode, checkedBalanceSwitch and accountMoney. Panels
 * open and close by flipping view visibilities, and onClick reads those visibilities back as the
 * current panel state.
 */
package com.briroza.mall.feature.order;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briroza.mall.R;
import com.briroza.mall.bean.AddressBean;
import com.briroza.mall.bean.AuthListBean;
import com.briroza.mall.bean.order.CheckOutOrder;
import com.briroza.mall.bean.order.DoOrderResultBean;
import com.briroza.mall.bean.order.OrderCalculateBean;
import com.briroza.mall.bean.order.OrderCouponsDto;
import com.briroza.mall.feature.goods.GoodsDetailActivity;
import com.briroza.mall.feature.home.H5DataActivity;
import com.briroza.mall.feature.mine.RealNameAuthDialogActivity;
import com.briroza.mall.feature.pay.PayMethodActivity;
import com.briroza.mall.feature.pay.PaySuccessActivity;
import com.briroza.mall.widget.addresspicker.AddressPickerView;
import com.obvira.activity.BaseActivity;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.dialog.BaseDialog;
import com.obvira.util.CheckUtil;
import com.obvira.util.LogUtil;
import com.obvira.util.StringUtil;
import com.obvira.util.TimeUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>描述：结算界面</p>
 */
public class DoOrderActivity extends BaseActivity implements IDoOrderView {


    @BindView(R.id.rl_root_top)
    RelativeLayout rlRootTop;
    @BindView(R.id.iv_root_top_back)
    ImageView ivRootTopBack;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_name_address)
    TextView tvNameAddress;
    @BindView(R.id.tv_pri)
    TextView tvPri;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.rl_address_layout)
    RelativeLayout rlAddressLayout;
    @BindView(R.id.iv_coupon_arrow)
    ImageView ivCouponArrow;
    @BindView(R.id.rl_coupon_layout)
    RelativeLayout rlCouponLayout;
    @BindView(R.id.tv_pri_left)
    TextView tvPriLeft;
    @BindView(R.id.tv_express)
    TextView tvExpress;
    @BindView(R.id.iv_pri_arrow)
    ImageView ivPriArrow;
    @BindView(R.id.fl_pri_layout)
    FrameLayout flPriLayout;
    @BindView(R.id.tv_account_money_left)
    TextView tvAccountMoneyLeft;
    @BindView(R.id.tv_coupon_left)
    TextView tvCouponLeft;
    @BindView(R.id.ll_pri)
    LinearLayout llPri;
    @BindView(R.id.ll_pri_list)
    LinearLayout llPriList;
    @BindView(R.id.tv_list_goods_pri)
    TextView tvListGoodsPri;
    @BindView(R.id.tv_list_coupon)
    TextView tvListCoupon;
    @BindView(R.id.tv_list_account)
    TextView tvListAccount;
    @BindView(R.id.tv_list_red_packet)
    TextView tvListRedPacket;
    @BindView(R.id.tv_list_tax)
    TextView tvListTax;
    @BindView(R.id.tv_list_express)
    TextView tvListExpress;
    @BindView(R.id.rl_list_coupon)
    RelativeLayout rlListCoupon;
    @BindView(R.id.rl_list_account)
    RelativeLayout rlListAccount;
    @BindView(R.id.rl_list_red_packet)
    RelativeLayout rlListRedPacket;
    @BindView(R.id.tv_list_total_pay_bottom)
    TextView tvListTotalPayBottom;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.addressListView)
    ListView addressListView;
    /**
     * Loading overlay: initActivity shows it, showTransparentLoading and showWhiteLoading change
     * only its background, and hideLoading removes it.
     */
    @BindView(R.id.ll_loading)
    View viewLoading;
    @BindView(R.id.rl_account_money)
    RelativeLayout rlAccountMoney;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.couponListView)
    ListView couponListView;
    @BindView(R.id.btn_save_address)
    Button btnSaveAddress;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_detail_address)
    EditText etDetailAddress;
    @BindView(R.id.cb_default_address)
    CheckBox cbDefaultAddress;
    @BindView(R.id.btn_change_address)
    Button btnChangeAddress;
    @BindView(R.id.ll_input_address_layout)
    LinearLayout llInputAddressLayout;
    /**
     * Toggling this switch starts a new price request, and setData4CalculatedMoney reads its
     * checked state to zero the balance deduction.
     */
    @BindView(R.id.switch_account)
    Switch switchAccount;
    @BindView(R.id.tv_district)
    TextView tvDistrict;
    @BindView(R.id.ll_protocle)
    LinearLayout llProtocle;
    @BindView(R.id.cb_protocol)
    CheckBox cbProtocol;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;


    /**
     * Created in initActivity with this activity as its view; every network request in this class
     * goes through it.
     */
    private DoOrderPresenter mPresenter;
    /**
     * For cart launches skuId holds the skuIds string passed to openOnCart. orderId is only read
     * from the bundle, and none of the three open methods puts it, so from them it is null.
     */
    private String skuId, goodsId, orderId;
    /**
     * The code compares only against TYPE_CART. The shown open
     * methods only ever set 1, 2 or 4.
     */
    private int type = TYPE_CART;//默认是购物车 1 立即购买 2 购物车
    /**
     * openOnCart puts no quantity, so cart launches read 0; submitOrder only sends quantity when
     * type is not TYPE_CART.
     */
    private int quantity;
    /**
     * Set in initActivity for activity types 50 and 60. When true, the coupon panel will not open,
     * the balance row stays hidden, and each price result labels the coupon "不可用".
     */
    private boolean isActivityOrder = false;
    private Double needToPay = (double) 0;//要支付的总金额 元为单位
    private Double accountMoney = (double) 0;//用户钱包里的钱 元为单位
    private Double redPacketMoney = (double) 0;//红包金额 元为单位
    private Double excludeNeedToPay = (double) 0;// 除去余额和红包需要支付的金额
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Holds the last price result, including null; every call to setData4CalculatedMoney replaces
     * it.
     */
    private OrderCalculateBean doOrderInitBean;

    private QuickAdapter<AddressBean> addrAdapter;
    private QuickAdapter<OrderCouponsDto> couponAdapter;
    /**
     * The chosen receiver, taken from the checkout's default receiver or from a tapped address
     * row. While it is null, submit is refused and price requests send "" as receiverId.
     */
    private AddressBean addressBean;

    /**
     * Each is the id of the first entry in the checkout response's lists, or "" when the list is
     * null or empty; submitOrder leaves out whichever is empty.
     */
    private String payId, shippingId;
    /**
     * Null until the first price result; after that it is the smaller of amount and accountMoney,
     * or 0 when the switch is off.
     */
    private Double deductFromAccountBalance;//从帐户余额中扣除
    /**
     * Id of the address shown in the edit form, set when an address row is tapped and sent by
     * updateAddr2Net.
     */
    private String addrId = "";
    /**
     * Set by the district picker or by a tapped row that has an area; cleared to "" by the "add"
     * footer and by clearDataAndHideAddrInputLayout.
     */
    private String areaId;
    private String quotaName = "";//优惠券名字
    private boolean checkedBalanceSwitch = false;//选中帐户余额
    private String couponCode = "";//优惠券码
    private String activityId;//下单的活动ID
    private int activityType; //下单的活动类型 50、60为活动订单
    private String groupOrderId;
    private boolean isAbroadDeliver;//是否是跨境购商品

    private boolean isNewComing;//下单时作为newPrice参数

    private static final int TYPE_BUY_NOW = 1;
    private static final int TYPE_CART = 2;
    private static final int TYPE_BUY_TWICE = 3;
    private static final int TYPE_BUY_NOW_ACTIVITY = 4;

    /**
     * Keys written here must match those read in onGetBundle; the activity keys are left out, so
     * they read back as "" and 0 and the order is not an activity order.
     */
    public static void openBuyNow(@NonNull BaseActivity activity, String skuId, int quantity, String goodsId, boolean isAbroadDeliver,boolean isNewComing) {
        Bundle bundle = new Bundle();
        bundle.putString("skuId", skuId);
        bundle.putInt("quantity", quantity);
        bundle.putString("goodsId", goodsId);
        bundle.putInt("type", TYPE_BUY_NOW);
        bundle.putBoolean("isAbroadDeliver", isAbroadDeliver);
        bundle.putBoolean("isNewComing", isNewComing);
        // Both buy-now paths start for result with REQUEST_CODE_DO_ORDER. The cart path starts
        // without a result.
        activity.startForResult(bundle, GoodsDetailActivity.REQUEST_CODE_DO_ORDER, DoOrderActivity.class);
    }

    /**
     * Adds activityId, activityType and groupOrderId; activityType 50 or 60 makes isActivityOrder
     * true. isNewComing is not put, so it reads false.
     */
    public static void openBuyNowActivity(@NonNull BaseActivity activity, String skuId, int quantity, String goodsId, String activityId, int activityType, String groupOrderId, boolean isAbroadDeliver) {
        Bundle bundle = new Bundle();
        bundle.putString("skuId", skuId);
        bundle.putInt("quantity", quantity);
        bundle.putString("goodsId", goodsId);
        bundle.putInt("type", TYPE_BUY_NOW_ACTIVITY);
        bundle.putString("activityId", activityId);
        bundle.putInt("activityType", activityType);
        bundle.putString("groupOrderId", groupOrderId);
        bundle.putBoolean("isAbroadDeliver", isAbroadDeliver);
        activity.startForResult(bundle, GoodsDetailActivity.REQUEST_CODE_DO_ORDER, DoOrderActivity.class);
    }

    /**
     * Puts only the skuIds and the type, so quantity is 0 and isAbroadDeliver starts false unless
     * cartIsAbroadDeliver changes it later.
     */
    public static void openOnCart(@NonNull BaseActivity activity, String skuIds) {
        Bundle bundle = new Bundle();
        bundle.putString("skuId", skuIds);
        bundle.putInt("type", TYPE_CART);
        activity.startActivity(bundle, DoOrderActivity.class);
    }

    /**
     * @param bundle 从bundle中获取type  type代表从哪个界面跳转过来的，是从立即购买，还是从购物车结算
     */
    @Override
    public void onGetBundle(Bundle bundle) {
        // Bundle.getInt returns 0 when "type" is absent, which overrides the field default of 2. A
        // launch without "type" therefore takes the single-item paths wherever the code tests type
        // == TYPE_CART.
        type = bundle.getInt("type");
        skuId = bundle.getString("skuId");
        quantity = bundle.getInt("quantity");
        goodsId = bundle.getString("goodsId");
        orderId = bundle.getString("orderId");
        // These defaults of "" and 0 keep buy-now and cart launches out of the activity-order path
        // tested in initActivity.
        activityId = bundle.getString("activityId", "");
        activityType = bundle.getInt("activityType", 0);
        groupOrderId = bundle.getString("groupOrderId", "");
        isAbroadDeliver = bundle.getBoolean("isAbroadDeliver", false);
        isNewComing = bundle.getBoolean("isNewComing",false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_do_order;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // The presenter must exist before the requests below and before any click handler runs,
        // because all of them call it.
        mPresenter = new DoOrderPresenter(this);
        // Both adapters are created before the requests are sent, because the address callbacks
        // call clear and addAll on addrAdapter without a null check.
        initAddressList();
        initCouponAdapter();
        mPresenter.getPersonalCenterDataFromServer(this);//第一步
        mPresenter.getAddrListFromServer(this);//第二步
        // Cart launches send only the skuIds string; the other types also send the quantity.
        if (type == TYPE_CART)
            mPresenter.getAvailableCouponListFromServer4Cart(this, skuId);
        else
            mPresenter.getAvailableCouponListFromServer(this, skuId, quantity);//第三步
        // The overlay stays up until something calls hideLoading, for example a checkout with no
        // default receiver, a failed order or a real-name check result.
        viewLoading.setVisibility(View.VISIBLE);
        switchAccountListener();
        // Activity types 50 and 60 hide the balance row here, and every later path that shows the
        // summary again re-shows that row only when isActivityOrder is false.
        if (activityType == 50 || activityType == 60) {
            isActivityOrder = true;
            rlAccountMoney.setVisibility(View.GONE);
        }
        // getCheckOutResponseSuccess handles this response and sends the first price request, so
        // the price breakdown depends on this call.
        if (type == TYPE_CART) {
            mPresenter.checkOut4Cart(this, skuId,isNewComing);
        } else {
            mPresenter.checkOut(this, skuId, quantity,isNewComing);
        }
    }

    /**
     * Both branches store the new state before building the request, so the ternary sends the new
     * value. For example, with accountMoney 50, switching on sends balance 50 and switching off
     * sends 0.
     */
    private void switchAccountListener() {
        switchAccount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedBalanceSwitch = true;
                    CalculatedMoney2Server(skuId, quantity, addressBean == null ? "" : addressBean.id, payId,
                            shippingId, couponCode, "", "", checkedBalanceSwitch ? accountMoney : 0, "");
                    rlListAccount.setVisibility(View.VISIBLE);
                } else {
                    checkedBalanceSwitch = false;
                    rlListAccount.setVisibility(View.GONE);
                    CalculatedMoney2Server(skuId, quantity, addressBean == null ? "" : addressBean.id, payId,
                            shippingId, couponCode, "", "", checkedBalanceSwitch ? accountMoney : 0, "");
                    rlListAccount.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 优惠券列表
     */
    private void initCouponAdapter() {
        // Each bound card gets its own click listener. A tap closes the coupon list, puts back the
        // summary layout, stores the coupon's quotaName and code, and asks for a new price. No
        // path in this class sets couponCode back to "".
        couponAdapter = new QuickAdapter<OrderCouponsDto>(activity, R.layout.item_coupon) {
            @Override
            protected void convert(BaseAdapterHelper helper, OrderCouponsDto dto) {
                // A null quotaName is shown as "0".
                helper.setText(R.id.tv_pri, String.format("%1$s", dto.coupon.quotaName == null ? "0" : dto.coupon.quotaName));
                helper.setText(R.id.tv_title, dto.name);
                helper.setText(R.id.tv_des, dto.coupon.introduction);
                // A null typeName shows the general-coupon label in brackets.
                helper.setText(R.id.tv_name, dto.coupon.typeName == null ? "【通用券】" : "【" + dto.coupon.typeName + "】");
                helper.setText(R.id.tv_get_coupon, "马上使用");
                // The time line below depends on which dates are non-empty: with both it reads "A至
                // B", with only a start "A起 ", with only an end "至 B", and with neither it is
                // blank.
                helper.setBackgroundRes(R.id.rl_bg, R.drawable.bg_cheng);
                //日期显示
                if (!TextUtils.isEmpty(dto.coupon.beginDate) && !TextUtils.isEmpty(dto.coupon.endDate)) {
                    helper.setText(R.id.tv_time, dto.coupon.beginDate + "至 " + dto.coupon.endDate);
                } else if (!TextUtils.isEmpty(dto.coupon.beginDate) && TextUtils.isEmpty(dto.coupon.endDate)) {
                    helper.setText(R.id.tv_time, dto.coupon.beginDate + "起 ");
                } else if (TextUtils.isEmpty(dto.coupon.beginDate) && (!TextUtils.isEmpty(dto.coupon.endDate))) {
                    helper.setText(R.id.tv_time, "至 " + dto.coupon.endDate);
                } else {
                    helper.setText(R.id.tv_time, "");
                }
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvCouponLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.px30dp));
                        tvCoupon.setVisibility(View.VISIBLE);
                        ivCouponArrow.setImageResource(R.drawable.icon_xq_downarrow);
                        rlAddressLayout.setVisibility(View.VISIBLE);
                        flPriLayout.setVisibility(View.VISIBLE);
                        couponListView.setVisibility(View.GONE);
                        // The balance row only comes back for non-activity orders, matching the
                        // rule set in initActivity.
                        if (!isActivityOrder) rlAccountMoney.setVisibility(View.VISIBLE);
                        llProtocle.setVisibility(View.VISIBLE);
                        btnSubmit.setVisibility(View.VISIBLE);
                        rlRootTop.setVisibility(View.VISIBLE);
                        // Once quotaName is non-empty, setData4Coupon stops overwriting the coupon
                        // label with its prompt text.
                        quotaName = dto.coupon.quotaName;
                        tvCoupon.setText(quotaName);
                        rlListCoupon.setVisibility(View.VISIBLE);
                        couponCode = dto.code;
                        // The new couponCode is sent together with the current address, payment,
                        // shipping and balance state.
                        CalculatedMoney2Server(skuId, quantity, addressBean == null ? "" : addressBean.id, payId,
                                shippingId, couponCode, "", "", checkedBalanceSwitch ? accountMoney : 0, "");
                    }
                });
            }
        };
        couponListView.setAdapter(couponAdapter);
    }

    /**
     * 地址列表
     */
    private void initAddressList() {
        // Default addresses get a "【默认】" prefix before the area and street. Taps on the arrow,
        // phone or address views open the edit form filled from that row, instead of choosing the
        // address.
        addrAdapter = new QuickAdapter<AddressBean>(activity, R.layout.item_dialog_address) {
            @Override
            protected void convert(BaseAdapterHelper helper, AddressBean item) {
                if (item.isDefault) {
                    helper.setText(R.id.tv_name, item.consignee)
                            .setText(R.id.tv_phone, StringUtil.getSevenPhoneNum(item.phone))
                            .setText(R.id.tv_address, "【默认】" + item.areaName + item.address);
                } else {
                    helper.setText(R.id.tv_name, item.consignee)
                            .setText(R.id.tv_phone, StringUtil.getSevenPhoneNum(item.phone))
                            .setText(R.id.tv_address, item.areaName + item.address);
                }
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        etName.setText(item.consignee);
                        etPhone.setText(item.phone);
                        // When the row has no area, the district text is blanked but areaId keeps
                        // whatever value it had before.
                        tvDistrict.setText(item.area == null ? "" : item.area.name);
                        etDetailAddress.setText(item.address);
                        if (item.area != null) {
                            areaId = item.area.id;
                        }
                        // addrId tells updateAddr2Net which address to change when the edit form
                        // is saved.
                        addrId = item.id;
                        if (item.isDefault) {
                            cbDefaultAddress.setChecked(true);
                        } else {
                            cbDefaultAddress.setChecked(false);
                        }
                        // Edit mode shows only the change button; the footer path shows only the
                        // save button, which decides between updateAddr2Net and addAddress2Net.
                        btnSaveAddress.setVisibility(View.GONE);
                        btnChangeAddress.setVisibility(View.VISIBLE);
                        llInputAddressLayout.setVisibility(View.VISIBLE);
                        addressListView.setVisibility(View.GONE);
                    }
                };
                helper.setOnClickListener(R.id.iv_arrow, onClickListener);
                helper.setOnClickListener(R.id.tv_phone, onClickListener);
                helper.setOnClickListener(R.id.tv_address, onClickListener);
            }
        };

        // A footer row that opens an empty form in save mode, clearing areaId so an earlier
        // district cannot carry over to the new address.
        View addressFooter = LayoutInflater.from(activity).inflate(R.layout.footer_do_order_dialog_address, null);
        addressListView.addFooterView(addressFooter, null, true);
        addressListView.setFooterDividersEnabled(false);
        addressFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                areaId = "";
                etName.setText("");
                etPhone.setText("");
                etDetailAddress.setText("");
                tvDistrict.setText("");
                llInputAddressLayout.setVisibility(View.VISIBLE);
                btnSaveAddress.setVisibility(View.VISIBLE);
                btnChangeAddress.setVisibility(View.GONE);
                addressListView.setVisibility(View.GONE);
            }
        });
        // Choosing a row closes the list, puts back the summary layout, makes that row the
        // receiver and asks for a new price.
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.px30dp));
                tvNameAddress.setVisibility(View.VISIBLE);
                ivArrow.setImageResource(R.drawable.icon_xq_downarrow);
                rlCouponLayout.setVisibility(View.VISIBLE);
                flPriLayout.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);
                llProtocle.setVisibility(View.VISIBLE);
                addressListView.setVisibility(View.GONE);
                btnSaveAddress.setVisibility(View.GONE);
                btnChangeAddress.setVisibility(View.GONE);
                if (!isActivityOrder) rlAccountMoney.setVisibility(View.VISIBLE);

                // position indexes addrAdapter directly, because the list has no header views.
                addressBean = addrAdapter.getItem(position);
                tvNameAddress.setText(addressBean.consignee + " " + addressBean.address);
                CalculatedMoney2Server(skuId, quantity, addressBean == null ? "" : addressBean.id, payId,
                        shippingId, couponCode, "", "", checkedBalanceSwitch ? accountMoney : 0, "");

            }
        });
        addressListView.setAdapter(addrAdapter);
    }

    /**
     * Runs on every start and makes the window look like a bottom sheet: full screen width, the
     * current height, a transparent background and a custom animation.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.photo_dialog_style);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = window.getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        window.setLayout(screenWidth, window.getAttributes().height);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Dispatches clicks for the bound ids. Several cases choose a branch by testing which views
     * are visible at the moment of the click.
     */
    @OnClick({R.id.view_close, R.id.iv_root_top_back, R.id.rl_address_layout,
            R.id.btn_save_address,//保存地址
            R.id.btn_change_address,
            R.id.rl_coupon_layout, R.id.fl_pri_layout, R.id.rl_province_city_area, R.id.tv_protocol})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_close:
                confirmCancelDialog();
                break;

            // The top back arrow calls finishResult straight away, while view_close and the system
            // back key first ask through confirmCancelDialog.
            case R.id.iv_root_top_back:
                finishResult();
                break;

            // Three states: if the input form is open it returns to the address list; if the list
            // is closed it opens the list and hides the rest; otherwise it closes the list and
            // puts back the summary.
            case R.id.rl_address_layout:

                if (llInputAddressLayout.getVisibility() == View.VISIBLE) {//地址输入区打开着，回到地址列表
                    llInputAddressLayout.setVisibility(View.GONE);
                    addressListView.setVisibility(View.VISIBLE);
                    rlRootTop.setVisibility(View.GONE);
                    btnSaveAddress.setVisibility(View.GONE);
                    btnChangeAddress.setVisibility(View.GONE);
                } else if (addressListView.getVisibility() == View.GONE) {
                    tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.px36dp));
                    tvNameAddress.setVisibility(View.GONE);
                    ivArrow.setImageResource(R.drawable.icon_xq_uparrow);
                    rlCouponLayout.setVisibility(View.GONE);
                    flPriLayout.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.GONE);
                    llProtocle.setVisibility(View.GONE);
                    addressListView.setVisibility(View.VISIBLE);
                    rlRootTop.setVisibility(View.GONE);
                    btnSaveAddress.setVisibility(View.GONE);
                    btnChangeAddress.setVisibility(View.GONE);
                    rlAccountMoney.setVisibility(View.GONE);
                } else {
                    tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.px30dp));
                    tvNameAddress.setVisibility(View.VISIBLE);
                    ivArrow.setImageResource(R.drawable.icon_xq_downarrow);
                    rlCouponLayout.setVisibility(View.VISIBLE);
                    flPriLayout.setVisibility(View.VISIBLE);
                    btnSubmit.setVisibility(View.VISIBLE);
                    llProtocle.setVisibility(View.VISIBLE);
                    addressListView.setVisibility(View.GONE);
                    rlRootTop.setVisibility(View.VISIBLE);
                    btnSaveAddress.setVisibility(View.GONE);
                    btnChangeAddress.setVisibility(View.GONE);
                    if (!isActivityOrder) rlAccountMoney.setVisibility(View.VISIBLE);
                }
                break;
            // The picker writes the district text and areaId that the save and change buttons
            // check.
            case R.id.rl_province_city_area:
                showAddressPickerPop();
                break;
            // With the form open, the checks run in this order: name, phone
            // (CheckUtil.checkPhone), district text, detail address. The first failure shows a
            // message and stops. With the form closed, the button only puts back the summary
            // layout.
            case R.id.btn_save_address:
                if (llInputAddressLayout.getVisibility() == View.VISIBLE) {
                    String name = etName.getText().toString().trim();
                    if (CheckUtil.isNull(name)) {
                        showMessage("请输入真实姓名");
                        return;
                    }

                    String phone = etPhone.getText().toString().trim();
                    if (!CheckUtil.checkPhone(phone)) {
                        showMessage("请输入正确的手机号");
                        return;
                    }

                    if (StringUtil.isEmpty(tvDistrict.getText().toString())) {
                        showMessage("请选择区域");
                        return;
                    }

                    String detailAddr = etDetailAddress.getText().toString().trim();
                    if (CheckUtil.isNull(detailAddr)) {
                        showMessage("请输入详细地址");
                        return;
                    }

                    // The default checkbox is sent as 1 or 0.
                    mPresenter.addAddress2Net(this, name, phone, detailAddr, areaId, cbDefaultAddress.isChecked() ? 1 : 0);
                } else {
                    tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.px30dp));
                    tvNameAddress.setVisibility(View.VISIBLE);
                    ivArrow.setImageResource(R.drawable.icon_xq_downarrow);
                    rlCouponLayout.setVisibility(View.VISIBLE);
                    flPriLayout.setVisibility(View.VISIBLE);
                    btnSubmit.setVisibility(View.VISIBLE);
                    llProtocle.setVisibility(View.VISIBLE);
                    addressListView.setVisibility(View.GONE);
                    btnSaveAddress.setVisibility(View.GONE);
                    btnChangeAddress.setVisibility(View.GONE);
                    rlRootTop.setVisibility(View.VISIBLE);
                    if (!isActivityOrder) rlAccountMoney.setVisibility(View.VISIBLE);
                }
                break;
            // Same checks as saving, except that the area is checked through areaId rather than
            // the district text; the request updates the address with id addrId.
            case R.id.btn_change_address:
                if (llInputAddressLayout.getVisibility() == View.VISIBLE) {
                    String name = etName.getText().toString().trim();
                    if (CheckUtil.isNull(name)) {
                        showMessage("请输入真实姓名");
                        return;
                    }
                    String phone = etPhone.getText().toString().trim();
                    if (!CheckUtil.checkPhone(phone)) {
                        showMessage("请输入正确的手机号");
                        return;
                    }
                    if (StringUtil.isEmpty(areaId)) {
                        showMessage("请选择区域");
                        return;
                    }
                    String detailAddr = etDetailAddress.getText().toString().trim();
                    if (CheckUtil.isNull(detailAddr)) {
                        showMessage("请输入详细地址");
                        return;
                    }
                    mPresenter.updateAddr2Net(this, addrId, name, areaId, detailAddr, phone, cbDefaultAddress.isChecked() ? 1 : 0);
                } else {
                    tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.px30dp));
                    tvNameAddress.setVisibility(View.VISIBLE);
                    ivArrow.setImageResource(R.drawable.icon_xq_downarrow);
                    rlCouponLayout.setVisibility(View.VISIBLE);
                    flPriLayout.setVisibility(View.VISIBLE);
                    btnSubmit.setVisibility(View.VISIBLE);
                    llProtocle.setVisibility(View.VISIBLE);
                    addressListView.setVisibility(View.GONE);
                    btnSaveAddress.setVisibility(View.GONE);
                    btnChangeAddress.setVisibility(View.GONE);
                    rlRootTop.setVisibility(View.VISIBLE);
                    if (!isActivityOrder) rlAccountMoney.setVisibility(View.VISIBLE);
                }
                break;
            // The coupon panel only opens for non-activity orders with at least one coupon in the
            // adapter. Whether it opens or closes depends on whether the address row is visible.
            case R.id.rl_coupon_layout:
                //活动订单不能使用优惠券
                if (!isActivityOrder && couponAdapter.getCount() != 0) {
                    if (rlAddressLayout.getVisibility() == View.VISIBLE) {
                        //选中态
                        tvCouponLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.px36dp));
                        tvCoupon.setVisibility(View.GONE);
                        ivCouponArrow.setImageResource(R.drawable.icon_xq_uparrow);
                        rlAddressLayout.setVisibility(View.GONE);
                        flPriLayout.setVisibility(View.GONE);
                        couponListView.setVisibility(View.VISIBLE);
                        rlAccountMoney.setVisibility(View.GONE);
                        llProtocle.setVisibility(View.GONE);
                        btnSubmit.setVisibility(View.GONE);
                        rlRootTop.setVisibility(View.GONE);
                    } else {
                        //未选中态
                        tvCouponLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.px30dp));
                        tvCoupon.setVisibility(View.VISIBLE);
                        ivCouponArrow.setImageResource(R.drawable.icon_xq_downarrow);
                        rlAddressLayout.setVisibility(View.VISIBLE);
                        flPriLayout.setVisibility(View.VISIBLE);
                        couponListView.setVisibility(View.GONE);
                        if (!isActivityOrder) rlAccountMoney.setVisibility(View.VISIBLE);
                        llProtocle.setVisibility(View.VISIBLE);
                        btnSubmit.setVisibility(View.VISIBLE);
                        rlRootTop.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Whether the price breakdown opens or closes depends on whether the coupon row is
            // visible.
            case R.id.fl_pri_layout:
                if (rlCouponLayout.getVisibility() == View.VISIBLE) {
                    //改变左边选中态
                    tvPriLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.px36dp));
                    llPri.setVisibility(View.GONE);
                    ivPriArrow.setImageResource(R.drawable.icon_xq_uparrow);
                    rlCouponLayout.setVisibility(View.GONE);
                    rlAddressLayout.setVisibility(View.GONE);
                    llPriList.setVisibility(View.VISIBLE);
                    rlRootTop.setVisibility(View.GONE);
                    rlAccountMoney.setVisibility(View.GONE);
                } else {
                    tvPriLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.px30dp));
                    llPri.setVisibility(View.VISIBLE);
                    ivPriArrow.setImageResource(R.drawable.icon_xq_downarrow);
                    rlCouponLayout.setVisibility(View.VISIBLE);
                    rlAddressLayout.setVisibility(View.VISIBLE);
                    llPriList.setVisibility(View.GONE);
                    rlRootTop.setVisibility(View.VISIBLE);
                    if (!isActivityOrder) rlAccountMoney.setVisibility(View.VISIBLE);
                }
                break;
            // Opens the trade agreement page through H5DataActivity.
            case R.id.tv_protocol:
                H5DataActivity.open(activity, "交易协议", "9954");
                break;
        }
    }

    /**
     * 选择地址
     */
    private void showAddressPickerPop() {
        // The picker is the dialog's custom title and is started from the current addressBean,
        // which may be null. After show, the dialog is resized to full width, pinned to the
        // bottom, at 67% of the screen height; for example a 1920 px tall screen gives (int)
        // 1286.4 = 1286 px.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AddressPickerView apv = new AddressPickerView(this);
        apv.initAddress(addressBean);
        builder.setCustomTitle(apv);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.show();
        apv.setSelectAddressListener(new AddressPickerView.ISelectAddressListener() {
            @Override
            public void cancel() {
                dialog.dismiss();
            }

            @Override
            public void onSelectAddress(final String address, final String areaID) {
                // Sets the district text and areaId used by the save and change checks; it does
                // not change addressBean and does not ask for a new price.
                dialog.dismiss();
                tvDistrict.setText(address);
                areaId = areaID;
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = dm.widthPixels;
        lp.height = (int) (dm.heightPixels * 0.67);
        window.setAttributes(lp);
    }

    @Override
    public void onBackPressed() {
        confirmCancelDialog();
    }


    /**
     * Sends the cart request without quantity when type is TYPE_CART, and the single-item request
     * otherwise. Every caller in this class passes "" for the invoice title, tax number and memo.
     */
    private void CalculatedMoney2Server(String skuId, int quantity, String receiverId, String paymentMethodId,
                                        String shippingMethodId, String code, String invoiceTitle, String invoiceTaxNumber,
                                        double balance, String memo) {

        if (type == TYPE_CART)
            mPresenter.CalculatedMoney2Server4Cart(this, skuId, receiverId, paymentMethodId, shippingMethodId, code, invoiceTitle, invoiceTaxNumber, balance, memo,isNewComing);
        else
            mPresenter.CalculatedMoney2Server(this, skuId, quantity, receiverId, paymentMethodId, shippingMethodId, code, invoiceTitle, invoiceTaxNumber, balance, memo,isNewComing);
    }

    /**
     * The address is checked first, then the agreement checkbox. Cross-border orders wait for the
     * real-name check, whose result arrives in checkRealNameAuthResult and may submit from there.
     */
    @OnClick(R.id.btn_submit)
    public void onSubmitOrderClick() {
        if (addressBean == null) {
            showMessage("请选择地址");
            return;
        }
        if (!cbProtocol.isChecked()) {
            showMessage("请同意用户协议");
            return;
        }

        if (isAbroadDeliver) {
            mPresenter.checkRealNameAuth(this);
        } else {
            submitOrder();
        }
    }

    /**
     * Builds the create-order form. skuId, receiverId, paymentMethodId, shippingMethodId and code
     * are left out when empty, quantity is sent only for non-cart orders, and the invoice, memo
     * and desc fields are always sent as "".
     */
    private void submitOrder() {
        Map<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(skuId)) {
            params.put("skuId", skuId);
        }
        if (type != TYPE_CART) {
            params.put("quantity", String.valueOf(quantity));
        }

        // addressBean is only dereferenced here after onSubmitOrderClick has ruled out null; both
        // routes into submitOrder pass that check first.
        if (!TextUtils.isEmpty(addressBean.id))
            params.put("receiverId", addressBean.id);

        if (!TextUtils.isEmpty(payId))
            params.put("paymentMethodId", payId);

        if (!TextUtils.isEmpty(shippingId))
            params.put("shippingMethodId", shippingId);

        params.put("invoiceTitle", "");
        params.put("invoiceTaxNumber", "");

        // This sends the deduction computed in setData4CalculatedMoney. Before the first price
        // result that field has never been assigned.
        params.put("balance", String.valueOf(deductFromAccountBalance));
        params.put("memo", "");
        if (!TextUtils.isEmpty(couponCode)) {
            params.put("code", couponCode);
        }

        // Sent as the text "true" or "false".
        params.put("newPrice", String.valueOf(isNewComing));
        params.put("desc", "");
        mPresenter.createOrder(this, params);
    }

    /**
     * Same overlay as showWhiteLoading, but with a transparent background.
     */
    @Override
    public void showTransparentLoading() {
        viewLoading.setBackgroundColor(getResources().getColor(R.color.transparent));
        viewLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the whole address list with the response.
     */
    @Override
    public void setData2AddrAdapter(List<AddressBean> response) {
        addrAdapter.clear();
        addrAdapter.addAll(response);
    }

    /**
     * Resets the form fields and areaId and hides the form, the top bar and both address buttons;
     * showing the address list again is left to setAddressListViewVisibility.
     */
    @Override
    public void clearDataAndHideAddrInputLayout() {
        etName.setText("");
        etPhone.setText("");
        areaId = "";

        tvDistrict.setText("");
        etDetailAddress.setText("");
        llInputAddressLayout.setVisibility(View.GONE);
        rlRootTop.setVisibility(View.GONE);
        btnChangeAddress.setVisibility(View.GONE);
        btnSaveAddress.setVisibility(View.GONE);
    }

    /**
     * Makes the list VISIBLE whatever value is passed.
     */
    @Override
    public void setAddressListViewVisibility(int visibility) {
        addressListView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the top bar whatever value is passed.
     */
    @Override
    public void setRlRootTopVisibility(int visibility) {
        rlRootTop.setVisibility(View.GONE);
    }

    /**
     * The stored balance is sent with each price request while the switch is on, and it caps
     * deductFromAccountBalance.
     */
    @Override
    public void setAccountMoney(double balance) {
        accountMoney = balance;
    }

    /**
     * A null or empty response only changes the label and leaves the adapter as it was. Otherwise
     * the adapter is refilled, and the prompt text is shown only if no coupon has been chosen yet.
     */
    @Override
    public void setData4Coupon(List<OrderCouponsDto> response) {
        if (response == null || response.size() == 0) {
            tvCoupon.setText("暂无可用优惠券");
        } else {
            if (couponAdapter != null) {
                couponAdapter.clear();
                couponAdapter.addAll(response);
                if (TextUtils.isEmpty(quotaName)) {
                    tvCoupon.setText("选择优惠券");
                }
            }
        }
    }

    /**
     * Clearing the adapter makes its count 0, so the coupon panel will not open.
     */
    @Override
    public void getCouponFailed() {
        tvCoupon.setText("不可用");
        if (couponAdapter != null) {
            couponAdapter.clear();
        }
    }

    @Override
    public void createOrderSuccess(DoOrderResultBean response) {
        // The payable amount is read back from the tvPri text, which setData4CalculatedMoney
        // writes as "¥" plus amountPayable. Until a price result has arrived the text has no "¥",
        // so no payment or success screen opens, but the event is still posted and the screen
        // still closes.
        if (tvPri.getText().toString().indexOf("¥") != -1) {
            // Takes the text after "¥", so "¥0.00" gives "0.00". Only that exact string opens the
            // success screen; a value such as "0" would not match.
            String price = tvPri.getText().toString().split("¥")[1];
            LogUtil.e("DoOrderActivity", "price = " + price);
            if (price.equals("0.00")) {
                PaySuccessActivity.open(activity);
            } else if (activityType != 50) {
                // A difference of 0 hours from expireDate is shown as 24; any other value is
                // passed on as it is.
                long hoursDifference = TimeUtil.hoursDifference(response.expireDate);
                if (hoursDifference == 0) {
                    hoursDifference = 24;
                }
                PayMethodActivity.open(activity, response.orderSns, response.amount, hoursDifference);
            }
        }
        // CART_UPDATE is posted to EventBus subscribers before the screen closes, whichever
        // branch ran above.
        EventBus.getDefault().post(new EventCenter<Integer>(EventBusConst.CART_UPDATE));
        finishBottomToTop();
    }

    /**
     * Only removes the overlay, leaving the screen as it was so the user can try again.
     */
    @Override
    public void createOrderFailed(int errCode) {
        hideLoading();
    }

    /**
     * A null default receiver shows a prompt and removes the overlay; with a receiver, the overlay
     * stays up. The first payment and shipping methods are chosen by default.
     */
    @Override
    public void getCheckOutResponseSuccess(CheckOutOrder response) {
        addressBean = response.defaultReceiver;
        if (addressBean == null) {
            tvNameAddress.setText("请添加收货地址");
            hideLoading();
        } else {
            tvNameAddress.setText(addressBean.consignee + " " + addressBean.address);
        }
        if (response.paymentMethods != null && response.paymentMethods.size() > 0) {
            payId = response.paymentMethods.get(0).id;//默认第一个
        } else {
            payId = "";
        }
        if (response.shippingMethods != null && response.shippingMethods.size() > 0) {
            shippingId = response.shippingMethods.get(0).id;//默认第一个
        } else {
            shippingId = "";
        }
        // The first price request, built from the values just stored.
        CalculatedMoney2Server(skuId, quantity, addressBean == null ? "" : addressBean.id, payId,
                shippingId, couponCode, "", "", checkedBalanceSwitch ? accountMoney : 0, "");
    }

    /**
     * An empty list opens the real-name dialog and the order is not submitted; a non-empty list
     * submits at once.
     */
    @Override
    public void checkRealNameAuthResult(List<AuthListBean> response) {
        if (response.size() == 0) {
            hideLoading();
            RealNameAuthDialogActivity.open(activity);
        } else {
            hideLoading();
            submitOrder();
        }
    }

    /**
     * Same overlay as showTransparentLoading, but with a white background.
     */
    @Override
    public void showWhiteLoading() {
        viewLoading.setBackgroundColor(getResources().getColor(R.color.white));
        viewLoading.setVisibility(View.VISIBLE);
    }

    /**
     * A null result shows a message and closes the screen. Otherwise the breakdown is drawn and
     * the deduction is worked out: with amount 80 and accountMoney 50 it is 50, with amount 30 it
     * is 30, and with the switch off it is 0.
     */
    @Override
    public void setData4CalculatedMoney(OrderCalculateBean response) {
        doOrderInitBean = response;
        if (response == null) {
            showMessage("无法获取价格明细数据");
            finishBottomToTop();
            return;
        }
        // Activity orders get this coupon label again on every price result, because
        // setData4Coupon may have set other text.
        if (isActivityOrder)
            tvCoupon.setText("不可用");
        //底部支付明细
        tvAccountMoneyLeft.setText(String.format("账号余额%1$s元", accountMoney));
        // amountPayable is written after "¥" with no reformatting; createOrderSuccess reads this
        // exact text back to choose the next screen.
        tvPri.setText(String.format("¥%1$s", doOrderInitBean.amountPayable));
        tvExpress.setText(String.format("(含运费：%1$s)", doOrderInitBean.freight));
        tvListGoodsPri.setText(String.format("¥%1$s", doOrderInitBean.price));
        tvListExpress.setText(String.format("¥%1$s", doOrderInitBean.freight));
        tvListTax.setText(String.format("¥%1$s", doOrderInitBean.tax));

        // amountPayable arrives as a string and is parsed here, while amount is already numeric
        // and is compared directly with accountMoney.
        needToPay = Double.parseDouble(doOrderInitBean.amountPayable);
        if (doOrderInitBean.amount >= accountMoney) {
            deductFromAccountBalance = accountMoney;
        } else {
            deductFromAccountBalance = doOrderInitBean.amount;
        }
        // The switch state is checked after the min step, so an off switch always wins.
        if (!switchAccount.isChecked()) deductFromAccountBalance = 0.00;
        tvListAccount.setText(String.format("-¥%1$s", deductFromAccountBalance));
        tvListCoupon.setText(String.format("-¥%1$s", doOrderInitBean.couponDiscount));
        excludeNeedToPay = needToPay;
        // %s on a Double uses Double.toString, so 12.5 shows as "¥12.5" rather than "¥12.50".
        tvListTotalPayBottom.setText(String.format("¥%1$s", needToPay));
    }


    /**
     * Does the same as setData2AddrAdapter: the list is replaced by the response.
     */
    @Override
    public void getAddrListFromServerSuccess(List<AddressBean> response) {
        addrAdapter.clear();
        addrAdapter.addAll(response);
    }

    /**
     * Replaces the flag from the bundle, which cart launches never set; onSubmitOrderClick reads
     * it to decide on the real-name check.
     */
    @Override
    public void cartIsAbroadDeliver(boolean isAbroadDeliver) {
        this.isAbroadDeliver = isAbroadDeliver;
    }

    /**
     * Used by view_close and the back key. btn_cancel is registered through
     * setCancelClickListener, and confirming dismisses the dialog and then closes the screen with
     * finishBottomToTop.
     */
    private void confirmCancelDialog() {
        final BaseDialog baseDialog = new BaseDialog(activity, R.layout.dialog_base_tip);
        baseDialog.setCancelClickListener(R.id.btn_cancel);
        baseDialog.setOnClickListener(R.id.btn_confirm,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseDialog.dismiss();
                        finishBottomToTop();
                    }
                });
        baseDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Forwards presenter messages to the same showMessage used by the validation checks.
     */
    @Override
    public void showToast(String msg) {
        showMessage(msg);
    }

    /**
     * The only place in this class that hides the loading overlay.
     */
    @Override
    public void hideLoading() {
        viewLoading.setVisibility(View.GONE);
    }
}
