/*
 * Records game analytics events through LocalData and posts them as JSON to a server, after
 * registering the device to obtain a muid. init loads LocalData, then either registers (no muid
 * yet) or schedules an upload. The registration reply stores muid, appCode and upload config, then
 * sends a login report. onResume and onPause record login and quit times and start or stop a
 * background thread that refreshes the quit time every 10 seconds. In upload model 2 that thread
 * also uploads at an interval given in minutes, while in model 1 each onDataChange uploads at
 * once. A successful upload reply makes LocalData clean the data that was sent.
 */
package com.torsavio.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {

	private static DataManager instance = null;

	//服务器地址，可由系统属性 mars.postUrl 设置
	private static final String postUrl = System.getProperty("mars.postUrl", "http://192.168.1.20:1680/talking/upload");

	/**
	 * 获取实例对象
	 * @return
	 */
	public static DataManager getInstance() {
		// Created lazily on first use. The upload thread and the registration callback reach the
		// same object.
		if (instance == null)
			instance = new DataManager();
		return instance;
	}

	/**
	 * 初始化类
	 * @param context
	 */
	public void init(Context context) {
		// oninit must run before getMuid so the check reads stored state.
		LocalData.oninit(context);
		
		//初始化之后让新的用户注册
		if("".equals(LocalData.getMuid()))
		{
			register(context);
		}
		else
		{
			upload_delay();
		}
	}

	/**
	 * 退出
	 * @param context
	 */
	public void onExit(Context context) {
		
	}

	/**
	 * 记录订单
	 * @param orderId
	 * @param money
	 * @param currencyType
	 * @param paymentType
	 */
	public void order(Context context, String orderId, int money, String currencyType, String paymentType) {
		LocalData.setOrder(context, orderId, money, currencyType, paymentType);
	}

	/**
	 * 记录新手引导
	 * @param step
	 */
	public void onGuide(int step) {
		LocalData.setGuide(step);
	}
	
	/**
	 * 页面切换进入后付调用
	 * @param context
	 */
	public void onResume(Context context) {
		LocalData.UpdataLoginTime();
		startUploadTimer();
		
	}

	/***
	 * 页面切换退出后台调用
	 * @param context
	 */
	public void onPause(Context context) {
		LocalData.UpdataQuitTime();
		// Clearing the flag ends the timer thread at its next loop check, up to 10 seconds later.
		// The thread is not interrupted.
		isUploadTimer = false;
	}
	
	/**
	 * volatile so the timer thread sees onPause clear it without taking the lock.
	 */
	private volatile boolean isUploadTimer = false;
	/**
	 * The one running timer thread, or null. It is set and cleared only while holding the
	 * DataManager lock.
	 */
	private Thread nowThread = null;
	
	/**
	 * 开启定时器
	 */
	private synchronized void startUploadTimer()
	{
		//标记定时器运行，线程未开启时开启线程
		isUploadTimer = true;			
		
		// At most one timer thread exists at a time. A second call while it runs only sets the
		// flag again.
		if(nowThread == null)
		{
			nowThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					int runTime = 0;
					while(isUploadTimer)
					{
						// Each pass takes about 10 seconds, so runTime*10 approximates elapsed
						// seconds. With an interval of 5, an upload fires when runTime reaches 30
						// (300 >= 300), and the count restarts.
						runTime++;
						LocalData.UpdataQuitTime();
						//定时上传模式下达到间隔时间就上传
						if(LocalData.getUploadModel()==2 && runTime*10>=LocalData.getUploadInterval()*60)
						{
							runTime = 0;
							upload();		
						}
						
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					//退出与重新开启之间若已再次开启，由本线程重新开启定时器
					synchronized (DataManager.this) {
						// Clearing nowThread and rechecking the flag under the lock covers the
						// case where onResume set the flag after the loop ended but while
						// nowThread was still non-null. In that case the timer is started again
						// rather than lost.
						nowThread = null;
						if (isUploadTimer) startUploadTimer();
					}
				}
			});
			
			nowThread.start();
		}
	}



	//http返回设置信息的回调方法
	private void setUserInfo(String jsonStr)
	{
		try {
			JSONObject jsonRoot = new JSONObject(jsonStr);
			int ret = JsonUtils.getIntValue(jsonRoot, "code");
			// code 1 marks success. Any other code leaves stored state unchanged.
			if(ret == 1 )
			{
				JSONObject regRes = JsonUtils.getObjectValue(jsonRoot, "registerRes");

				String muid = JsonUtils.getStringValue(regRes, "muid");
				//获取返回的muid
				if (!muid.equals("")) {
					// Stored only when the reply carries a non-empty muid. getStringValue returns
					// "" for a missing key.
					LocalData.setMuid(muid);
					LocalData.setAppCode(JsonUtils.getStringValue(regRes, "appCode"));
				}
				
				//获取上传时间参数
				if (jsonRoot.has("config"))
				{
					// The whole config value is handed over as JSON text for LocalData to
					// interpret.
					LocalData.setUploadModel(jsonRoot.get("config").toString());
				}
				//当登陆手机的时候也应该发送一次登陆数据啊
				getInstance().uploadLogin();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//上传数据后服务器返回的回调函数
	private void upLoadResult(String jsonStr,final String loginsStr,final String ordersStr,final String guidesStr)
	{
		try {
			JSONObject root = new JSONObject(jsonStr);
			int ret = JsonUtils.getIntValue(root, "code");
			//当返回成功了，延时10s进行数据的清理
			if (ret == 1) {
				// This sleep blocks the thread that delivers the callback for 10 seconds before
				// cleanup.
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// Given the login, order and guide strings captured when the request was built,
				// not the data current now.
				LocalData.clean(loginsStr, ordersStr, guidesStr);
			}
			
			if(root.has("config"))
			{
				LocalData.setUploadModel(root.get("config").toString());
				// When the new config selects model 2, the timer is started. This also sets the
				// running flag, even after onPause.
				if(LocalData.getUploadModel() == 2)
				{
					startUploadTimer();
				}
			}		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * 向服务器注册获取muid
	 * @param context
	 */
	public void register(Context context)
	{
		try
		{
			JSONObject root = new JSONObject();
			JSONObject regItem = new JSONObject();
			// The request sends muid as JSON null, plus device and app details. Its reply is
			// handled by setUserInfo.
			root.put("register", regItem);
			
			//添加muid软件编码
			JsonUtils.putString(regItem, "muid", null);
			//设置手机信息
			regItem.put("deviceInfo", getDeviceInfo(context));
			//设置游戏信息
			regItem.put("apkInfo", getApkInfo(context));
			
			final String strJson = root.toString();

			myPost(strJson, new NetUtil.PostCallback() {
				
				@Override
				public void callback(String result) {
					setUserInfo(result);
				}
			});
			
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	private void myPost(String data,NetUtil.PostCallback callback)
	{
		HashMap<String,String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/json;charset=utf-8");
		// The isencrypt header tells the server which body form follows.
		header.put("isencrypt", "" + LocalData.getUploadEncrypt());
		
		if(LocalData.getUploadEncrypt())
		{

			try {
				//先将数据转换为base64格式
				String base64Data = new String(Base64.encode(data.getBytes(),Base64.DEFAULT),"UTF-8");
				StatisticsJNI jni = new StatisticsJNI();
				data = jni.encrypt(base64Data);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		}
		
		NetUtil.post(postUrl,data, header, true, callback);
	}


	//创建device信息
	private JSONObject getDeviceInfo(Context context) throws JSONException {

		JSONObject device = new JSONObject();

		JsonUtils.putString(device, "type", "0");
		JsonUtils.putString(device, "deviceId", Utils.getImei(context));
		JsonUtils.putString(device, "imsi", Utils.getImsi(context));
		JsonUtils.putString(device, "mac", Utils.getMacAddress(context));
		JsonUtils.putString(device, "ANDROID_ID", Utils.getAndroidId(context));
		JsonUtils.putString(device, "model", Utils.getPhoneModel());
		JsonUtils.putString(device, "androidVersion", Utils.getAndroidVersion());
		// The phoneNumber field carries the SIM serial number from Utils.getSimSerialNumber.
		JsonUtils.putString(device, "phoneNumber", Utils.getSimSerialNumber(context));

		return device;
	}

	//创建追踪信息
	private JSONObject getApkInfo(Context context) throws JSONException {
		JSONObject apk = new JSONObject();

	    // Both IDs come from this app's manifest meta-data. A missing entry is stored as JSON null
	    // by putString.
	    JsonUtils.putString(apk, "appid", AppUtils.getMetaData(context, "MA_APPID"));
	    JsonUtils.putString(apk,"package", AppUtils.getPackageName(context));
	    JsonUtils.putString(apk, "versionCode", AppUtils.getAppVersionCode(context) + "");
	    JsonUtils.putString(apk, "channelCode", AppUtils.getMetaData(context, "MA_CHANNELID"));
	    
		return apk;
	}

	
	public void onDataChange()
	{
		// Model 1 sends at once on each change, while model 2 relies on the timer thread.
		if(LocalData.getUploadModel() == 1)
		{
			upload();
		}
	}
	
	public void upload_delay() {
		
		// new Handler() binds to the calling thread's Looper, so this needs a thread that has one,
		// such as the main thread. upload then runs on that thread after 500 ms.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				upload();
			}
		}, 500);		
	}
	
	/**
	 * 上传数据接口
	 */
	public void upload()
	{
		try {
			JSONObject root = new JSONObject();
			JSONObject uploadItem = new JSONObject();
			root.put("upload", uploadItem);
			
			final String muid = LocalData.getMuid();
			//muid不存在时不上传
			if (muid.equals("")) return;
			
			JsonUtils.putString(uploadItem, "muid", muid);
			JsonUtils.putString(uploadItem, "channelCode", LocalData.getMA_CHANNELID());
			JsonUtils.putString(uploadItem, "appCode", LocalData.getAppCode());
			JsonUtils.putString(uploadItem, "appid",LocalData.getMA_APPID());
			//建立数据发送数组
			JSONObject data = new JSONObject();
			uploadItem.put("data", data);

			// Each array is kept as a string so the same snapshot can go to upLoadResult for
			// cleanup.
			final String loginsStr = LocalData.getDataLoginTimes().toString();
			JSONArray logins = new JSONArray(loginsStr);
			data.put("login", logins);
			
			final String ordersStr = LocalData.getOrders().toString();
			JSONArray orders = new JSONArray(ordersStr);
			data.put("order", orders);
			
			final String guidesStr = LocalData.getGuides().toString();
			JSONArray guides = new JSONArray(guidesStr);
			data.put("guide", guides);
			
		    // Nothing is sent when logins, orders and guides are all empty.
		    if(logins.length() == 0 && orders.length() == 0 && guides.length() == 0)
			   return;
			
			
			String strJson = root.toString();
			
			myPost(strJson, new NetUtil.PostCallback() {
				
				@Override
				public void callback(String result) {
					upLoadResult(result,loginsStr,ordersStr,guidesStr);
				}
			});
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 登陆接口
	 */
	public void uploadLogin()
	{
		try {
			JSONObject root = new JSONObject();
			JSONObject uploadItem = new JSONObject();
			root.put("upload", uploadItem);
			
			final String muid = LocalData.getMuid();
			//muid不存在时不上传
			if (muid.equals("")) return;
			
			JsonUtils.putString(uploadItem, "muid", muid);
			JsonUtils.putString(uploadItem, "channelCode", LocalData.getMA_CHANNELID());
			JsonUtils.putString(uploadItem, "appCode", LocalData.getAppCode());
			JsonUtils.putString(uploadItem, "appid",LocalData.getMA_APPID());
			//建立数据发送数组
			JSONObject data = new JSONObject();
			uploadItem.put("data", data);

			// Sends only the temporary login times. The reply is ignored, so nothing is cleaned
			// afterwards.
			final String loginsStr = LocalData.getTempLoginTimes().toString();
			JSONArray logins = new JSONArray(loginsStr);
			data.put("login", logins);
			
		    if(logins.length() == 0 )
			   return;
			
			
			String strJson = root.toString();
			
			myPost(strJson, new NetUtil.PostCallback() {
				
				@Override
				public void callback(String result) {
				}
			});
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取配置文件
	 * @param fileName 文件名
	 * @return 返回字符串
	 * @throws IOException
	 */
	public String readFileSdcardFile(String fileName) throws IOException { 
		String res = ""; 
		try { 
			FileInputStream fin = new FileInputStream(fileName); 
			// The buffer is sized from available() and filled by one read, then decoded as UTF-8.
			// An exception is logged, and the method then returns the value res held at that
			// point, "" if the failure came before decoding.
			int length = fin.available(); 
			byte[] buffer = new byte[length]; 
			fin.read(buffer); 
			res = EncodingUtils.getString(buffer, "UTF-8"); 
			fin.close(); 
		} catch (Exception e) { 
			e.printStackTrace(); 
		} 
		return res; 
	}

}
