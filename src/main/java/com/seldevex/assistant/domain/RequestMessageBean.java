/*
 * Mirrors a contact request message reply: top-level code, msg and sign wrap a Data with the
 * requester's name and head image, the page to open, the time, an agreement flag and the message
 * text.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;

public class RequestMessageBean {

    /**
     * data : {"status":"1","txt":"","requestMemberHead":"","requestMemberName":"哈哈","requestOpenUrl":"/test3/teacherh5_zxt/workbench/scripts/wechat_view/testContactCardMessage.html","requestTime":"2016.07.10","requestStatus":1,"requestMessage":"只要学校认可度高都可以的，不要在合作"}
     * msg :
     * code : 1
     * sign :
     */

    public Data data;
    public String msg;
    public String code;
    public String sign;

    public class Data implements Serializable {
        /**
         * status : 1
         * txt :
         * requestMemberHead :
         * requestMemberName : 哈哈
         * requestOpenUrl : /test3/teacherh5_zxt/workbench/scripts/wechat_view/testContactCardMessage.html
         * requestTime : 2016.07.10
         * requestStatus : 1
         * requestMessage : 只要学校认可度高都可以的，不要在合作
         */

        public String status;
        public String txt;
        public String requestMemberHead;
        public String requestMemberName;
        public String requestOpenUrl;
        /**
         * requestTime stays as text, "2016.07.10" in the sample, and is not parsed here.
         */
        public String requestTime;
        /**
         * As an int, requestStatus reads 0 when never set.
         */
        public int requestStatus;//是否同意
        public String requestMessage;
    }
}
