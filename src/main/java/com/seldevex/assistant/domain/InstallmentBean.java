/*
 * One repayment installment: text fields for dates and dues, int status codes with statusStr text,
 * and fee and loan amounts as doubles.
 */
package com.seldevex.assistant.domain;

public class InstallmentBean {
    public String repmtDesp; //分期说明
    public String overdueDays; //逾期天数
    public String deadline;  //最迟还款日期
    public String repmtTotalAmount;  //本期应还
    public String termNo;
    public int status;
    public String statusStr;
    public int statusFlag;
    public double fee;
    public double loanAmount;

}
