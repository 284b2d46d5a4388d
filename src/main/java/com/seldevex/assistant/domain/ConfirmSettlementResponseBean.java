/*
 * Holds the reply to a settlement confirmation: the code, msg and sign envelope around a Data
 * whose majorInfo carries the major, with majorName, majorId and totalMajorCount as in the sample
 * payload.
 */
package com.seldevex.assistant.domain;

import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;

/**
 * <p>
 * 确认返省信息
 *
 */

public class ConfirmSettlementResponseBean {

    /**
     * msg : OK
     * data : {"majorInfo":{"majorName":"lol专业","majorId":405,"totalMajorCount":7},"txt":"成功","status":"100"}
     * code : 100
     * sign : f8933af9e50857267ad0f0ac7c132588
     */

    public String msg;
    public Data data;
    public String code;
    public String sign;

    public class Data {
        /**
         * majorName : lol专业
         * majorId : 405
         * totalMajorCount : 7
         */

        public MajorInfo majorInfo;
        public String txt;
        public String status;
    }
}
