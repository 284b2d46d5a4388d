/*
 * Describes one staff member: id, name, avatar, mobile and an attached task id.
 */
package com.seldevex.assistant.domain;

public class Employee {
    public long employeeId;             // 业务员id
    public String nickname;             // 业务员姓名
    public String avatar;               // 业务员头像
    public String mobile;               // 业务员手机号
    public int taskId;
}
