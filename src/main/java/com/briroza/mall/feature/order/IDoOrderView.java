/*
 * Lists what the order page must do when DoOrderPresenter reports: switch between two loading
 * styles and hide them, fill address, coupon, balance and totals, and react to checkout,
 * order-creation and real-name-auth results. The presenter hides loading only on some paths, so
 * callbacks such as getCheckOutResponseSuccess and checkRealNameAuthResult are reached with
 * loading still shown.
 */
package com.briroza.mall.feature.order;

import com.briroza.mall.bean.AddressBean;
import com.briroza.mall.bean.AuthListBean;
import com.briroza.mall.bean.order.CheckOutOrder;
import com.briroza.mall.bean.order.DoOrderResultBean;
import com.briroza.mall.bean.order.OrderCalculateBean;
import com.briroza.mall.bean.order.OrderCouponsDto;

import java.util.List;

public interface IDoOrderView {
    /**
     * 显示等待的对话框
     */
    void showWhiteLoading();

    /**
     * 设置收货地址列表的数据
     *
     * @param addressBeanList
     */
    void setData2AddrAdapter(List<AddressBean> addressBeanList);

    /**
     * 清除数据并隐藏收货地址输入布局
     */
    void clearDataAndHideAddrInputLayout();

    /**
     * Address List ListView 可见性
     *
     * @param visibility
     */
    void setAddressListViewVisibility(int visibility);

    /**
     * 设置账户余额金额
     *
     * @param balance
     */
    void setAccountMoney(double balance);

    /**
     * Takes no message, because the coupon requests drop the server text on failure.
     */
    void getCouponFailed();

    void showToast(String msg);

    void hideLoading();

    void setData4Coupon(List<OrderCouponsDto> data);

    void createOrderSuccess(DoOrderResultBean success);

    /**
     * Gets only the error code; the presenter shows the message through the activity separately.
     */
    void createOrderFailed(int code);

    void getCheckOutResponseSuccess(CheckOutOrder response);


    /**
     * 设置收货地址
     *
     * @param addressBeanList
     */
    void getAddrListFromServerSuccess(List<AddressBean> addressBeanList);

    /**
     * 显示等待的对话框
     */
    void showTransparentLoading();

    /**
     * 购物车中是否有海购商品
     */
    void cartIsAbroadDeliver(boolean abroadDeliver);

    void checkRealNameAuthResult(List<AuthListBean> authListBeen);

    void setData4CalculatedMoney(OrderCalculateBean response);

    void setRlRootTopVisibility(int visibility);
}
