/*
 * Holds a red packet detail response: the major in majorInfo, a total count and a list of
 * IORedPacket entries with id, amount, date, weekday label, payer avatar and remark.
 */
package com.seldevex.assistant.domain;

import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;

import java.util.List;

/**
 * 收付红包详情
 *
 */
public class IORedDetaliBean {

    /**
     * msg : OK
     * data : {"redPacketModelList":[{"redPacketId":1454,"redPacketAmount":"10","redPacketDate":"2017-11-13","redPacketWeek":"周一"}],"majorInfo":{"majorName":"茶艺主任专业","majorId":238,"totalMajorCount":8},"txt":"成功","status":"100"}
     * code : 100
     * sign : f8933af9e50857267ad0f0ac7c132588
     */

    public String msg;
    public Data data;
    public String code;
    public String sign;

    public class Data {
        /**
         * redPacketModelList : [{"redPacketId":1454,"redPacketAmount":"10","redPacketDate":"2017-11-13","redPacketWeek":"周一"}]
         * majorInfo : {"majorName":"茶艺主任专业","majorId":238,"totalMajorCount":8}
         * txt : 成功
         * status : 100
         */

        public MajorInfo majorInfo;
        /**
         * totalCount is a separate field, not taken from the size of redPacketModelList.
         */
        public int totalCount;
        public String txt;
        public String status;
        public List<IORedPacket> redPacketModelList;
    }

    /**
     * Amount and date stay strings as received, such as "10" and "2017-11-13" in the sample, so
     * sorting or summing them needs parsing first.
     */
    public class IORedPacket {
        /**
         * redPacketId : 1454
         * redPacketAmount : 10
         * redPacketDate : 2017-11-13
         * redPacketWeek : 周一
         */
        public long redPacketId;
        public String redPacketAmount;
        public String redPacketDate;
        public String redPacketWeek;
        public String payerAvatar;
        public String remark;

    }
}
