/*
 * Drives the cart screen through ICartView by loading, deleting and updating cart items with
 * CartApi, and loading ad pictures with CommonApi when the cart is empty. A load sends no request
 * when the user is logged out. Otherwise it shows the items, or falls back to the ad request when
 * the reported quantity is not positive. A delete reloads the whole cart, while an update patches
 * the quantity in place. Successful list and update responses post CART_UPDATE with the total
 * quantity on EventBus, and every request is composed with the calling activity's applySchedulers
 * before subscribing.
 */
package com.briroza.mall.feature.cart;

import android.view.View;

import com.briroza.mall.MyApplication;
import com.briroza.mall.api.CartApi;
import com.briroza.mall.api.CommonApi;
import com.briroza.mall.bean.AdsPicture;
import com.briroza.mall.bean.CartDto;
import com.obvira.activity.BaseActivity;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.AdTagConfig;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @业务描述：购物车
 */
public class CartPresenter implements ICartPresenter {
    /**
     * The only view this presenter writes to; it is set once in the constructor and every callback
     * reports its result through it.
     */
    private ICartView mCartView;

    public CartPresenter(ICartView mCartView) {
        this.mCartView = mCartView;
    }

    public void getCartList(final BaseActivity activity) {

        // When logged out no request is made: the pull-to-refresh spinner is stopped, the no-data
        // view is shown and the right title-bar button is hidden.
        if (!MyApplication.isLogin()) {
            mCartView.setRefreshing(false);
            mCartView.setNoDataViewVisibility(View.VISIBLE);
            mCartView.setTitleBarTvRightVisibility(View.GONE);
        } else {
            mCartView.showLoading();
            MyHttpClient.sClient.createApi(CartApi.class).getCartList()
                    .compose(activity.<CartDto>applySchedulers())
                    .subscribe(new RequestCallBack<CartDto>() {

                        @Override
                        public void success(CartDto response) {
                            // Posted before branching, so subscribers receive the total even when
                            // it is zero and the ad path is taken.
                            EventBus.getDefault().post(new EventCenter<>(EventBusConst.CART_UPDATE, response.quantity));
                            // A positive quantity goes to the item list, which still checks
                            // cartItems itself; a quantity of 0 or less loads the cart ads
                            // instead.
                            if (response.quantity>0) {
                                setData4CartList(response);
                            }else {
                                AdvertisingPosition(activity);
                            }
                        }

                        @Override
                        public void fail(int errCode, String errStr) {
                            // A failed load gives no message, unlike delete and update; it only
                            // switches the view out of its loading state.
                            mCartView.showContentOrError();
                        }
                    });
        }

    }

    @Override
    public void setData4CartList(CartDto response) {
        // A null or empty item list shows the empty view even when the quantity reported above was
        // positive.
        if (response.cartItems == null || response.cartItems.isEmpty()) {
            mCartView.showEmptyView();
        } else {
            // Hands the items to the view, then asks it to recompute the price and both checkbox
            // states, and hides the ads panel that the empty-cart path fills.
            mCartView.setCartItemsData(response.cartItems);
            mCartView.calculatePri();
            mCartView.setCaculateCheckBox();
            mCartView.setDeleCheckBox();
            mCartView.showContentData();
            mCartView.setAdsVisibility(View.GONE);
        }
    }

    /**
     * Empty implementation; the update flow is handled entirely inside updateCart.
     */
    @Override
    public void setData4UpdateCart() {

    }

    /**
     * Empty implementation; the delete flow is handled entirely inside deleteCart.
     */
    @Override
    public void setData4DeleteCart() {

    }

    /**
     * 删除购物车
     *
     * @param cartItemsId
     */
    public void deleteCart(final BaseActivity activity, String cartItemsId) {
        mCartView.showLoadingTransparent();
        MyHttpClient.sClient.createApi(CartApi.class).delFromCart(cartItemsId)
                .compose(activity.<List<CartDto>>applySchedulers())
                .subscribe(new RequestCallBack<List<CartDto>>() {

                    @Override
                    public void success(List<CartDto> response) {
                        mCartView.showLoading();
                        // The returned list is not read; the cart is reloaded instead, which also
                        // re-posts CART_UPDATE and may end on the ad path if the cart is now
                        // empty.
                        getCartList(activity);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        // Shows the server's error text and restores the content from the
                        // transparent loading state.
                        activity.showMessage(errStr);
                        mCartView.showContent();
                    }
                });
    }

    /**
     * 更新购物车
     *
     * @param cartItemId
     * @param quantity
     */
    public void updateCart(final BaseActivity activity, String cartItemId, final int quantity) {
        mCartView.showLoadingTransparent();
        MyHttpClient.sClient.createApi(CartApi.class).updateCart(cartItemId, quantity)
                .compose(activity.<CartDto>applySchedulers())
                .subscribe(new RequestCallBack<CartDto>() {

                    @Override
                    public void success(CartDto response) {
                        EventBus.getDefault().post(new EventCenter<>(EventBusConst.CART_UPDATE, response.quantity));
                        // Uses the quantity that was requested (the final parameter), not a value
                        // from the response; the response only supplies the total for the event
                        // above.
                        mCartView.updateQuantity(quantity);
                        mCartView.calculatePri();
                        mCartView.showContent();
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        activity.showMessage(errStr);
                        mCartView.showContent();
                    }
                });
    }

    /**
     * 广告
     */
    public void AdvertisingPosition(final BaseActivity activity) {
        // Fetches the ads for CART_ADS. Success and failure both end on the empty view; failure
        // also shows the server message.
        mCartView.showLoadingTransparent();
        MyHttpClient.sClient.createApi(CommonApi.class).AdvertisingPosition(AdTagConfig.CART_ADS)
                .compose(activity.<List<AdsPicture>>applySchedulers())
                .subscribe(new RequestCallBack<List<AdsPicture>>() {

                    @Override
                    public void success(List<AdsPicture> response) {
                        // The pictures are passed to the view before the empty view is shown, so
                        // the empty state appears with ads when the request succeeds.
                        mCartView.loadAdvertisingPic(response);
                        mCartView.showEmptyView();
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        activity.showMessage(errStr);
                        mCartView.showEmptyView();
                    }
                });
    }


}
