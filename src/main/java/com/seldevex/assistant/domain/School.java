/*
 * Holds one school's name, id and address plus on/off flags for its services.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;

/**
 * 学校类
 */
public class School implements Serializable {
    public String schoolName;
    public String shortName;
    public long schoolId;
    public String schoolAddress;

    public int wechatPayOpen;//是否支持在线付服务，1可用，0不可用
    public int cloudClassroomOpen;//是否支持云课堂服务，1可用，0不可用
    public int instalmentPayOpen;//是否支持分期付，1可用，0不可用
    public int isHasAdmin;//当前学校是否有管理员 0，没有，将过期；1,有，可以使用
    public int mkrtOpen; // 是否支持招生市场  0 不支持 1 支持

    /**
     * Parameters come as wechatPayOpen, instalmentPayOpen, cloudClassroomOpen, unlike the field
     * order; shortName, schoolAddress, isHasAdmin and mkrtOpen keep their defaults, null or 0.
     */
    public School(String schoolName, long schoolId, int wechatPayOpen, int instalmentPayOpen, int cloudClassroomOpen) {
        this.schoolName = schoolName;
        this.schoolId = schoolId;
        this.wechatPayOpen = wechatPayOpen;
        this.cloudClassroomOpen = cloudClassroomOpen;
        this.instalmentPayOpen = instalmentPayOpen;
    }

    //Gson 专用
    public School() {
    }
}
