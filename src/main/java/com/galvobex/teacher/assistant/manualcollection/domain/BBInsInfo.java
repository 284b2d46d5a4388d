/*
 * Carries settings made of an open flag, a current type, a down-payment rate and two lists of
 * InsModel options, and passes them between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the fields in the same order (int, string, int, then the
 * student list before the school list), because a Parcel is read back by position.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BBInsInfo implements Parcelable {
    /**
     * isOpen : 2
     * currentType : school
     * downPayRate : 10
     * studentInsModelList : [{"modelId":2,"modelDes":"父母","isSelect":1},{"modelId":3,"modelDes":"本人","isSelect":0}]
     * schoolInsModelList : [{"modelId":2,"modelDes":"父母","isSelect":1},{"modelId":3,"modelDes":"本人","isSelect":0}]
     */

    public int isOpen;
    public String currentType;
    public int downPayRate;
    public List<InsModel> studentInsModelList;
    public List<InsModel> schoolInsModelList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isOpen);
        dest.writeString(this.currentType);
        dest.writeInt(this.downPayRate);
        // writeTypedList writes each InsModel through that class's own writeToParcel, so a change
        // to InsModel's field order also changes this parcel.
        dest.writeTypedList(this.studentInsModelList);
        dest.writeTypedList(this.schoolInsModelList);
    }

    public BBInsInfo() {
    }

    protected BBInsInfo(Parcel in) {
        this.isOpen = in.readInt();
        this.currentType = in.readString();
        this.downPayRate = in.readInt();
        this.studentInsModelList = in.createTypedArrayList(InsModel.CREATOR);
        this.schoolInsModelList = in.createTypedArrayList(InsModel.CREATOR);
    }

    /**
     * Used by the framework to rebuild instances from a Parcel; newArray returns an array of the
     * requested size whose slots are all null.
     */
    public static final Creator<BBInsInfo> CREATOR = new Creator<BBInsInfo>() {
        @Override
        public BBInsInfo createFromParcel(Parcel source) {
            return new BBInsInfo(source);
        }

        @Override
        public BBInsInfo[] newArray(int size) {
            return new BBInsInfo[size];
        }
    };
}
