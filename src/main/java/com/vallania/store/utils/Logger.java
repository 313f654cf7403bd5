/*
 * Thin wrappers over android.util.Log at five levels, each passing its message through only when
 * LOG_ENABLE is true.
 */
package com.vallania.store.utils;

import android.util.Log;

public class Logger {

	/**
	 * A compile-time constant, so setting it to false lets the compiler drop every call's body.
	 */
	private final static boolean LOG_ENABLE = true;

	public static void i(String TAG, String info) {
		if (LOG_ENABLE) {
			Log.i(TAG, info);
		}
	}

	public static void v(String TAG, String info) {
		if (LOG_ENABLE) {
			Log.v(TAG, info);
		}
	}

	public static void d(String TAG, String info) {
		if (LOG_ENABLE) {
			Log.d(TAG, info);
		}
	}

	public static void w(String TAG, String info) {
		if (LOG_ENABLE) {
			Log.w(TAG, info);
		}
	}

	public static void e(String TAG, String info) {
		if (LOG_ENABLE) {
			Log.e(TAG, info);
		}
	}
}
