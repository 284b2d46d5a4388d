/*
 * Models a list of class locations: each ClassLocation has an id, address text, latitude and
 * longitude as doubles, and the ids of its school and teacher.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;
import java.util.List;

public class ClassLocationBean {

    public String code;
    public Data data;
    /** 状态信息*/
    public String msg;


    public class Data {
        //1：失败、0000表示成功
        public String status;
        public String txt;
        public List<ClassLocation> classLocationList;
    }

    public class ClassLocation implements Serializable{
        /** 地址*/
        public String address;
        public long classLocationId;
        /**
         * A location that is never given coordinates keeps the default 0.0 in both fields, not
         * null.
         */
        public double latitude;
        public double longitude;
        /** mrkt学校id*/
        public long mrktSchoolId;
        /** 地址*/
        public String region;
        /** 教师id*/
        public long teacherId;
    }
}
