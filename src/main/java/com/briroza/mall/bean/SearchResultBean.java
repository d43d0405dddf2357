/*
 * One search hit as public fields: product strings, a default Skus entry and the Store it belongs
 * to. Price, sales and the isMarketable and isActive flags are all strings, so numeric or boolean
 * use needs parsing first.
 */
package com.briroza.mall.bean;

import com.briroza.mall.bean.goodsdetail.Skus;
import com.briroza.mall.bean.order.Store;

public class SearchResultBean {// 搜索返回结果
    public String id;
    public String name;
    public String caption;
    public String thumbnail;
    public String exchangePoint;
    public String rewardPoint;
    public String path;
    public String sales;//月销售量
    public String price;//价格
    public String marketPrice;
    public String createdDate;
    public String lastModifiedDate;
    public String sn;
    public String isMarketable;
    public String isActive;
    public String type;
    public String mainImageThumbnail;
    public Skus defaultSku;
    public Store store;
    
}
