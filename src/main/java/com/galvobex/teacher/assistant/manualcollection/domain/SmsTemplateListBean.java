/*
 * Holds a response envelope whose Data payload returns a list of SmsTemplateBean entries with a
 * total count.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

import java.util.List;

public class SmsTemplateListBean {

    public String code;
    public String msg;
    public String sign;
    public Data data;

    public class Data {

        public String status;
        public String txt;
        public int totalCount;
        public List<SmsTemplateBean> smsTemplateList;

    }
}
