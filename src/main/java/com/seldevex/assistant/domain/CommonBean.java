package com.seldevex.assistant.domain;

import java.util.List;

/**
 *  通用实体类
 */

public class CommonBean{
    public String code;
    public String msg;
    public String sign;
    public Data data;

    /**
     * One shared Data shape serves many responses. Any field that is never assigned keeps the Java
     * default: 0, 0.0, false or null.
     */
    public class Data{
        public String status;
        public String txt;
        public String url; //二维码链接
        public int bindStatus;      // 绑定状态 0：未绑定平台用户 1：已绑定平台用户（未绑定机构） 2：已绑定机构（未提交审核） 3：已提交审核
        public int audit;           // 班主任机构审核状态 0：待审核（审核中） 1：已通过 2：未通过
        public int process;         // 班主任机构审核流程 0：未设置机构 1：等待机构管理员补全信息 2：等待提交审核 3：待审核 4：审核已通过 5：审核未通过
        public String regMobileNo;          // 班主任手机号
        public String qrCodeUrl;    // 班主任机构二维码链接地址
        public List<String> reasonList;  //审核不通过原因列表
        public String refuseReason; //不通过原因描述
        /**
         * The ids are primitive longs, so an id that is not set reads as 0 and cannot be told
         * apart from a real 0.
         */
        public long activityId;
        public int lessonDuration;// 课程课时
        public int lessonAmount;  // 总课时数量
        public String lessonLocation;   // 上课地点
        public String startLessonDate;  // 开学时间
        public String courseName;       // 课程名称
        public long courseId;           // 课程id
        public String enrollRank;       // 录取等级 大施规范
        public String takeTimeStr;      // 班级核心利益点的拼接---字段展示用
        public long classId;        // 班级id
        public long schoolId;       // 机构id
        public String schoolName;       // 机构名称
        public String schoolNo;
        /**
         * The deposit is a double, so values like 0.1 are not exact. Round or format before
         * comparing or showing it.
         */
        public double studentDeposit;       // 学员定金
        public String shareUrl;
        public String shareTitle;
        public String shareLogo;
        public String shareDesp;
        public String shareTile;
        public String shareDesc;        //分享描述
        public String shortUrl; //短连接
        public String version;
        public String payQRcodeUrl;     // 学员支付定金二维码
        /**
         * The balance is kept as text, so parse it before doing any arithmetic.
         */
        public String redPacketBalance; // 红包余额
        public String receiveSchoolName; // 红包提现所属机构
        public int whetherHaveTask;     // 是否有分发任务 1:有 其他:无

        public int publishStatus; //发布推客或分销按钮状态展示 0:无 1:推客 2:分销 3:推客+分销

        public int transformQuantity;

        public int isPaidDeposit;

        public String toStagingProtocolUrl; //分期协议修改地址

        public int feedbackTimes;

        public int isPdfFile;

        /**
         * This is a nested extension block and stays null unless it is assigned.
         */
        public Infoext ext;

    }
    /**
     * Like Data, this is a non-static inner class. It carries only majorId.
     */
    public class Infoext {
        public int majorId;
    }
}
