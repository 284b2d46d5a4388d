/*
 * Holds a response envelope whose Data payload gives a school location, one summary registrant and
 * a list of registrant records.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

import com.seldevex.assistant.domain.Location;

import java.util.List;

public class StudentAnalysisReportBean {

    public String code;
    public String msg;
    public String sign;
    public Data data;

    public class Data {

        public String status;
        public String txt;
        public Location mrktSchoolLocation;
        public StrudentInfo registrantInfo;
        /**
         * Reuses StudentDetailBean.RegistrantInfo, so changes to that class's fields also change
         * the shape of this list.
         */
        public List<StudentDetailBean.RegistrantInfo> registrantList;
    }

    public class StrudentInfo {

        public String name;
        public String mobile;
        public String collectionNum;
    }
}
