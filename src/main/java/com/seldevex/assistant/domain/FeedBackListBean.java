/*
 * Holds a follow-up record screen: reminder texts and time, the current intention level with its
 * name, the reminding teacher's id and the list of NewTracingNote entries.
 */
package com.seldevex.assistant.domain;

import java.util.List;

/**
 * 跟踪记录实体
 *
 */

public class FeedBackListBean {
    public String code;
    public String msg;
    public Data data;
    public String sign;


    public class Data{
        public String status;
        public String txt;
        public String remindTxt;//备注文案
        public String remindTimeTxt;//反馈时间提醒
        public List<NewTracingNote> tracingNotes;//跟踪记录
        public int remindStatus;//是否校验反馈信息
        public int regLevel;
        public String regLevelName;
        public long remindTime;
        public long remindTeacherId;

    }
}
