/*
 * Mirrors a student file comment history reply: code and msg wrap a Data with totalCount and
 * commentList, one History per comment holding its text, time, image path and detail page link.
 * Unlike most other replies here it has no sign field.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;
import java.util.List;

public class StuFileHistoryBean {


    /**
     * code : 1
     * msg : 服务器异常
     * data : {"status":"","txt":"","totalCount":3,"commentList":[{"content":"老师你好~","addTime":"2017-02-02 15:47","imgUrl":"/test3/teacherh5_zxt/workbench/scripts/img/content_20170319176.png","detailUrl":"/test3/teacherh5_zxt/workbench/scripts/wechat_view/studentFilesShareReply.html?isShare=false"},{"content":"老师你好~","addTime":"2017-02-02 15:47","imgUrl":"a","detailUrl":"b"},{"content":"老师你好~","addTime":"2017-02-02 15:47","imgUrl":"a","detailUrl":"b"}]}
     */
    public String code;
    public String msg;
    public Data data;

    public class Data {
        /**
         * status :
         * txt :
         * totalCount : 3
         * commentList : [{"content":"老师你好~","addTime":"2017-02-02 15:47","imgUrl":"/test3/teacherh5_zxt/workbench/scripts/img/content_20170319176.png","detailUrl":"/test3/teacherh5_zxt/workbench/scripts/wechat_view/studentFilesShareReply.html?isShare=false"},{"content":"老师你好~","addTime":"2017-02-02 15:47","imgUrl":"a","detailUrl":"b"},{"content":"老师你好~","addTime":"2017-02-02 15:47","imgUrl":"a","detailUrl":"b"}]
         */

        public String status;
        public String txt;
        /**
         * Separate from commentList.size(); in the sample both are 3.
         */
        public int totalCount;
        public List<History> commentList;
    }

    public class History implements Serializable {
        /**
         * content : 老师你好~
         * addTime : 2017-02-02 15:47
         * imgUrl : /test3/teacherh5_zxt/workbench/scripts/img/content_20170319176.png
         * detailUrl : /test3/teacherh5_zxt/workbench/scripts/wechat_view/studentFilesShareReply.html?isShare=false
         */

        public String content;
        /**
         * addTime is text like "2017-02-02 15:47" and is not parsed here.
         */
        public String addTime;
        /**
         * imgUrl and detailUrl are stored as sent with no format check; the first sample entry
         * gives relative paths.
         */
        public String imgUrl;
        public String detailUrl;
    }
}
