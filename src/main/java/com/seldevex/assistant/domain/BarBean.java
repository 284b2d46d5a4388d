/*
 * Models chart data for scans and sign-ups: Data holds overall totals, a rate kept as text, and
 * statisticList, with one BarPer of scan and sign-up counts per time block.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;
import java.util.List;

public class BarBean implements Serializable{

    public String code;
    public Data data;
    public String msg;
    public String sign;

    public class Data implements Serializable{
        /**总数*/
        public int totalCount;
        /** 扫描量*/
        public int scanTotalCount ;
        /**总共报名量*/
        public int signupTotalCount ;
        /** 报名率 */
        public String signupRate ;
        /** 状态*/
        public String status ;
        public String txt ;
        /** 分布 各自的人数集合 */
        public List<BarPer> statisticList ;
    }

    /**
     * Each entry pairs its two counts with the timeBlock label that names its interval.
     */
    public static class BarPer {
        /**个体扫描*/
        public int scanCount ;
        /** 个体报名*/
        public int signupCount ;
        /** 时间区间*/
        public String timeBlock ;
    }
}
