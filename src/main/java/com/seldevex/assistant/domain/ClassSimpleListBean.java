/*
 * Models a response envelope of code, msg, data and sign whose nested Data holds three lists of
 * ClassSimpleBean entries next to status and txt.
 */
package com.seldevex.assistant.domain;

import java.util.List;

/**
 * 班级类型列表
 *
 */

public class ClassSimpleListBean {
    public String code;
    public String msg;
    public Data data;
    public String sign;


    public class Data{
        public String status;
        public String txt;
        public List<ClassSimpleBean> classList;//教师在训班级类型列表
        public List<ClassSimpleBean> trainTypeList;//培训类型列表
        public List<ClassSimpleBean> studentAges;//适用学员年龄

    }
}
