/*
 * Describes one workbench service entry and makes it Parcelable for passing between Android
 * components. writeToParcel and the protected Parcel constructor must keep the same field order,
 * and CREATOR connects them for the framework.
 */
package com.seldevex.assistant.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工作台
 *
 */

public class HomeTaskBean implements Parcelable{
    /**
     * serviceId : 1
     * serviceName : 滴滴打车
     * serviceBrief : 一人一横幅
     * serviceType : 2
     * serviceDailyCost : 100.00
     * dailyCollectionNum : 5
     * dailyWorkHours : 4
     */

    public long serviceId;
    public String serviceName;
    public String serviceLogo;
    public String serviceBrief;
    public String serviceType;
    public String serviceDailyCost;
    public int dailyCollectionNum;
    public int dailyWorkHours;// 工作时长(4:全天 2:半天)

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written order is the id as a long, five strings from serviceName to serviceDailyCost,
        // then the two ints; a field added here must be read at the same position in the Parcel
        // constructor.
        dest.writeLong(this.serviceId);
        dest.writeString(this.serviceName);
        dest.writeString(this.serviceLogo);
        dest.writeString(this.serviceBrief);
        dest.writeString(this.serviceType);
        dest.writeString(this.serviceDailyCost);
        dest.writeInt(this.dailyCollectionNum);
        dest.writeInt(this.dailyWorkHours);

    }

    /**
     * Allows instances to be made without a parcel, leaving every field at its default.
     */
    public HomeTaskBean() {
    }

    protected HomeTaskBean(Parcel in) {
        this.serviceId = in.readLong();
        this.serviceName = in.readString();
        this.serviceLogo = in.readString();
        this.serviceBrief = in.readString();
        this.serviceType = in.readString();
        this.serviceDailyCost = in.readString();
        this.dailyCollectionNum = in.readInt();
        this.dailyWorkHours = in.readInt();
    }

    /**
     * Rebuilds entries from a parcel through the protected constructor and sizes arrays on
     * request.
     */
    public static final Creator<HomeTaskBean> CREATOR = new Creator<HomeTaskBean>() {
        @Override
        public HomeTaskBean createFromParcel(Parcel source) {
            return new HomeTaskBean(source);
        }

        @Override
        public HomeTaskBean[] newArray(int size) {
            return new HomeTaskBean[size];
        }
    };
}
