/*
 * Mirrors the return-visit sign-up list reply: code, sign and msg wrap a Data with a count and the
 * regs list, each entry a ReturnVisitStudent holding registration, college and major, follow-up
 * notes and reminder details. Each level's field names match the keys of the sample JSON above it.
 * Times come twice, as epoch milliseconds and as ready text, and nothing here converts one into
 * the other.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 回访报名人数
 */
public class ReturnVisitStudentBean {


    /**
     * code : 1
     * sign : 756B63845EFDC3426258C0E4C840A8BE
     * msg :
     * data : {"status":"1","txt":null,"count":1,"regs":[{"regId":100,"memberId":1000,"memberHead":"","memberName":"","regMemberName":"","regMemberMobile":"","collegeName":"北京大学","majorName":"国际贸易","majorId":1,"regTypeName":"学生注册","regType":1,"registType":2,"regTeacherName":"","regTime":1496724608000,"regTimeTxt":"09:42","regMemberMobileNo":"","activityDetailUrl":"/test3/teacherh5_zxt_46/workbench/scripts/wechat_view/temporaryLink.html","majorTuition":10000,"extentionInfo":"扫【学院】专业二维码注册","regLevel":1,"regMessage":"意向联系","tracingNotes":[{"teacherName":"","tracingNote":"意向相关建议","tracingTimeTxt":"7月1日"}],"regLevelName":"已回访未意向","remindTxt":"距离开课剩余天数","remindTeacherId":53,"remindTime":1496966400000,"remindTimeTxt":"7月6日","remindStatus":1}]}
     */

    public String code;
    public String sign;
    public String msg;
    public Data data;

    public class Data {
        /**
         * status : 1
         * txt : null
         * count : 1
         * regs : [{"regId":100,"memberId":1000,"memberHead":"","memberName":"","regMemberName":"","regMemberMobile":"","collegeName":"北京大学","majorName":"国际贸易","majorId":1,"regTypeName":"学生注册","regType":1,"registType":2,"regTeacherName":"","regTime":1496724608000,"regTimeTxt":"09:42","regMemberMobileNo":"","activityDetailUrl":"/test3/teacherh5_zxt_46/workbench/scripts/wechat_view/temporaryLink.html","majorTuition":10000,"extentionInfo":"扫【学院】专业二维码注册","regLevel":1,"regMessage":"意向联系","tracingNotes":[{"teacherName":"","tracingNote":"意向相关建议","tracingTimeTxt":"7月1日"}],"regLevelName":"已回访未意向","remindTxt":"距离开课剩余天数","remindTeacherId":53,"remindTime":1496966400000,"remindTimeTxt":"7月6日","remindStatus":1}]
         */

        public String status;
        public String txt;
        /**
         * count is its own field from the reply; nothing here ties it to regs.size().
         */
        public int count;
        public List<ReturnVisitStudent> regs;
    }

    public class ReturnVisitStudent implements Serializable {
        public long regId;
        public long memberId;
        public String memberHead;
        public String memberName;
        public String regMemberName;
        public String regMemberMobile;
        public String collegeName;//学校名字
        public String majorName;//行业
        public long majorId;//行业ID
        public String regTypeName;//学生注册
        public int regType;//1       注册来源：1--其他，2--分享二维码，3--分享报名页
        public int registType;//2 注册方式：1--其他，2--报名，3--预约
        public String regTeacherName;
        /**
         * Epoch milliseconds need a long: 1496724608000 is far above the int limit of 2147483647.
         */
        public long regTime;//1496724608000
        public String regTimeTxt;//09:42
        public String regMemberMobileNo;
        public String activityDetailUrl;//详情页链接
        /**
         * Double, not double: the sample's 10000 becomes 10000.0, and a missing value leaves null,
         * so check before unboxing.
         */
        public Double majorTuition;//5000
        public String extentionInfo;//扫【学院】专业二维码注册
        public int regLevel;//1
        public String regLevelName;//已回访未意向
        public String regMessage; //意向联系
        /**
         * May be null if never set, so check before iterating.
         */
        public List<NewTracingNote> tracingNotes;
        public String remindTxt;//距离开课剩余天数
        public long remindTeacherId;//53
        public long remindTime;//1496966400000
        public String remindTimeTxt;//7月6日
        /**
         * Absent from the sample, so it stays null unless set.
         */
        public String conversionTimeTxt;
        public int remindStatus;//1
    }

}
