/*
 * Static helpers that query and act on installed apps through PackageManager, ActivityManager, the
 * launcher content provider and system intents. They check install, system and running-service
 * state, read version, label and manifest meta-data, launch or remove packages, and read the icon
 * or package name from an APK file. No method keeps state, and none depends on another being
 * called first. Many guard a null context or blank name with isStringEmpty and catch and log
 * lookup failures, so callers get false, 0 or null rather than an exception. The two-argument
 * getMetaData passes the caller's own package to the three-argument form.
 */
package com.torsavio.utils;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class AppUtils {
	
	/**
	 * Builds a "widthxheight" string from the default display's metrics. For example, a width of
	 * 1080 and a height of 1920 pixels gives "1080x1920".
	 */
	public static String getScreenSize(Context context){
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display dm = wm.getDefaultDisplay();
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
        dm.getMetrics(displayMetrics);
        return displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
	}
	
	/**
	 * 安装app
	 * 
	 * @param context
	 * @param fullPath
	 */
	public static void install(Context context, String fullPath) {
		// Hands the APK at fullPath to the package installer as a file URI with the APK MIME type,
		// and the user still confirms there.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fullPath)),
				"application/vnd.android.package-archive");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK lets this start from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Pins the intent to this installer component. startActivity is not wrapped in a try here,
		// so a failure to resolve the activity reaches the caller.
		intent.setClassName("com.android.packageinstaller","com.android.packageinstaller.PackageInstallerActivity");
		context.startActivity(intent);
	}
	
    /**
     * 卸载apk
     * 
     * @param context
     * @param packageName
     */
    public static void uninstall(Context context, String packageName) {
		// Opens the system uninstall prompt for a package: URI, and the user confirms there. A
		// launch failure is only logged.
		Uri packageURI = Uri.parse("package:" + packageName);
		Intent myIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		try {
			context.startActivity(myIntent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	/**
	 * 判断app是否已安装并返回结果
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		boolean rlt = false;
		PackageManager pm = context.getPackageManager();
		try {
			// A missing package throws NameNotFoundException, which leaves rlt false.
			// GET_ACTIVITIES only adds activity data that is not read here.
			ApplicationInfo ainfo = pm.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES).applicationInfo;
			if (ainfo != null) {
				rlt = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return rlt;
	}

	public static boolean isSystemApp(ApplicationInfo ainfo) {
		boolean rlt = false;
		if(ainfo != null)
		{
			// True only for a preinstalled system app that has not been updated. An updated system
			// app carries FLAG_UPDATED_SYSTEM_APP and returns false, as does a null ainfo.
			if((ainfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && (ainfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)
			{
				rlt = true;
			}
			else
			{
				rlt = false;
			}
		}
		
		
		
		return rlt;
	}

	/**
	 * 判断service是否已经在运行
	 * 
	 * @param context
	 * @param serviceName
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context, String serviceName) {
		boolean rlt = false;
		if (context != null && !isStringEmpty(serviceName)) {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the first 100 running services reported are checked. serviceName must be the
			// full class name, and it is compared exactly.
			List<ActivityManager.RunningServiceInfo> rslist = am
					.getRunningServices(100);

			try {
				// The loop stops as soon as rlt turns true, so a later non-match cannot overwrite
				// it.
				for (Iterator<ActivityManager.RunningServiceInfo> ite = rslist
						.iterator(); ite.hasNext() && !rlt;)
					rlt = ite.next().service
							.getClassName().equals(serviceName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return rlt;
	}

	/**
	 * 启动其它App，无法启动时提示失败信息
	 * 
	 * @param context
	 * @param pkgName
	 * @param failMesssage
	 */
	public static void startApplication(Context context,String pkgName,String failMesssage){
		if(context != null && !isStringEmpty(pkgName)){
			PackageManager mPackageMgr = context.getPackageManager();
			final Intent mLaunchAppIntent = mPackageMgr
					.getLaunchIntentForPackage(pkgName);
			// The toast appears only when there is no launch intent and a message was given. In
			// every other case the intent is passed to startActivity, whose exceptions are logged.
			if (mLaunchAppIntent == null
					&& !isStringEmpty(failMesssage)) {
				Toast.makeText(context, failMesssage, Toast.LENGTH_SHORT).show();
			} else {
				try
				{
					context.startActivity(mLaunchAppIntent);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns true only when a launch intent exists and startActivity returns without throwing. No
	 * message is shown on failure.
	 */
	public static boolean startApplication(Context context, String pkgName) {

		boolean rlt = false;

		if (context != null && !isStringEmpty(pkgName)) {
			PackageManager pkgMgr = context.getPackageManager();

			Intent intent = pkgMgr.getLaunchIntentForPackage(pkgName);
			if (intent != null) {
				try {
					context.startActivity(intent);
					rlt = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return rlt;
	}

	/**
	 * 获取app的版本编号
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static int getVersionCode(Context context, String packageName) {
		// 0 is the result for a null context, a blank name or an uninstalled package, the same
		// value as a real version code of 0.
		int rlt = 0;
		if (context != null && !isStringEmpty(packageName)) {
			PackageManager pm = context.getPackageManager();
			try {
				rlt = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				rlt = 0;
			}
		}
		
		return rlt;
	}

	/**
	 * 
	 * @param context
	 * @param apkFilePath
	 * @return
	 * @note	apk文件路径，必须是完整路径哦。
	 */
	@SuppressWarnings("unused")
	public static Drawable getIconFromAPKFile(Context context, String apkFilePath){
		
		Drawable rd = null;
		
		PackageManager pm = context.getPackageManager();  
		PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFilePath,PackageManager.GET_ACTIVITIES);  
		if (packageInfo != null)  
		{  
	        ApplicationInfo appInfo = packageInfo.applicationInfo;  
	        if (appInfo != null)
	        {  
	            // Pointing publicSourceDir at the archive lets getApplicationIcon load the icon
	            // from the uninstalled APK's own resources.
	            appInfo.publicSourceDir = apkFilePath;
	        }  
	        
	        rd = pm.getApplicationIcon(appInfo);
		}  
		
		return rd;
	}
	
	/**
	 * 获取apk文件的包名
	 * 
	 * @param context
	 * @param apkFilePath
	 * @return
	 */
	@SuppressWarnings("unused")
	public static String getPkgFromAPKFile(Context context, String apkFilePath){
		PackageManager pm = context.getPackageManager();  
		// Parses the archive without installing it. If the file cannot be parsed, packageInfo is
		// null and the method returns null.
		PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFilePath,PackageManager.GET_ACTIVITIES);  
		if (packageInfo != null)  
		{  
	        return packageInfo.packageName;
		}

		return null;
	}
	
	/**
	 * 获取应用的名称。
	 *
	 * @param context
	 * @return
	 */
	public static String getAppName(Context context) {
		
		PackageManager pm = context.getPackageManager();  
		String rlt = null;
		try {
			// Reads the label of the calling app's own package, and any failure is logged and
			// yields null.
			PackageInfo packageInfo = pm.getPackageInfo(context
					.getPackageName(), PackageManager.GET_ACTIVITIES);
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			rlt = applicationInfo.loadLabel(pm).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rlt;
	}

	/**
	 * 获取应用的包名
	 * 
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context) {
		PackageManager pm = context.getPackageManager();
		String rlt = null;
		try {
			// Returns the same name as getAppPackageName, but through a PackageInfo lookup, so it
			// is null if that lookup throws.
			PackageInfo packageInfo = pm.getPackageInfo(context
					.getPackageName(), PackageManager.GET_ACTIVITIES);
			rlt = packageInfo.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rlt;
	}

	/**
	 * 获取应用的版本名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		PackageManager pm = context.getPackageManager();
		String rlt = null;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context
					.getPackageName(), PackageManager.GET_ACTIVITIES);
			rlt = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rlt;
	}

	/**
	 * 获取应用的版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getAppVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		int rlt = 0;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context
					.getPackageName(), PackageManager.GET_ACTIVITIES);
			// Stays 0 when the lookup throws.
			rlt = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rlt;
	}

	/**
	 * 获取应用所在包名
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}
	
	/**
	 * 判断程序是否在手机的ROM中
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static boolean isRomApp(Context context,String pkgName)
	{
		boolean rlt = false ;
		if(context != null && !isStringEmpty(pkgName))
		{
			try{
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName,PackageManager.GET_ACTIVITIES);
				int tag1 = packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM;
				int tag2 = packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
				
				// Unlike isSystemApp, an updated system app also counts here, because either flag
				// being set makes the result true.
				if (tag1 != 0 || tag2 != 0) {

					rlt = true ;
				} else {
					rlt = false ;
				}
						
			}catch (PackageManager.NameNotFoundException e){
				e.printStackTrace();
				rlt = false ;
			}
		}
		
		return rlt;
	}
	
	/**
	 * 判断该名称的快捷方式是否存在
	 * @param context
	 * @param sname
	 * @return
	 */
	public static boolean isShortcutExist(Context context, String sname){
		boolean rlt = false;
		if(context != null && !isStringEmpty(sname)){
			try{
				ContentResolver cr = context.getContentResolver();
				// Queries the launcher's favorites table by exact title. A null cursor or any
				// exception, such as an absent provider, leaves the result false.
				String AUTHORITY = "com.android.launcher.settings";
				Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
				Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" }, "title=?" ,new String[] { sname}, null);
				if (c != null) {
					if (c.getCount() > 0) {
						rlt = true;
					}
					// The cursor is closed only after its count has been read.
					c.close();
				}
				
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return rlt;
	}
	
	/**
	 * 获得指定标签名的meta属性
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static String getMetaData(Context context, String name) {
		return getMetaData(context, context.getPackageName(), name);
	}

	/**
	 * 根据包名，获得已安装应用指定标签名的meta属性。
	 * 
	 * @param context
	 * @param packageName
	 * @param name
	 * @return
	 */
	public static String getMetaData(Context context, String packageName,
			String name) {
		String rlt = null;
		PackageManager packageManager = context.getPackageManager();
		try {

			ApplicationInfo info = packageManager.getApplicationInfo(
					packageName, PackageManager.GET_META_DATA);

			if (info != null) {
				Bundle data = info.metaData;
				if (data != null) {
					// Bundle.getString returns null for a missing key and also for an entry not
					// stored as a string, such as a numeric meta-data value.
					rlt = data.getString(name);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rlt;
	}
	
	
	public static void quiteCompletely() {
		// Kills the current process at once, so no later lifecycle callbacks run for it.
		android.os.Process.killProcess(android.os.Process.myPid());
	}	
	
	/**
	 * 判断字符串是否为空
	 * 
	 * @param string
	 * @return
	 * @note null、""以及只含空白字符都算为空。
	 */
	private static boolean isStringEmpty(String string) {

		return (string == null) || string.equals("") || string.trim().equals("");

	}


}
