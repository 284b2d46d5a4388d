/*
 * Holds a response envelope whose Data payload carries one StuDetail registrant record.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

import java.util.List;

public class StuDetailBean {

    public String code;
    public String msg;
    public String sign;
    public Data data;

    public class Data {

        public String status;
        public String txt;
        public StuDetail registrantInfo;

    }
    /**
     * Keeps regId as a long, unlike StudentDetailBean.RegistrantInfo, which keeps it as a string
     * and also has coordinates; the count and distance here stay strings.
     */
    public class StuDetail {

        public long regId;
        public String mobile;
        public String name;
        public String employeeName;
        public String regType;
        public String collectionNum;
        public String createTime;
        public String distance;
        public String majorName;
        public String remark;
        public List<String> tagList;
    }
}
