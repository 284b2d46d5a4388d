/*
 * Holds a response envelope whose Data payload reports an SMS template feature flag as an int, an
 * SMS sign and a template string.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

public class CheckSmsFuncBean {

    public String code;
    public String msg;
    public String sign;
    public Data data;

    public class Data {
        public String status;
        public String txt;
        public int smsTemplateFuncOpenFlag;
        public String smsSign;
        public String microSiteSmsTemplate;
    }
}
