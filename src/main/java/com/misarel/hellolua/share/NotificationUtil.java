/*
 * Schedules local notifications through AlarmManager and posts them from a broadcast receiver.
 * Every method that needs a context goes through the static kMainActivity, so scheduling and
 * cancelling do nothing until that field is set. addLocalNotification registers a PendingIntent
 * keyed by alarm id, and cancelLocalNotification rebuilds the same key to remove it. When the
 * alarm fires, AlarmReceiver shows a notification whose tap opens MainActivity with the alert text
 * under kSerializableKey.
 */
package com.misarel.hellolua.share;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.misarel.AndroidHappytravel.R;
import com.misarel.hellolua.MainActivity;

public class NotificationUtil {
    static final String LOG_TAG = NotificationUtil.class.getName();
    public static MainActivity kMainActivity;
    public static String kSerializableKey = "com.misarel.hellolua.MainActivity.NotificationMsg";
    /**
     * Static and never reset, so it restarts at 0 whenever the process restarts. It gives each
     * posted notification its own id.
     */
    public static int notifyIdCounter;

	/**
	 * Forwards the Lua startup event to the main activity.
	 */
	public static void onLuaStartup() {
		if (null != kMainActivity) {
			kMainActivity.onLuaStartup();
		}
	}

	public static void cancelLocalNotification(String alarmId) {
		if (null != kMainActivity) {
			// The alert body is null here. Extras play no part in matching a PendingIntent, so the
			// alarm id alone picks the alarm to cancel.
			alarmManager().cancel(alarmIntent(alarmId, null));
		}
	}

	public static void addLocalNotification(int secondsOffset, String alertBody, String alarmId) {
		Log.d(LOG_TAG, "addLocalNotification " + alarmId);
		if (null != kMainActivity) {
			// Multiplies by 1000L so the product is a long and cannot overflow an int: 3600
			// seconds gives 3,600,000 ms. Scheduling an id that is already pending replaces the
			// earlier alarm.
			alarmManager().set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + secondsOffset * 1000L,
					alarmIntent(alarmId, alertBody));
		}
	}

	private static AlarmManager alarmManager() {
		return (AlarmManager) kMainActivity.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * The intent's data carries the alarm id, so one id always gives the same PendingIntent.
	 */
	private static PendingIntent alarmIntent(String alarmId, String alertBody) {
		Intent intent = new Intent(kMainActivity, AlarmReceiver.class)
				.setData(Uri.fromParts("alarm", alarmId, null)).putExtra("alertBody", alertBody);
		// Request code 0 is shared by all alarms, so only the alarm-id data keeps two alarms
		// apart. FLAG_UPDATE_CURRENT refreshes the stored alert body.
		return PendingIntent.getBroadcast(kMainActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Posts the notification of an alarm; tapping it opens MainActivity with the message.
	 */
	public static class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String alertBody = intent.getStringExtra("alertBody");
			// Using the counter both as the notification id and as the request code keeps each tap
			// intent separate. Otherwise, FLAG_UPDATE_CURRENT would overwrite the message of an
			// earlier notification.
			int id = notifyIdCounter++;
			Intent open = new Intent(context, MainActivity.class).putExtra(kSerializableKey, alertBody);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.launch_image).setContentTitle(context.getString(R.string.app_name))
					.setContentText(alertBody).setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT));
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
		}
	}
}
