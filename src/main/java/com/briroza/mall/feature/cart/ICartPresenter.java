/*
 * Callbacks a cart presenter exposes for filling the view from cart, update and delete results.
 */
package com.briroza.mall.feature.cart;

import com.briroza.mall.bean.CartDto;

public interface ICartPresenter {
    void setData4CartList(CartDto response);

    void setData4UpdateCart();

    void setData4DeleteCart();
}
