/*
 * Retrofit declarations for shared services: file upload, app settings, document links, SMS
 * captcha, region lookup, articles, version checks and ad pictures. Each returns an Observable of
 * JsonResult that issues its request on subscription.
 */
package com.briroza.mall.api;

import com.briroza.mall.bean.AdsPicture;
import com.briroza.mall.bean.AppVersion;
import com.briroza.mall.bean.ArticleBean;
import com.briroza.mall.bean.Captcha;
import com.briroza.mall.bean.DocumentDto;
import com.briroza.mall.bean.SettingBean;
import com.briroza.mall.bean.UploadBean;
import com.briroza.mall.widget.addresspicker.AddressItemBean;
import com.obvira.http.JsonResult;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface CommonApi {
    /**
     * Neither part names itself in the annotation, so Retrofit requires each to be a
     * MultipartBody.Part that already carries its own form name and body.
     */
    @Multipart
    @POST("briroza-server/common/file/upload")
    Observable<JsonResult<UploadBean>> upload(@Part MultipartBody.Part file,
                                              @Part MultipartBody.Part param);

    @GET("briroza-server/common/setting")
    Observable<JsonResult<SettingBean>> setting();//功能设置

    @GET("briroza-server/common/document")
    Observable<JsonResult<DocumentDto>> document();//文档链接

    @GET("briroza-server/common/captcha/sendSmsCaptcha")
    Observable<JsonResult<Captcha>> sendSmsCaptcha(@Query("phone") String phone);//发短信验证码

    /**
     * Passing a null parentId omits that parameter from the query string.
     */
    @GET(" briroza-server/common/area")
    Observable<JsonResult<List<AddressItemBean>>> queryArea(@Query("parentId") String parentId);//查询地区

    @GET(" briroza-server/article/getArticle")
    Observable<JsonResult<ArticleBean>> getArticle(@Query("articleId") String articleId);

    @GET(" briroza-server/common/appVersion/getAppVersion")
    Observable<JsonResult<AppVersion>> checkAppVersion(@Query("type") int type);//检查app版本

    /**
     * The tag is a long here, while GoodsApi.categoryOther sends adPositionTag as an int.
     */
    @GET("briroza-server/ad/list")
    Observable<JsonResult<List<AdsPicture>>> AdvertisingPosition(@Query("adPositionTag") long adPositionTag);//通过id获取广告位上的图片列表


}
