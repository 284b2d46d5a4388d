/*
 * Models a reply carrying two phone numbers, one for the teacher and one for the platform, plus
 * status and text.
 */
package com.seldevex.assistant.domain;

public class CallBean {

    public String code;
    public Data data;
    public String msg;
    public String sign;


    public class Data {
        /** 教师*/
        public String employeePhone;
        /**平台*/
        public String platformPhone;
        public String status;
        public String txt;
    }

}
