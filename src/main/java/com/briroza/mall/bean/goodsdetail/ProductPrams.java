/*
 * Carries one named group of product parameter name/value entries and makes it Parcelable.
 * writeToParcel writes group and then the entries list, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.briroza.mall.bean.goodsdetail;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

//显示 productPrams
public class ProductPrams implements Parcelable {
    public String group;
    public List<PramEntry> entries;

    /**
     * Must read values in exactly the order writeToParcel writes them: group, then entries.
     */
    protected ProductPrams(Parcel in) {
        group = in.readString();
        // The class loader must be able to resolve PramEntry, because the list elements are
        // written as Serializable objects.
        entries = in.readArrayList(PramEntry.class.getClassLoader());
    }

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
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(group);
        parcel.writeList(entries);
    }

    public static class PramEntry implements Serializable {
        public String name;
        public String value;
    }
}
