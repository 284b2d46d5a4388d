/*
 * Tag name and text id with a selected flag, false by default.
 */
package com.seldevex.assistant.domain;

public class Tag {
    public String tagName;
    public String tagId;
    public boolean selected;
}
