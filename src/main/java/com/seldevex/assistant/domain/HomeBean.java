/*
 * Models the home screen response: a banner list of ImgageUrl entries that hold only picUrl, and
 * serviceList of HomeTaskBean workbench entries, next to status and txt.
 */
package com.seldevex.assistant.domain;

import java.util.List;

public class HomeBean {
    /**
     * msg : OK
     * data : {"bannerList":[{"picUrl":"这个地址需要在配对文档"}],"txt":"字段说明","status":"100","taskList":[{"1":"扫码考勤"},{"2":"代客报名"},{"3":"信息录入"},{"4":"课程推荐"},{"5":"到账查询"},{"6":"语音通话"},{"7":"薪猫贷款"},{"8":"周标准"},{"9":"录取查询"},{"10":"学习视频"},{"11":"学员信息"},{"12":"成绩公布"}]}
     * code : OK
     * sign : elenx52
     */

    public String msg;
    public Data data;
    public String code;
    public String sign;

    public class Data {
        /**
         * bannerList : [{"picUrl":"这个地址需要在配对文档"}]
         * txt : 字段说明
         * status : 100
         * taskList : [{"1":"扫码考勤"},{"2":"代客报名"},{"3":"信息录入"},{"4":"课程推荐"},{"5":"到账查询"},{"6":"语音通话"},{"7":"薪猫贷款"},{"8":"周标准"},{"9":"录取查询"},{"10":"学习视频"},{"11":"学员信息"},{"12":"成绩公布"}]
         */
        public List<ImgageUrl> bannerList;
        public String txt;
        public String status;
        /**
         * Entries are HomeTaskBean, which is Parcelable, so a single entry can be put into an
         * Intent or Bundle for another screen.
         */
        public List<HomeTaskBean> serviceList;

    }

    public class ImgageUrl{
        public String picUrl;
    }
}
