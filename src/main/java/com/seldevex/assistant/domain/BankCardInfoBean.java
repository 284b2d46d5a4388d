/*
 * Models a bank-card info reply; Data keeps the card's bank code, last digits, numeric review
 * status and teacher type, each a coded value described on its field.
 */
package com.seldevex.assistant.domain;

public class BankCardInfoBean {

    public String code;
    public Data data;
    public String msg;
    public String sign;


    public class Data {
        public String status;
        /** 银行卡类型*/
        public String bankCode;
        /** 审核状态 0未认证 1认证中 2认证成功 3认证失败*/
        public int cardStatus;
        /** 尾号*/
        public String cardTail;

        /** 教师类型 1:线上系统导入,2:线下录入老师*/
        public int teacherType;
        public String txt;


    }
}
