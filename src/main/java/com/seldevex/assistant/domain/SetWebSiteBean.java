/*
 * Mirrors the school website settings reply: Data holds the site id, name, slogan, logo and
 * background image paths and a description, plus three lists of branch colleges, QR codes with tip
 * text, and teachers. Image paths in the sample begin with '/', relative rather than full URLs.
 */
package com.seldevex.assistant.domain;

import java.util.List;

public class SetWebSiteBean {

    /**
     * code : 1
     * sign : 9B7D5CDC0EF6AA87875E7D14D5A0CA7F
     * msg :
     * data : {"status":"","txt":"","websiteId":1,"name":"","brandSlogan":"","logoUrl":"/test3/teacherh5_zxt_17/scripts/img/icon_defalt1.png","bgImage":"/test3/teacherh5_zxt_17/scripts/img/icon_defalt1.png","detailDescribe":"","colleges":[{"id":1,"collegeName":"户外分院","collegeAddress":"","phone":""},{"id":2,"collegeName":"广安分院","collegeAddress":"","phone":""}],"qrcodes":[{"tip":"关注公众号","url":"/test3/teacherh5_zxt_17/scripts/img/icon_defalt11.png"}],"teachers":[{"id":1,"teacherName":"","teacherBrief":"","teacherAvatar":"/test3/teacherh5_zxt_17/scripts/img/icon_defalt12.png"}]}
     */

    public String code;
    public String sign;
    public String msg;
    public Data data;

    public class Data {
        /**
         * status :
         * txt :
         * websiteId : 1
         * name :
         * brandSlogan :
         * logoUrl : /test3/teacherh5_zxt_17/scripts/img/icon_defalt1.png
         * bgImage : /test3/teacherh5_zxt_17/scripts/img/icon_defalt1.png
         * detailDescribe :
         * colleges : [{"id":1,"collegeName":"户外分院","collegeAddress":"","phone":""},{"id":2,"collegeName":"广安分院","collegeAddress":"","phone":""}]
         * qrcodes : [{"tip":"关注公众号","url":"/test3/teacherh5_zxt_17/scripts/img/icon_defalt11.png"}]
         * teachers : [{"id":1,"teacherName":"","teacherBrief":"","teacherAvatar":"/test3/teacherh5_zxt_17/scripts/img/icon_defalt12.png"}]
         */

        public String status;
        public String txt;
        /**
         * websiteId is long, while College and Teacher ids are int.
         */
        public long websiteId;
        public String name;
        public String brandSlogan;
        public String logoUrl;
        public String bgImage;
        public String detailDescribe;
        /**
         * Each list may be null if never set; check before iterating.
         */
        public List<College> colleges;
        /**
         * Each Qrcode pairs its tip text with an image url, a .png path in the sample.
         */
        public List<Qrcode> qrcodes;
        public List<Teacher> teachers;
    }

    /**
     * One branch; collegeAddress and phone are empty strings in the sample, so an empty check, not
     * only a null check, is needed before showing them.
     */
    public class College {
        /**
         * id : 1
         * collegeName : 户外分院
         * collegeAddress :
         * phone :
         */

        public int id;
        public String collegeName;
        public String collegeAddress;
        public String phone;
    }

    public class Qrcode {
        /**
         * tip : 关注公众号
         * url : /test3/teacherh5_zxt_17/scripts/img/icon_defalt11.png
         */

        public String tip;
        public String url;
    }

    /**
     * One teacher card; teacherAvatar is an image path like the logo.
     */
    public class Teacher {
        /**
         * id : 1
         * teacherName :
         * teacherBrief :
         * teacherAvatar : /test3/teacherh5_zxt_17/scripts/img/icon_defalt12.png
         */

        public int id;
        public String teacherName;
        public String teacherBrief;
        public String teacherAvatar;
    }
}
