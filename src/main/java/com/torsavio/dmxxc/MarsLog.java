/*
 * Wraps Log.i behind the mutable flag; setting it false silences both overloads.
 */
package com.torsavio.dmxxc;

import android.util.Log;

public class MarsLog {

	public static final String tag = "mars";
	public static Boolean flag = true;

	public static void i(String log) {
		if (flag) {
			Log.i(tag, log);
		}
	}

	public static void i(String tag, String log) {
		if (flag) {
			Log.i(tag, log);
		}
	}
}
