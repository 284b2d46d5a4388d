/*
 * Mirrors the sign-up statistics reply: Data carries a count, a ready-made rate text, sign-up and
 * scan totals, and members, one Member per sign-up with contact, referral and date text.
 */
package com.seldevex.assistant.domain;

import java.util.List;

public class SignUpStudentBean {


    /**
     * code : 1
     * sign : 9B7D5CDC0EF6AA87875E7D14D5A0CA7F
     * msg :
     * data : {"status":"","txt":"","count":1,"signupRate":"50%","signupTotalCount":1,"scanTotalCount":1,"members":[{"regId":1,"memberId":1000,"memberHead":"","memberName":"","memberMobile":"","collectionNum":1,"recommendInfo":"推荐人：","signUpTimeTxt":"2016-05-18","extentionInfo":"扫户外分院二维码注册","date":"2016-05-18","week":"星期三"}]}
     */

    public String code;
    public String sign;
    public String msg;
    public Data data;

    public class Data {
        /**
         * status :
         * txt :
         * count : 1
         * signupRate : 50%
         * signupTotalCount : 1
         * scanTotalCount : 1
         * members : [{"regId":1,"memberId":1000,"memberHead":"","memberName":"","memberMobile":"","collectionNum":1,"recommendInfo":"推荐人：","signUpTimeTxt":"2016-05-18","extentionInfo":"扫户外分院二维码注册","date":"2016-05-18","week":"星期三"}]
         */

        public String status;
        public String txt;
        public int count;
        /**
         * Text including the percent sign, "50%" in the sample; strip the '%' before parsing it as
         * a number.
         */
        public String signupRate;
        public int signupTotalCount;
        /**
         * Neither total feeds signupRate here: the sample pairs 1 sign-up and 1 scan with "50%".
         */
        public int scanTotalCount;
        public List<Member> members;
    }

    public class Member {
        /**
         * regId : 1
         * memberId : 1000
         * memberHead :
         * memberName :
         * memberMobile :
         * collectionNum : 1
         * recommendInfo : 推荐人：
         * signUpTimeTxt : 2016-05-18
         * extentionInfo : 扫户外分院二维码注册
         * date : 2016-05-18
         * week : 星期三
         */

        public long regId;
        public long memberId;
        public String memberHead;
        public String memberName;
        public String memberMobile;
        /**
         * String although the sample sends the number 1.
         */
        public String collectionNum;
        public String recommendInfo;
        public String signUpTimeTxt;
        public String extentionInfo;
        /**
         * date and week are both text, "2016-05-18" and "星期三"; signUpTimeTxt holds the same date
         * in the sample.
         */
        public String date;
        public String week;
    }
}
