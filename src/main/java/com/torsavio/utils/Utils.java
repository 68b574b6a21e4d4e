/*
 * Small static helpers: wall-clock time in milliseconds, a whole-file read handed to DataManager
 * with IOException turned into an empty string, a UTF-8 file overwrite whose errors are only
 * printed, and one-line lookups of phone, SIM, Wi-Fi and Android identifiers and of the Build
 * model and release. The lookups take a Context only to reach system services or the content
 * resolver.
 */
package com.torsavio.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

	/**
	 * 当前时间，毫秒
	 */
	public static long getTimestamp() {
		return System.currentTimeMillis();
	}

	/**
	 * 读取文件，文件不存在时返回""
	 */
	public static String readFileSdcardFile(String fileName) {
		// Only IOException is caught here, and it ends in the same "" the doc gives for a missing
		// file, so callers cannot tell the two apart.
		try {
			return DataManager.getInstance().readFileSdcardFile(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 写入文件，覆盖原有内容
	 */
	public static void writeFileData(String fileName, String message) {
		try {
			// FileOutputStream truncates an existing file, so the message replaces all earlier
			// content; the file is created if its directory exists.
			FileOutputStream fout = new FileOutputStream(fileName);
			fout.write(message.getBytes("UTF-8"));
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static TelephonyManager getTelephony(Context context) {
		// Shared by the three phone and SIM lookups below.
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getImei(Context context) {
		return getTelephony(context).getDeviceId();
	}

	public static String getImsi(Context context) {
		return getTelephony(context).getSubscriberId();
	}

	public static String getSimSerialNumber(Context context) {
		return getTelephony(context).getSimSerialNumber();
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// The address comes from the current Wi-Fi connection info that WifiManager reports.
		return wifi.getConnectionInfo().getMacAddress();
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}
}
