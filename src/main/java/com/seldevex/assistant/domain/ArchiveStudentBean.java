/*
 * Holds one student record as plain public fields; it appears as the student in
 * ArchiveStudentResponseBean and ChangeClassBean, and in ClassDetailBean's student list.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;
import java.util.List;

public class ArchiveStudentBean implements Serializable {

    public long studentId;
    public String studentName;
    public String className;
    public List<Long> classIds;
    public String studentAvatar;
    public String addTime;
    /**是否选中
     */
    public boolean checked;

    /**课程名称*/
    public String courseName;
    public List<Long> courseIds;
    /**
     * bindStatusStr is separate text kept beside the numeric bindStatus below.
     */
    public String bindStatusStr;
    /**0:未绑定  1:已绑定*/
    public int bindStatus;

    /**剩余几节课*/
    public int remainLessonNum;


    /**分享标题*/
    public String shareTitle;
    public String shareDesc;
    public String shareLogo;
    public String shareUrl;

}
