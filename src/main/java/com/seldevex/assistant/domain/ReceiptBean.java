package com.seldevex.assistant.domain;

import java.io.Serializable;

/**
 * 转账凭证信息
 */

public class ReceiptBean implements Serializable {

    /**
     * data : {"status":"","txt":"","receiptCode":"二维码的地址","receiptCodeX":"二维码的位置x值","receiptCodeY":"二维码的位置y值","receiptCodeW":"二维码的宽度","receiptCodeH":"二维码的高度","schoolName":"学校名称","schoolNameX":"学校名称位置x值","schoolNameY":"学校名称位置y值","schoolNameW":"学校名称宽度","schoolNameH":"学校名称高度","schoolNameS":"学校名称字号","schoolNameC":"学校名称颜色值","cardTemplate":"名片模板底图的地址","cardTemplateW":"名片模板图宽度","cardTemplateH":"名片模板图高度"}
     * msg :
     * code : 1
     * sign :
     */

    public Data data;
    public String msg;
    /**
     * The code field is kept as text. The sample response carries 1.
     */
    public String code;
    public String sign;

    /**
     * Layout for a receipt card: where the QR code and school name sit on the template image.
     * Every position, size, font size and colour arrives as a string, so callers must parse each
     * one before drawing.
     */
    public class Data {
        /**
         * status :
         * txt :
         * receiptCode : 二维码的地址
         * receiptCodeX : 二维码的位置x值
         * receiptCodeY : 二维码的位置y值
         * receiptCodeW : 二维码的宽度
         * receiptCodeH : 二维码的高度
         * schoolName : 学校名称
         * schoolNameX : 学校名称位置x值
         * schoolNameY : 学校名称位置y值
         * schoolNameW : 学校名称宽度
         * schoolNameH : 学校名称高度
         * schoolNameS : 学校名称字号
         * schoolNameC : 学校名称颜色值
         * cardTemplate : 名片模板底图的地址
         * cardTemplateW : 名片模板图宽度
         * cardTemplateH : 名片模板图高度
         */

        public String status;
        public String txt;
        public String receiptCode;
        public String receiptCodeX;
        public String receiptCodeY;
        public String receiptCodeW;//可能为空
        public String receiptCodeH;
        public String schoolName;
        public String schoolNameX;
        public String schoolNameY;
        public String schoolNameW;
        public String schoolNameH;
        public String schoolNameS;
        public String schoolNameC;
        /**
         * This is the image address for the template. Its width and height come from the two
         * fields below, which are also strings.
         */
        public String cardTemplate;
        public String cardTemplateW;
        public String cardTemplateH;
    }

}
