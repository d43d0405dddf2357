/*
 * Home page payload as public lists: several AdsPicture ad groups, icon entries, recommended
 * activity sections and promotion blocks.
 */
package com.briroza.mall.bean;

import java.util.List;

public class RecBigBean {
    public List<AdsPicture> banner;//首页轮播图
    public List<AdsPicture> centralAd;//首页中间广告图
    public List<AdsPicture> middleAd;//首页下方广告图
    public List<AdsPicture> explainTag;//首页下方广告图
    public List<AdsPicture> dynamicAd;//首页下方动态广告
    public List<SpecialImgs> bottomIcon;//newGoods-新品上市 hotSellingGoods-热卖 highQualityGoods-今日推荐
    public List<HotActivityBean> recCategory;
    public List<Promotion> promotion;//首页banner下方促销信息
    public List<SpecialImgs> icon;//图片

    /**
     * Shared shape for both icon lists: id, url, name and icon strings.
     */
    public static class SpecialImgs {
        public String id;
        public String url;
        public String name;
        public String icon;
    }

    /**
     * Promotion block with its own product list; it has the same id, name, image, value, order and
     * products fields as HotActivityBean but no remark.
     */
    public static class Promotion {
        public String id;
        public String name;
        public String image;
        public String value;//value：这个才是标题
        public String order;//order：这个英文和数字为查看更多和id对应
        public List<ProductBean> products;//里面有productCaption：文案  name：标题

    }
}
