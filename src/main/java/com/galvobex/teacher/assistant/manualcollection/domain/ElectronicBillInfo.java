package com.galvobex.teacher.assistant.manualcollection.domain;

import java.io.Serializable;

/**
 * 账单状态，10: “未还款”，20: “已还款”，30: “部分提交”
 */
public class ElectronicBillInfo implements Serializable {
    public String memberName;//学员姓名,
    public String phone;//会员电话
    public String billAmount;// 账单金额
    public String realAmount;// 账单金额
    public String loanAmount;//分期金额
    public String wordColor;//HTML代码颜色, 由状态决定：rpmtStatus=10时：#FE7317 rpmtStatus=20时：#00C782 rpmtStatus=30时：#0085F8
    public String rpmtDate;//还款时间
    public String rpmtDesp;//“还款时间”或“贷款到期”
    public String costName;//缴费名称
    public String tuitionName;//学费名称
    public String deadline;//“2017年02月01日 09:00”或“2017年2月1日到期”
    public String billDesp;//默认值：缴费记录
    /**
     * Boxed Integer, so a missing status stays null, and unboxing it in a switch or an int
     * comparison throws NullPointerException.
     */
    public Integer rpmtStatus;//账单状态，10: “未还款”，20: “已还款”，30: “部分提交”
    public String majorName;//支付方式主体
    public String orderNo;//订单号
    public String completeTime;//交易完成时间
}
