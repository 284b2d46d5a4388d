package com.seldevex.assistant.util;

/**
 * Input checks and the text forms used in requests and on screen.
 */
public class ValidateUtils {

    /** The params JSON as signed: org.json's escaped "\/" put back to "/". */
    public static String escapeCharacter(String s) {
        return s.replace("\\/", "/");
    }

    /** 11 digits starting with 1. */
    public static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** Letters, digits and underscore, 6 to 16 of them. */
    public static boolean isPassword(String s) {
        return s != null && s.matches("[A-Za-z0-9_]{6,16}");
    }

    /** A mobile number with its middle four digits shown as ****. */
    public static String getMobileForRG(String mobile) {
        if (mobile == null || mobile.length() != 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
