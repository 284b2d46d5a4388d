/*
 * Wraps one major's detail, including class locations as AddressBean entries.
 */
package com.seldevex.assistant.domain;

import java.util.List;

/**
 * 专业实体类
 *
 */

public class MajorBean {
    public String code;
    public String msg;
    public Data data;

    public class Data{
        public String status;
        public String txt;
        public long id;//专业id
        public String  majorName;//专业名称
        public String  majorLogo;//专业logo地址
        public String desp;//专业描述
        /**
         * originalPrice is a boxed Double that may be null, whereas tuition is a primitive double
         * defaulting to 0.
         */
        public Double  originalPrice;//报价
        public double tuition;//专业学费
        public String courseInfo;//专业课程信息
        public List<AddressBean > classLocations;//上课地址

    }
}
