/*
 * Holds a teacher's profile and session data: identity and audit state, school id and name,
 * service flags, token, contact email and SMS balance. All fields are private and reached only
 * through the getter and setter pairs, which copy values in and out with no checks, so null or
 * empty values are stored as given. Being Serializable with no transient fields, every field goes
 * into Java serialization.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;

public class UserData implements Serializable {

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public long getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(long teacherId) {
        this.teacherId = teacherId;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * audit is an int state, 1 in the sample; 0 when never set.
     */
    public int getAudit() {
        return audit;
    }

    public void setAudit(int audit) {
        this.audit = audit;
    }

    /**
     * The sample city holds three levels joined by '|', e.g. "北京市|北京市|东城区"; String.split takes a
     * regex, so split on "\\|" to get the three parts.
     */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getTeacherType() {
        return teacherType;
    }

    public void setTeacherType(int teacherType) {
        this.teacherType = teacherType;
    }

    /**
     * Text, not a number, so "00007" keeps its leading zeros; parsed as int it would become 7.
     */
    public String getTeacherNo() {
        return teacherNo;
    }

    public void setTeacherNo(String teacherNo) {
        this.teacherNo = teacherNo;
    }

    /**
     * isCompleted is 0 in the sample, and as an int it is also 0 when never set, so the two cases
     * look the same.
     */
    public int getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }

    /**
     * role is text, "MR" in the sample.
     */
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getWechatPayOpen() {
        return wechatPayOpen;
    }

    public void setWechatPayOpen(int wechatPayOpen) {
        this.wechatPayOpen = wechatPayOpen;
    }

    public int getCloudClassroomOpen() {
        return cloudClassroomOpen;
    }

    public void setCloudClassroomOpen(int cloudClassroomOpen) {
        this.cloudClassroomOpen = cloudClassroomOpen;
    }

    public int getInstalmentPayOpen() {
        return instalmentPayOpen;
    }

    public void setInstalmentPayOpen(int instalmentPayOpen) {
        this.instalmentPayOpen = instalmentPayOpen;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getMrktOpen() {
        return mrktOpen;
    }

    public void setMrktOpen(int mrktOpen) {
        this.mrktOpen = mrktOpen;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public String getAuthContactPhone() {
        return authContactPhone;
    }

    public void setAuthContactPhone(String authContactPhone) {
        this.authContactPhone = authContactPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns Integer, so null is possible; assigning it to an int without a check throws
     * NullPointerException.
     */
    public Integer getRemainSmsNum() {
        return remainSmsNum;
    }

    public void setRemainSmsNum(Integer remainSmsNum) {
        this.remainSmsNum = remainSmsNum;
    }

    /**
     * status : 1
     * txt :
     * teacherId : 226
     * headerUrl :
     * schoolName :
     * name :
     * audit : 1
     * city : 北京市|北京市|东城区
     * teacherType : 1
     * teacherNo : 00007
     * isCompleted : 0
     * role : MR
     */

    private String status;
    private String txt;
    private long teacherId;
    private String headerUrl;
    private String schoolName;
    private String name;
    private int audit;
    private String city;
    private int teacherType;
    private String teacherNo;
    private int isCompleted;
    private String role;

    private int cloudClassroomOpen;//云课堂：是否支持服务，1可用，0不可用
    private int wechatPayOpen;     //在线支付：是否支持服务，1可用，0不可用
    private int instalmentPayOpen; //是否支持分期付，1可用，0不可用
    /**
     * Spelled mrktOpen here and mkrtOpen in School, so the two names do not match each other.
     */
    private int mrktOpen;//是否打开招生市场

    /**
     * token is a plain String with no format check here.
     */
    private String token;
    private long schoolId;
    private String authContactPhone;//近来是否有认证字段
    private String email;
    /**
     * Boxed, unlike the int flags above, so it starts as null rather than 0.
     */
    private Integer remainSmsNum;//剩余短信数


}
