/*
 * Holds a response envelope whose Data payload carries a function flag and a total count.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

public class SmsTemplateFuncOpenFlagBean {


    /**
     * code : 0
     * msg : 处理成功
     * data : {"status":"0","txt":"处理结果","leafletCollectionFuncOpenFlag":11,"totalCount":3}
     */

    public String code;
    public String msg;
    public String sign;
    public Data data;

    public class Data {
        public String status;
        public String txt;
        /**
         * Starts at -1 rather than 0, and -1 lies outside the listed values 1, 10 and 11.
         */
        public int leafletCollectionFuncOpenFlag = -1;//当totalCount=3时，可识别该值。否则该值一直有效：1-闪电邀约成功；10-邀约结束；11-闪电邀约
        public int totalCount;
    }
}
