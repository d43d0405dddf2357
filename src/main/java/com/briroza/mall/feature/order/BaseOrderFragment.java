package com.briroza.mall.feature.order;

import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.briroza.mall.R;
import com.briroza.mall.api.OrderApi;
import com.briroza.mall.feature.im.HXKFChatUtil;
import com.obvira.activity.BaseLazyFragment;
import com.obvira.bean.EmptyBean;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.dialog.BaseCenterDialog;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.widget.TipLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * Order actions shared by the order list and the order detail: cancel, confirm receipt and contact
 * customer service. A change is posted as EventBusConst.ORDER_UPDATE, which reloads the order
 * lists and closes the detail screen.
 */
public abstract class BaseOrderFragment extends BaseLazyFragment implements MyOrderAdapter.CallBack {

    @BindView(R.id.tipLayout)
    protected TipLayout tipLayout;

    /** The order shown by the detail screen. */
    protected String orderSn;

    @Override
    public void onFistVisible() {
    }

    /**
     * Asks first, then cancels. isPaid is true for an order already paid and waiting for shipment.
     */
    @Override
    public void cancelOrder(boolean isPaid, final String orderSn) {
        showConfirmDialog(isPaid ? "订单已付款，取消后款项将退回，确定要取消订单吗？" : "确定要取消订单吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipLayout.showLoadingTransparent();
                MyHttpClient.sClient.createApi(OrderApi.class).cancelOrder(orderSn)
                        .compose(BaseOrderFragment.this.<String>applySchedulers())
                        .subscribe(new RequestCallBack<String>() {
                            @Override
                            public void success(String response) {
                                tipLayout.showContent();
                                showMessage(TextUtils.isEmpty(response) ? "订单已取消" : response);
                                EventBus.getDefault().post(new EventCenter<>(EventBusConst.ORDER_UPDATE));
                            }

                            @Override
                            public void fail(int errCode, String errStr) {
                                tipLayout.showContent();
                                showMessage(errStr);
                            }
                        });
            }
        });
    }

    @Override
    public void confirmReceived(final String orderSn) {
        showConfirmDialog("确认已收到商品吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipLayout.showLoadingTransparent();
                MyHttpClient.sClient.createApi(OrderApi.class).confirmReceived(orderSn)
                        .compose(BaseOrderFragment.this.<EmptyBean>applySchedulers())
                        .subscribe(new RequestCallBack<EmptyBean>() {
                            @Override
                            public void success(EmptyBean response) {
                                tipLayout.showContent();
                                showMessage("确认收货成功");
                                EventBus.getDefault().post(new EventCenter<>(EventBusConst.ORDER_UPDATE));
                            }

                            @Override
                            public void fail(int errCode, String errStr) {
                                tipLayout.showContent();
                                showMessage(errStr);
                            }
                        });
            }
        });
    }

    /** Opens the customer-service chat; the session is the same for every order. */
    @Override
    public void contractMm(int position) {
        HXKFChatUtil.startSession(activity);
    }

    private void showConfirmDialog(String content, final View.OnClickListener onConfirm) {
        final BaseCenterDialog dialog = new BaseCenterDialog(getActivity(), R.layout.dialog_tip);
        dialog.setText(R.id.tv_content, content);
        dialog.setCancelClickListener(R.id.btn_cancel);
        dialog.setOnClickListener(R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onConfirm.onClick(v);
            }
        });
        dialog.show();
    }
}
