/*
 * Models a reply holding one student together with a list of classes. Each ChangeClass gives a
 * class id and name, progress text, and the next lesson's time, place and number.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;
import java.util.List;

public class ChangeClassBean {

    public String code;
    public Data data;
    public String msg;


    public class Data implements Serializable{
        public ArchiveStudentBean student;
        public String status;
        public String txt;
        /** 班级列表*/
        public List<ChangeClass> classList;
    }

    public class ChangeClass {
        /** 班级id*/
        public long classId;
        /** 班级名称*/
        public String className;
        /** 上课进度*/
        public String lessonProgress;
        /** 下次上课时间*/
        public String nextSectionStartTime;
        /** 下次上课地址*/
        public String nextSectionLocation;
        /** 下次是第几节课*/
        public int nextSectionLessonNum;
    }

}
