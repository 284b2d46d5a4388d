/*
 * Holds a response envelope of code, message and sign, with a Data payload carrying status text, a
 * list of MajorInfo records and tags.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

import java.util.List;

public class AddCollectionBean {

    public String code;
    public String msg;
    public String sign;

    public Data data;

    public class Data {
        public String status;
        public String txt;
        public List<MajorInfo> majorInfoList;
        public List<Tag> tags;
    }

}
