/*
 * Retrofit declarations for the home page and the member commission screens: navigation,
 * recommendations, category feeds, commission logs and performance reports.
 */
package com.briroza.mall.api;

import com.briroza.mall.bean.CommissionLogBean;
import com.briroza.mall.bean.Member;
import com.briroza.mall.bean.MilkBigBean;
import com.briroza.mall.bean.Navigation;
import com.briroza.mall.bean.RecBigBean;
import com.briroza.mall.bean.RecGoodsBean;
import com.briroza.mall.bean.memberCommissionReport;
import com.obvira.http.JsonResult;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface IndexApi {
    //首页顶部导航栏

    @GET("briroza-server/navigation")
    Observable<JsonResult<List<Navigation>>> homeTopNavigation();




    //获取推荐的商品和热搜词
    @GET("briroza-server/")
    Observable<JsonResult<RecBigBean>> getRecMostData();

    @GET("briroza-server/product_category/products?productCategoryId=-1&type=GENERAL&productTagId=1")
    Observable<JsonResult<List<RecGoodsBean>>> GoodProductRecommend(@Query("pageNumber") int pageNumber,@Query("pageSize") int pageSize);//获取商品推荐列表


    @GET
    Observable<JsonResult<MilkBigBean>> navigation_category(@Url String url, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);

    /**
     * This path and the next three start with a slash, so they resolve from the host root with
     * briroza-server written out.
     */
    @GET("/briroza-server/member/member_commission_log/list")
    Observable<JsonResult<List<CommissionLogBean>>> commissionLog(@Query("pageNumber") int pageNumber);//佣金记录

    @GET("/briroza-server/member/info")
    Observable<JsonResult<Member>> availableCommissions();//查询可用佣金

    @GET("/briroza-server/member/memberCommissionReport/curr")
    Observable<JsonResult<memberCommissionReport>> myRecord();//当前业绩

    @GET("/briroza-server/member/memberCommissionReport/charts?pageSize=10")
    Observable<JsonResult<List<memberCommissionReport>>> commissionList();//佣金查询


}
