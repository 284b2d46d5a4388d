/*
 * Models one student's detail reply: Data carries the binding status, share texts, and lists of
 * the student's courses, classes and linked WeChat accounts.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;
import java.util.List;

public class ArchiveStudentDetailBean {

    public String code;
    public Data data;
    public String msg;


    public class Data implements Serializable{
        public int bindStatus;
        public String status;
        public String studentName;
        public String txt;
        /** 分享标题*/
        public String shareTitle;
        /** logo*/
        public String shareLogo;
        public String shareDesc;
        /** 连接*/
        public String shareUrl;
        /** 已报课程*/
        public List<CourseSimpleBean> courseList;
        /** 已报班级*/
        public List<ClassSimpleBean> classList;
        /** 已绑定微信*/
        public List<WechatStudent> wechatList;
    }

    /**
     * One linked WeChat account; archivesId and relId are separate long ids, so an entry can be
     * matched both to the student archive and to the link itself.
     */
    public class WechatStudent {
        /** 档案id*/
        public long archivesId;
        /** 关系id*/
        public long relId;
        /** 微信昵称*/
        public String wxNickname;
        /** 头像*/
        public String wxHeadimgurl;
        /** 备注*/
        public String remark;
    }





}
