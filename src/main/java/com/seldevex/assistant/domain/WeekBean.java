/*
 * A week or lesson label with a checked flag, false by default.
 */
package com.seldevex.assistant.domain;

public class WeekBean {
    public String weekName; //周几，比如1，2 ，3 (就是第几节课)
    public boolean isCheck;
}
