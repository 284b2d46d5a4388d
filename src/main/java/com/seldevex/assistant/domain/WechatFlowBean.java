/*
 * Mirrors the WeChat payment flow reply: Data holds a count and paymentList, each Payment with
 * time, order number, payer and school details, amount and channel, all as text.
 */
package com.seldevex.assistant.domain;

import java.util.List;

public class WechatFlowBean {


    /**
     * code : 1
     * data : {"count":1,"status":"","txt":"","paymentList":[{"paymentTime":1469096880000,"paymentTimeTxt":"2016-06-29","orderNo":"1000","nickname":"","avatar":"","schoolName":"","majorName":"早教老师","paymentAmount":"9990.00","payerInfo":"联系电话138 **** 0000","channelName":"(专属二维码)"}]}
     * msg :
     * sign :
     */

    public String code;
    public Data data;
    public String msg;
    public String sign;

    public class Data {
        /**
         * count : 1
         * status :
         * txt :
         * paymentList : [{"paymentTime":1469096880000,"paymentTimeTxt":"2016-06-29","orderNo":"1000","nickname":"","avatar":"","schoolName":"","majorName":"早教老师","paymentAmount":"9990.00","payerInfo":"联系电话138 **** 0000","channelName":"(专属二维码)"}]
         */

        public int count;
        public String status;
        public String txt;
        public List<Payment> paymentList;
    }

    /**
     * Every field is a String; paymentTime comes as the number 1469096880000 in the sample, so
     * parse it with Long.parseLong before any arithmetic.
     */
    public class Payment {
        /**
         * paymentTime : 1469096880000
         * paymentTimeTxt : 2016-06-29
         * orderNo : 1000
         * nickname :
         * avatar :
         * schoolName :
         * majorName : 早教老师
         * paymentAmount : 9990.00
         * payerInfo : 联系电话138 **** 0000
         * channelName : (专属二维码)
         */

        public String paymentTime;
        public String paymentTimeTxt;
        public String orderNo;
        public String nickname;
        public String schoolName;
        public String majorName;
        /**
         * Amount as text with two decimals, "9990.00"; new BigDecimal("9990.00") keeps it exact.
         */
        public String paymentAmount;
        /**
         * payerInfo arrives already masked in the sample, "138 **** 0000", and is stored as sent.
         */
        public String payerInfo;
        public String channelName;
        public String avatar;
    }
}
