/*
 * Represents one selectable filter item with a display name, the employee id and name it belongs
 * to, and a selection flag; both constructors leave isSelect false.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

import java.io.Serializable;

public class CheckItemInfo implements Serializable{

    public String name;//城市、日期、学生
    public long employeeId;
    public String employeeName;
    public boolean isSelect;

    public CheckItemInfo() {
    }

    public CheckItemInfo(String name, long employeeId, String employeeName) {
        this.name = name;
        this.employeeId = employeeId;
        this.employeeName = employeeName;
    }
}
