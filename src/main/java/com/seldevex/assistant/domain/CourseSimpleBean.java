/*
 * Carries a course label with its lesson count and moves it between Android components as a
 * Parcelable. Only three fields go through the parcel and selected is left out, so a copy rebuilt
 * by CREATOR always starts with selected false.
 */
package com.seldevex.assistant.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程简单的类型
 *
 */

public class CourseSimpleBean implements Parcelable {
    public long courseLabelId;//课程类型id
    public String courseLabelName;//课程类型名字
    public int lessonAmount;//课时数量
    public boolean selected;
    public CourseSimpleBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads back in this same order: name, id, count.
        dest.writeString(this.courseLabelName);
        dest.writeLong(this.courseLabelId);
        dest.writeInt(this.lessonAmount);
    }

    public CourseSimpleBean(Parcel in) {
        this.courseLabelName = in.readString();
        this.courseLabelId = in.readLong();
        this.lessonAmount = in.readInt();
    }

    public static final Parcelable.Creator<CourseSimpleBean> CREATOR = new Parcelable.Creator<CourseSimpleBean>() {
        @Override
        public CourseSimpleBean createFromParcel(Parcel source) {
            return new CourseSimpleBean(source);
        }

        @Override
        public CourseSimpleBean[] newArray(int size) {
            return new CourseSimpleBean[size];
        }
    };
}
