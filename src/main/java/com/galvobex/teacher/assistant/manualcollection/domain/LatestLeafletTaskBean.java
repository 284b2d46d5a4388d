/*
 * Holds a response envelope whose Data payload carries a single MajorInfo record alongside status
 * text.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

public class LatestLeafletTaskBean {

    public String code;
    public String msg;
    public String sign;
    public Data data;

    public class Data {
        public String status;
        public String txt;
        public MajorInfo majorInfo;
    }
}
