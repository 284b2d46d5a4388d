/*
 * Holds a response envelope whose Data payload gives the current SMS template content and id, the
 * remaining SMS count as a string, a first-task tip and a list of templates.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

import java.util.List;

public class NewCollectionBean {

    public String code;
    public String msg;
    public String sign;
    public Data data;

    public class Data {
        public String status;
        public String txt;
        public String smsTemplateContent;//短信模板内容
        public String remainSmsNum;
        public long smsTemplateId;
        public String firstNewTaskTip;
        public List<SmsTemplateBean> smsTemplateList;//短信标签列表
    }
}
