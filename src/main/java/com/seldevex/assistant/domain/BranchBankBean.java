/*
 * Models a branch-bank lookup reply: Data echoes a bank code and a city code, with status text and
 * a list of BranchBank entries, each a code and a name.
 */
package com.seldevex.assistant.domain;

import java.util.List;

public class BranchBankBean {

    public String code;
    public Data data;
    public String msg;
    public String sign;


    public class Data {
        public String status;
        /** 银行卡类型*/
        public String bankCode;
        /** 城市编码*/
        public String cityCode;
        /** 描述*/
        public String txt;

        public List<BranchBank> branchBanks;

    }

    public class BranchBank {
        /** code*/
        public String bankcode;
        /** 银行*/
        public String bankname;

    }
}
