/*
 * Retrofit declarations for sign-in, registration, password and mobile changes, share links, code
 * lookup and a registration red packet. Each call returns a cold Observable of JsonResult that
 * sends its request only when subscribed. Form methods send each @Field as one url-encoded field
 * and leave out any null value.
 */
package com.briroza.mall.api;

import com.briroza.mall.bean.LoginBean;
import com.obvira.bean.EmptyBean;
import com.obvira.http.JsonResult;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 说明: 鉴权
 */

public interface AuthApi {
    /**
     * In Retrofit, a path that starts with "/" resolves from the host root, not under the base URL
     * path. Paths without it, like "briroza-server/...", resolve under the base URL.
     */
    @FormUrlEncoded
    @POST("/login")
    Observable<JsonResult<LoginBean>> login(@Field("username") String username,
                                            @Field("password") String password);

    /**
     * A GET with the mobile number as a query parameter; it resolves under the base URL, unlike
     * login.
     */
    @GET("briroza-server/member/exists")
    Observable<JsonResult<Boolean>> exists(@Query("mobile") String mobile);

    /**
     * Sends every map entry as a form field, with keys used as given. Unlike login and
     * mobileLogin, its path has no leading slash, so it resolves under the base URL path.
     */
    @FormUrlEncoded
    @POST("otherLogin")
    Observable<JsonResult<LoginBean>> socialLogin(@FieldMap Map<String, String> maps);

    /**
     * Root-relative like login, so a path prefix in the base URL does not apply to it.
     */
    @FormUrlEncoded
    @POST("/mobileLogin")
    Observable<JsonResult<LoginBean>> mobileLogin(@Field("username") String username,
                                                  @Field("captchaId") String captchaId,
                                                  @Field("captchaCode") String captchaCode);

    /**
     * spreadMemberUsername may be null, in which case that field is omitted from the form.
     */
    @FormUrlEncoded
    @POST("briroza-server/member/register/submit")
    Observable<JsonResult<EmptyBean>> register(@Field("username") String username,
                                               @Field("password") String password,
                                               @Field("captchaId") String captchaId,
                                               @Field("captchaCode") String captchaCode,
                                               @Field("spreadMemberUsername") String spreadMemberUsername);

    /**
     * Takes the same fields as register minus spreadMemberUsername, with the new password, and
     * returns a String payload.
     */
    @FormUrlEncoded
    @POST("briroza-server/member/password/retrieve")
    Observable<JsonResult<String>> resetPassword(@Field("username") String username,
                                                 @Field("password") String password,
                                                 @Field("captchaId") String captchaId,
                                                 @Field("captchaCode") String captchaCode);

    @FormUrlEncoded
    @POST("api/user/updateMobile.json")
    Observable<JsonResult<String>> updateMobile(@Field("mobile") String mobile,
                                                @Field("code") String code);
    /**
     * Takes the current password alongside the new one, where resetPassword takes a captcha
     * instead.
     */
    @FormUrlEncoded
    @POST("briroza-server/member/password/update")
    Observable<JsonResult<String>> updatePassword(@Field("currentPassword") String currentPassword,
                                                @Field("password") String password);
    //分享
    @FormUrlEncoded
    @POST("api/index/shareUrl.json")
    Observable<JsonResult<String>> shareUrl(@Field("type") int type);

    /**
     * 查询
     */
    @FormUrlEncoded
    @POST("api/goods/findByQCode.json")
    Observable<JsonResult<String>> findByQCode(@Field("qCode")String qCode);

    //注册领取红包
    @POST("api/redPacket/redisterRedPacket.json")
    Observable<JsonResult<EmptyBean>> redisterRedPacket();
}
