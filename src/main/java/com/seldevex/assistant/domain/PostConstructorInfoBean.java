/*
 * Carries options for posting a school update: activity category names, image templates grouped by
 * category with their detail strings, and an image prefix.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 机构发表动态页面配置项
 *
 */

public class PostConstructorInfoBean implements Serializable {
    public String code;
    public String msg;
    public Data data;
    public String sign;

    public class Data implements Serializable{
        public List<ActivityClassify> activityClassifys; //活动分类
        public List<ImageTeplate> imageTemplate; //图片模版
        public String imagePrefix;
        public String status;
        public String txt;
    }

    /**
     * Each template pairs one classify name with its list of detail strings.
     */
    public class ImageTeplate {
        public String classify;
        public List<String> details;

    }

    public class ActivityClassify {
        public String classify;

    }
}
