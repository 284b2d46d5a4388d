/*
 * Carries one course's detail flat inside Data next to status and txt, with no nested objects or
 * lists.
 */
package com.seldevex.assistant.domain;

/**
 * 课程详情(缴定金设置详情)
 *
 */

public class CourseDetailBean {
    public String code;
    public String msg;
    public Data data;


    public class Data{
        public String status;
        public String txt;
        public long courseId;//课程id
        public String courseName;//课程名称
        public int lessonAmount;//学员课时数量
        public int lessonDuration;//课时时间（分钟）
        public double coursePrice;//课程价格（元）
        public int lessonValidPeriod;

    }
}
