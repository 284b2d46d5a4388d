/*
 * Holds the activity home response: several total counters, one featured ActivityBean, and two
 * ActivityBean lists for activities and referrals, next to status and txt.
 */
package com.seldevex.assistant.domain;

import java.util.List;

public class HomeActivityBean {
    public String code;
    public String msg;
    public Data data;
    public String sign;

    public class Data{
        public String txt;
        public String status;
        public int totalCount;
        public int itemTotalCount;//活动总量
        public int signupTotalCount;//活动报名总量
        public int scanTotalCount;//活动访问量
        public ActivityBean fineCase;//精华案例一个
        public List<ActivityBean> activityList;
        public List<ActivityBean> extendList;//转介绍列表

    }
}
