/*
 * Holds a response envelope whose Data payload nests a FuncDescrib that holds page colors as a
 * list of integers.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

import java.util.List;

public class VipDetailBean {

    public String code;
    public String msg;
    public String sign;
    public Data data;

    public class Data {

        public String status;
        public String txt;
        public FuncDescrib funcDescrib;

    }

    public class FuncDescrib {
        public List<Integer> pageColor;
    }
}
