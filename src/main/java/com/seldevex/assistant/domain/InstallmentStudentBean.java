/*
 * Models the installment application list: Data gives counts and totals plus two lists of
 * InstallmentApplication, one for applications under review and one awaiting phone audit, next to
 * status and txt and a zero-or-other style int for stage opening.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 申请列表
 *
 */

public class InstallmentStudentBean implements Serializable {
    public String code;
    public String msg;
    public Data data;
    public String sign;

    public class Data{
        public String status;
        public String txt;
        public int count;//申请记录数(重复学员按一个人加)(电销待审核加款申请+申请加款审核学员数量+贷款学员数量)
        public String phoneAuditCount;//电销待审核加款申请学员总数
        public String riskCount;//存在风险总数
        public String totalLoanAmount;//已加款总额
        public List<InstallmentApplication> applications;//申请加款审核学员
        public List<InstallmentApplication> phoneAuditList;//电销待审核加款申请学员
        public int isOpenZzbankStages; //是否开启众筹分期

    }
    /**
     * One student's application record, covering identity, amounts, loan and refund status,
     * overdue progress and several protocol page URLs.
     */
    public class InstallmentApplication implements Serializable{
        public String memberName;//贷款学员者
        public String gender;//学员性别,1:男(girl.png) 其他:女(boy.png)
        public long applicationId;//申请id，使用此参数进行个人详情回调查询
        public String troubleReason;//风险原因（申请加款审核项为空时表示没有风险）
        public String majorName;//专业名字
        /**
         * loanAmount is a double while applyLoanAmount, depositStr and the Data totals are
         * strings, so comparing or adding them needs parsing first.
         */
        public double loanAmount;//已加款金额
        public String applyLoanAmount;
        public String tuitionName;//学费字段名
        /**
         * By the rule beside it, a tuition of 0.01 counts as the real signup flow, while 0 or 1.00
         * do not, since both bounds are exclusive.
         */
        public double tuition;//学费(学费大于0且小于1表示真实报名缴费流程)
        public int loanPeriod;//可分期期数（学费大于0且小于1表示隐藏此字段）
        public int loanStatus; //回款状态，0：未回款，1：已回款，2：被拒绝，3：放款处理中，4：等待回款，5：放款失败，6：回款超时，，-1：申请中（只有此值为1时才应抽取返省警告）
        public String refuseReason;//未通过原因
        public String memberMobile;//贷款学员手机号
        public String classTimeTxt;//使用课程的班级上课开始时间
        public String toAccountTransNoticeUrl;//学员到账协议页面地址
        public String isSelfDesc;//是否本人说明
        public String schoolName;//贷款机构
        public String refundProgressDesp;//退费进度
        public String submitTimeTxt;//申请时间
        public String confirmTeacherName;//录入和签收老师
        public String applyRefundTeacherName;//申请返省老师
        public String phoneAuditRemark;//电销待审核备注字段
        public String depositStr;//定金
        /**
         * phoneAudit uses -1 for bad data and 0 to 3 for call outcomes, a code set separate from
         * loanStatus although both describe the loan.
         */
        public int phoneAudit;//贷款状态，-1，数据异常，0：拨打号码有误，1：继续还款，2：等待贷款，3：暂不贷款
        public String capitalType;//机构资金性质
        public int cancelFlag;//是否可以凭借销单（详情页标题右侧不显示更多按钮）
        public String realMemberName;//签署协议时的学员真实姓名
        public String memberAvatar;//申请贷款时上传的学员头像
        public String toAccountTransProtocolUrl;//学员到帐申请授权协议地址
        public String memberHead;//申请贷款时上传的学员头像
        public long memberId;
        public String memberContactPhone;//贷款时填写的可联系学员本人的手机号
        public long loanApplicationId;//贷款id
        public String loanNo;//贷款编号
        public String memberIdcardPhoto;
        public String overdueTerms; //逾期期数
        public String loanSuccessTime; //贷款成功时间
        public String overdueProgress;  //逾期进度
        public String overdueProgressTxt; //逾期进度（未还款/已逾期/已逾期已告知）
        public String toStagingProtocolUrl; //分期协议修改地址

    }
}
