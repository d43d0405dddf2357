/*
 * A brand record that Android can carry in a Parcel, and that hands its name to
 * BaseIndexPinyinBean as the target string. writeToParcel writes the seven string fields declared
 * here, and the Parcel constructor reads them back. Only those seven fields travel in the parcel.
 */
package com.briroza.mall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AllBrandDto extends BaseIndexPinyinBean implements Parcelable {
    public String id;
    public String name;
    public String type;
    public String logo;
    public String url;
    public String recommendFlag;
    public String countryId;

    /**
     * The reads must follow exactly the order that writeToParcel uses. A new field has to be added
     * at the same position in both places, or every later value is read into the wrong field.
     */
    protected AllBrandDto(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readString();
        logo = in.readString();
        url = in.readString();
        recommendFlag = in.readString();
        countryId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(logo);
        dest.writeString(url);
        dest.writeString(recommendFlag);
        dest.writeString(countryId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances, and it does so through
     * the Parcel constructor.
     */
    public static final Creator<AllBrandDto> CREATOR = new Creator<AllBrandDto>() {
        @Override
        public AllBrandDto createFromParcel(Parcel in) {
            return new AllBrandDto(in);
        }

        @Override
        public AllBrandDto[] newArray(int size) {
            return new AllBrandDto[size];
        }
    };

    @Override
    public String getTarget() {
        return name;
    }
}
