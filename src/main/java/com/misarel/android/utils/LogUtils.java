package com.misarel.android.utils;

import android.util.Log;

/**
 * android.util.Log behind a switch. Debug and info lines are written only while logging is
 * enabled; errors are always written.
 */
public class LogUtils {
	private static volatile boolean logEnable = true;

	public static void setLogEnable(boolean enable) {
		logEnable = enable;
	}

	public static void i(String tag, String msg) {
		if (logEnable) {
			Log.i(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (logEnable) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String format, Object... args) {
		Log.e(tag, args.length == 0 ? format : String.format(format, args));
	}
}
