/*
 * Lazily created singleton that stores an activity, a handler and a share type. getInstance keeps
 * only the arguments of its first call, and doShare only records the type it is given.
 */
package com.torsavio.dmxxc;

import android.app.Activity;
import android.os.Handler;

public class ShareTool {

	private int ShareType = 1;

	private Handler m_CallBackHandler;
	// APP_ID 替换为你的应用从官方网站申请到的合法appId
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private static Activity m_context;

	private static ShareTool instance = null;

	private ShareTool(Activity context, Handler handler) {
		m_context = context;
		m_CallBackHandler = handler;
	}

	public static ShareTool getInstance(Activity context, Handler handler) {
		if (instance == null) {
			instance = new ShareTool(context, handler);
		}
		return instance;
	}

	public void doShare(int Type) {
		ShareType = Type;
	}

}
