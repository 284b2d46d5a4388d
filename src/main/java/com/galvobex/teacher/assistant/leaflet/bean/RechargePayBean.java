/*
 * Envelope with code, message and sign strings wrapping a Data payload of status, remarks, amount
 * and template choices.
 */
package com.galvobex.teacher.assistant.leaflet.bean;

import java.util.List;

public class RechargePayBean {


    public String code;
    public String msg;
    public Data data;
    public String sign;

    public class Data {

        public String status;
        /**
         * Boxed, so null when unset.
         */
        public Double redPacketAmt;
        public String useRemark1;
        public String useRemark2;
        public String useRemark3;
        public String txt;
        public List<PaySelectTemplateBean> paySelectTemplateList;

    }
}
