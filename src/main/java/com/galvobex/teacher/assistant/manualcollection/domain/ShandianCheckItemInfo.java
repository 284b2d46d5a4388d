/*
 * Represents one selectable filter item, field for field the same as CheckItemInfo: a display
 * name, an employee id and name, and a selection flag that both constructors leave false.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

import java.io.Serializable;

public class ShandianCheckItemInfo implements Serializable{

    public String name;//城市、日期、学生
    public long employeeId;
    public String employeeName;
    public boolean isSelect;

    public ShandianCheckItemInfo() {
    }

    public ShandianCheckItemInfo(String name, long employeeId, String employeeName) {
        this.name = name;
        this.employeeId = employeeId;
        this.employeeName = employeeName;
    }
}
