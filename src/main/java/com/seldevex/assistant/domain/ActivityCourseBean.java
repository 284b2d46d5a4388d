/*
 * Models a course-list reply: code and msg plus a Data holding a count, status text and the list
 * of Major courses. Major is a static nested class implementing Parcelable, so a course can be
 * written into a Parcel and rebuilt through CREATOR. writeToParcel and the Parcel constructor
 * handle all fourteen of its fields in the same order.
 */
package com.seldevex.assistant.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**报名活动 课程列表实体类*/

public class ActivityCourseBean {

    public String code;
    public Data data;
    public String msg;


    /**
     * Data is an inner class, so each instance is tied to an enclosing ActivityCourseBean; Major
     * is static and can be created on its own.
     */
    public class Data {
        /** 状态*/
        public String status;
        /** 总数*/
        public int totalCount;
        public String txt;
        /** 课程集合*/
        public List<Major> majorList;

    }

    public static class Major implements Parcelable{
        /**课程ID*/
        public long majorId;
        /** 课程名字*/
        public String majorName;
        /** 学费*/
        public double tuition;
        /** 优惠*/
        public int couponPrice;
        /** 图片*/
        public String majorLogo;
        /**描述*/
        public String desp;
        /**课程介绍*/
        public String courseInfo;
        /**详情*/
        public String detailUrl;
        /** 是否可以编辑 1可以编辑、修改。0 不可*/
        public int canEdit;
        /**分享地址*/
        public String shareUrl;
        /** 报名方式文字*/
        public String enrollTypeFormatter;
        /**自助报名选择课程时，是否选择的标识：默认不选中*/
        public boolean isCheck;
        /**是否选中*/
        public int isSelected;
        /**编辑课程使用**/
        public Double originalPrice;


        @Override
        public int describeContents() {
            // 0 means the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.majorId);
            dest.writeString(this.majorName);
            dest.writeDouble(this.tuition);
            dest.writeInt(this.couponPrice);
            dest.writeString(this.majorLogo);
            dest.writeString(this.desp);
            dest.writeString(this.courseInfo);
            dest.writeString(this.detailUrl);
            dest.writeInt(this.canEdit);
            dest.writeString(this.shareUrl);
            dest.writeString(this.enrollTypeFormatter);
            // The boolean goes in as one byte, 1 or 0; the reader turns any nonzero byte back into
            // true.
            dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
            dest.writeInt(this.isSelected);
            // writeValue is used because originalPrice is a boxed Double that may be null; a null
            // is written and read back as null, which writeDouble cannot do.
            dest.writeValue(this.originalPrice);
        }

        public Major() {

        }

        /**
         * Reads must follow writeToParcel's order and types exactly; a new field must be added at
         * the same position in both, or every later value lands in the wrong field.
         */
        protected Major(Parcel in) {
            this.majorId = in.readLong();
            this.majorName = in.readString();
            this.tuition = in.readDouble();
            this.couponPrice = in.readInt();
            this.majorLogo = in.readString();
            this.desp = in.readString();
            this.courseInfo = in.readString();
            this.detailUrl = in.readString();
            this.canEdit = in.readInt();
            this.shareUrl = in.readString();
            this.enrollTypeFormatter = in.readString();
            this.isCheck = in.readByte() != 0;
            this.isSelected = in.readInt();
            this.originalPrice = (Double) in.readValue(Double.class.getClassLoader());
        }

        public static final Parcelable.Creator<Major> CREATOR = new Parcelable.Creator<Major>() {
            @Override
            public Major createFromParcel(Parcel source) {
                return new Major(source);
            }

            @Override
            public Major[] newArray(int size) {
                return new Major[size];
            }
        };
    }
}
