/*
 * Carries the filter options for a list screen as three lists that share one entry type,
 * ClassSimpleBean, next to status and txt.
 */
package com.seldevex.assistant.domain;

import java.util.List;

/**
 * 筛选条件
 *
 */

public class FilterTag {
    public String code;
    public String msg;
    public Data data;
    public String sign;

    public class Data{
        public String status;
        public String txt;
        public List<ClassSimpleBean> sortList;//排序
        public List<ClassSimpleBean> regTypeList;//学员类型
        public List<ClassSimpleBean> intentionList;//意向等级
    }
}
