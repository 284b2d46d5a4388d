/*
 * One promotion task row; money and counts such as tuition and totalRequireNum stay text,
 * "10000.00" and "12" in TaskListBean's sample.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;

public class TaskBean implements Serializable {
    public String collectionAdddress;
    public String endDate;
    public String groupNum;
    public String logoUrl;
    public String majorName;
    public long majorId;
    public String startDate;
    public String totalRequireNum;
    public String tuition;
    public String orderStatus;
    public String distance;  //	375米	后台计算的任务定位到分身距离，没有定位则返回空字符串
    public int flagLeader;
    public float groupScore; //分身评分 >0时显示，否则不显示
}
