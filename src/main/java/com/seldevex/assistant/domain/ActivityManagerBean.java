/*
 * Models an activity-list reply: code, msg and sign wrap a Data holding a total, status, share
 * texts, a link and the list of ActivityBean records.
 */
package com.seldevex.assistant.domain;

import java.util.List;

public class ActivityManagerBean {
    public String code;
    public Data data;
    public String msg;
    public String sign;


    public class Data {
        /** 总数*/
        public int totalCount;
        /** 状态*/
        public String status;
        public String classroomUrl;
        public String shareTitle;
        public String shareDesp;
        public String shareLogo;
        public String txt;
        public List<ActivityBean> activityList;
    }

}
