package com.seldevex.assistant.eventbus;

/**
 * Chosen push period: dates as y-M-d, start time as H:mm, and the number of days.
 */
public class SelectTime {
    public String beginDate;
    public String endDate;
    public String beginTime;
    public int selectNum;

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }
}
