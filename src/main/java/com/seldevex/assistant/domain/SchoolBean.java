/*
 * Mirrors the school list reply: code, msg and sign wrap a Data with totalCount and schoolList,
 * whose entries are School objects matching the sample's keys.
 */
package com.seldevex.assistant.domain;

import java.util.List;

public class SchoolBean {


    /**
     * data : {"status":"","txt":"","totalCount":1,"schoolList":[{"schoolName":"1","schoolId":1,"mkrtOpen":1,"wechatPayOpen":1,"cloudClassroomOpen":1,"instalmentPayOpen":1,"isHasAdmin":1,"shortName":""}]}
     * msg :
     * code : 1
     * sign : 756B63845EFDC3426258C0E4C840A8BE
     */

    public Data data;
    public String msg;
    public String code;
    public String sign;

    public class Data {
        /**
         * status :
         * txt :
         * totalCount : 1
         * schoolList : [{"schoolName":"1","schoolId":1,"mkrtOpen":1,"wechatPayOpen":1,"cloudClassroomOpen":1,"instalmentPayOpen":1,"isHasAdmin":1,"shortName":""}]
         */

        public String status;
        public String txt;
        /**
         * totalCount is its own field; nothing here keeps it equal to schoolList.size().
         */
        public int totalCount;
        public List<School> schoolList;
    }

}
