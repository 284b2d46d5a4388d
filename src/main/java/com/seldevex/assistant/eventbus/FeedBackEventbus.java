/*
 * Mutable event object carrying a message set by the constructor, plus a take-time string and two
 * counters that are filled only through setters. Until they are set, takeTime stays null and
 * feedbackTimes and transformCount read as 0, so a receiver cannot tell an unset count from a real
 * zero.
 */
package com.seldevex.assistant.eventbus;

public class FeedBackEventbus {

    private String msg;

    private String takeTime;
    private int feedbackTimes;
    private int transformCount;

    public FeedBackEventbus(String msg) {
        this.msg = msg;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    public int getFeedbackTimes() {
        return feedbackTimes;
    }

    public void setFeedbackTimes(int feedbackTimes) {
        this.feedbackTimes = feedbackTimes;
    }

    public int getTransformCount() {
        return transformCount;
    }

    public void setTransformCount(int transformCount) {
        this.transformCount = transformCount;
    }
}
