/*
 * Carries the values an editing screen produced back to its listener over the event bus. msg is
 * fixed at construction and names the result; the other fields are optional strings set one by
 * one. The fields serve different results: button name, advice mobile and signup requirement;
 * activity image and title; ad image, title and link; net theme and link. A receiver should read
 * only the fields its msg implies, since the rest stay null.
 */
package com.seldevex.assistant.eventbus;

/**
 * Result of the moments/ad editing screens, named by msg.
 */
public class CircleEventbus {
    private String msg;
    private String buttonName;
    private String adviceMobile;
    private String signupRequire;
    private String activityImgUrl;
    private String activityTitle;
    private String adImgUrl;
    private String adTitle;
    private String adLink;
    private String netTheme;
    private String netLink;

    /**
     * msg has no setter, so the kind of result cannot change once the event is built.
     */
    public CircleEventbus(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getAdviceMobile() {
        return adviceMobile;
    }

    public void setAdviceMobile(String adviceMobile) {
        this.adviceMobile = adviceMobile;
    }

    public String getSignupRequire() {
        return signupRequire;
    }

    public void setSignupRequire(String signupRequire) {
        this.signupRequire = signupRequire;
    }

    public String getActivityImgUrl() {
        return activityImgUrl;
    }

    public void setActivityImgUrl(String activityImgUrl) {
        this.activityImgUrl = activityImgUrl;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public String getNetTheme() {
        return netTheme;
    }

    public void setNetTheme(String netTheme) {
        this.netTheme = netTheme;
    }

    public String getNetLink() {
        return netLink;
    }

    public void setNetLink(String netLink) {
        this.netLink = netLink;
    }
}
