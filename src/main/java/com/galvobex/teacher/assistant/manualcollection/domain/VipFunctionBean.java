/*
 * Holds a response envelope whose Data payload lists VipInfo entries under funcDescribList.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

import java.util.List;

public class VipFunctionBean {

    public String code;
    public String msg;
    public String sign;
    public Data data;

    public class Data {

        public String status;
        public String txt;
        public List<VipInfo> funcDescribList;

    }
}
