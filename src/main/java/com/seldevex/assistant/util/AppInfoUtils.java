/*
 * Reads app and device details: the version name and UMENG_CHANNEL meta-data from the package
 * manager, the Android ID, the Wi-Fi IP and the wlan0 MAC address, and also compares dotted
 * version strings. Most lookups return null, or an empty string for the MAC, instead of throwing
 * when the data cannot be read.
 */
package com.seldevex.assistant.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

/** 获取APP信息帮助类*/
public class AppInfoUtils {

	/**
	 * Null when the context is null or the package lookup fails, because it relies on
	 * getPackageInfo.
	 */
	public static String getVersionNameInfo(Context context) {
		String versionName = null;
		
		PackageInfo packageInfo = getPackageInfo(context);
		if (null != packageInfo) {
			versionName = packageInfo.versionName;
		} 
		return versionName;
	}

    /** 获取PackageInfo */
	public static PackageInfo getPackageInfo(Context context) {
		
		PackageInfo packageInfo = null;
		
		if (null != context) {
			PackageManager packageManager = context.getPackageManager();
			
			if (null != packageManager) {
				try {
					// Looks up this app's own package; a NameNotFoundException is only logged and
					// null is returned.
					packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		
		return packageInfo;
	}

    /**  获取友盟渠道号*/
    public static String getChannelName(Context ctx) {
        String channalName = null;
        try {
            if (ctx != null) {
                PackageManager packageManager = ctx.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null) {
                        if (applicationInfo.metaData != null) {
                            // Null when there is no meta-data bundle or no UMENG_CHANNEL key; any
                            // exception also yields null.
                            channalName = applicationInfo.metaData.getString("UMENG_CHANNEL");
                        }
                    }

                }}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channalName;
    }

	/**
	 * True only when mVersionName is strictly newer than mLocalVersion, comparing major, then
	 * minor, then patch as integers. Local 1.2.3 against 1.3.0: the majors tie and minor 3 > 2, so
	 * the result is true; 1.2.3 against 1.2.3 reaches the patch step and returns false. Nulls,
	 * strings without exactly three parts (such as 1.2) and non-numeric parts return false.
	 */
	public static boolean isUpdateVersion(String mLocalVersion, String mVersionName){
		boolean update = true;
		if(mLocalVersion == null){
			return false;
		}else if(mVersionName == null){
			return false;
		}
		String[] mLocalVersionArray = mLocalVersion.split("\\.");
		String[] mVersionArray = mVersionName.split("\\.");

		if(mLocalVersionArray == null || mVersionArray== null
				|| mLocalVersionArray.length != 3 || mVersionArray.length != 3){
	        return false;
	    }else{
	    	try {
				if(Integer.parseInt(mVersionArray[0]) > Integer.parseInt(mLocalVersionArray[0])){
					return update;
				}else if(Integer.parseInt(mVersionArray[0]) < Integer.parseInt(mLocalVersionArray[0])){
					return false;
				}else {
					if(Integer.parseInt(mVersionArray[1]) > Integer.parseInt(mLocalVersionArray[1])){
						return update;
					}else if(Integer.parseInt(mVersionArray[1]) < Integer.parseInt(mLocalVersionArray[1])){
						return false;
					}else {
						if(Integer.parseInt(mVersionArray[2]) > Integer.parseInt(mLocalVersionArray[2])){
							return update;
						}else{
							return false;
						}
					}
				}
			} catch (Exception e) {
				return false;
			}
	        
	    }
	}
	
	//获取Mac
	public static String getMac(){
		String macSerial = "";
		String str = "";
		Process pp = null;
		LineNumberReader input = null;
		try {
			// Reads the MAC address from wlan0 through a shell process; each line is trimmed and
			// the lines are joined, and an empty string comes back if the command yields nothing
			// or fails.
			pp = Runtime.getRuntime().exec(   
					"cat /sys/class/net/wlan0/address");   
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			input = new LineNumberReader(ir);

			while (null != (str = input.readLine())) {
				macSerial += str.trim();
			}

			input.close();

		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (pp != null) {
				try {
					// Closes the process's other streams and then destroys it, whether or not
					// reading succeeded.
					pp.getErrorStream().close();
					pp.getOutputStream().close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				pp.destroy();
			}
		}
		return macSerial;    
	}

	public static String getAndroidId(Context context){
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	//  获取本地IP函数
	public static String getLocalIpAddress(Context context){
		String ipAddress = null;
		WifiManager wifiManager;
		try {
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			// Any failure here, including a null service or null connection info, is swallowed and
			// null is returned.
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipInt = wifiInfo.getIpAddress();

			ipAddress = int2ip(ipInt);
		}catch(Exception e){

		}
		return ipAddress;
	}


	/**
	 * The low byte comes first: 0x0101A8C0 gives 192.168.1.1. Masking with 0xFF after each shift
	 * drops the sign bits that >> copies in for negative values.
	 */
	public static String int2ip(int ipInt){
		StringBuilder sb  = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);

		return sb.toString();
	}
}
