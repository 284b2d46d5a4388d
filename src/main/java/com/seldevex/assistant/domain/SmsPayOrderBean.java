/*
 * Mirrors the reply that opens an SMS purchase: Data carries the order number, the WeChat payment
 * request fields (app and partner ids, prepay id, timestamp, nonce, package and signature) and the
 * amount actually charged.
 */
package com.seldevex.assistant.domain;

public class SmsPayOrderBean {


    /**
     * code : 1
     * sign : 9B7D5CDC0EF6AA87875E7D14D5A0CA7F
     * msg :
     * data : {"status":"","txt":"","orderNo":"00000001","prepayid":"wx20160525095359345de4ddf60200617023","payInfo":"/recordCenter/wx.json?body=100条培训行业短信（￥20000）","appid":"WECHAT_APP_ID","timestamp":"1402211921","noncestr":"C647E36E00930678BB56925FDBA25AFC","partnerid":"WECHAT_PARTNER_ID","packagestr":"Sign=WXPay","sign":"7B3D8EC0355FBBE428BF011D42FF0A47AA3CE216","payActually":0.01}
     */

    public String code;
    public String sign;
    public String msg;
    public Data data;

    public class Data {
        /**
         * status :
         * txt :
         * orderNo : 00000001
         * prepayid : wx20160525095359345de4ddf60200617023
         * payInfo : /recordCenter/wx.json?body=100条培训行业短信（￥20000）
         * appid : WECHAT_APP_ID
         * timestamp : 1402211921
         * noncestr : C647E36E00930678BB56925FDBA25AFC
         * partnerid : WECHAT_PARTNER_ID
         * packagestr : Sign=WXPay
         * sign : 7B3D8EC0355FBBE428BF011D42FF0A47AA3CE216
         * payActually : 0.01
         */

        public String status;
        public String txt;
        public String orderNo;
        public String prepayid;
        public String payInfo;
        public String appid;
        /**
         * The timestamp arrives as text, "1402211921" in the sample, and stays unparsed.
         */
        public String timestamp;
        public String noncestr;
        public String partnerid;
        public String packagestr;
        /**
         * This sign belongs to Data and is separate from the top-level sign; the sample gives them
         * different values.
         */
        public String sign;
        /**
         * Double, 0.01 in the sample; null if never set.
         */
        public Double payActually;
    }
}
