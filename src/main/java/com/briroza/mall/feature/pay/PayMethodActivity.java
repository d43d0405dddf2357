/*
 * Payment sheet that shows the deadline and amount for one or more orders and offers Alipay or
 * WeChat Pay in a two-row list. On confirm it makes one server request with every order number and
 * the chosen payment code. The returned body goes to the inherited alipay as an order string, or
 * is parsed into fields for weChatPay. The result then arrives through the hooks here, which show
 * an error or open the success screen. The close icon, the outside view and the back button all
 * open a confirmation dialog before the screen closes.
 */
package com.briroza.mall.feature.pay;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briroza.mall.R;
import com.briroza.mall.api.OrderApi;
import com.briroza.mall.bean.order.PrePayBean;
import com.briroza.mall.bean.order.WeChatPayDto;
import com.obvira.activity.BaseActivity;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.dialog.BaseDialog;
import com.obvira.http.JsonUtil;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.MockUtil;
import com.obvira.widget.NListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class PayMethodActivity extends BasePayActivity {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_pri)
    TextView tvPri;
    @BindView(R.id.listView)
    NListView listView;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    private long hour;
    private double money;
    private ArrayList<String> orderSnList;
    /**
     * Plugin codes sent as paymentCode. Which one is sent is decided from the selected row when
     * confirm is pressed.
     */
    private static final String TYPE_ALIPAY = "alipayAppPaymentPlugin";
    private static final String TYPE_WECHAT_PAY = "weixinAppPaymentPlugin";
    private String paymentCode = TYPE_ALIPAY;

    @BindView(R.id.ll_loading)
    LinearLayout llLoading;

    private QuickAdapter<String> adapter;
    /**
     * Selected row: 0 is Alipay and 1 is WeChat Pay, matching how convert draws rows. The default
     * is Alipay.
     */
    private int checkPayMethodPos = 0;
    /**
     * Stores the tapped row and redraws the list so that the check mark moves to it.
     */
    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            checkPayMethodPos = position;
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onPayFailure() {
        showMessage("支付异常");
    }

    @Override
    protected void onPaySuccess() {
        PaySuccessActivity.open(this);
        finishBottomToTop();
    }

    /**
     * @param orderSnList 多个orderSn一起支付
     * @param money       支付总金额
     * @param hour        小时
     */
    public static void open(BaseActivity activity, ArrayList<String> orderSnList, double money, long hour) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("orderSnList", orderSnList);
        bundle.putDouble("money", money);
        bundle.putLong("hour", hour);
        activity.startActivityBottomToTop(bundle, PayMethodActivity.class);
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        hour = bundle.getLong("hour");
        orderSnList = bundle.getStringArrayList("orderSnList");
        double money = bundle.getDouble("money");
        // Rounds half-up to two decimals, so 9.996 becomes 10.0, and that value is shown on
        // screen.
        this.money = new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public void fillData() {
        tvTime.setText(String.format("请您在%1$s小时内完成支付", hour));
        tvPri.setText(String.format("应付金额： ¥%1$s", money));
        btnConfirm.setText(String.format("确认支付 ¥%1$s", money));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_method;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setFinishOnTouchOutside(true);
        // Each row's logo, name and check mark depend only on its position, not on its item value.
        adapter = new QuickAdapter<String>(activity, R.layout.item_pay_method) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                ImageView imageView = (ImageView) helper.getView(R.id.iv_logo);
                if (helper.getPosition() == 0) {
                    imageView.setImageResource(R.drawable.icon_alipay);
                    helper.setText(R.id.tv_name, "支付宝支付");
                } else {
                    imageView.setImageResource(R.drawable.icon_wepay);
                    helper.setText(R.id.tv_name, "微信支付");
                }
                if (helper.getPosition() == checkPayMethodPos)
                    helper.setVisible(R.id.iv_check, View.VISIBLE);
                else
                    helper.setVisible(R.id.iv_check, View.GONE);
            }
        };
        listView.setOnItemClickListener(onItemClickListener);
        // Two items are added, giving the two payment rows; only their count matters to convert.
        adapter.addAll(MockUtil.getMock(2));
        listView.setAdapter(adapter);
        fillData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Anchors the window to the bottom of the screen at full width, keeps its height and makes
        // its background transparent.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        window.setLayout(dm.widthPixels, window.getAttributes().height);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @OnClick({R.id.iv_close, R.id.btn_confirm, R.id.view_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
            case R.id.view_close:
                confirmCancelDialog();
                break;
            case R.id.btn_confirm://确认支付
                // A position other than 0 or 1 leaves paymentCode at its previous value.
                switch (checkPayMethodPos) {
                    case 0:
                        paymentCode = TYPE_ALIPAY;
                        break;
                    case 1:
                        paymentCode = TYPE_WECHAT_PAY;
                        break;
                    default:
                        break;
                }
                getPreparePayData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        confirmCancelDialog();
    }

    /**
     * These maps persist between confirms. Keys are rebuilt by index, so each attempt overwrites
     * the same entries for an unchanged order list.
     */
    private HashMap<String, String> typesPrams = new HashMap<>();
    private HashMap<String, String> orderSnPrams = new HashMap<>();

    /**
     * Builds indexed form keys, such as paymentItemList[0].type and paymentItemList[0].orderSn for
     * the first order, and paymentItemList[1].* for a second. It returns silently when there are
     * no orders.
     */
    private void getPreparePayData() {
        if (orderSnList == null || orderSnList.isEmpty())
            return;
        for (int i = 0; i < orderSnList.size(); i++) {
            typesPrams.put("paymentItemList[" + i + "].type", "ORDER_PAYMENT");
            orderSnPrams.put("paymentItemList[" + i + "].orderSn", orderSnList.get(i));
        }
        showTransparentLoading();
        MyHttpClient.sClient.createApi(OrderApi.class).payment(paymentCode, "rePayUrl", typesPrams, orderSnPrams, true, "desc").compose(applySchedulers()).subscribe(new RequestCallBack<PrePayBean>() {
            @Override
            public void success(PrePayBean response) {
                if (paymentCode.equals(TYPE_ALIPAY)) {
                    alipay(response.body);
                } else {
                    // Backslashes are stripped from the WeChat body before it is parsed as JSON.
                    WeChatPayDto weChatPayDto = JsonUtil.fromJson(response.body.replaceAll("\\\\", ""), WeChatPayDto.class);
                    weChatPay(weChatPayDto.appid, weChatPayDto.partnerid, weChatPayDto.prepayid, weChatPayDto.packageValue, weChatPayDto.noncestr, weChatPayDto.timestamp, weChatPayDto.sign);
                }
                // The loading view is hidden as soon as the payment app is launched; the outcome
                // arrives later through the hooks.
                showContent();
            }

            @Override
            public void fail(int errCode, String errStr) {
                showMessage(errStr);
                showContent();
            }
        });
    }

    private void showTransparentLoading() {
        llLoading.setBackgroundColor(getResources().getColor(R.color.transparent));
        llLoading.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        llLoading.setVisibility(View.GONE);
    }

    /**
     * Hides the loading view whenever the screen leaves the foreground, for example while the
     * payment app is shown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        showContent();
    }

    /**
     * Confirming the dialog closes the sheet with its bottom animation; btn_cancel is registered
     * as the dialog's cancel button.
     */
    private void confirmCancelDialog() {
        final BaseDialog baseDialog = new BaseDialog(activity, R.layout.dialog_base_tip);
        baseDialog.setCancelClickListener(R.id.btn_cancel);
        baseDialog.setOnClickListener(R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
                finishBottomToTop();
            }
        });
        baseDialog.show();
    }

}
