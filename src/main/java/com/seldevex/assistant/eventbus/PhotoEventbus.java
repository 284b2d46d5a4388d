/*
 * One event type is shared by many pickers and sub-screens. msg is set only by the constructor and
 * names the result, and each sender fills just the fields its result needs through setters before
 * posting. Receivers branch on msg and read the matching fields. Any field the sender did not set
 * keeps its Java default of null, 0 or 0.0, except position, which starts at -1.
 */
package com.seldevex.assistant.eventbus;

import org.json.JSONArray;
import java.util.List;

/**
 * Result of a picker or sub-screen, named by msg (gaodeMap, gallery, signup, htmlContent,
 * dismissdialog ...). position stays -1 unless the map was opened for a given row.
 */
public class PhotoEventbus {
    private String msg;
    private String status;
    /**
     * proviceStr, provinceName and cityName are independent fields; setting one does not fill the
     * others.
     */
    private String proviceStr;
    private String detailAddress;
    private String provinceName;
    private String cityName;
    /**
     * The accessors are getmTitle and setmTitle, keeping the field's m prefix.
     */
    private String mTitle;
    /**
     * Both coordinates default to 0.0, which is also a real point, so a receiver cannot tell an
     * unset location from one at 0,0 by value alone.
     */
    private double latitude;
    private double longitude;
    /**
     * Any value of 0 or more is the row index the map was opened for; setPosition does not check
     * the range.
     */
    private int position = -1;
    private String businessLicenseImg;
    private String cutoffTime;
    private String signupRequire;
    private String adviceMobile;
    private String htmlContent;
    /**
     * setMajorIds stores the given reference, so sender and receiver share the same List object
     * and later changes by either side are seen by both.
     */
    private List<Long> majorIds;
    private JSONArray expenseItem;
    /**
     * Defaults to 0, so an event posted without setProgress reads as zero progress.
     */
    private int progress;
    /**
     * The preview and share strings have no checks; any the sender leaves unset reads as null.
     */
    private String previewString;
    private String shareUrl;
    private String shareTitle;
    private String shareDesp;
    private String shareLogo;
    /**
     * Defaults to 0 when the sender does not set it.
     */
    private long activityId;
    private String schoolName;

    public PhotoEventbus(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProviceStr() {
        return proviceStr;
    }

    public void setProviceStr(String proviceStr) {
        this.proviceStr = proviceStr;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getBusinessLicenseImg() {
        return businessLicenseImg;
    }

    public void setBusinessLicenseImg(String businessLicenseImg) {
        this.businessLicenseImg = businessLicenseImg;
    }

    public String getCutoffTime() {
        return cutoffTime;
    }

    public void setCutoffTime(String cutoffTime) {
        this.cutoffTime = cutoffTime;
    }

    public String getSignupRequire() {
        return signupRequire;
    }

    public void setSignupRequire(String signupRequire) {
        this.signupRequire = signupRequire;
    }

    public String getAdviceMobile() {
        return adviceMobile;
    }

    public void setAdviceMobile(String adviceMobile) {
        this.adviceMobile = adviceMobile;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public List<Long> getMajorIds() {
        return majorIds;
    }

    public void setMajorIds(List<Long> majorIds) {
        this.majorIds = majorIds;
    }

    public void setExpenseItem(JSONArray expenseItem) {
        this.expenseItem = expenseItem;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getPreviewString() {
        return previewString;
    }

    public void setPreviewString(String previewString) {
        this.previewString = previewString;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesp() {
        return shareDesp;
    }

    public void setShareDesp(String shareDesp) {
        this.shareDesp = shareDesp;
    }

    public String getShareLogo() {
        return shareLogo;
    }

    public void setShareLogo(String shareLogo) {
        this.shareLogo = shareLogo;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
