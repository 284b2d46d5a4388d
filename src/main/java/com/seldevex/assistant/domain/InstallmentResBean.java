/*
 * Wraps installment query results: the InstallmentBean repayment list, the overdue detail of the
 * application and a refusal reason.
 */
package com.seldevex.assistant.domain;

import java.util.List;

/**
 * 截止日期
 *
 */

public class InstallmentResBean {
    public String code;
    public String msg;
    public Data data;
    public String sign;

    public class Data {
        public String status;
        public String txt;
        public List<InstallmentBean> repaymentDataList;
        public HasOVerDueDetailBean majorApplicationDetail;
        public String refuseReason;
    }
}
