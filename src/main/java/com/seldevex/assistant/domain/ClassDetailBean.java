/*
 * Models a class detail reply: Data gives the class label, status text, one classCourse entry per
 * course with its location and start date, and the students as ArchiveStudentBean.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;
import java.util.List;

public class ClassDetailBean {

    public String code;
    public Data data;
    /** 状态说明*/
    public String msg;


    public class Data implements Serializable {
        /** 状态*/
        public String status;
        public String txt;
        /** 班级*/
        public String classLabelName;

        public List<classCourse> classCourseList;
        public List<ArchiveStudentBean> studentList;
    }

    public class classCourse {
        public String address;
        public String classLabelName;
        public String classStartDate;
        /** 上课地点id*/
        public long classLocationId;
        /** 课程id*/
        public long courseId;
        /** 课程名称*/
        public String courseName;
        public String region;
    }
}
