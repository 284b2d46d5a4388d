/*
 * Holds the latest registrations response: Data pairs a count with a list of LatestStudent entries
 * giving each registration's member, major, tuition, time and type fields.
 */
package com.seldevex.assistant.domain;

import java.util.List;

public class LatestStudentBean {
    /**
     * msg : OK
     * code : OK
     * sign : elenx52
     */

    public String msg;
    public Data data;
    public String code;
    public String sign;


    public class Data {
        /**
         * txt : 获取成功
         * status : 100
         * count : 1
         */

        public List<LatestStudent> regs;
        public String txt;
        public String status;
        public int count;


    }

    public class LatestStudent {
        /**
         * majorTuition : 0.01
         * regId : 232
         * regStatus : 1
         * regMessage : 电话说
         * majorName : 广告专业
         * regTime : 1505892267000
         * regTimeTxt : 2017-09-20 16:24
         * extentionInfo : 1-5：10+人 5-10：2人
         * collegeName : 原华南师大
         * regType : 5
         * regTypeName : 其他
         * majorId : 32398
         * registType : 2
         */

        public String regMemberMobile;
        /**
         * Boxed Double, so a missing tuition stays null rather than 0.0, and unboxing it without a
         * check throws NullPointerException.
         */
        public Double majorTuition;
        public long memberId;
        public long regId;
        /**
         * Starts at 1 for any instance made by its constructor; a parsed value overwrites it.
         */
        public int regStatus = 1;
        public String regMessage;
        public String majorName;
        public String activityDetailUrl;
        public String regMemberMobileNo;
        /**
         * A numeric timestamp, such as 1505892267000 in the sample, carried next to regTimeTxt,
         * which already holds the formatted text.
         */
        public long regTime;
        public String regTimeTxt;
        public String extentionInfo;
        public String memberHead;
        public String memberName;
        public String collegeName;
        public int regType;
        public String regTypeName;
        public String regMemberName;
        public long majorId;
        public int registType;
    }


}
