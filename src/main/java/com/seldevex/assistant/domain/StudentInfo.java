package com.seldevex.assistant.domain;

import java.io.Serializable;

public class StudentInfo implements Serializable {

    /**
     * code : 1
     * sign : 7E9A1B1B8906740C39BDC6F7A11837CD
     * msg :
     * data : {"status":"","txt":"","memberId":1000,"memberName":"","sex":"男","memberMobile":"","memberAvatar":"","number":"","openTime":"2016-06-16 15:00~2016-06-16 17:00","teacherName":"","schoolName":"北京大学","majorName":"国际贸易","memberIdcardPhoto":"","status":2,"receiveSchoolName":"北京学习城","payQRcodeUrl":"/pic/wxpayImg500.png","loanAmount":789,"repayMode":"考研金分期","loanNo":"xy1234567890","payMode":2}
     */

    public String code;
    public String sign;
    public String msg;
    public Data data;

    public class Data implements Serializable {
        /**
         * status :
         * txt :
         * memberId : 1000
         * memberName :
         * sex : 男
         * memberMobile :
         * memberAvatar :
         * number :
         * openTime : 2016-06-16 15:00~2016-06-16 17:00
         * teacherName :
         * schoolName : 北京大学
         * majorName : 国际贸易
         * memberIdcardPhoto :
         * status : 2
         * receiveSchoolName : 北京学习城
         * payQRcodeUrl : /pic/wxpayImg500.png
         * loanAmount : 789
         * repayMode : 考研金分期
         * loanNo : xy1234567890
         * payMode : 2
         *
         * txt field
         * applicationId 申请ID
         * status. 状态
         *
         * shareLogo
         * shareTitle
         * shareDesc
         *
         * idCard 身份证号
         * tuition 学费金额
         * studentDeposit 学生押金
         * loanPeriod 贷款期限(币种前端拼接) + 期
         * isPaidDeposit 是否交押
         * refuseReason 拒绝原因
         */

        public String status;
        public String txt;
        public long memberId;
        public String memberName;
        public String sex;
        public String memberMobile;
        public String memberAvatar;
        public String number;
        public String openTime;
        public String teacherName;
        public String schoolName;
        public String majorName;
        public String memberIdcardPhoto;
        public String receiveSchoolName;
        public String payQRcodeUrl;
        /**
         * This is a primitive double, so an absent key reads as 0.0, the same as a real zero.
         */
        public double loanAmount;
        public String repayMode;
        public String loanNo;
        public int payMode; //考试环境的在线支付状态。0收路流程暂未完毕；1收款账户回款成功；2报名成功
        /**
         * This value stays 0 when the response carries no applicationId.
         */
        public long applicationId;

        public int isPaidDeposit; //是否交押，3可以交押，2经分析没有机会拿金，1已经拒绝
        public String refuseReason;
        /**
         * A missing tuition or deposit reads as 0.0, so it cannot be told apart from a real zero.
         */
        public double tuition;
        public double studentDeposit;
        /**
         * This is only the number of periods. The display text is added by the front end.
         */
        public int loanPeriod;
        public String idCard;

        /**
         * These three share fields are sent with the record.
         */
        public String shareTitle;
        public String shareDesc;
        public String shareLogo;
        public String toAccountTransProtocolUrl;   // 收款划转协议
        public String toAccountTransNoticeUrl;   // 收款划转协议通知函
    }
}
