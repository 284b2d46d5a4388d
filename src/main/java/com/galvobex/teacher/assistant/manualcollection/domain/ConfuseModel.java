/*
 * Pairs a reason text with an int selection flag.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

public class ConfuseModel {
    public String reason;
    public int isSelect;
}
