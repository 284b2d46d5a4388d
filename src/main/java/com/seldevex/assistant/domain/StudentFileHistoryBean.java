/*
 * Mirrors a student file page reply: Data holds the comment and share links, share title, logo and
 * description, the student with bind status and name, and a totalCount.
 */
package com.seldevex.assistant.domain;

public class StudentFileHistoryBean {


    /**
     * code : 1
     * msg :
     * data : {"status":"","txt":"","commentUrl":"/test3/teacherh5_zxt_48/workbench/scripts/wechat_view/teacherAddComment.html","shareUrl":"/test3/teacherh5_zxt_48/workbench/scripts/wechat_view/studentFilesShareReply.html?m=0&i=2","shareTitle":"测试共享分享","shareLogo":"/test3/banner/min_head_pic.jpg","shareDesc":"描述","student":{"bindStatus":"1","studentName":""},"totalCount":3}
     */

    public String code;
    public String msg;
    public Data data;

    public class Data {
        /**
         * status :
         * txt :
         * commentUrl : /test3/teacherh5_zxt_48/workbench/scripts/wechat_view/teacherAddComment.html
         * shareUrl : /test3/teacherh5_zxt_48/workbench/scripts/wechat_view/studentFilesShareReply.html?m=0&i=2
         * shareTitle : 测试共享分享
         * shareLogo : /test3/banner/min_head_pic.jpg
         * shareDesc : 描述
         * student : {"bindStatus":"1","studentName":""}
         * totalCount : 3
         */

        public String status;
        public String txt;
        public String commentUrl;
        public String shareUrl;
        public String shareTitle;
        public String shareLogo;
        public String shareDesc;
        /**
         * Inside this class, Student means the inner StudentFileHistoryBean.Student, not the
         * package's Student class; an import or full name is needed to reach the other.
         */
        public Student student;
        public int totalCount;
    }

    /**
     * bindStatus is an int although the sample sends "1" quoted.
     */
    public class Student {
        /**
         * bindStatus : 1
         * studentName :
         */

        public int bindStatus;
        public String studentName;
    }
}
