package com.seldevex.assistant.eventbus;

/**
 * A plain notice named by msg: refreshMain, refreshMajorList, joinConstructorFinish ...
 */
public class CommonEventBus {
    private String msg;

    public CommonEventBus(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
