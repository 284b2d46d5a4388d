/*
 * Holds one activity record as public fields with no logic; ActivityManagerBean's data carries a
 * list of these. It is Serializable, and every field is a primitive or a String, so standard Java
 * serialization can write it whole.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;

public class ActivityBean implements Serializable {

    /**活动id*/
    public long activityId;
    /**0:不能编辑、修改。 1：可以编辑修改*/
    public int isEdit;
    public String  activityCity ;
    public int activityTemplate;
    public String  adLogo ;
    /** 样式*/
    public int adStyle;
    public String address ;
    /**
     * createTime and publishTimeStr are kept as text, while startTime and endTime are longs;
     * ActivityDetailBean.Data holds its start and end times as Strings, so values need converting
     * between the two.
     */
    public String createTime ;
    /** 活动详情介绍*/
    public String detailDescribe ;
    /** 手机端 宣传页的URL*/
    public String detailUrl ;
    /** 活动结束时间*/
    public long endTime;
    /** 导出*/
    public String exportUrl ;
    public String homeLogo ;


    /** 活动主题*/
    public String theme ;
    /** 类型*/
    public String activityType ;
    /** 二维码活动中可报的人数*/
    public int qrcodeCount;
    /** 报名成功人数*/
    public int signupCount ;
    /** 扫描人数*/
    public int scanCount ;
    public int shareCount;
    /** 活动的状态*/
    public int publishStatus;
    /** 分享描述*/
    public String shareDesp ;
    public String shareLogo ;
    public String shareTile ;
    public String shareUrl ;

    /** 海报缩略图*/
    public String posterImage ;
    /** 开始时间*/
    public long startTime ;
    /** 对应时间段的中文描述，例如：周六上午*/
    public String timeDesp ;
    public String tuitionDesp ;
    /** 版本号*/
    public String version ;


    /** 报名中、准备中、已报名*/
    public String progressStr ;
    public int progress ;
    public String publishTimeStr ;
    public String publisher ;
}
