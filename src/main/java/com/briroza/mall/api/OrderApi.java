/*
 * Declares the Retrofit requests for buying and after-sale work: checkout, coupon lookup, price
 * calculation, order creation, order lists and detail, cancelling and receipt confirmation,
 * payment and its verification, refunds, after-sales, and review actions such as likes, replies
 * and posting reviews. Each method pairs an HTTP verb with a path relative to the Retrofit base
 * URL. Most GET methods send their arguments as query parameters, and every POST is form-encoded
 * with named fields. Every method returns an RxJava 1 Observable of JsonResult around the typed
 * payload. Checkout, coupons and calculation each come in a single-item form that sends a quantity
 * and a 4Cart form that sends none.
 */
package com.briroza.mall.api;

import com.briroza.mall.bean.CommentCenterBean;
import com.briroza.mall.bean.CommentOftenSentenceBean;
import com.briroza.mall.bean.MyCommentDto;
import com.briroza.mall.bean.RefundListBean;
import com.briroza.mall.bean.order.CheckOutOrder;
import com.briroza.mall.bean.order.DoOrderResultBean;
import com.briroza.mall.bean.order.LogisticsBean;
import com.briroza.mall.bean.order.Order;
import com.briroza.mall.bean.order.OrderCalculateBean;
import com.briroza.mall.bean.order.OrderCouponsDto;
import com.briroza.mall.bean.order.OrderDetailBean;
import com.briroza.mall.bean.order.OrderListBean;
import com.briroza.mall.bean.order.PrePayBean;
import com.obvira.bean.EmptyBean;
import com.obvira.http.JsonResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit generates the implementation at runtime, and it can only do so when an RxJava call
 * adapter is registered on the Retrofit instance. With that adapter, no request leaves until the
 * returned Observable is subscribed, and each subscription issues its own request.
 */
public interface OrderApi {
    /**
     * Query values are turned into text with String.valueOf, so quantity 2 and newPrice true
     * become quantity=2&newPrice=true. The primitive quantity and newPrice are therefore always
     * present, while a null skuId is simply left out of the URL.
     */
    @GET("briroza-server/order/checkout")
    Observable<JsonResult<CheckOutOrder>> checkOut(@Query("skuId") String skuId, @Query("quantity") int quantity,
                                                   @Query("newPrice") boolean newPrice);

    /**
     * Uses the same checkout path as checkOut and differs only in sending no quantity, so the
     * request carries just skuId and newPrice.
     */
    @GET("briroza-server/order/checkout")
    Observable<JsonResult<CheckOutOrder>> checkOut4Cart(@Query("skuId") String skuId,
                                                   @Query("newPrice") boolean newPrice);

    /**
     * Asks for the coupons that fit this sku and quantity; the reply is a list wrapped in
     * JsonResult, and quantity is always sent because it is a primitive.
     */
    @GET("briroza-server/member/coupon_code/productCouponCodes")
    Observable<JsonResult<List<OrderCouponsDto>>> availableCouponList(@Query("skuId") String skuId,
                                                                      @Query("quantity") int quantity);

    /**
     * Cart form of availableCouponList: the same path, sending skuId only.
     */
    @GET("briroza-server/member/coupon_code/productCouponCodes")
    Observable<JsonResult<List<OrderCouponsDto>>> availableCouponList4Cart(@Query("skuId") String skuId);


    /**
     * Sends all eleven pricing inputs as query parameters, and the Java couponCode goes under the
     * key code. A null string drops its key from the URL, so leaving out a coupon, invoice title
     * or memo simply omits those keys. balance is a double and is always sent, so 0 gives
     * balance=0.0. CalculatedMoney4Cart below uses the same path and the same parameters minus
     * quantity.
     */
    @GET("briroza-server/order/calculate")
    Observable<JsonResult<OrderCalculateBean>> CalculatedMoney(@Query("skuId") String skuId,
                                                               @Query("quantity") int quantity,
                                                               @Query("receiverId") String receiverId,
                                                               @Query("paymentMethodId") String paymentMethodId,
                                                               @Query("shippingMethodId") String shippingMethodId,
                                                               @Query("code") String couponCode,
                                                               @Query("invoiceTitle") String invoiceTitle,
                                                               @Query("invoiceTaxNumber") String invoiceTaxNumber,
                                                               @Query("balance") double balance,
                                                               @Query("memo") String memo,
                                                               @Query("newPrice") boolean newPrice);
    /**
     * 购物车
     */
    @GET("briroza-server/order/calculate")
    Observable<JsonResult<OrderCalculateBean>> CalculatedMoney4Cart(
                                                               @Query("skuId") String skuId,
                                                               @Query("receiverId") String receiverId,
                                                               @Query("paymentMethodId") String paymentMethodId,
                                                               @Query("shippingMethodId") String shippingMethodId,
                                                               @Query("code") String couponCode,
                                                               @Query("invoiceTitle") String invoiceTitle,
                                                               @Query("invoiceTaxNumber") String invoiceTaxNumber,
                                                               @Query("balance") double balance,
                                                               @Query("memo") String memo,
                                                               @Query("newPrice") boolean newPrice);

