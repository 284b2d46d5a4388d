/*
 * Returns the warm-up task list: a total count, a task flag and a list of MajorInfo entries, next
 * to status and txt.
 */
package com.seldevex.assistant.domain;

import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;

import java.util.List;

/**
 * 暖场任务列表返回实体
 *
 */

public class PromotionTaskListResponseBean {
    public String code;
    public String msg;
    public Data data;
    public String sign;

    public class Data{
        public String status;
        public String txt;
        public int totalCount;
        public int whetherHaveTask;//是否有分发任务(1: 有)
        public List<MajorInfo> majorInfoList;
    }
}
