package com.seldevex.assistant.view;

/**
 * Receives the position of a clicked text span, as passed by NameClickable.
 */
public interface ISpanClick {
    public void onClick(int position);
}
