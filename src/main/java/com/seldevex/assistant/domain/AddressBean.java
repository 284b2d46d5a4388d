/*
 * Carries one map location between screens as a Parcelable. The constructors fill the text and
 * coordinate fields, and writeToParcel and the Parcel constructor serialize them in one fixed
 * order: id, region, address, detailAddress, longitude, latitude.
 */
package com.seldevex.assistant.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place picked on the map. id is above 0 only for a location already saved on the server.
 */
public class AddressBean implements Parcelable {
    /**
     * Neither public constructor sets id, so it stays 0 unless a caller assigns it; it is still
     * written to and read from the Parcel.
     */
    public long id;
    public String region;
    public String address;
    public String detailAddress;
    /**
     * Coordinates are kept as strings, so they cross the Parcel unchanged and any caller needing
     * numbers must parse them.
     */
    public String longitude;
    public String latitude;

    public AddressBean(String region, String address, String longitude, String latitude) {
        this.region = region;
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public AddressBean(String region, String address, String longitude, String latitude, String detailAddress) {
        this(region, address, longitude, latitude);
        this.detailAddress = detailAddress;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing the order or
     * adding a field on only one side misaligns every later read.
     */
    protected AddressBean(Parcel in) {
        this.id = in.readLong();
        this.region = in.readString();
        this.address = in.readString();
        this.detailAddress = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.region);
        dest.writeString(this.address);
        dest.writeString(this.detailAddress);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
    }

    /**
     * Parcel and Bundle use this to rebuild instances; newArray lets typed AddressBean arrays be
     * unparcelled.
     */
    public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel source) {
            return new AddressBean(source);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };
}
