package com.seldevex.assistant.domain;

import java.util.ArrayList;

public class TaskDetailBean {


    /**
     * code : 1
     * data : {"commission":"带回一人，获得报名费的30%","endDate":"2017-01-31","linkUrl":"www.baodu.com","orderStatus":"0","status":"","txt":"","logoUrl":"/pic/201608/25/old/1472113647_tA4ax2.jpg","tuition":"10000","majorName":"北京大学","collectionAdddress":"北京市海淀区清华园西路22号","endTime":"","majorId":2,"startDate":"2016-08-27","startTime":"","promoteAddress":["中国学书院迪拜学习中心2","中国学书院迪拜学习中心3","中国学书院迪拜学习中心5","地址4"],"schoolName":"北京大学","requireNum":12,"promoteAddressCount":8,"isEnroll":1,"isFull":1,"shareTitle":"正派分身在努力招生了，累觉不爱，快来帮帮他吧","flagService": 1,"taskDetail":"去年9月清华在深圳的分校宣布关闭，而清华职业学院深圳分院也随之停办。因为职业学院首届两学制3年的学生即将毕业，但学生学历也将在3年后升级。"}
     * msg :
     * sign : 756B63845EFDC3426258C0E4C840A8BE
     *
     * taskDetail 【招生详情】
     * promoteAddressCount 【适用地址数=promoteAddress长度】
     * isEnroll 【自己是否已经接单】0 没有接单，1已经接单
     * isFull 【今天是否已经接单】 0 没有满单 1 满单
     * majorId 【专业ID】
     */

    public String code;
    public Data data;
    public String msg;
    public String sign;

    public class Data {
        /**
         * commission : 带回一人，获得报名费的30%
         * endDate : 2017-01-31
         * linkUrl : www.baodu.com
         * orderStatus : 0
         * status :
         * txt :
         * logoUrl : /pic/201608/25/old/1472113647_tA4ax2.jpg
         * tuition : 10000
         * majorName : 北京大学
         * collectionAdddress : 北京市海淀区清华园西路22号
         * endTime :
         * majorId : 2
         * startDate : 2016-08-27
         * startTime :
         * promoteAddress : ["中国学书院迪拜学习中心2","中国学书院迪拜学习中心3","中国学书院迪拜学习中心5","地址4"]
         * schoolName : 北京大学
         * requireNum : 12
         * promoteAddressCount : 8
         * isEnroll : 1
         * isFull : 1
         * shareTitle : 正派分身在努力招生了，累觉不爱，快来帮帮他吧
         * taskDetail : 去年9月清华在深圳的分校宣布关闭，而清华职业学院深圳分院也随之停办。因为职业学院首届两学制3年的学生即将毕业，但学生学历也将在3年后升级。
         * flagService : 1    打电话按钮
         */
        public String status;
        public String logoUrl;
        public String txt;
        /**
         * tuition stays as text and is not parsed here.
         */
        public String tuition;
        public String commission;
        public String startDate;
        public String endDate;
        public String startTime;
        public String endTime;
        public String orderStatus;
        public String collectionAdddress;
        public String majorName;
        public String schoolName;
        public long majorId;
        public String linkUrl;
        public int requireNum;
        /**
         * The field is the concrete ArrayList type rather than List.
         */
        public ArrayList<String> promoteAddress;
        /**
         * The server sends this count separately. It is not computed from promoteAddress.
         */
        public int promoteAddressCount;
        public int isEnroll;
        public int isFull;
        public String shareTitle;
        public String taskDetail;
        /**
         * The doc above ties this flag to the call button.
         */
        public int flagService;
        /**
         * This key is not in the sample, so it stays 0 when absent.
         */
        public int flagLeader;
    }

}
