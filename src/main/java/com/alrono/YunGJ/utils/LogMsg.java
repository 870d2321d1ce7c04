/*
 * Three logging calls that all write the message at info level under the tag YunGJ.
 */
package com.alrono.YunGJ.utils;

import android.util.Log;

public class LogMsg {
	private static final String TAG = "YunGJ";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void ii(String msg) {
		Log.i(TAG, msg);
	}

	public static void sc(String msg) {
		Log.i(TAG, msg);
	}
}
