/*
 * Keeps a school name and address together as one history entry.
 */
package com.seldevex.assistant.domain;

public class HistorySchoolBean {
    public String schoolName;
    public String schoolAddress;

    public HistorySchoolBean(String schoolName, String schoolAddress){
        this.schoolName=schoolName;
        this.schoolAddress=schoolAddress;
    }
}
