/*
 * Bundles two SMS switch values, kept as strings, with an SMS template id; they are filled through
 * its only constructor, though the fields stay public and writable.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

public class SetTaskState {

    public String smsRemind;
    public String smsVerify;
    public long smsTemplateId;

    public SetTaskState(String smsRemind, String smsVerify, long smsTemplateId) {
        this.smsRemind = smsRemind;
        this.smsVerify = smsVerify;
        this.smsTemplateId = smsTemplateId;
    }

}
