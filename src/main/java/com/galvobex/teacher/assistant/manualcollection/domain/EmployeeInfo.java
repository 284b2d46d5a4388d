/*
 * Uses long ids and double coordinates, while the registrant count, the sign count and the time
 * are kept as strings.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

/**
 * 推广员工信息
 */
public class EmployeeInfo {

    public long employeeId;
    public String nickname;
    public String mobile;
    public String avatar;
    public String registrantNum;
    public String signNum;
    public String time;
    public double longitude;
    public double latitude;
    public long taskId;

}
