/*
 * Checks for a null or empty string. Whitespace-only strings such as " " count as non-empty.
 */
package com.seldevex.assistant.util;

public class StringUtil {

    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String src) {
        return (null == src || "".equals(src) || src.length() == 0);
    }

}
