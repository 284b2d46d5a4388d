/*
 * Holds a response envelope whose Data payload carries one RegistrantInfo record.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

import java.util.List;

public class StudentDetailBean {

    public String code;
    public String msg;
    public String sign;
    public Data data;

    public class Data {

        public String status;
        public String txt;
        public RegistrantInfo registrantInfo;
    }

    /**
     * Also serves as the element type of StudentAnalysisReportBean's registrant list, so adding or
     * renaming fields here changes that payload too. Coordinates are doubles, while the id, counts
     * and distance are strings.
     */
    public class RegistrantInfo {

        public String regId;
        public String name;
        public String mobile;
        public String regType;
        public String isVerify;
        public String collectionNum;
        public String employeeName;
        public String distance;
        public double latitude;
        public double longitude;
        public String time;
        public String date;
        public String majorName;
        public String remark;
        public String createTime;
        public List<String> tagList;
    }
}
