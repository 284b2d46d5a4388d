/*
 * Shared integer request codes for clipping and photo actions, each a distinct value so result
 * handlers can tell them apart.
 */
package com.seldevex.assistant.picture;

public interface Const {
    /**
     * 请求裁剪图片 Code
     */
    int REQUEST_CLIP_IMAGE = 1008;

    /**
     * 请求拍照
     */
    int REQUEST_TAKE_PHOTO = 1009;
    /**
     * 拍照
     */
    int TAKE_PHOTO = 1010;
}
