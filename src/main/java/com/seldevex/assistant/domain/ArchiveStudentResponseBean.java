/*
 * Models the reply to adding a student: code, msg and sign wrap a Data with status, text and the
 * resulting ArchiveStudentBean.
 */
package com.seldevex.assistant.domain;

/**一个学生新增在职班 bean*/

public class ArchiveStudentResponseBean {

    public String code;
    public Data data;
    public String msg;
    public String sign;

    public class Data {
        /** 状态
         * 0000： 成功   */
        public String status;
        public String txt;
        public ArchiveStudentBean student;
    }
}
