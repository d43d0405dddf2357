/*
 * Declares the Retrofit requests for member data: profile and personal center, receiver addresses,
 * coupon codes and claimable coupons, instant-messaging settings, identity certifications, the
 * wallet log, feedback and the message center. GET methods send their arguments as query
 * parameters, and every POST is form-encoded with named fields. Each method returns an RxJava 1
 * Observable of JsonResult around the typed payload, so an RxJava call adapter must be registered
 * on the Retrofit instance that builds it.
 */
package com.briroza.mall.api;

import com.briroza.mall.bean.AddressList;
import com.briroza.mall.bean.AuthListBean;
import com.briroza.mall.bean.BalanceDetailDto;
import com.briroza.mall.bean.CouponListBean;
import com.briroza.mall.bean.ImBean;
import com.briroza.mall.bean.MessageBean;
import com.briroza.mall.bean.MessageCenterBean;
import com.briroza.mall.bean.PersonalBean;
import com.obvira.bean.EmptyBean;
import com.obvira.http.JsonResult;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * None of the paged calls has a default page: callers pass pageNumber explicitly to getAddrList,
 * getClaimableCouponList and balanceDetail, and it is always sent because it is an int.
 */
public interface UserApi {
    /**
     * Fetches the PersonalBean for the member index and sends no request parameters.
     */
    @GET("briroza-server/member/index")
    Observable<JsonResult<PersonalBean>> personalCenter();

    /**
     * Posts name together with captchaId and captchaCode as three form fields; a null argument
     * drops its field from the form.
     */
    @FormUrlEncoded
    @POST("briroza-server/member/profile/updateUserName")
    Observable<JsonResult<String>> modifyPhone(@Field("name") String name,
                                               @Field("captchaId") String captchaId,
                                               @Field("captchaCode") String captchaCode);

    /**
     * The Java parameter type is sent under the form key gender, and any null argument is left out
     * of the form.
     */
    @FormUrlEncoded
    @POST("briroza-server/member/profile/updateInfo")
    Observable<JsonResult<String>> updateUserInfo(@Field("name") String name,
                                                  @Field("userImg") String userImg,
                                                  @Field("gender") String type);

    /**
     * Pages through receivers; the AddressList reply carries the page content and a total.
     */
    @GET("briroza-server/member/receiver/list")
    Observable<JsonResult<AddressList>> getAddrList(@Query("pageNumber") int pageNumber);

    /**
     * isDefault is an int form field, so passing 1 sends isDefault=1; it is always present, while
     * null strings are dropped.
     */
    @FormUrlEncoded
    @POST("briroza-server/member/receiver/saveReceiver")
    Observable<JsonResult<String>> addAddr(@Field("consignee") String consignee,
                                           @Field("phone") String phone,
                                           @Field("areaId") String areaId,
                                           @Field("address") String address,
                                           @Field("isDefault") int isDefault);


    /**
     * Sends the same fields as addAddr plus receiverId, which names the receiver to change; the
     * payload type is EmptyBean rather than String.
     */
    @FormUrlEncoded
    @POST("briroza-server/member/receiver/updateReceiver")
    Observable<JsonResult<EmptyBean>> updateAddr(@Field("receiverId") String receiverId,
                                                 @Field("consignee") String consignee,
                                                 @Field("phone") String phone,
                                                 @Field("areaId") String areaId,
                                                 @Field("address") String address,
                                                 @Field("isDefault") int isDefault);

    /**
     * The Java addrId is sent under the query key receiverId on a GET request.
     */
    @GET("briroza-server/member/receiver/deleteReceiver")
    Observable<JsonResult<EmptyBean>> deleteAddr(@Query("receiverId") String addrId);

    /**
     * Returns the coupon codes as one unpaged list, unlike the paged claimable list below.
     */
    @GET("briroza-server/member/coupon_code/list")
    Observable<JsonResult<List<CouponListBean>>> getCouponList();

    /**
     * Coupons still open to claim.
     */
    @GET("briroza-server/member/coupon/list")
    Observable<JsonResult<List<CouponListBean>>> getClaimableCouponList(@Query("pageNumber") int pageNumber);

    /**
     * Claims one coupon by couponId and returns a single CouponListBean.
     */
    @GET("briroza-server/member/coupon/receive")
    Observable<JsonResult<CouponListBean>> receiveCoupon(@Query("couponId") String couponId);

    /**
     * @param 获取环信的相关设置
     */
    @GET("briroza-server/member/customerService/huanxin/app")
    Observable<JsonResult<ImBean>> imConfig();

    /**
     * All five values, isDefault included, are String form fields, and any null value is left out
     * of the form.
     */
    @FormUrlEncoded
    @POST("briroza-server/member/memberCertification/save")
    Observable<JsonResult<EmptyBean>> addAuth(@Field("name") String name,
                                              @Field("idcard") String idcard,
                                              @Field("idcardImgFront") String idcardImgFront,
                                              @Field("idcardImgReverse") String idcardImgReverse,
                                              @Field("isDefault") String isDefault);

    /**
     * Returns an unpaged list of AuthListBean entries.
     */
    @GET("briroza-server/member/memberCertification/list")
    Observable<JsonResult<List<AuthListBean>>> getAuthList();

    /**
     * Posts id and isDefault, both as strings, to the update path.
     */
    @FormUrlEncoded
    @POST("briroza-server/member/memberCertification/update")
    Observable<JsonResult<String>> setDefaultAuth(@Field("id") String id,
                                                  @Field("isDefault") String isDefault);

    /**
     * The Java id is sent under the form key ids, as one string.
     */
    @FormUrlEncoded
    @POST("briroza-server/member/memberCertification/delete")
    Observable<JsonResult<String>> removeAuth(@Field("ids") String id);

    /**
     * Sends pageNumber and type as integer query values that are always present; the reply is a
     * page of WalletLog entries with a total.
     */
    @GET("briroza-server/member/member_deposit/walletLog")
    Observable<JsonResult<BalanceDetailDto>> balanceDetail(@Query("pageNumber")int pageNumber, @Query("type") int type);

    /**
     * Posts content and contactWay as two form fields to the consult path.
     */
    @FormUrlEncoded
    @POST("briroza-server/member/message/consult")
    Observable<JsonResult<EmptyBean>> complain(@Field("content") String content,
                                               @Field("contactWay") String contactWay);

    /**
     * @param 消息中心分组列表
     */
    @GET("briroza-server/member/message_group/list")
    Observable<JsonResult<List<MessageCenterBean>>> messageCenter(@Query("types") String type);
    /**
     * @param 获取消息
     */
    @GET("briroza-server/member/message/list")
    Observable<JsonResult<List<MessageBean>>> messageList(@Query("messageGroupType") int type);
    /**
     * @param 标记为已读
     */
    @FormUrlEncoded
    @POST("briroza-server/member/message/read")
    Observable<JsonResult<EmptyBean>> readMessage(@Field("id") String id);
    /**
     * @param 标记为已读全部
     */
    @FormUrlEncoded
    @POST("briroza-server/member/message_group/read")
    Observable<JsonResult<EmptyBean>> readAllMessage(@Field("messageGroupId") String id);
}
