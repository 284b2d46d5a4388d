/*
 * Holds one task record as a Serializable bean: schedule strings, amounts, counts, QR code and
 * description fields, status codes, SMS switches, and nested lists of employees, dates and
 * addresses. Most values that look numeric arrive as strings, so callers must parse them before
 * doing arithmetic.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

import com.seldevex.assistant.domain.CollectionDateInfo;
import com.seldevex.assistant.domain.MeetAddr;

import java.io.Serializable;
import java.util.List;

/**
 * 专业数据
 */
public class MajorInfo implements Serializable {

    public String taskTypeName;
    public long majorId;
    public String majorName;
    public String majorNo;
    public String majorLogo;
    public String schoolName;
    public String startDate;
    public String endDate;
    public String startHour;
    public String endHour;
    public String bonusAmt;
    public long groupScore;
    public String taskTotalAmt;
    public String taskPerAmt;
    public String createTime;

    public String teacherName;
    public String leaderMobile;
    public int employeeNum;
    public String registrantNum;
    public int collectionNum;
    public String taskRealEmployeeNum;
    public String taskRealAmt;
    public String taskRefundAmt;
    public String qrcodeNum;
    public String scanQrcodeNum;
    public String taskCode;
    public String taskQrcodeLink;
    public String taskCodeQrcode;
    public String taskCodeStatus;
    public String taskDesp1;
    public String taskDesp2;
    public String taskDesp3;
    public String qrcodeRegistrantNum;
    public List<String> groupCommentList;
    public String groupStatusDesp;
    public String taskGroupStatusDesc;//：0进行中,1已完成,2待处理,3小组评分,4奖金待审定,5奖金待确认,6发放中,7待提现,101奖金审定,102奖金确认
    public String taskStatus;//	10未审核,20正常,21过期,22手动关闭
    public String payChannelDesp;
    public String taskType;//类型：N-传单，Y-闪电邀约
    public String taskPublicNoId;
    public String taskPublicNoName;
    /**
     * needNum and readyNum are ints, unlike most of the counts here, so they can be compared
     * directly.
     */
    public int needNum;//	总需求数量
    public int readyNum;//已就绪数量

    public String openSmsRemind;
    public String openSmsVerify;

    /**
     * Three employee lists are kept: a general one plus separate invalid and valid ones. This
     * class does not keep them in step with each other or with EmployeeBean.isValid.
     */
    public List<EmployeeBean> employeeInfoList;
    public List<EmployeeBean> employeeInvalidList;
    public List<EmployeeBean> employeeValidList;

    public List<CollectionDateInfo> collectionDateInfoList;
    public MeetAddr meetAddr;
    public List<MeetAddr> collectionAddrList;

}
