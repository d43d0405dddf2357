package com.briroza.mall.bean.goodsdetail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

//显示 productPrams
public class ProductPrams implements Parcelable {
    public String group;
    public List<PramEntry> entries;

    /**
     * Must read values in exactly the order writeToParcel writes them; today that is group alone.
     */
    protected ProductPrams(Parcel in) {
        group = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances.
     */
    public static final Creator<ProductPrams> CREATOR = new Creator<ProductPrams>() {
        @Override
        public ProductPrams createFromParcel(Parcel in) {
            return new ProductPrams(in);
        }

        @Override
        public ProductPrams[] newArray(int size) {
            return new ProductPrams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any value written here needs a matching read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(group);
    }

    public static class PramEntry {
        public String name;
        public String value;
    }
}
