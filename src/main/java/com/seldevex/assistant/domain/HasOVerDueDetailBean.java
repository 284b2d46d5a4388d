package com.seldevex.assistant.domain;

public class HasOVerDueDetailBean {
    public String loanNo;  //贷款单号
    public String memberMobile; //贷款学员手机号
    public String overdueProgress;  //逾期进度
    /**
     * The step code is a String, so compare it with equals, not ==.
     */
    public String overdueProgressStep; //逾期进度（1、待还款 2：已逾期-未告知 3：已逾期-已告知）
    public String overdueProgressTxt; //逾期进度（未还款/已逾期/已逾期已告知）
    public String overdueTerms; //逾期期数
    public String loanAmount;  //贷款金额
    public String memberName; //贷款学员姓名
}
