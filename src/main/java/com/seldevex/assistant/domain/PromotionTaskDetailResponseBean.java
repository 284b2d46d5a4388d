/*
 * Returns a warm-up task's detail: the major in majorInfo and groupInfoList, a list of groups in
 * which each inner list holds that group's EmployeeBean members.
 */
package com.seldevex.assistant.domain;

import com.galvobex.teacher.assistant.manualcollection.domain.EmployeeBean;
import com.galvobex.teacher.assistant.manualcollection.domain.MajorInfo;

import java.util.List;

/**
 * 暖场任务返回实体
 *
 */

public class PromotionTaskDetailResponseBean {
    public String code;
    public String msg;
    public Data data;
    public String sign;

    public class Data{
        public String status;
        public String txt;
        public MajorInfo majorInfo;
        public List<List<EmployeeBean>> groupInfoList;//分组信息
    }
}
