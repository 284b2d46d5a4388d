/*
 * Mirrors the SMS package options reply: Data gives the remaining SMS count and a list of SmsInfo
 * packages, each with id, name, quantity and price.
 */
package com.seldevex.assistant.domain;

import java.util.List;

public class SmsPayInfoBean {


    /**
     * code : 1
     * sign : 9B7D5CDC0EF6AA87875E7D14D5A0CA7F
     * msg :
     * data : {"status":"","txt":"","remainSmsNum":10,"smsPaySelectTemplateList":[{"smsId":1,"name":"限时短信","num":"100","money":200}]}
     */

    public String code;
    public String sign;
    public String msg;
    public Data data;

    public class Data {
        /**
         * status :
         * txt :
         * remainSmsNum : 10
         * smsPaySelectTemplateList : [{"smsId":1,"name":"限时短信","num":"100","money":200}]
         */

        public String status;
        public String txt;
        public int remainSmsNum;
        public List<SmsInfo> smsPaySelectTemplateList;
    }

    public class SmsInfo {
        /**
         * smsId : 1
         * name : 限时短信
         * num : 100
         * money : 200
         */

        public long smsId;
        public String name;
        /**
         * Quantity as text, "100" in the sample.
         */
        public String num;
        /**
         * A float: 200 is exact, but fractional prices are binary approximations, so round when
         * formatting.
         */
        public float money;
    }
}
