package com.seldevex.assistant.domain;

import java.io.Serializable;

/**
 * 信用提现
 *
 */

public class CreditCashBean implements Serializable{

    /**
     * msg : OK
     * data : {"count":1,"payReason":"在此处仅可提取保证金到薪猫钱包，可甩新猫帅哥","bondAmount":"2111","bondRate":"6.0","txt":"获取成功","status":"100"}
     * code : 100
     * sign : 4557a5b9b20af5b5960c27f3e72ed784
     */

    public String msg;
    public Data data;
    public String code;
    public String sign;

    public class Data {
        /**
         * count : 1
         * payReason : 在此处仅可提取保证金到薪猫钱包，可甩新猫帅哥
         * bondAmount : 2111
         * bondRate : 6.0
         * txt : 获取成功
         * status : 100
         */

        public int count;
        public String payReason;
        /**
         * The amount and rate arrive as strings such as "2111" and "6.0". Parse them before any
         * calculation.
         */
        public String bondAmount;
        public String bondRate;
        public String txt;
        public String status;
    }
}
