/*
 * Holds a response envelope whose Data payload returns a total count, one school location, and
 * lists of registrant locations and registrants. Unlike CollectDetailBean, the registrant list is
 * named registrantInfoList and there are no employee fields.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

import com.seldevex.assistant.domain.Location;
import com.seldevex.assistant.domain.Student;

import java.util.List;

public class ShandianCollectionListResponseBean {

    public String code;
    public String msg;
    public String sign;
    public Data data;

    public class Data {

        public String status;
        public String txt;
        public int totalCount;
        public Location mrktSchoolLocation;
        public List<Location> registrantLocationList;
        public List<Student> registrantInfoList;

    }
}
