/*
 * Holds a meeting place as a region plus a detailed address.
 */
package com.seldevex.assistant.domain;

public class MeetAddr {
    public String region; //地址
    public String address;  //详细地址
}
