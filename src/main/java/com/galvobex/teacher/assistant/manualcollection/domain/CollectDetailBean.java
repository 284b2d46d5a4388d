/*
 * Holds a response envelope whose Data payload gives a total count, one school location, lists of
 * registrant locations and registrants, and employee info both as a single record and as a list.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

import com.seldevex.assistant.domain.Location;
import com.seldevex.assistant.domain.Student;

import java.util.List;

public class CollectDetailBean {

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
        public List<Student> registrantList;
        public EmployeeInfo employeeInfo;
        public List<EmployeeInfo> employeeInfoList;
    }
}
