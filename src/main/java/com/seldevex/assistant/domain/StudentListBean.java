/*
 * Mirrors the registrant list reply: Data holds a totalCount, the employee, the school's market
 * location, the registrants, and their locations.
 */
package com.seldevex.assistant.domain;

import java.util.List;

public class StudentListBean{


    /**
     * code : 1
     * sign : 9B7D5CDC0EF6AA87875E7D14D5A0CA7F
     * msg :
     * data : {"status":"","txt":"","totalCount":1,"employeeInfo":{"employeeId":1,"employeeMobile":"","employeeName":""},"mrktSchoolLocation":{"schoolMemo":"描述","schoolLatitude":"","schoolLongitude":"","schoolLocation":"中国成都","schoolAddress":"氢气球爽","name":""},"registrantList":[{"regId":1,"memberId":1000,"memberHead":"","memberName":"aaa捷达","memberMobile":"","locationType":0,"signUpTimeTxt":"12:15","regType":1,"regMemberMobileNo":""}],"registrantLocationList":[{"regId":1,"memberMessage":"非数量非数量","memberAddTime":"12:15","visitingStatus":0,"address":"成都市","addressDetail":"玩儿你","locationType":0}]}
     */

    public String code;
    public String sign;
    public String msg;
    public Data data;

    public class Data {
        /**
         * status :
         * txt :
         * totalCount : 1
         * employeeInfo : {"employeeId":1,"employeeMobile":"","employeeName":""}
         * mrktSchoolLocation : {"schoolMemo":"描述","schoolLatitude":"","schoolLongitude":"","schoolLocation":"中国成都","schoolAddress":"氢气球爽","name":""}
         * registrantList : [{"regId":1,"memberId":1000,"memberHead":"","memberName":"aaa捷达","memberMobile":"","locationType":0,"signUpTimeTxt":"12:15","regType":1,"regMemberMobileNo":""}]
         * registrantLocationList : [{"regId":1,"memberMessage":"非数量非数量","memberAddTime":"12:15","visitingStatus":0,"address":"成都市","addressDetail":"玩儿你","locationType":0}]
         */

        public String status;
        public String txt;
        /**
         * Kept apart from registrantList.size().
         */
        public int totalCount;
        /**
         * A single Employee object, null if never set.
         */
        public Employee employeeInfo;
        /**
         * mrktSchoolLocation and registrantLocationList share the Location type, so one class
         * describes both the school and each registrant's place.
         */
        public Location mrktSchoolLocation;
        /**
         * Student here is the package's own Student class, since this file declares no inner
         * Student.
         */
        public List<Student> registrantList;
        public List<Location> registrantLocationList;
    }

}
