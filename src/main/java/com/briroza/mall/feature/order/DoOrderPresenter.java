/*
 * Drives the order-confirmation page: each public method sends one request through MyHttpClient's
 * UserApi or OrderApi, runs it on the activity's applySchedulers, and sends the result or error to
 * the IDoOrderView given at construction. Paired methods serve a single SKU (id plus quantity) or
 * a cart (cartItemIds), and both variants reach the same view callbacks. Adding or updating an
 * address chains into an address-list reload, which ends in refreshAddrList. Methods differ in
 * whether they show or hide loading, so the view's callbacks are expected to close any loading the
 * presenter leaves open.
 */
package com.briroza.mall.feature.order;

import android.view.View;

import com.orhanobut.hawk.Hawk;
import com.briroza.mall.api.OrderApi;
import com.briroza.mall.api.UserApi;
import com.briroza.mall.bean.AddressBean;
import com.briroza.mall.bean.AddressList;
import com.briroza.mall.bean.AuthListBean;
import com.briroza.mall.bean.PersonalBean;
import com.briroza.mall.bean.order.CheckOutOrder;
import com.briroza.mall.bean.order.DoOrderResultBean;
import com.briroza.mall.bean.order.OrderCalculateBean;
import com.briroza.mall.bean.order.OrderCouponsDto;
import com.obvira.activity.BaseActivity;
import com.obvira.bean.EmptyBean;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DoOrderPresenter implements IDoOrderPresenter {

    /**
     * The only state the presenter keeps; every callback reports through it, and it is set once in
     * the constructor.
     */
    IDoOrderView mOrderView;

    public DoOrderPresenter(IDoOrderView orderView) {
        this.mOrderView = orderView;
    }

    /**
     * Argument order differs from the API: address and areaId swap places in addAddr. On success
     * loading is not hidden here, because getAddrList runs next and refreshAddrList hides it; only
     * a failure hides it directly.
     */
    public void addAddress2Net(final DoOrderActivity activity, String name, String phone,
                               String address, String areaId, int isDefault) {
        mOrderView.showTransparentLoading();
        MyHttpClient.sClient.createApi(UserApi.class).
                addAddr(name, phone, areaId, address, isDefault)
                .compose(activity.<String>applySchedulers())
                .subscribe(new RequestCallBack<String>() {
                    @Override
                    public void success(String response) {
                        mOrderView.showToast("添加成功");
                        //刷新地址列表
                        getAddrList(activity);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        mOrderView.showToast(msg);
                        mOrderView.hideLoading();
                    }
                });
    }


    /**
     * Unlike getAddrListFromServer, success goes through refreshAddrList, so the list is replaced,
     * the input form is cleared and closed, and the list is shown. It passes the same argument 1
     * to getAddrList.
     */
    private void getAddrList(final DoOrderActivity activity) {
        mOrderView.showTransparentLoading();
        MyHttpClient.sClient.createApi(UserApi.class)
                .getAddrList(1)
                .compose(activity.<AddressList>applySchedulers())
                .subscribe(new RequestCallBack<AddressList>() {
                    @Override
                    public void success(AddressList response) {
                        refreshAddrList(response.content);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        mOrderView.showToast(msg);
                        mOrderView.hideLoading();
                    }
                });
    }

    /**
     * The list data is set before the form is cleared and the list made visible; hiding loading
     * comes last, so the spinner covers the whole swap.
     */
    @Override
    public void refreshAddrList(List<AddressBean> addressBeanList) {

        mOrderView.setData2AddrAdapter(addressBeanList);
        mOrderView.clearDataAndHideAddrInputLayout();
        mOrderView.setAddressListViewVisibility(View.VISIBLE);
        mOrderView.hideLoading();
    }


    /**
     * The API takes (id, name, phone, areaID, address, isDefault), a different order from this
     * method's parameters. On success loading is hidden, then getAddrList shows transparent
     * loading again until the reloaded list arrives.
     */
    public void updateAddr2Net(final DoOrderActivity activity, String id, String name,
                               String areaID, String address, String phone, int isDefault) {
        mOrderView.showTransparentLoading();
        MyHttpClient.sClient.createApi(UserApi.class)
                .updateAddr(id, name, phone, areaID, address, isDefault)
                .compose(activity.<EmptyBean>applySchedulers())
                .subscribe(new RequestCallBack<EmptyBean>() {
                    @Override
                    public void success(EmptyBean response) {
                        mOrderView.showToast("更新成功");
                        mOrderView.hideLoading();
                        getAddrList(activity);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        mOrderView.showToast(msg);
                        mOrderView.hideLoading();
                    }
                });
    }


    /**
     * Shows no loading. A balance of zero or less is never sent to the view, so the view keeps
     * whatever amount it already shows. Errors go to the activity, not the view.
     */
    public void getPersonalCenterDataFromServer(final BaseActivity activity) {
        MyHttpClient.sClient.createApi(UserApi.class)
                .personalCenter()
                .compose(activity.<PersonalBean>applySchedulers())
                .subscribe(new RequestCallBack<PersonalBean>() {
                    @Override
                    public void success(PersonalBean response) {
                        if (response.balance > 0) {
                            mOrderView.setAccountMoney(response.balance);
                        }
                        if (response.unreadMessageCount > 0) {
                            // The flag is saved in Hawk and NEW_MESSAGE is posted on the default
                            // EventBus. A zero count never clears the flag in this method.
                            Hawk.put("has_unread_message", true);
                            EventBus.getDefault().post(new EventCenter<>(EventBusConst.NEW_MESSAGE));
                        }
                    }

                    @Override
                    public void fail(int code, String msg) {
                        activity.showMessage(msg);
                    }
                });
    }


    /**
     * Shows no loading. On failure the server message is dropped and the view only gets
     * getCouponFailed.
     */
    public void getAvailableCouponListFromServer(final BaseActivity activity, String productSkuId, int quantity) {
        MyHttpClient.sClient.createApi(OrderApi.class)
                .availableCouponList(productSkuId, quantity)
                .compose(activity.<List<OrderCouponsDto>>applySchedulers())
                .subscribe(new RequestCallBack<List<OrderCouponsDto>>() {
                    @Override
                    public void success(List<OrderCouponsDto> response) {
                        mOrderView.setData4Coupon(response);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        mOrderView.getCouponFailed();
                    }
                });
    }

    /**
     * Cart variant of the coupon lookup: cartItemIds replaces SKU and quantity, and the same two
     * view callbacks receive the result.
     */
    public void getAvailableCouponListFromServer4Cart(final BaseActivity activity, String cartItemIds) {
        MyHttpClient.sClient.createApi(OrderApi.class)
                .availableCouponList4Cart(cartItemIds)
                .compose(activity.<List<OrderCouponsDto>>applySchedulers())
                .subscribe(new RequestCallBack<List<OrderCouponsDto>>() {
                    @Override
                    public void success(List<OrderCouponsDto> response) {
                        mOrderView.setData4Coupon(response);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        mOrderView.getCouponFailed();
                    }
                });
    }

    /**
     * The params map goes to the create call unchanged. On failure the view gets only the code,
     * while the activity shows the message.
     */
    public void createOrder(final BaseActivity activity, Map<String, String> params) {
        MyHttpClient.sClient.createApi(OrderApi.class)
                .create(params)
                .compose(activity.<DoOrderResultBean>applySchedulers())
                .subscribe(new RequestCallBack<DoOrderResultBean>() {
                    @Override
                    public void success(DoOrderResultBean response) {
                        mOrderView.createOrderSuccess(response);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        mOrderView.createOrderFailed(code);
                        activity.showMessage(msg);
                    }
                });
    }

    /**
     * Success does not hide loading here, which leaves it to getCheckOutResponseSuccess; only a
     * failure hides it.
     */
    public void checkOut(final BaseActivity activity, String productSkuId, int quantity, boolean isNewUserPrice) {
        MyHttpClient.sClient.createApi(OrderApi.class)
                .checkOut(productSkuId, quantity, isNewUserPrice)
                .compose(activity.<CheckOutOrder>applySchedulers())
                .subscribe(new RequestCallBack<CheckOutOrder>() {
                    @Override
                    public void success(CheckOutOrder response) throws ParseException {
                        mOrderView.getCheckOutResponseSuccess(response);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        activity.showMessage(msg);
                        mOrderView.hideLoading();
                    }
                });
    }

    /**
     * After the checkout data, the view also learns whether the cart needs abroad delivery, in
     * that order, so cartIsAbroadDeliver sees a view already filled from the response.
     */
    public void checkOut4Cart(final BaseActivity activity, String cartItemIds, boolean isNewUserPrice) {
        MyHttpClient.sClient.createApi(OrderApi.class)
                .checkOut4Cart(cartItemIds, isNewUserPrice)
                .compose(activity.<CheckOutOrder>applySchedulers())
                .subscribe(new RequestCallBack<CheckOutOrder>() {
                    @Override
                    public void success(CheckOutOrder response) throws ParseException {
                        mOrderView.getCheckOutResponseSuccess(response);
                        mOrderView.cartIsAbroadDeliver(response.isAbroadDeliver);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        activity.showMessage(msg);
                        mOrderView.hideLoading();
                    }
                });
    }

    /**
     * Transparent loading is shown first; success hands the list to checkRealNameAuthResult
     * without hiding loading, and failure hides it.
     */
    public void checkRealNameAuth(final DoOrderActivity activity) {
        mOrderView.showTransparentLoading();
        MyHttpClient.sClient.createApi(UserApi.class)
                .getAuthList()
                .compose(activity.<List<AuthListBean>>applySchedulers())
                .subscribe(new RequestCallBack<List<AuthListBean>>() {
                    @Override
                    public void success(List<AuthListBean> response) {
                        mOrderView.checkRealNameAuthResult(response);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        activity.showMessage(msg);
                        mOrderView.hideLoading();
                    }
                });
    }


    /**
     * Asks the server for the totals of the current options for a single SKU. Loading is hidden
     * after the totals have been applied, or when the request fails.
     */
    public void CalculatedMoney2Server(final DoOrderActivity activity, String productSkuId,
                                       int quantity, String receiverId, String paymentMethodId,
                                       String shippingMethodId, String code, String company,
                                       String taxNumber, double fee, String desc, boolean isNewUserPrice) {
        // Uses the white loading style, unlike the transparent one the address and auth calls use.
        mOrderView.showWhiteLoading();
        MyHttpClient.sClient.createApi(OrderApi.class)
                .CalculatedMoney(productSkuId, quantity, receiverId, paymentMethodId, shippingMethodId,
                        code, company, taxNumber, fee, desc, isNewUserPrice)
                .compose(activity.<OrderCalculateBean>applySchedulers())
                .subscribe(new RequestCallBack<OrderCalculateBean>() {
                    @Override
                    public void success(OrderCalculateBean response) {
                        mOrderView.setData4CalculatedMoney(response);
                        mOrderView.hideLoading();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        activity.showMessage(msg);
                        mOrderView.hideLoading();
                    }
                });
    }


    /**
     * Same flow as CalculatedMoney2Server, but the items are named by cartItemIds, so there is no
     * SKU or quantity.
     */
    public void CalculatedMoney2Server4Cart(final DoOrderActivity activity, String cartItemIds,
                                            String receiverId, String paymentMethodId,
                                            String shippingMethodId, String code, String company,
                                            String taxNumber, double fee, String desc, boolean isNewUserPrice) {
        mOrderView.showWhiteLoading();
        MyHttpClient.sClient.createApi(OrderApi.class)
                .CalculatedMoney4Cart(cartItemIds, receiverId, paymentMethodId, shippingMethodId,
                        code, company, taxNumber, fee, desc, isNewUserPrice)
                .compose(activity.<OrderCalculateBean>applySchedulers())
                .subscribe(new RequestCallBack<OrderCalculateBean>() {
                    @Override
                    public void success(OrderCalculateBean response) {
                        mOrderView.setData4CalculatedMoney(response);
                        mOrderView.hideLoading();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        activity.showMessage(msg);
                        mOrderView.hideLoading();
                    }
                });
    }


    /**
     * Touches no loading state. Success goes to getAddrListFromServerSuccess rather than
     * refreshAddrList, so the input form and list visibility stay as they are.
     */
    public void getAddrListFromServer(final DoOrderActivity activity) {
        MyHttpClient.sClient.createApi(UserApi.class)
                .getAddrList(1)
                .compose(activity.<AddressList>applySchedulers())
                .subscribe(new RequestCallBack<AddressList>() {
                    @Override
                    public void success(AddressList response) throws ParseException {
                        mOrderView.getAddrListFromServerSuccess(response.content);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        activity.showMessage(msg);
                    }
                });
    }



}
