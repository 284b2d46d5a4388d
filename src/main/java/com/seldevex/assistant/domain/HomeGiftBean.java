package com.seldevex.assistant.domain;

public class HomeGiftBean {
    /**
     * msg : OK
     * data : {"passed":"本月已通过现金金额","unPass":"本月未通过现金金额","unConfirmed":"本月未确认到账现金金额","overdue":"本月逾期金额","txt":"返回数据","status":"100"}
     * code : OK
     * sign : elenx52
     */

    public String msg;
    public Data data;
    public String code;
    public String sign;


    public class Data {
        /**
         * passed : 本月已通过现金金额
         * unPass : 本月未通过现金金额
         * unConfirmed : 本月未确认到账现金金额
         * overdue : 本月逾期金额
         * txt : 返回数据
         * status : 100
         */

        public String passed;
        public String unPass;
        public String unConfirmed;
        public String overdue;
        public String txt;
        public String status;
        /**
         * This is an int flag with no values defined here. bbStagesSum is a string amount.
         */
        public int isOpenBbStages; //是否开通了金分期
        public String bbStagesSum; // 金分期赠送总额
    }
}
