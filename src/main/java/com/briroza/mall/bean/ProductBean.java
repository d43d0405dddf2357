/*
 * Product summary that can be passed between Android components as a Parcelable. writeToParcel
 * writes all fifteen string fields in a fixed order, and the protected constructor reads them back
 * in that same order. CREATOR calls that constructor to rebuild single instances and supplies
 * arrays. The order is the only link between writer and reader, so adding, removing or reordering
 * a field must change both places together, or values land in the wrong fields.
 */
package com.briroza.mall.bean;

import android.os.Parcel;
import android.os.Parcelable;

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
     * Reads strings strictly in sequence: the first readString fills id, the second marketPrice,
     * and so on to specificationValues. A null that was written comes back as null, so unset
     * fields survive the round trip.
     */
    protected ProductBean(Parcel in) {
        id = in.readString();
        marketPrice = in.readString();
        price = in.readString();
        productSourceImage = in.readString();
        productLargeImage = in.readString();
        name = in.readString();
        thumbnail = in.readString();
        caption = in.readString();
        path = in.readString();
        parentId = in.readString();
        sn = in.readString();
        exchangePoint = in.readString();
        rewardPoint = in.readString();
        skuId = in.readString();
        specificationValues = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the constructor reads.
        dest.writeString(id);
        dest.writeString(marketPrice);
        dest.writeString(price);
        dest.writeString(productSourceImage);
        dest.writeString(productLargeImage);
        dest.writeString(name);
        dest.writeString(thumbnail);
        dest.writeString(caption);
        dest.writeString(path);
        dest.writeString(parentId);
        dest.writeString(sn);
        dest.writeString(exchangePoint);
        dest.writeString(rewardPoint);
        dest.writeString(skuId);
        dest.writeString(specificationValues);
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the protected constructor, and
     * newArray returns an array of nulls of the requested size.
     */
    public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
        @Override
        public ProductBean createFromParcel(Parcel in) {
            return new ProductBean(in);
        }

        @Override
        public ProductBean[] newArray(int size) {
            return new ProductBean[size];
        }
    };
}
