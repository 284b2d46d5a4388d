/*
 * Models the app version check response: Data holds the version, download URL, forced-update flag,
 * offline package number and title text, and both classes override toString to list their fields.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;

public class NewVersionBean {
    /**
     * msg : 获取成功
     * data : {"txt":"获取成功","status":"100","version":"1.1.0"}
     * code : 100
     */

    public String msg;
    public Data data;
    public String code;
    public String sign;


    /**
     * Prints code, msg and sign quoted and data through Data.toString; a null data prints as the
     * text null.
     */
    @Override
    public String toString() {
        return "NewVersionBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", sign='" + sign + '\'' +
                '}';
    }

    public class Data implements Serializable{
        /**
         * txt : 获取成功
         * status : 100
         * titleToContent:换行符
         * version : 1.1.0
         *  isForceUpdate:是否强制升级 0 否 1 是
         * currentVersionIde:离线包版本号
         */
        public String titleToContent;
        public String txt;
        public String status;
        public String url;
        public String version;
        public int isForceUpdate;
        public int currentVersionIde;

        @Override
        public String toString() {
            // Lists all seven Data fields; string fields are quoted and the ints isForceUpdate and
            // currentVersionIde are not, e.g. isForceUpdate=1.
            return "Data{" +
                    "status='" + status + '\'' +
                    ", txt='" + txt + '\'' +
                    ", version='" + version + '\'' +
                    ", url='" + url + '\'' +
                    ", isForceUpdate=" + isForceUpdate +
                    ", currentVersionIde=" + currentVersionIde +
                    ", titleToContent='" + titleToContent + '\'' +
                    '}';
        }
    }
}
