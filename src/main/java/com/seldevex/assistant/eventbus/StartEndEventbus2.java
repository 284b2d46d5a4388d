/*
 * Pairs start and end strings in public fields; the constructor stores them without checks.
 */
package com.seldevex.assistant.eventbus;

public class StartEndEventbus2 {
    public String start;
    public String end;

    public StartEndEventbus2(String start,String end){
        this.start = start;
        this.end = end;
    }
}
