/*
 * Envelope of code, message and sign strings around a Data payload carrying status, text and a
 * MajorInfo.
 */
package com.galvobex.teacher.assistant.leaflet.bean;

import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;

public class TaskIdBean {


    public String code;
    public String msg;
    public Data data;
    public String sign;

    public class Data {

        public String status;
        public String txt;
        public MajorInfo majorInfo;

    }
}
