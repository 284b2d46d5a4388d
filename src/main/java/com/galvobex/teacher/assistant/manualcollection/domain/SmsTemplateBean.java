/*
 * Describes one SMS template: its id, a status code, the template text and whether it is the
 * current one.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

public class SmsTemplateBean {

    public long smsTemplateId;
    public String status;//10-生效，20-失效
    public String smsTemplateStr;
    public boolean isCurrent;
}
