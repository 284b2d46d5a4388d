/*
 * Carries an electronic bill list with its summary counts and amounts, all totals kept as strings,
 * plus an int flag for whether an email is set.
 */
package com.seldevex.assistant.domain;

import com.galvobex.teacher.assistant.manualcollection.domain.ElectronicBillInfo;

import java.util.List;

public class ElectronicListResponseBean {
    public String msg;
    public Data data;
    public String code;
    public String sign;

    public class Data {
        public String status;
        public String txt;
        public String totalOrder;
        public String totalRealAmount;
        public String billTotalAmount;
        public String billNoTotalAmount;
        public List<ElectronicBillInfo> electronicBillList;

        public int isSetEmail;          // 0:未设置邮件 1:有设置邮件
    }
}
