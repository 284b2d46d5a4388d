/*
 * Mirrors a student's timetable reply in three levels: Data holds the course and class details and
 * totals, classSchedule lists one ClassSchedule per date, and each of those lists its Section
 * entries with times and leave state. Lesson counts that can be halves, such as classLessonNum and
 * sectionLessonNum, are kept as String so "0.5" is stored as sent. Dates and clock times are text
 * like "2017-04-24" and "08:00" and are not parsed here.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;
import java.util.List;

public class SchoolTimetableBean {


    /**
     * code : 1
     * data : {"studentName":"","courseName":"北京大学网络教育入学考试全真模拟","status":"1","txt":"","className":"1702_年级","classLocation":"A201","lessonDuration":8,"lessonAmount":40,"remainLessonNum":20.5,"startLessonDate":"2017-02-27","classSchedule":[{"classWeek":"星期一","classDate":"2017-04-24","classLessonNum":1,"sectionList":[{"sectionName":"第一节","sectionStartTime":"08:00","sectionEndTime":"08:45","sectionLessonNum":0.5,"sectionLessonFinished":0,"groupId":"56","leaveId":1,"leaveStatus":1,"leaveStatusDesc":"请假3/4"},{"sectionName":"第二节","sectionStartTime":"08:55","sectionEndTime":"09:40","sectionLessonNum":0.5,"sectionLessonFinished":0,"groupId":"23","leaveId":1,"leaveStatus":1,"leaveStatusDesc":"请假3/4"}]},{"classWeek":"星期二","classDate":"2017-04-25","classLessonNum":0.5,"sectionList":[{"sectionName":"第三节","sectionStartTime":"10:10","sectionEndTime":"10:55","sectionLessonNum":0.5,"sectionLessonFinished":0,"groupId":"56","leaveId":1,"leaveStatus":0,"leaveStatusDesc":""},{"sectionName":"第四节","sectionStartTime":"11:00","sectionEndTime":"11:45","sectionLessonNum":0.5,"sectionLessonFinished":0,"groupId":"37","leaveId":1,"leaveStatus":1,"leaveStatusDesc":"请假4/4"},{"sectionName":"第五节","sectionStartTime":"12:00","sectionEndTime":"12:45","sectionLessonNum":0.5,"sectionLessonFinished":0,"groupId":"112","leaveId":1,"leaveStatus":0,"leaveStatusDesc":""}]}]}
     * msg :
     */

    public String code;
    public Data data;
    public String msg;

    public class Data implements Serializable {
        /**
         * studentName :
         * courseName : 北京大学网络教育入学考试全真模拟
         * status : 1
         * txt :
         * className : 1702_年级
         * classLocation : A201
         * lessonDuration : 8
         * lessonAmount : 40
         * remainLessonNum : 20.5
         * startLessonDate : 2017-02-27
         * classSchedule : [{"classWeek":"星期一","classDate":"2017-04-24","classLessonNum":1,"sectionList":[{"sectionName":"第一节","sectionStartTime":"08:00","sectionEndTime":"08:45","sectionLessonNum":0.5,"sectionLessonFinished":0,"groupId":"56","leaveId":1,"leaveStatus":1,"leaveStatusDesc":"请假3/4"},{"sectionName":"第二节","sectionStartTime":"08:55","sectionEndTime":"09:40","sectionLessonNum":0.5,"sectionLessonFinished":0,"groupId":"23","leaveId":1,"leaveStatus":1,"leaveStatusDesc":"请假3/4"}]},{"classWeek":"星期二","classDate":"2017-04-25","classLessonNum":0.5,"sectionList":[{"sectionName":"第三节","sectionStartTime":"10:10","sectionEndTime":"10:55","sectionLessonNum":0.5,"sectionLessonFinished":0,"groupId":"56","leaveId":1,"leaveStatus":0,"leaveStatusDesc":""},{"sectionName":"第四节","sectionStartTime":"11:00","sectionEndTime":"11:45","sectionLessonNum":0.5,"sectionLessonFinished":0,"groupId":"37","leaveId":1,"leaveStatus":1,"leaveStatusDesc":"请假4/4"},{"sectionName":"第五节","sectionStartTime":"12:00","sectionEndTime":"12:45","sectionLessonNum":0.5,"sectionLessonFinished":0,"groupId":"112","leaveId":1,"leaveStatus":0,"leaveStatusDesc":""}]}]
         */

        public String studentName;
        public String courseName;
        public String status;
        public String txt;
        public String className;
        public String classLocation;
        /**
         * lessonDuration and lessonAmount are whole numbers. remainLessonNum can be a half lesson,
         * as 20.5 in the sample, so it is kept as the text sent, and shown as such.
         */
        public int lessonDuration;
        public int lessonAmount;
        public String remainLessonNum;
        /**
         * startLessonDate is text in yyyy-MM-dd form in the sample and must be parsed before any
         * date arithmetic.
         */
        public String startLessonDate;
        /**
         * One entry per class date; may be null if never set.
         */
        public List<ClassSchedule> classSchedule;
    }

    public class ClassSchedule implements Serializable {
        /**
         * classWeek : 星期一
         * classDate : 2017-04-24
         * classLessonNum : 1
         * sectionList : [{"sectionName":"第一节","sectionStartTime":"08:00","sectionEndTime":"08:45","sectionLessonNum":0.5,"sectionLessonFinished":0,"groupId":"56","leaveId":1,"leaveStatus":1,"leaveStatusDesc":"请假3/4"},{"sectionName":"第二节","sectionStartTime":"08:55","sectionEndTime":"09:40","sectionLessonNum":0.5,"sectionLessonFinished":0,"groupId":"23","leaveId":1,"leaveStatus":1,"leaveStatusDesc":"请假3/4"}]
         */

        public String classWeek;
        /**
         * classWeek is the weekday name as text and classDate the date, both as sent.
         */
        public String classDate;
        /**
         * Text because a day can total half lessons; the sample's second day reads "0.5". To add
         * days up, parse first, e.g. Double.parseDouble("0.5") gives 0.5.
         */
        public String classLessonNum;
        /**
         * Sections keep the order sent; the sample's first day has two, the second three.
         */
        public List<Section> sectionList;

    }

    public class Section implements Serializable {
        /**
         * sectionName : 第一节
         * sectionStartTime : 08:00
         * sectionEndTime : 08:45
         * sectionLessonNum : 0.5
         * sectionLessonFinished : 0
         * groupId : 56
         * leaveId : 1
         * leaveStatus : 1
         * leaveStatusDesc : 请假3/4
         */

        public String sectionName;
        public String sectionStartTime;
        public String sectionEndTime;
        /**
         * Half a lesson per section in the sample, "0.5", kept as text like the day total.
         */
        public String sectionLessonNum;
        /**
         * An int flag; 0 in each sample section and 0 when never set.
         */
        public int sectionLessonFinished;
        /**
         * groupId is quoted text in the sample, and the same id can repeat across days, as "56"
         * does on both sample days.
         */
        public String groupId;
        public long leaveId;
        /**
         * Boxed Integer, so null is possible; compare with equals or check for null before
         * unboxing. In the sample 1 comes with a leave text such as "请假3/4" and 0 with an empty
         * one.
         */
        public Integer leaveStatus;
        public String leaveStatusDesc;
    }
}
