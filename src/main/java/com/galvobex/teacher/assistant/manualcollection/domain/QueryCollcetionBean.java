/*
 * Holds a response envelope whose Data payload returns one MajorInfo, its employees and a total
 * count.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

import java.util.List;

public class QueryCollcetionBean {

    public String code;
    public String msg;
    public String sign;
    public Data data;

    public class Data {
        public String status;
        public String txt;
        public int totalCount;
        public MajorInfo majorInfo;
        public List<EmployeeBean> employeeInfoList;
        public EmployeeStatus employeeStatus;
    }

    /**
     * A nested status with its own code and message, separate from the outer envelope's code and
     * msg.
     */
    public class EmployeeStatus{
        public String code;
        public String msg;
    }
}
