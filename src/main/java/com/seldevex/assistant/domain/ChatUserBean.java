/*
 * Models a reply describing one chat user: an id kept as a String, a name and an avatar URL, with
 * status and text.
 */
package com.seldevex.assistant.domain;

public class ChatUserBean {
    public String code;
    public Data data;
    public String msg;
    public String sign;
    public class Data {
        /** 头像*/
        public String headUrl;
        /** 姓名*/
        public String name;
        public String txt;
        /** 用户id*/
        public String userId;
        public String status;


    }
}
