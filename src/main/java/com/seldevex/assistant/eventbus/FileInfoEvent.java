/*
 * Carries a FileInfo list in a public field, storing the caller's list reference directly.
 */
package com.seldevex.assistant.eventbus;

import com.seldevex.assistant.domain.FileInfo;

import java.util.List;

/**
 * 文件信息objItem
 */
public class FileInfoEvent {
    public List<FileInfo> fileInfoList;

    public FileInfoEvent(List<FileInfo> fileInfos) {
        this.fileInfoList = fileInfos;
    }
}
