/*
 * Wraps a school list response; each Construct entry gives an id, a name and two boolean flags for
 * payment and real-name status.
 */
package com.seldevex.assistant.domain;

import java.util.List;

/**
 * 机构列表
 *
 */

public class ConstructListBean {
    public String code;
    public String msg;
    public Data data;
    public String sign;

    public class Data{
        public String status;
        public String txt;
        public List<Construct> schoolList;

    }
    public class Construct{
        public long schoolId;
        public String schoolName;
        public boolean openWechat;//是否开通微信支付
        public boolean authHad;//是否实名信息
    }
}
