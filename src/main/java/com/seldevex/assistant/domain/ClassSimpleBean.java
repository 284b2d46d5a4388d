/*
 * Holds one class label with its course, training type, selection flags and student count. It
 * implements Parcelable so it can cross a Parcel: writeToParcel and the Parcel constructor handle
 * the first ten fields in one fixed order.
 */
package com.seldevex.assistant.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**班级简单实体列表*/

public class ClassSimpleBean  implements Parcelable {

    public String classLabelName;
    public long classLabelId;
    /** 课程id*/
    public long courseId;
    /** 报名类型：1 面授 3线上*/
    public int trainType;
    /** 报名方式*/
    public String trainTypeName;
    /** 是否被选中 1 选中  2未选中*/
    public int isChoice;
    /** 学生数量*/
    public int studentCount;
    /**  1：排课中。   2、排课完成*/
    public int isSetLessonSchedule;
    public String name;
    /** 课程名称*/
    public String courseName;
    /**
     * This field and the six below it are not written to a Parcel, so a copy rebuilt by CREATOR
     * has selected false and all six null.
     */
    public boolean selected;
    public String regTypeId ;
    public String regTypeName ;
    public String sortId ;
    public String sortName ;
    public String tagId ;
    public String tagName ;

    public ClassSimpleBean() {
    }

    /**
     * Sets only the label; every other field keeps its default.
     */
    public ClassSimpleBean(String classLabelName) {
        this.classLabelName = classLabelName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.classLabelName);
        dest.writeLong(this.classLabelId);
        dest.writeLong(this.courseId);
        dest.writeInt(this.trainType);
        dest.writeString(this.trainTypeName);
        dest.writeInt(this.isChoice);
        dest.writeInt(this.studentCount);
        dest.writeInt(this.isSetLessonSchedule);
        dest.writeString(this.name);
        dest.writeString(this.courseName);
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new parceled field must be added at the
     * same position in both.
     */
    public ClassSimpleBean(Parcel in) {
        this.classLabelName = in.readString();
        this.classLabelId = in.readLong();
        this.courseId = in.readLong();
        this.trainType = in.readInt();
        this.trainTypeName = in.readString();
        this.isChoice = in.readInt();
        this.studentCount = in.readInt();
        this.isSetLessonSchedule = in.readInt();
        this.name = in.readString();
        this.courseName = in.readString();
    }

    public static final Parcelable.Creator<ClassSimpleBean> CREATOR = new Parcelable.Creator<ClassSimpleBean>() {
        @Override
        public ClassSimpleBean[] newArray(int size) {
            return new ClassSimpleBean[size];
        }

        @Override
        public ClassSimpleBean createFromParcel(Parcel source) {
            return new ClassSimpleBean(source);
        }
    };
}
