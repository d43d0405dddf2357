/*
 * Retrofit declarations for product browsing: detail, category listings and navigation, search,
 * brands, favorites, reviews and widgets. GET methods put their arguments in the query string and
 * POST methods send url-encoded form fields. Retrofit drops any @Query or @Field argument that is
 * null. Every call yields a cold Observable of JsonResult, so nothing is requested until it is
 * subscribed.
 */
package com.briroza.mall.api;

import com.briroza.mall.bean.AllBrandDto;
import com.briroza.mall.bean.Brand;
import com.briroza.mall.bean.CategoryGoodsListBean;
import com.briroza.mall.bean.CategoryNavigation;
import com.briroza.mall.bean.CategoryRecommend;
import com.briroza.mall.bean.CommentTagBean;
import com.briroza.mall.bean.HotBrandDto;
import com.briroza.mall.bean.KeywordList;
import com.briroza.mall.bean.MyCollectionBean;
import com.briroza.mall.bean.OtherCategoriesBean;
import com.briroza.mall.bean.Review;
import com.briroza.mall.bean.SearchResultBean;
import com.briroza.mall.bean.WidgetDto;
import com.briroza.mall.bean.goodsdetail.GoodsDetailBigBean;
import com.obvira.bean.EmptyBean;
import com.obvira.http.JsonResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface GoodsApi {

    /**
     * The skuId argument goes out under the query name id.
     */
    @GET("briroza-server/product/detail")
    Observable<JsonResult<GoodsDetailBigBean>> goodsDetail(@Query("id") String skuId);


    /**
     * Each map entry becomes one query parameter, in the map's iteration order. For example,
     * {productCategoryId=5, pageNumber=1} gives ?productCategoryId=5&pageNumber=1. Retrofit
     * rejects a map that holds a null key or value.
     */
    @GET("briroza-server/product_category/products")
    Observable<JsonResult<List<CategoryGoodsListBean>>> categoryGoodsList(@QueryMap Map<String, String> map);//商品分类下的商品列表


    /**
     * pageNumber and pageSize are primitives and always sent; a null orderType or brandId is
     * omitted, so a null brandId searches with no brand filter parameter.
     */
    @GET("briroza-server/product/search")
    Observable<JsonResult<List<SearchResultBean>>> getSearchResult(@Query("keyword") String keyword,
                                                                    @Query("pageNumber") int pageNumber,
                                                                    @Query("pageSize") int pageSize,
                                                                    @Query("orderType") String orderType,
                                                                    @Query("brandId") String brandId);//搜索


    @GET("briroza-server/product_category/navigation")
    Observable<JsonResult<List<CategoryNavigation>>> getNavigation();//获取分类页顶部导航


    @GET("briroza-server/product_category/index")
    Observable<JsonResult<CategoryRecommend>> categoryRecommend();//分类页推荐


    @GET("briroza-server/product_category/brand_list")
    Observable<JsonResult<List<AllBrandDto>>> brands(@Query("productCategoryId") String productCategoryId);//获取品牌列表


    @GET("briroza-server/product_category/category_list")
    Observable<JsonResult<OtherCategoriesBean>> categoryOther(@Query("productCategoryId") String productCategoryId,
                                                              @Query("adPositionTag") int adPositionTag);//查询其他同级分类

    /**
     * Adds a favorite with a GET request; removal goes through cancelFavorite or
     * DeleteMultiFavorite, which both POST to the same delete endpoint.
     */
    @GET("briroza-server/member/product_favorite/addProductFavorite")
    Observable<JsonResult<EmptyBean>> favorite(@Query("productId") String productId);

    /**
     * Sends the single id under the field name productIds[0]; Retrofit form-encodes the brackets.
     */
    @FormUrlEncoded
    @POST("briroza-server/member/product_favorite/deleteProductFavorites")
    Observable<JsonResult<EmptyBean>> cancelFavorite(@Field("productIds[0]") String productId);

    /**
     * aWeekAgo is sent as a string; a null value leaves it out of the query.
     */
    @GET("briroza-server/member/product_favorite/listProductFavorite")
    Observable<JsonResult<MyCollectionBean>> favoriteList(@Query("pageNumber") int pageNumber, @Query("aWeekAgo") String aWeekAgo);

    @FormUrlEncoded
    @POST("api/index/widget.json")
    Observable<JsonResult<List<WidgetDto>>> widget(@Field("goodsId") String goodsId);

    @GET("briroza-server/common/searchKeyword/list")
    Observable<JsonResult<List<KeywordList>>> recommendSearch();

    @GET("briroza-server/product_category/brands_more")
    Observable<JsonResult<List<Brand>>> brands_more(@Query("productCategoryId") String id);//品牌列表

    @GET("briroza-server/product_category/brands")
    Observable<JsonResult<List<HotBrandDto>>> hotBrand();//热门品牌

    /**
     * pageSize is always sent since it is a primitive int; a null keyword is omitted.
     */
    @GET("briroza-server/brand/search")
    Observable<JsonResult<List<Brand>>> brandsKey(@Query("keyword") String keyword, @Query("pageSize") int pageSize);//品牌列表关键字搜索


    /**
     * type is a String and may be null to omit it; pageNumber is always sent.
     */
    @GET("briroza-server/review/list")
    Observable<JsonResult<List<Review>>> getCommentList(@Query("productId") String productId
            ,@Query("type") String type
            ,@Query("pageNumber") int pageNumber);//评论列表

    @GET("briroza-server/review/report")
    Observable<JsonResult<CommentTagBean>> commentTagList(@Query("productId") String productId);//评价标签列表

   /**
    * Sends no pageSize, unlike brandsKey and getSearchResult.
    */
   @GET("briroza-server/review/for_review")
    Observable<JsonResult<List<Review>>> getReplyEvaluaList(@Query("reviewId") String reviewId, @Query("pageNumber")  int pageNumber);//追评列表

    /**
     * Posts to the same endpoint as cancelFavorite. Each map entry becomes one form field with its
     * key used verbatim, so several ids can go in one call.
     */
    @FormUrlEncoded
    @POST("briroza-server/member/product_favorite/deleteProductFavorites")
    Observable<JsonResult<EmptyBean>> DeleteMultiFavorite(@FieldMap Map<String, String> favoriteids);

}
