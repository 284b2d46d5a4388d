/*
 * Models a QR code response shaped like PushQRCodeBean's Data, with a QRCodeData list, share
 * title, description and logo text and an export URL; an isEdit flag takes the place of the three
 * promotion counters found there.
 */
package com.seldevex.assistant.domain;

import java.util.List;

/**
 * 获取推广二维码
 *
 */

public class QRCodeBean {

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
        /**
         * Entries share the QRCodeData element type used in PushQRCodeBean.
         */
        public List<QRCodeData> qrcodeList;
        public int isEdit;// 判断完善机构信息页面数据有没有被修改过（1修改过）
    }
}
