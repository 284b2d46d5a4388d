/*
 * One lesson slot: a lesson count plus start and end as java.util.Date, null until set.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;
import java.util.Date;

public class SectionCourseDate implements Serializable {
    public int sectionLessonNum;//课时数
    public Date sectionDateStartTime; //每节课开始时间  2017-01-25 09:00
    public Date sectionDateEndTime;//每节课结束时间   2017-01-25 09:45
}
