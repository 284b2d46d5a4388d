/*
 * Pairs a tag value with its label text.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

public class TagValue {
    public String tagValue;
    public String tagLabel;
}
