/*
 * Mirrors the SMS settings reply: Data says whether payment SMS is on, holds the message template,
 * and a cloud classroom link.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;

public class SmsConfigBean implements Serializable {


    /**
     * code : 1
     * sign : 9B7D5CDC0EF6AA87875E7D14D5A0CA7F
     * msg :
     * data : {"status":"","txt":"","isOpenPaySms":1,"paySmsTemplate":"亲爱的家长，您的宝宝成功购买了【{凭证名}】课程，预计{时间}可以搞定~凭此短信到学院{校区}领取相关学习资料，收费标准：学费+教材费=￥{金额}，支付方式：{收款码}（备注：{备注信息}）","cloudClassroomUrl":"http://www.baidu.com"}
     */

    public String code;
    public String sign;
    public String msg;
    public Data data;

    public class Data {
        /**
         * status :
         * txt :
         * isOpenPaySms : 1
         * paySmsTemplate : 亲爱的家长，您的宝宝成功购买了【{凭证名}】课程，预计{时间}可以搞定~凭此短信到学院{校区}领取相关学习资料，收费标准：学费+教材费=￥{金额}，支付方式：{收款码}（备注：{备注信息}）
         * cloudClassroomUrl : http://www.baidu.com
         */

        public String status;
        public String txt;
        /**
         * An int flag, 1 in the sample; 0 when never set.
         */
        public int isOpenPaySms;
        /**
         * Placeholders such as {金额} and {时间} sit in braces; nothing in this class fills them in.
         */
        public String paySmsTemplate;
        public String cloudClassroomUrl;
    }
}
