package com.seldevex.assistant.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The response wrapper. Its fields code, msg and sign sit beside data.
 */
public class ActivityDetailBean implements Serializable {
    public String code;
    public Data data;
    public String msg;
    public String sign;


    /**
     * A non-static inner class, so serializing a Data also serializes its enclosing
     * ActivityDetailBean.
     */
    public class Data implements Serializable{
        /** 广告标题 广告区文字描述*/
        public String adTitle;
        /** 广告样式 广告区 1:纯图片 2:标题+图片*/
        public int adStyle;
        /**广告链接*/
        public String adLink;
        /** 广告logo*/
        public String adLogo;
        /** 海报缩略图*/
        public String posterImage;
        /** 主题活动名称*/
        public String theme;
        /** 活动描述*/
        public String activitySummary;
        /** 活动详情介绍*/
        public String detailDescribe;
        /** 二维码类型(1:自助 2:签约)*/
        public String activityType;
        /** 地址*/
        public String address;
        /** 地市id*/
        public String activityCity;
        /** 开始时间*/
        public String startTime;
        /** 结束时间*/
        public String endTime;
        /** 咨询电话*/
        public String adviceMobile;
        /**  报名要求*/
        public String signupRequire;
        /** 奖励说明*/
        public String rewardDesc;
        /** 截止报名时间*/
        public String cutoffTime;
        /** 二维码分享Title*/
        public String shareTitle;
        /** 二维码分享描述*/
        public String shareDesp;
        /** 二维码分享 图标*/
        public String shareLogo;
        /** 二维码分享链接*/
        public String shareUrl;
        /** 合作学校*/
        public School contractSchool;
        /** 课程id集合*/
        public List<Long> courseIds;
        /** 文字描述*/
        public String txt;
        /** 连接*/
        public String linkUrl;
        /** 成功 失败*/
        public String status;
        /** 活动ID */
        public long activityId;
        /** 费用项*/
        public List<ExpenseItem> expenseItem;

    }

    /**
     * amount and countLimit are Strings, so they must be parsed before any arithmetic.
     */
    public class ExpenseItem implements Serializable {
        /** 总金额*/
        public String amount;
        /** 费用项*/
        public String name;
        /** 次数*/
        public String countLimit;
    }

}
