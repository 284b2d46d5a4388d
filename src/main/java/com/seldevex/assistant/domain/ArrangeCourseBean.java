package com.seldevex.assistant.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 编排课程实体类
 */

public class ArrangeCourseBean implements Serializable {

    /**临时班开课日期*/
    public Date startLessDate;
    /** 上课时间数组*/
    public List<SingleDayCourseDate> singleDayCourseDates;

}
