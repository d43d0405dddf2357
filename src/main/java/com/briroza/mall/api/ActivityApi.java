/*
 * Retrofit declarations for promotion detail lookups, group-buy and flash-sale. Each posts its ids
 * as form fields and returns a JsonResult-wrapped Observable that sends the request only when
 * subscribed.
 */
package com.briroza.mall.api;

import com.briroza.mall.bean.GroupGoodsDetailDto;
import com.briroza.mall.bean.SeckillGoodsDetailBean;
import com.obvira.http.JsonResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 说明: 促销活动
 */

public interface ActivityApi {
    //拼团商品详情
    @FormUrlEncoded
    @POST("api/shopActivity/group_goods.json ")
    Observable<JsonResult<GroupGoodsDetailDto>> groupGoods(@Field("activityId") String activityId);

    /**
     * Both ids are sent as form fields; a null goodsSpecId is left out of the form.
     */
    @FormUrlEncoded
    @POST("api/shopActivity/seckill_goods.json")
    Observable<JsonResult<SeckillGoodsDetailBean>> seckillGoods(@Field("activityId")String activityId, @Field("goodsSpecId")String goodsSpecId);//秒杀商品详情
}
