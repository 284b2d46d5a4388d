/*
 * Holds a Serializable response envelope whose Data payload lists collection dates as strings,
 * together with a total count.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

import java.io.Serializable;
import java.util.List;

public class CheckItemBean implements Serializable{

    public String code;
    public String msg;
    public String sign;

    public Data data;

    public class Data {
        public String status;
        public String txt;
        public List<String> collectionDateList;
        public int totalCount;
    }
}
