package com.seldevex.assistant.eventbus;

/**
 * Profile or verification changed. msg, when given, says what: refreshOpening, refreshConstructorStatus.
 */
public class EventBusBean {
    private String msg;

    public EventBusBean() {
    }

    public EventBusBean(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
