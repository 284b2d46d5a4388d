package com.galvobex.teacher.assistant.manualcollection.domain;

public class VipInfo {
    /**
     * type : assistOpenVIP
     * text : 开通年费
     * useRemark : 暂无说明
     * name : 年费服务
     * canOpenAgain : 1
     * describ1 : 有效期内可免费使用所有年费功能
     * describ2 : 面向所有教师
     * unitPrice : 50
     * unit : 年
     */

    public String type;
    public String text;
    public String pictureUrl;
    public String useRemark;
    public String name;
    public int canOpenAgain;
    public String describ1;
    public String describ2;
    /**
     * unitPrice is a String even though the sample shows 50, so parse it before arithmetic.
     */
    public String unitPrice;
    public String unit;
}
