/*
 * Mirrors the student card application list reply: Data holds a totalCount and applyList, one
 * StudentCar per application batch with batch number, time, teacher, limit, quantity text and an
 * isEdit state.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;
import java.util.List;

public class StudentCardResponseBean implements Serializable{


    /**
     * code : 1
     * sign : FC951D4BB07AD8B05BE8C5F76722191D
     * msg :
     * data : {"status":"","txt":"","totalCount":100,"applyList":[{"applyBatchNo":"201610","applyBatchNoFmt":"2016年10月","applyTime":"2016-11-20","teacherName":"","teacherAvatar":"/test3/banner/min_head_pic.jpg","applyLimit":20,"applyQuantity":"20张（10人）","isEdit":4}]}
     */

    public String code;
    public String sign;
    public String msg;
    public Data data;

    public class Data {
        /**
         * status :
         * txt :
         * totalCount : 100
         * applyList : [{"applyBatchNo":"201610","applyBatchNoFmt":"2016年10月","applyTime":"2016-11-20","teacherName":"","teacherAvatar":"/test3/banner/min_head_pic.jpg","applyLimit":20,"applyQuantity":"20张（10人）","isEdit":4}]
         */

        public String status;
        public String txt;
        /**
         * Not the list size: the sample gives 100 beside a single applyList entry.
         */
        public int totalCount;
        public List<StudentCar> applyList;
    }

    public class StudentCar implements Serializable{
        /**
         * applyBatchNo : 201610
         * applyBatchNoFmt : 2016年10月
         * applyTime : 2016-11-20
         * teacherName :
         * teacherAvatar : /test3/banner/min_head_pic.jpg
         * applyLimit : 20
         * applyQuantity : 20张（10人）
         * isEdit : 4
         */

        public String applyBatchNo;
        /**
         * Two forms of one batch: applyBatchNo "201610" is raw text and applyBatchNoFmt "2016年10月"
         * the ready label.
         */
        public String applyBatchNoFmt;
        public String applyTime;
        public String teacherName;
        public String teacherAvatar;
        /**
         * Double: the sample's 20 becomes 20.0, and null is possible, so check before unboxing.
         */
        public Double applyLimit;
        /**
         * Preformatted text, "20张（10人）" in the sample; it is not split into numbers here.
         */
        public String applyQuantity;
        public int isEdit;//1-已提交，2-已接收，3-已发货并载入纬系，4-已发货数据未载入纬系，5-异常未发货
    }
}
