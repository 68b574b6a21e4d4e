/*
 * Keeps the app's local records in one JSON object, stored in a file under the app's files
 * directory and passed through StatisticsJNI on every read and write. Each public method reloads
 * the whole object with getDataJson, reads or changes one section, and writes the whole object
 * back with saveDataJson, so nothing is cached in memory between calls. oninit must run first
 * because it sets the file path. The sections are register_info for identifiers, tempLogin for the
 * open session, login_datas for closed sessions, orders, guides, and a config object that
 * setUploadModel supplies.
 */
package com.torsavio.utils;

import android.content.Context;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalData {

	/**
	 * Joined to the files directory in oninit to form filepath.
	 */
	private final static String fileName = "marsdata";

	/**
	 * Section shared by the MA_APPID, MA_CHANNELID, muid and appCode setters and getters.
	 */
	private final static String registerinfokey = "register_info";
	private final static String guideskey = "guides";
	private final static String orderskey = "orders";
	/**
	 * Holds loginTime and quitTime for the current session; a quitTime of 0 means the session has
	 * not been closed.
	 */
	private final static String temploginkey = "tempLogin";
    /**
     * Array of closed sessions, each a {loginTime, quitTime} pair appended by writeLoginTime and
     * pruned by clean.
     */
    private final static String logindataskey = "login_datas";
	private final static String muidkey = "muid";
	private final static String appCodekey = "appCode";
	private final static String MA_APPIDkey = "MA_APPID";
	private final static String MA_CHANNELIDkey = "MA_CHANNELID";
	private final static String loginkey = "loginTime";
	private final static String quitkey = "quitTime";



	/**
	 * Empty until oninit runs, and every read and write uses it.
	 */
	private static String filepath = "";

	/**
	 * The path must be set before writeLoginTime. That call archives any session left closed by an
	 * earlier run, then the two meta-data values are stored.
	 */
	public static void oninit(Context context){
		File f = context.getFilesDir();
		filepath = f.getAbsolutePath() +"/"+fileName;

		writeLoginTime();

		setMA_APPID(AppUtils.getMetaData(context, "MA_APPID"));
		setMA_CHANNELID (AppUtils.getMetaData(context, "MA_CHANNELID"));
	}

	/**
	 * If register_info is missing, it is put into root before it is filled. root keeps that same
	 * object, so the later put still reaches the saved data. With org.json, a null value removes
	 * the key.
	 */
	public static void setMA_APPID(String MA_APPID){

		try {

			JSONObject temp;
			JSONObject root = getDataJson();


			if(root.has(registerinfokey)){
				temp = root.getJSONObject(registerinfokey);
			}
			else{
				temp = new JSONObject();
				root.put(registerinfokey, temp);
			}

			temp.put(MA_APPIDkey,MA_APPID);

			saveDataJson(root);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" when register_info is missing. If the section exists but lacks the key, getString
	 * throws, the exception is caught, and "" is still returned. The other getters in this section
	 * behave the same way.
	 */
	public static String getMA_APPID(){
		String MA_APPID = "";
		try {

			JSONObject temp;
			JSONObject root = getDataJson();


			if(root.has(registerinfokey)){
				temp = root.getJSONObject(registerinfokey);
                MA_APPID = temp.getString(MA_APPIDkey);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return MA_APPID;
	}


	public static void setMA_CHANNELID(String channelid){

		try {

			JSONObject temp = null;
			JSONObject root = getDataJson();


			if(root.has(registerinfokey)){
				temp = root.getJSONObject(registerinfokey);
			}
			else{
				temp = new JSONObject();
				root.put(registerinfokey, temp);
			}

			temp.put(MA_CHANNELIDkey,channelid);

			saveDataJson(root);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static String getMA_CHANNELID(){
		String channelid = "";
		try {

			JSONObject temp;
			JSONObject root = getDataJson();


			if(root.has(registerinfokey)){
				temp = root.getJSONObject(registerinfokey);
				channelid = temp.getString(MA_CHANNELIDkey);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return channelid;
	}

	public static void setMuid(String muid){

		try {

			JSONObject temp = null;
			JSONObject root = getDataJson();


            if(root.has(registerinfokey)){
			    temp = root.getJSONObject(registerinfokey);
            }
            else{
                temp = new JSONObject();
                root.put(registerinfokey, temp);
            }

			temp.put(muidkey,muid);

			saveDataJson(root);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static String getMuid(){
		String muid = "";
		try {

			JSONObject temp;
			JSONObject root = getDataJson();


			if(root.has(registerinfokey)){
				temp = root.getJSONObject(registerinfokey);
				muid = temp.getString(muidkey);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return muid;
	}
	
	public static String getAppCode(){
		String appCode = "";
		try {

			JSONObject temp;
			JSONObject root = getDataJson();


			if(root.has(registerinfokey)){
				temp = root.getJSONObject(registerinfokey);
				appCode = temp.getString(appCodekey);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return appCode;
	}

	public static void setAppCode(String appCode){

		try {

			JSONObject temp = null;
			JSONObject root = getDataJson();


            if(root.has(registerinfokey)){
			    temp = root.getJSONObject(registerinfokey);
            }
            else{
                temp = new JSONObject();
                root.put(registerinfokey, temp);
            }

			temp.put(appCodekey,appCode);

			saveDataJson(root);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: with quit=100, a stored login and now=140, the gap of 40 is over 30, so
	 * writeLoginTime archives the session and opens a new one. With now=120, nothing changes. With
	 * login=0 and quit=0, login is set to now and saved.
	 */
	public static void UpdataLoginTime(){
		
		try {

			long time_ = Utils.getTimestamp()/1000;
			long login = 0;
			long quit = 0;

			
			JSONObject temp;
			JSONObject root = getDataJson();
			

			if(root.has(temploginkey)){

				temp = root.getJSONObject(temploginkey);

			}else{

				temp = new JSONObject();
				root.put(temploginkey,temp);

			}


			if(temp.has(loginkey))
				login = temp.getLong(loginkey);
			
			
			if(temp.has(quitkey))
				quit = temp.getLong(quitkey);
			
			// more than 30 seconds since the last quit starts a new session
			if(time_ - quit > 30 && quit != 0){

				// writeLoginTime reloads the file itself, so the unsaved root here is dropped.
				writeLoginTime();
				
			}else if(login == 0){
				temp.put(loginkey, time_);
				
				saveDataJson(root);
			}
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Writes only when tempLogin exists. Otherwise the call does nothing.
	 */
	public static void UpdataQuitTime(){
		
		try {

			long time_ = Utils.getTimestamp()/1000;
			
			
			JSONObject root = getDataJson();
			

			if(root.has(temploginkey)){

				JSONObject temp = root.getJSONObject(temploginkey);
				temp.put(quitkey, time_);
				
				
				saveDataJson(root);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}


	/**
	 * Defaults to 0 when config or uploadMode is missing.
	 */
	public static int getUploadModel(){

		int ret = 0;

		try {

			JSONObject root = getDataJson();
			
			if(root.has("config")){
				
				JSONObject config = root.getJSONObject("config");
				if(config.has("uploadMode"))
					ret = JsonUtils.getIntValue(config,"uploadMode");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	/**
	 * Defaults to 30 when config or uploadInterval is missing.
	 */
	public static int getUploadInterval(){
		
		int ret = 30;

		try {

			JSONObject root = getDataJson();
			if(root.has("config")){
				JSONObject config = root.getJSONObject("config");
				if(config.has("uploadInterval"))
					ret = JsonUtils.getIntValue(config,"uploadInterval");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	
	/**
	 * Defaults to true when config or encrypt is missing.
	 */
	public static boolean getUploadEncrypt(){
		
		boolean ret = true;

		try {

			JSONObject root = getDataJson();
			if(root.has("config")){
				JSONObject config = root.getJSONObject("config");
				if(config.has("encrypt"))
					ret = JsonUtils.getBoolValue(config,"encrypt", true);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Replaces the whole config section. If jsonStr does not parse, the exception fires before
	 * root.put, so nothing is saved.
	 */
	public static void setUploadModel( String jsonStr){

		try {

			JSONObject root = getDataJson();
			
			JSONObject config = new JSONObject(jsonStr);
			root.put("config", config);

			saveDataJson(root);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Note the argument order: logins, orders, guides. Each stored array is passed to
	 * JsonUtils.deleteItem with the array parsed from its argument. The single save comes at the
	 * end, so one malformed argument leaves all three arrays unchanged.
	 */
	public static void clean(String loginsStr,String ordersStr,String guidesStr){


		try {

			JSONObject root = getDataJson();

			JSONArray array = JsonUtils.getArrayValue(root, logindataskey);
			JSONArray shouldclean = new JSONArray(loginsStr);

			
			array = JsonUtils.deleteItem(array,shouldclean);
			root.put(logindataskey, array);
			
			array = JsonUtils.getArrayValue(root, guideskey);
			shouldclean = new JSONArray(guidesStr);
			array = JsonUtils.deleteItem(array,shouldclean);
			
			root.put(guideskey,array);

			array = JsonUtils.getArrayValue(root, orderskey);
			shouldclean = new JSONArray(ordersStr);
			array = JsonUtils.deleteItem(array,shouldclean);
			root.put(orderskey, array);

			saveDataJson(root);


		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	

	/**
	 * Appends one item per call, so repeated orderIds are stored again. orderTime is the timestamp
	 * divided by 1000.
	 */
	public static void setOrder(Context context,String orderId,int money,String currencyType,String paymentType){

		try {
			JSONArray orders;
			JSONObject root = getDataJson();
			
			if(root.has(orderskey)){
				orders =root.getJSONArray(orderskey);
			}
			else{
				orders = new JSONArray();
				root.put(orderskey, orders);
			}
			
			JSONObject item = new JSONObject();
			JsonUtils.putString(item, "orderId", orderId);
			item.put("money", money);
			JsonUtils.putString(item, "currencyType", currencyType);
			JsonUtils.putString(item, "paymentType", paymentType);
			JsonUtils.putString(item, "orderTime", Utils.getTimestamp()/1000);
		
			orders.put(item);
			saveDataJson(root);
			
			// Runs after the save, so the new order is already in the file.
			DataManager.getInstance().onDataChange();
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The array comes from a freshly parsed copy, so changing it does not change the file.
	 */
	public static JSONArray getOrders(){
		JSONArray ret = new JSONArray();

		try {

			JSONObject root = getDataJson();
			if(root.has(orderskey)){
				ret =root.getJSONArray(orderskey);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static JSONArray getGuides(){
		JSONArray ret = new JSONArray();

		try {

			JSONObject root = getDataJson();
			if(root.has(guideskey)){
				ret =root.getJSONArray(guideskey);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Appends a {step, finishTime} entry on each call, so finishing the same step twice stores two
	 * entries.
	 */
	public static void setGuide(int step){

		try {
			JSONArray guides;
			JSONObject root = getDataJson();

			if(root.has(guideskey)){
				guides =root.getJSONArray(guideskey);
			}
			else{
				guides = new JSONArray();
				root.put(guideskey, guides);
			}

			JSONObject item = new JSONObject();
			item.put("step",step);
			
			item.put("finishTime", Utils.getTimestamp()/1000);

			guides.put(item);
			saveDataJson(root);

			DataManager.getInstance().onDataChange();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: with login=1000, quit=1500 and now=2000, login_datas gains {loginTime:1000,
	 * quitTime:1500} and tempLogin becomes {loginTime:2000, quitTime:0}. If either value is 0,
	 * only root is saved, which stores a newly created empty tempLogin.
	 */
	public static void writeLoginTime(){

		try {

			long login = 0;
			long quit = 0;
			long time_;
			JSONArray array;
			JSONObject root = getDataJson();
			JSONObject temp;


			if(root.has(temploginkey)){

				temp = root.getJSONObject(temploginkey);

			}else{

				temp = new JSONObject();
				root.put(temploginkey,temp);

			}

			if(temp.has(loginkey))
				login = temp.getLong(loginkey);
			
			if(temp.has(quitkey))
				quit = temp.getLong(quitkey);
			
			// a finished session is archived and a new one is started
			if(quit != 0 && login!= 0){

				array = null;

				if(root.has(logindataskey))
					array = root.getJSONArray(logindataskey);
			
				if(array == null){
					array = new JSONArray();
					root.put(logindataskey,array);
				}
				
				JSONObject item = new JSONObject();
				item.put(loginkey, login);
				item.put(quitkey, quit);
			
				array.put(item);

				time_ = Utils.getTimestamp()/1000;
				temp.put(loginkey,time_);
				temp.put(quitkey,0);
				

				// The save comes before the DataManager calls, so the archived entry is already in
				// the file when they run.
				saveDataJson(root);
				DataManager.getInstance().uploadLogin();

				DataManager.getInstance().onDataChange();
			}
			else{

				saveDataJson(root);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * Returns at most one item. It holds loginTime read through JsonUtils.getIntValue and has no
     * quitTime. The array is empty when tempLogin is missing.
     */
    public static JSONArray getTempLoginTimes(){

        JSONArray array = new JSONArray();

        try {

            JSONObject root = getDataJson();

            if(root.has(temploginkey)){

                JSONObject temp = root.getJSONObject(temploginkey);
                JSONObject item = new JSONObject();
                item.put(loginkey, JsonUtils.getIntValue( temp, loginkey));

                array.put(item);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;
    }

    public static JSONArray getDataLoginTimes(){

        JSONArray array = new JSONArray();

        try {

            JSONObject root = getDataJson();

            if(root.has(logindataskey)){

                array = root.getJSONArray(logindataskey);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;
    }

	/**
	 * If the decoded text fails to parse, the JSONException is caught and an empty object is
	 * returned, so callers never receive null. A following save then writes only that caller's
	 * changes.
	 */
	private static JSONObject getDataJson(){

		JSONObject root = null;

		try {

			String str = Utils.readFileSdcardFile(filepath);

			StatisticsJNI jni = new StatisticsJNI();
			String dstr = jni.decode(str);
		
			root = new JSONObject(dstr);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(root == null){
			root = new JSONObject();
		}

		return root;

	};

	/**
	 * Serializes the whole object, passes it through StatisticsJNI.encrypt and writes the result
	 * over filepath.
	 */
	private static void saveDataJson(JSONObject root){
		
		String str = root.toString();

		StatisticsJNI jni = new StatisticsJNI();
		String estr = jni.encrypt(str);

		Utils.writeFileData(filepath,estr);

	}
}
