package com.briroza.mall.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A brand from brands_more, brand/search and the hot-brand groups. Parcelable so the full list
 * can go into AllBrandFragment's arguments; the index state of BaseIndexPinyinBean is not parceled.
 */
public class Brand extends BaseIndexPinyinBean implements Parcelable {
    public String id;
    public String name;
    public String logo;
    public int productNum;

    protected Brand(Parcel in) {
        id = in.readString();
        name = in.readString();
        logo = in.readString();
        productNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the constructor reads.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeInt(productNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel in) {
            return new Brand(in);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };

    /**
     * The A-Z index is built from the brand name.
     */
    @Override
    public String getTarget() {
        return name;
    }
}
