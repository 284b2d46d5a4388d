/*
 * Holds a response envelope whose Data payload returns MajorInfo records with a total count and a
 * list of tag groups.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

import java.util.List;

public class ManualCollectionHistoryBean {

    public String code;
    public String msg;
    public String sign;
    public Data data;

    public class Data {
        public String status;
        public String txt;
        public int totalCount;
        public List<MajorInfo> majorInfoList;
        public List<Tag> tags;
    }
}
