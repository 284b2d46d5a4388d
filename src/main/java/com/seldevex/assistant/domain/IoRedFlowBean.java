package com.seldevex.assistant.domain;

/**
 * 流转记录详情
 *
 */
public class IoRedFlowBean {

    /**
     * msg : OK
     * data : {"redPacketAmount":"120.00","payTotalAmount":"900.00","payChannel":"使用余额支付","trxNo":"2017111518113180732496","payerInfo":"回款金额","receiveUseDate":"到账时间：2017-11-15","realPayAmount":"780.00","remark":"已使用该红包预缴学费","txt":"返回数据","status":"100"}
     * code : OK
     * sign : elenx52
     */

    public String msg;
    public Data data;
    public String code;
    public String sign;

    public class Data {
        /**
         * redPacketAmount : 120.00
         * payTotalAmount : 900.00
         * payChannel : 使用余额支付
         * trxNo : 2017111518113180732496
         * payerInfo : 回款金额
         * receiveUseDate : 到账时间：2017-11-15
         * realPayAmount : 780.00
         * remark : 已使用该红包预缴学费
         * txt : 返回数据
         * status : 100
         */

        public String payerName;
        public String redPacketAmount;
        public String payTotalAmount;
        public String payChannel;
        /**
         * The trxNo in the sample has 22 digits, which is beyond the range of long, so keep it as
         * a String.
         */
        public String trxNo;
        public String payerInfo;
        public String receiveUseDate;
        public String payerAvatar;
        /**
         * In the sample, realPayAmount equals payTotalAmount minus redPacketAmount: 900.00 -
         * 120.00 = 780.00. All three are strings.
         */
        public String realPayAmount;
        public String remark;
        public String txt;
        public String status;
    }
}