    /**
     * Adds the fixed header clientType: app and posts each entry of params as a form field, in map
     * iteration order. Retrofit refuses a null map, a null key or a null value with an
     * IllegalArgumentException instead of sending the request, so callers must remove or fill
     * empty entries first.
     */
    @Headers("clientType:app")
    @FormUrlEncoded
    @POST("briroza-server/order/create")
    Observable<JsonResult<DoOrderResultBean>> create(
            @FieldMap Map<String, String> params
    );
    //----------------根据状态查询订单
    @GET("briroza-server/member/order/list")
    Observable<JsonResult<OrderListBean>> getOrderList(@Query("status") String states,
                                                       @Query("pageNumber") int pageNumber);

    //----------------查询订单物流状态
    @GET("briroza-server/member/order/transit_step")
    Observable<JsonResult<LogisticsBean>> getLogistics(@Query("orderShippingSn")String orderShippingSn);

    //----------------查询订单详细
    @GET("briroza-server/member/order/view")
    Observable<JsonResult<OrderDetailBean>> getOrderView(@Query("orderSn")String orderSn);

    /**
     * Loads an Order by orderId. getOrderView above instead looks an order up by orderSn and
     * returns an OrderDetailBean.
     */
    @GET("briroza-server/member/order/detail")
    Observable<JsonResult<Order>> detail(@Query("orderId") String orderId);

    //----------------取消订单
    @GET("briroza-server/member/order/cancel")
    Observable<JsonResult<String>> cancelOrder(@Query("orderSn")String orderSn);

    //----------------确认收货
    @GET("briroza-server/member/order/receive")
    Observable<JsonResult<EmptyBean>> confirmReceived(@Query("orderSn") String orderSn);

    /**
     * Builds one form body in declaration order: paymentPluginId, rePayUrl, every entry of param,
     * every entry of params, isPay and desc. A key present in both maps is sent twice rather than
     * merged. isPay always goes as true or false, and the Java title is sent under the key desc.
     */
    @FormUrlEncoded
    @POST("briroza-server/payment")
    Observable<JsonResult<PrePayBean>> payment(@Field("paymentPluginId") String paymentPluginId,
                                               @Field("rePayUrl") String rePayUrl,
                                               @FieldMap Map<String,String> param,
                                               @FieldMap Map<String,String> params,
                                               @Field("isPay") boolean isPay,
                                               @Field("desc") String title);

    /**
     * Posts one after-sales request for quantity units of a single order item. imageUrl is one
     * string field, and passing null for it or for reason leaves that field out of the form.
     */
    @FormUrlEncoded
    @POST("briroza-server/member/aftersales_returns/aftersalesaDeposit")
    Observable<JsonResult<EmptyBean>> applyRefund(@Field("orderId") String orderId,
                                                  @Field("orderItemId") String orderItemId,
                                                  @Field("quantity") int quantity,
                                                  @Field("reason") String reason,
                                                  @Field("imageUrl") String imageUrl);

    /**
     * @param 查出当前用户为我已申请的售后
     */
    @GET("briroza-server/member/aftersales/listAftersales")
    Observable<JsonResult<RefundListBean>> orderAfterSalesList(@Query("pageNumber") int pageNumber);

    /**
     * Cancels an after-sales entry with a plain GET that carries aftersalesId in the query, and
     * declares EmptyBean as its payload type.
     */
    @GET("briroza-server/member/aftersales/cancelAftersales")
    Observable<JsonResult<EmptyBean>> cancelAfterSales(@Query("aftersalesId") String aftersalesId);

    /**
     * @param 支付后 验证支付结果
     */
    @GET("briroza-server/payment/post_pay_{out_trade_no}")
    Observable<JsonResult<EmptyBean>> verifyPaymentResults(@Path("out_trade_no") String out_trade_no);

    /**
     * @param 点赞
     */
    @FormUrlEncoded
    @POST("briroza-server/review/thumbs_up")
    Observable<JsonResult<String>> like(@Field("forReviewId") String forReviewId);

    //------------------回复
    @FormUrlEncoded
    @POST("briroza-server/review/save_reply")
    Observable<JsonResult<EmptyBean>> replyComment(@Field("content") String content,
                                                   @Field("productId") String productId,
                                                   @Field("storeId") String storeId,
                                                   @Field("forReviewId") String forReviewId,
                                                   @Field("imageUrl") String imageUrl,
                                                   @Field("flagAnonymity") boolean flagAnonymity);

    /**
     * 评价
     */
    @FormUrlEncoded
    @POST("briroza-server/member/review/saveReview")
    Observable<JsonResult<String>> postComment(@Field("review.orderItemId") String orderItemId,
                                               @Field("review.score") int score,
                                               @Field("review.content") String content,
                                               @Field("review.imageUrl") String imageUrl,
                                               @Field("review.flagAnonymity") boolean flagAnonymity);

    /**
     * 评价常用语
     */
    @GET("briroza-server/member/review/oftenSentence")
    Observable<JsonResult<List<CommentOftenSentenceBean>>> commentSentence();

    /**
     * @param 我的评论
     */
    @GET("briroza-server/member/review/listReview")
    Observable<JsonResult<MyCommentDto>> MyCommentList(@Query("pageNumber") int pageNumber);

    /**
     * @param 评价中心
     */
    @GET("briroza-server/member/order/getReviewList")
    Observable<JsonResult<CommentCenterBean>> commentCenter(@Query("flagReview") boolean flagReview,
                                                            @Query("pageNumber") int pageNumber);
}
