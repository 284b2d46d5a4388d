/*
 * Models a student statistics reply: Data carries five integer counts, plus a logo URL, a status
 * string and text.
 */
package com.seldevex.assistant.domain;

public class ArchiveStudentStatisticBean {


    public String code;

    public Data data;
    public String msg;
    public String sign;

    public class Data {
        /** 学员总数*/
        public int studentCount;
        /** 已报课程数*/
        public int courseCount;
        /** 教学班数*/
        public int classCount;
        /** 已绑定微信*/
        public int bindCount;
        /** 较昨日新增*/
        public int increaseCount;
        /** 地址*/
        public String logoUrl;
        /** 状态：
         0000 成功*/
        public String status;
        public String txt;
    }
}
