package com.misarel.hellolua.share;

import android.util.Log;

import com.misarel.hellolua.MainActivity;

public class NotificationUtil {
    static final String LOG_TAG = NotificationUtil.class.getName();
    /**
     * Stays null until assigned. Events that arrive before then are dropped.
     */
    public static MainActivity kMainActivity;
    public static String kSerializableKey = "com.misarel.hellolua.MainActivity.NotificationMsg";
    public static int notifyIdCounter;

	/**
	 * Forwards the Lua startup event to the main activity.
	 */
	public static void onLuaStartup() {
		// The startup event is not queued. If no activity is set yet, it is lost.
		if (null != kMainActivity) {
			kMainActivity.onLuaStartup();
		}
	}

	public static void cancelLocalNotification(String alarmId) {
	}

	public static void addLocalNotification(int secondsOffset, String alertBody, String alarmId) {
		Log.d(LOG_TAG, "addLocalNotification " + alarmId);
	}
}
