/*
 * Keeps in-memory state that is shared across the app, such as the current user, the school, the
 * post-constructor data, HTML text and a bitmap map. getInstance creates one instance lazily and
 * returns that same one on every later call. A value set through any setter is therefore seen by
 * every later getter until the process ends. Nothing here is written to storage.
 */
package com.seldevex.assistant.data;

import android.graphics.Bitmap;

import com.seldevex.assistant.domain.LocalUserInfo;
import com.seldevex.assistant.domain.PostConstructorInfoBean;
import com.seldevex.assistant.domain.School;

import java.util.Map;

public class DataStorageManager {
    private static DataStorageManager mDataManager;
    private PostConstructorInfoBean.Data PostConstructorInfo;
    private LocalUserInfo localUserInfo; //存储用户信息
    private School school;

    private String htmlTextContent;

    /**
     * Starts null; it stays null until a map is supplied through setBitmapCache, so readers must
     * check it before looking up entries.
     */
    private Map<String, Bitmap> bitmapCache; // 图片缓存

    private int audit;

    public int getTeacherType() {
        return teacherType;
    }

    public void setTeacherType(int teacherType) {
        this.teacherType = teacherType;
    }

    private int teacherType; // 当前老师的类型

    private void DataStorageManager() {
    }

    /**
     * 单例数据管理类
     */
    public static DataStorageManager getInstance() {
        // The first call creates the instance; every later call returns that same object along
        // with its stored values.
        if (mDataManager == null) {
            mDataManager = new DataStorageManager();
        }
        return mDataManager;
    }

    public int getAudit() {
        return audit;
    }

    public void setAudit(int audit) {
        this.audit = audit;
    }

    public LocalUserInfo getLocalUserInfo() {
        return localUserInfo;
    }

    public void setLocalUserInfo(LocalUserInfo localUserInfo) {
        this.localUserInfo = localUserInfo;
    }

    public PostConstructorInfoBean.Data getPostConstructorInfo() {
        return PostConstructorInfo;
    }

    public void setPostConstructorInfo(PostConstructorInfoBean.Data postConstructorInfo) {
        PostConstructorInfo = postConstructorInfo;
    }

    public Map<String, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    public void setBitmapCache(Map<String, Bitmap> bitmapCache) {
        this.bitmapCache = bitmapCache;
    }

    public String getHtmlTextContent() {
        return htmlTextContent;
    }

    public void setHtmlTextContent(String htmlTextContent) {
        this.htmlTextContent = htmlTextContent;
    }

    public School getSchool() {
        return school;
    }

    public void setSchool(School school) {
        this.school = school;
    }
}
