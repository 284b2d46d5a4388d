/*
 * Holds one QR code with its Bitmap, place and coordinates, usage counts, channel, remark and
 * share texts, all as public fields.
 */
package com.seldevex.assistant.domain;

import android.graphics.Bitmap;

public class QRCodeData {
    public Bitmap bitmap; //二维码
    public String subscript;
    public String fileName;
    public String region;
    public String address;
    public String url; //二维码内容 为了记录用户确认中的地址信息
    public boolean candelete;//是否可以删除
    /**
     * scanCount and signupCount are Integer, so either can be null and must be checked before
     * unboxing to int.
     */
    public Integer scanCount;//扫码次数
    public Integer signupCount;//注册次数
    public String longitude;
    public String latitude;

    public int isEditRemark;//是否可编辑备注 1编辑,0不编辑
    public long channelId;//渠道ID
    public String remark;//二维码备注
    public String shareQRCodeUrl;//二维码分享地址
    public String qrcodeShareTitle;
    public String qrcodeShareDesp;
    public String qrcodeShareLogo;
    /**
     * 0：无适配 ，1：为美容美发行业 2：培训机构
     */
    public int adapterType;
}
