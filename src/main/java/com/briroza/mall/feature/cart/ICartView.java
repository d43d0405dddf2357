/*
 * Operations the cart presenter calls on the cart screen: switching between loading, content,
 * empty and error states, setting views to View visibility constants, and supplying cart items,
 * quantities, price recalculation, checkbox states and ad pictures.
 */
package com.briroza.mall.feature.cart;

import com.briroza.mall.bean.AdsPicture;
import com.briroza.mall.bean.CartBean;

import java.util.List;

public interface ICartView {
    void showLoading();

    void showContent();

    void showContentData();

    void showContentOrError();

    void showLoadingTransparent();

    void showNetError();

    void setRefreshing(boolean refreshing);

    void setNoDataViewVisibility(int visibility);

    void setTitleBarTvRightVisibility(int visibility);

    void showEmptyView();

    void setCartItemsData(List<CartBean> data);

    void calculatePri();

    void setCaculateCheckBox();

    void setDeleCheckBox();

    void updateQuantity(int count);

    void setAdsVisibility(int visibility);

    void loadAdvertisingPic(List<AdsPicture> pictures);

}
