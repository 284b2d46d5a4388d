/*
 * Mirrors the manual-entry history detail reply: code, sign and msg wrap a Data with a totalCount
 * and one majorInfo object of the imported MajorInfo type. Field names follow the keys of the
 * sample JSON above.
 */
package com.seldevex.assistant.domain;

import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;

/**
 * 手工录入历史详情
 */
public class ShandianCollectionDetailResponseBean {


    /**
     * code : 1
     * sign : FC951D4BB07AD8B05BE8C5F76722191D
     * msg :
     * data : {"status":"","txt":"","totalCount":1,"majorInfo":{"phone":"","name":"","college":"北京大学","memberId":1000,"avatarUrl":"","college_id":1,"major_id":1,"major_type_id":2,"major_tuition":10000,"number":"报成功的笔数：5，已注册人数：10","collectionNum":1,"collectionAdddress":"测试静态页面","shandianPageUrl":"/test3/teacherh5_zxt/workbench/scripts/wechat_view/shandianDetails1.html","source":"1","majorName":"国际贸易","majorTypeName":"金融会计","link":/teacherh5_zxt
     */

    public String code;
    public String sign;
    public String msg;
    public Data data;

    public class Data {
        /**
         * status :
         * txt :
         * totalCount : 1
         * majorInfo : {"phone":"","name":"","college":"北京大学","memberId":1000,"avatarUrl":"","college_id":1,"major_id":1,"major_type_id":2,"major_tuition":10000,"number":"报成功的笔数：5，已注册人数：10","collectionNum":1,"collectionAdddress":"测试静态页面","shandianPageUrl":"/test3/teacherh5_zxt/workbench/scripts/wechat_view/shandianDetails1.html","source":"1","majorName":"国际贸易","majorTypeName":"金融会计","link":/teacherh5_zxt
         */

        public String status;
        public String txt;
        /**
         * totalCount is an int count kept apart from majorInfo, which is a single object, not a
         * list.
         */
        public int totalCount;
        /**
         * Null if never set, so check before reading its fields.
         */
        public MajorInfo majorInfo;
    }
}
