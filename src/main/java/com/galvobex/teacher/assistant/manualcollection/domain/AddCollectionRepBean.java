/*
 * Holds a response envelope whose Data payload returns status text, a registrant id as a string
 * and two flags that are also kept as strings.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

public class AddCollectionRepBean {

    public String code;
    public String msg;
    public String sign;
    public Data data;

    public class Data {
        public String status;
        public String txt;
        public String regId;
        public String smsVerifyFlag;
        public String multipleCollectionFlag;
    }
}
