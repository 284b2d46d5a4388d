/*
 * Holds one employee's record as a Serializable bean; ids, counts and status are strings, and the
 * follow-up count is an int.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

import java.io.Serializable;

public class EmployeeBean implements Serializable {

    public String employeeId;
    public String employeeName;
    public String taskId;
    public String registrantNum;
    public String realDateNum;
    public String employeeStatus;
    public String isLeader;
    public int collectionNum;//跟进次数
    public String avatar;
    public String employeeAvatar;
    public String nickname;
    public String employeeMobile;
    public String mobile;

    /**
     * Defaults to true, so an instance counts as valid unless the flag is set otherwise.
     */
    public boolean isValid = true;//true表示有效员工、false表示无效员工

}
