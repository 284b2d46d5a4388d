/*
 * One workbench entry card: two image resource ids, title, description, an open flag and two
 * optional open texts.
 */
package com.seldevex.assistant.domain;

import android.support.annotation.DrawableRes;

/**
 * 工作台点击进入每个页面的 bean类
 */
public class WorkCardBean {
    public String title;
    public  String desc;
    @DrawableRes public int imgResId;
    public int titleImgResId;
    public int isOpen;  //1 -已开通  0 - 未开通
    public String open_desc1;
    public String open_desc2;

    //5个字段构造
    public WorkCardBean(int imgResId, int titleImgResId, String title,String desc, int isOpen) {
        this.imgResId = imgResId;
        this.titleImgResId = titleImgResId;
        this.title = title;
        this.desc = desc;
        this.isOpen = isOpen;
    }

    /**
     * The five-argument constructor leaves open_desc1 and open_desc2 null; this one fills them as
     * well.
     */
    public WorkCardBean(int imgResId, int titleImgResId, String title, String desc, int isOpen, String open_desc1, String open_desc2) {
        this.imgResId = imgResId;
        this.titleImgResId = titleImgResId;
        this.title = title;
        this.desc = desc;
        this.isOpen = isOpen;
        this.open_desc1 = open_desc1;
        this.open_desc2 = open_desc2;
    }
}
