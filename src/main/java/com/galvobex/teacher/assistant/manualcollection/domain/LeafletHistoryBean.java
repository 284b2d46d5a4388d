/*
 * Holds a response envelope whose Data payload returns a list of MajorInfo records plus a total
 * count.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

import java.util.List;

public class LeafletHistoryBean {

    public String code;
    public String msg;
    public String sign;
    public Data data;

    public class Data {
        public String status;
        public String txt;
        public int totalCount;
        public List<MajorInfo> majorInfoList;
    }
}
