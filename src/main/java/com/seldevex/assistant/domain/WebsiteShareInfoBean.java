package com.seldevex.assistant.domain;

public class WebsiteShareInfoBean {


    /**
     * code : 1
     * sign : 7B0D2A1B21B92471E16468DCF5F69A86
     * msg :
     * data : {"status":"","txt":"","shareTitle":"分享标题","shareLogo":"logo","shareDesc":"描述","shareUrl":"/test3/teacherh5_zxt_48/workbench/scripts/wechat_view/webSitePhoneFileShare.html?userId=1000","name":"晚上上马","brandSlogan":"说明说明","logoUrl":"logo","commentUrl":"url","commentCount":"再来","studentCount":""}
     */

    public String code;
    public String sign;
    public String msg;
    public Data data;

    public class Data {
        /**
         * status :
         * txt :
         * shareTitle : 分享标题
         * shareLogo : logo
         * shareDesc : 描述
         * shareUrl : /test3/teacherh5_zxt_48/workbench/scripts/wechat_view/webSitePhoneFileShare.html?userId=1000
         * name : 晚上上马
         * brandSlogan : 说明说明
         * logoUrl : logo
         * commentUrl : url
         * commentCount : 再来
         * studentCount :
         */

        public String status;
        public String txt;
        /**
         * The title, logo and description are sent together for sharing.
         */
        public String shareTitle;
        public String shareLogo;
        public String shareDesc;
        /**
         * The share URL is a server-relative path carrying its own query string.
         */
        public String shareUrl;
        public String name;
        public String brandSlogan;
        public String logoUrl;
        /**
         * The comment link is sent as text.
         */
        public String commentUrl;
        public int commentCount;
        public int studentCount;
    }
}
