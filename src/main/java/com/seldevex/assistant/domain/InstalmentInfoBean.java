/*
 * Holds installment option status: an ElastiInsInfo with an int isOpen and a BBInsInfo, next to
 * status and txt.
 */
package com.seldevex.assistant.domain;

import com.galvobex.teacher.assistant.manualcollection.domain.BBInsInfo;

public class InstalmentInfoBean {
    public String code;
    public String msg;
    public Data data;
    public String sign;

    public class Data {
        public String status;
        public String txt;
        public ElastiInsInfo elastiInsInfo;
        public BBInsInfo bbInsInfo;
    }

    public class ElastiInsInfo{
        public int isOpen;

    }
}
