/*
 * Exposes the reply-to-comment response read-only: the outer code, plus a nested DataBean with
 * status, text, teacher name, tracing note and its time text.
 */
package com.seldevex.assistant.domain;

/**
 * Reply of the reply-to-comment request: {code, data}.
 */
public class CmtReplayBean {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Nothing in this class sets data, so getData returns whatever the deserializer filled,
     * possibly null.
     */
    public static class DataBean {
        private String status;
        private String txt;
        private String teacherName;
        private String tracingNote;
        private String tracingTimeTxt;

        public String getStatus() {
            return status;
        }

        public String getTxt() {
            return txt;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getTracingNote() {
            return tracingNote;
        }

        public String getTracingTimeTxt() {
            return tracingTimeTxt;
        }
    }
}
