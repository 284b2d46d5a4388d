/*
 * Holds one follow-up note: the teacher's name, the note text and its time text. The fields are
 * public and also have getters and setters, so both routes read and write the same values.
 */
package com.seldevex.assistant.domain;

public class TracingNote {
    public String teacherName;
    public String tracingNote;
    public String tracingTimeTxt;


    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }


    public String getTracingNote() {
        return tracingNote;
    }

    public void setTracingNote(String tracingNote) {
        this.tracingNote = tracingNote;
    }

    public String getTracingTimeTxt() {
        return tracingTimeTxt;
    }

    public void setTracingTimeTxt(String tracingTimeTxt) {
        this.tracingTimeTxt = tracingTimeTxt;
    }
}
