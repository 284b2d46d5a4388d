/*
 * Describes one selectable option with a long id, a description and an int selection flag, and is
 * Parcelable so that BBInsInfo can carry lists of it. The Parcel constructor reads a long, a
 * string and an int in the same order writeToParcel writes them, so adding a field means changing
 * both methods in step.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class InsModel implements Parcelable {
    /**
     * modelId : 2
     * modelDes : 父母
     * isSelect : 1
     */

    public long modelId;
    public String modelDes;
    public int isSelect;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.modelId);
        dest.writeString(this.modelDes);
        dest.writeInt(this.isSelect);
    }

    public InsModel() {
    }

    protected InsModel(Parcel in) {
        this.modelId = in.readLong();
        this.modelDes = in.readString();
        this.isSelect = in.readInt();
    }

    public static final Creator<InsModel> CREATOR = new Creator<InsModel>() {
        @Override
        public InsModel createFromParcel(Parcel source) {
            return new InsModel(source);
        }

        @Override
        public InsModel[] newArray(int size) {
            return new InsModel[size];
        }
    };
}
