package com.briroza.mall.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every value is a string, prices and points included.
 */
public class ProductBean implements Parcelable {
    public String id;
    public String marketPrice;//市场价
    public String price;
    public String productSourceImage;
    public String productLargeImage;
    public String name;
    public String thumbnail;
    public String caption;
    public String path;
    public String parentId;
    public String sn;
    public String exchangePoint;//积分
    public String rewardPoint;//返回积分
    public String skuId;
    public String specificationValues;

    /**
     * Returns 0 because no field is a file descriptor, so no special contents flag is needed.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
