package com.seldevex.assistant.domain;

/**
 * Reply of the video link check. state 0 means valid, and video is the address to insert.
 */
public class ValidVideoBean {
    private int state;
    private String video;

    public int getState() {
        return state;
    }

    public String getVideo() {
        return video;
    }
}
