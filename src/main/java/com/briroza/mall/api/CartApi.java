/*
 * Retrofit declarations for the current user's cart: fetch, add, change quantity and remove. All
 * are keyed by sku id and return cart data wrapped in JsonResult.
 */
package com.briroza.mall.api;

import com.briroza.mall.bean.CartDto;
import com.obvira.http.JsonResult;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface CartApi {
    @GET("briroza-server/cart/get_current")
    Observable<JsonResult<CartDto>> getCartList();

    /**
     * newPrice is sent as the text true or false; quantity is a String here but an int in
     * updateCart, and both become plain text form values.
     */
    @FormUrlEncoded
    @POST("briroza-server/cart/add")
    Observable<JsonResult<CartDto>> addCart(@Field("skuId") String skuId,
                                         @Field("quantity") String quantity,
                                         @Field("newPrice") boolean newPrice);

    @FormUrlEncoded
    @POST("briroza-server/cart/modify")
    Observable<JsonResult<CartDto>> updateCart(@Field("skuId") String skuId,
                                         @Field("quantity") int quantity);

    /**
     * 从购物车中删除
     */
    @FormUrlEncoded
    @POST("briroza-server/cart/remove")
    Observable<JsonResult<List<CartDto>>> delFromCart(@Field("skuId") String skuIds);
}
