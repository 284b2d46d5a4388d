/*
 * One follow-up note with its time text, intention level and the teacher who wrote it.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;

public class NewTracingNote implements Serializable {
    public String tracingNote; //备注
    public String tracingTimeTxt;
    public int tracingRegLevel; //意向等级
    public String teacherName;
    public long teacherId;
}
