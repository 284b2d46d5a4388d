/*
 * One day's lessons; totalLesson is stored on its own and is not summed from sectionCourseDateList
 * here.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class SingleDayCourseDate implements Serializable {
    public Date date;//2017-01-25
    public int week; //day of week  2
    public List<SectionCourseDate> sectionCourseDateList;
    public int totalLesson;//总计课时数
}
