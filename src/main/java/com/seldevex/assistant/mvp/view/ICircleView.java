/*
 * Contract the comment presenter drives: one call appends a reply note at a list position, and the
 * other sets the comment input's visibility for a given config.
 */
package com.seldevex.assistant.mvp.view;

import com.seldevex.assistant.domain.CommentConfig;
import com.seldevex.assistant.domain.TracingNote;

public interface ICircleView {
    /**
     * 添加一条评论
     */
    void update2AddComment(int circlePosition, TracingNote addItem);

    /**
     * 设置评论框的可见性
     */
    void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig);
}
