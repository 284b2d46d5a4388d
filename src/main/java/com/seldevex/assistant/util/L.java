/*
 * Logging facade whose error and debug methods all have empty bodies, so calls produce no output.
 */
package com.seldevex.assistant.util;

/**
 * L 封装的日志打印类，目前不输出任何内容
 */
public class L {

    public static void e(String tag, Object msg) { // 错误信息
    }

    public static void e(String tag, Object msg, Throwable tr) { // 错误信息
    }

    public static void d(String tag, Object msg) { // 调试信息
    }

}
