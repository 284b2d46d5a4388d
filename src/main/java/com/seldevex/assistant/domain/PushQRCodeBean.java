/*
 * Models the promotion QR code response: a list of QRCodeData codes, share title, description and
 * logo text, an export URL and promotion counters. The sample above shows each code with a name, a
 * numeric id and a short URL.
 */
package com.seldevex.assistant.domain;

import java.util.List;

/**
 * 获取推广二维码
 *
 */

public class PushQRCodeBean {

    /**
     * msg : OK
     * data : {"qrcodeList":[{"qrcodeName":"长沙","qrcodeId":88,"qrcodeShortUrl":"t227"},{"qrcodeName":"杭州","qrcodeId":126,"qrcodeShortUrl":"t405"}],"qrcodeShareTitle":"1","qrcodeShareDesp":"2","qrcodeShareLogo":"3","txt":"获取成功","status":"100"}
     * code : 100
     * sign : 5327ac82b96fd25a1bb190f656a97659
     */

    public String msg;
    public Data data;
    public String code;
    public String sign;

    public class Data {
        /**
         * qrcodeList : [{"qrcodeName":"长沙","qrcodeId":88,"qrcodeShortUrl":"t227"},{"qrcodeName":"杭州","qrcodeId":126,"qrcodeShortUrl":"t405"}]
         * qrcodeShareTitle : 1
         * qrcodeShareDesp : 2
         * qrcodeShareLogo : 3
         * txt : 获取成功
         * status : 100
         */

        public String exportUrl;
        public String qrcodeShareTitle;
        public String qrcodeShareDesp;
        public String qrcodeShareLogo;
        public String txt;
        public String status;
        public List<QRCodeData> qrcodeList;
        /**
         * The counts are ints but signupRate is a string, and nothing in this class derives it
         * from the two counts.
         */
        public int scanTotalCount;//推广访问量
        public int signupTotalCount;//推广报名量
        public String signupRate;//推广转化率
    }
}
