/*
 * Mirrors the promotion task list reply: Data holds a count, an app logo path and
 * promotionTaskList, whose entries are TaskBean rows from this package.
 */
package com.seldevex.assistant.domain;

import java.util.List;

public class TaskListBean{


    /**
     * code : 1
     * data : {"count":3,"status":"","txt":"","appLogoUrl":"logo","promotionTaskList":[{"groupNum":"56","logoUrl":"/pic/201608/25/old/1472113647_tA4ax2.jpg","tuition":"10000.00","majorName":"北京大学","collectionAdddress":"北京市海淀区清华园西路22号","startDate":"2016-08-27","endDate":"2017-01-31","orderStatus":"0","totalRequireNum":"12"},{"groupNum":"235","logoUrl":"/pic/201608/18/1471506098lEPDs.jpg","tuition":"100.00","majorName":"清华大学","collectionAdddress":"北京市海淀区清华园","startDate":"2016-08-17","endDate":"2016-08-29","orderStatus":"0","totalRequireNum":"0"},{"groupNum":"342","logoUrl":"/pic/201608/24/old/1472007471_U9xuoG.jpg","tuition":"10000.00","majorName":"北京大学","collectionAdddress":"北京大学","startDate":"2016-08-17","endDate":"2017-01-31","orderStatus":"0","totalRequireNum":"0"}]}
     * msg :
     * sign : 756B63845EFDC3426258C0E4C840A8BE
     */

    public String code;
    public Data data;
    public String msg;
    public String sign;

    /**
     * count is its own field; the sample's 3 happens to equal the list length, but nothing here
     * keeps them in step.
     */
    public class Data {
        /**
         * count : 3
         * status :
         * txt :
         * appLogoUrl : logo
         * promotionTaskList : [{"groupNum":"56","logoUrl":"/pic/201608/25/old/1472113647_tA4ax2.jpg","tuition":"10000.00","majorName":"北京大学","collectionAdddress":"北京市海淀区清华园西路22号","startDate":"2016-08-27","endDate":"2017-01-31","orderStatus":"0","totalRequireNum":"12"},{"groupNum":"235","logoUrl":"/pic/201608/18/1471506098lEPDs.jpg","tuition":"100.00","majorName":"清华大学","collectionAdddress":"北京市海淀区清华园","startDate":"2016-08-17","endDate":"2016-08-29","orderStatus":"0","totalRequireNum":"0"},{"groupNum":"342","logoUrl":"/pic/201608/24/old/1472007471_U9xuoG.jpg","tuition":"10000.00","majorName":"北京大学","collectionAdddress":"北京大学","startDate":"2016-08-17","endDate":"2017-01-31","orderStatus":"0","totalRequireNum":"0"}]
         */

        public int count;
        public String status;
        public String txt;
        /**
         * appLogoUrl is text as sent, "logo" in the sample.
         */
        public String appLogoUrl;
        /**
         * Sample entries carry no majorId, distance, flagLeader or groupScore, so those TaskBean
         * fields keep their defaults, 0 or null, unless set.
         */
        public List<TaskBean> promotionTaskList;
    }

	
}
