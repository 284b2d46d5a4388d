/*
 * Mirrors the student archive list reply: Data holds a studentCount, share title, logo,
 * description and link, and three lists of ArchiveStudentBean, ClassSimpleBean and
 * CourseSimpleBean. Each class and course entry pairs an id with a name, as in the sample.
 */
package com.seldevex.assistant.domain;

import java.util.List;

/**
 * 学生档案列表
 */
public class StudentArchiveListBean {

    /**
     * code : 1
     * sign : 756B63845EFDC3426258C0E4C840A8BE
     * msg :
     * data : {"status":"","txt":"","studentCount":1,"studentList":[{"fileId":50,"studentId":1,"studentName":"","studentAvatar":"","classId":2,"courseId":1,"className":"(美容美妆)1-9组-测试混合1前复按银","addTime":"2017-07-01","courseName":"(应用笔试)单选题-北京成人高考","commentUrl":"/test3/teacherh5_zxt/workbench/scripts/studentFile.html?m=3&i=3","regId":9,"studentMobile":"","agentId":35,"collegeId":38,"wxcode":"","memberId":1,"certificateId":""}],"classList":[{"classId":1,"className":"美容美发班"}],"courseList":[{"courseId":1,"courseName":"C语言"}],"shareTitle":"","shareLogo":"/test3/banner/imgs/share_pic.jpg","shareDesc":"把我的存档分享一下","shareUrl":"/test3/teacherh5_zxt/workbench/scripts/studentFile.html?workId=3"}
     */

    public String code;
    public String sign;
    public String msg;
    public Data data;

    public class Data {
        /**
         * status :
         * txt :
         * studentCount : 1
         * studentList : [{"fileId":50,"studentId":1,"studentName":"","studentAvatar":"","classId":2,"courseId":1,"className":"(美容美妆)1-9组-测试混合1前复按银","addTime":"2017-07-01","courseName":"(应用笔试)单选题-北京成人高考","commentUrl":"/test3/teacherh5_zxt/workbench/scripts/studentFile.html?m=3&i=3","regId":9,"studentMobile":"","agentId":35,"collegeId":38,"wxcode":"","memberId":1,"certificateId":""}]
         * classList : [{"classId":1,"className":"美容美发班"}]
         * courseList : [{"courseId":1,"courseName":"C语言"}]
         * shareTitle :
         * shareLogo : /test3/banner/imgs/share_pic.jpg
         * shareDesc : 把我的存档分享一下
         * shareUrl : /test3/teacherh5_zxt/workbench/scripts/studentFile.html?workId=3
         */

        public String status;
        public String txt;
        /**
         * Kept apart from studentList.size(); nothing here keeps them equal.
         */
        public int studentCount;
        /**
         * The four share fields are plain text as sent; shareTitle is empty in the sample while
         * the others are set.
         */
        public String shareTitle;
        public String shareLogo;
        public String shareDesc;
        public String shareUrl;
        public List<ArchiveStudentBean> studentList;
        /**
         * classList and courseList are lists of their own, not taken from studentList; in the
         * sample classList has classId 1 while the one student has classId 2.
         */
        public List<ClassSimpleBean> classList;
        public List<CourseSimpleBean> courseList;
    }


}
