package com.seldevex.assistant.domain;

import java.util.List;

/**
 * 机构信息展示详情
 *
 */

public class MrktSchoolInfoBean {
    public String code;
    public String msg;
    public Data data;
    public String sign;

    public class Data{
        public String status;
        public String txt;
        public int schoolTrainType;
        public String logoUrl;//logo地址
        public String schoolShortName;//机构简称
        public String schoolFullName;//机构全称
        public String schoolTrainName;//培训类型
        public String schoolType;//机构类型
        public String businessLicenseImg;//营业执照
        public String employeeName;//合作人名字
        /**
         * employeeId is an int here but a long in Employee.
         */
        public int employeeId;//合作人id
        public String employeeMobile;//合作人手机号
        public String schoolAddress;//机构地址
        public String schoolHeadquarters;//机构总部地址
        /**
         * These flags are ints, where ConstructListBean uses booleans. Compare with 1, as the
         * notes state.
         */
        public int isOpenWechat;//是否开通微信
        public int isAuthHad;//是否实名认证(1: 已存在 其他:不存在)
        public int isOpenStages;//是否开通薪猫微信分期（1: 开通 其他:不开通）
        public double lat;
        public double lon;
        public List<ClassSimpleBean> studentAge;//适用学员年龄

    }
}
