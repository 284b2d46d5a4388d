/*
 * Holds the school data returned for the edit screen: identity, contact, type and address fields,
 * a lat/lon pair and a list of ClassSimpleBean age entries.
 */
package com.seldevex.assistant.domain;

import java.util.List;

/**
 * 编辑机构实体
 *
 */

public class EditConstructBean {
    public String code;
    public String msg;
    public Data data;
    public String sign;

    public class Data{
        public String status;
        public String txt;
        public String schoolNo;//机构id
        public String logoUrl;//机构logo地址
        public String schoolShortName;//机构简称
        public String schoolFullName;//机构全称
        public String contactPhone;//联系电话
        /**
         * schoolTrainType is the numeric type and schoolTrainName carries its display text, while
         * schoolType is held as a string code.
         */
        public int schoolTrainType;//培训类型
        public String schoolTrainName;//培训类型名称
        public String schoolType;//机构类型（1：学校 2：培训机构 3：手工活）
        public String schoolCooperatorName;//合作人姓名
        public String businessLicenseImg;//营业执照地址
        public String schoolAddress;//机构地址
        public String schoolHeadquarters;//总部地址
        public double lat;
        public double lon;
        public List<ClassSimpleBean> studentAge;//适用学员年龄
    }
}
