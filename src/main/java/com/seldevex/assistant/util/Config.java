/*
 * Fixed download path; saveFileName is the APK inside savePath.
 */
package com.seldevex.assistant.util;

public class Config {
	public static final String  savePath = "/sdcard/school/";
	public static final String  saveFileName = savePath + "ta.apk";

}
