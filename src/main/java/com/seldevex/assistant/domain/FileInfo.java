package com.seldevex.assistant.domain;

/**
 * A picked image: local file, its thumbnail, and the URL once uploaded.
 */
public class FileInfo {
    private String filePath;
    private String thumbPath;
    private String imageUrl;

    public FileInfo(String filePath, String thumbPath) {
        this.filePath = filePath;
        this.thumbPath = thumbPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
