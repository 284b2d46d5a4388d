package com.seldevex.assistant.domain;

/**
 * 登录实体类
 *
 */

public class LoginBean {

    /**
     * msg : OK
     * data : {"teacherType":1,"teacherId":216,"audit":1,"txt":"返回数据","status":"100"}
     * code : OK
     * sign : elenx52
     */

    public String msg;
    public Data data;
    public String code;
    public String sign;



    public class Data {
        /**
         * teacherType : 1
         * teacherId : 216
         * audit : 1
         * txt : 返回数据
         * status : 100
         */

        public int teacherType;
        /**
         * teacherId is a long, and teacherNo is a separate String.
         */
        public long teacherId;
        public String teacherNo;
        public int audit;
        public String schoolName;
        public String txt;
        public String status;
        /**
         * token is absent from the sample and stays null when it is not set.
         */
        public String token;

    }
}
