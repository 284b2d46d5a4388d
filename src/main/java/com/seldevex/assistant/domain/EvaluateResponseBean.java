/*
 * Holds data for the evaluation screen: two plain string lists of good and bad comment tags, plus
 * the major in majorInfo. Being Lists, the tag lists allow repeats, as the repeated good tag in
 * the sample shows, so tags cannot be assumed distinct.
 */
package com.seldevex.assistant.domain;

import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;

import java.util.List;

/**
 * <p>
 * 评价跳转
 *
 */

public class EvaluateResponseBean {

    /**
     * msg : OK
     * data : {"goodCommentTagList":["服务周到","价格优惠","课程丰富","课程丰富"],"majorInfo":{"majorName":"lol专业","majorId":405,"totalMajorCount":7},"badCommentTagList":["流程繁琐","报名难度大","培训内容少","线路太远"],"txt":"成功","status":"100"}
     * code : 100
     * sign : f8933af9e50857267ad0f0ac7c132588
     */

    public String msg;
    public Data data;
    public String code;
    public String sign;

    public class Data {
        /**
         * majorName : lol专业
         * majorId : 405
         * totalMajorCount : 7
         */

        public List<String> goodCommentTagList;
        public MajorInfo majorInfo;
        public List<String> badCommentTagList;
        public String txt;
        public String status;
    }
}
