/*
 * Describes one SKU of a product: stock counts, prices held as strings, its path and its chosen
 * specification values. getGoodsID derives the product id from path.
 */
package com.briroza.mall.bean.goodsdetail;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class Skus implements Serializable {
    public int availableStock;
    public int stock;
    public String createdDate;
    public String lastModifiedDate;
    public String rewardPoint;
    public String exchangePoint;
    public String id;
    public String sn;
    public String path;
    public String type;
    public String name;
    public String marketPrice;
    public String price;
    public String thumbnail;
    public String newPrice;
    public List<SpecificationValues> specificationValues;

    public static class SpecificationValues implements Serializable {
        public String id;
        public String value;
    }

    /**
     * Returns the text after the 16-character prefix "/product/detail/". For example, path
     * "/product/detail/123" gives "123", while a null, empty or differently prefixed path gives
     * "".
     */
    public String getGoodsID() {
        if (TextUtils.isEmpty(path)) return "";
        if (!path.startsWith("/product/detail/")) return "";
        return path.substring(16);
    }

}
