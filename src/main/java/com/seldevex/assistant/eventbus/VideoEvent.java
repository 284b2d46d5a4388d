/*
 * Carries one file path string in a public field set by the constructor.
 */
package com.seldevex.assistant.eventbus;

/**
 * 视频的objItem
 */
public class VideoEvent {
    public String path;

    public VideoEvent(String path) {
        this.path = path;
    }
}
