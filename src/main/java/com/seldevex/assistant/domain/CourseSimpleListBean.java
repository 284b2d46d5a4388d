/*
 * Wraps a course list response whose Data holds CourseSimpleBean entries next to status and txt.
 */
package com.seldevex.assistant.domain;

import java.util.List;

/**
 * 课程类型列表
 *
 */

public class CourseSimpleListBean {
    public String code;
    public String msg;
    public Data data;
    public String sign;


    public class Data{
        public String status;
        public String txt;
        public List<CourseSimpleBean> courseList;//课程列表

    }
}
