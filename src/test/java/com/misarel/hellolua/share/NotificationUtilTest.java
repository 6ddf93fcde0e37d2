/*
 * Drives NotificationUtil's scheduling through the shadow AlarmManager. Add and cancel calls are
 * keyed by an id and change the set of scheduled alarms. Firing the remaining alarm runs the
 * receiver, and idle then runs anything it queued. The posted notification is then read from the
 * shadow NotificationManager.
 */
package com.misarel.hellolua.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.misarel.AndroidHappytravel.R;
import com.misarel.hellolua.MainActivity;
import com.misarel.testing.AppTestBase;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Local notifications, an alarm per alarm id and a receiver that posts the notification. */
public class NotificationUtilTest extends AppTestBase {

    @Test
    public void alarmsPerIdShowTheirNotificationAndCancel() {
        MainActivity activity = startMainActivity();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Taken before the adds, so the trigger time of the 60-second alarm must fall between now
        // + 60000 and the clock at the check + 60000.
        long now = System.currentTimeMillis();
        NotificationUtil.addLocalNotification(60, "Your bus leaves soon", "bus");
        NotificationUtil.addLocalNotification(300, "Lunch is ready", "lunch");
        // Same id "lunch": this replaces the 300-second alarm, leaving two alarms, bus and lunch.
        NotificationUtil.addLocalNotification(600, "Lunch is late", "lunch");
        assertEquals("a second add with one id replaces the first", 2, alarms.getScheduledAlarms().size());
        // Cancelling an id that has no alarm changes nothing.
        NotificationUtil.cancelLocalNotification("nobody");
        assertEquals(2, alarms.getScheduledAlarms().size());
        NotificationUtil.cancelLocalNotification("lunch");
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Only bus is left, so it is the next scheduled alarm.
        ScheduledAlarm bus = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, bus.getType());
        assertTrue("one minute ahead", bus.getTriggerAtMs() >= now + 60000
                && bus.getTriggerAtMs() <= System.currentTimeMillis() + 60000);

        alarms.fireAlarm(bus);
        idle();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        // The message becomes the notification text and the title is the app name. Tapping the
        // notification opens MainActivity, carrying the message under kSerializableKey.
        assertEquals("Your bus leaves soon", shadowOf(shown.get(0)).getContentText());
        assertEquals(activity.getString(R.string.app_name), shadowOf(shown.get(0)).getContentTitle());
        assertEquals("Your bus leaves soon", shadowOf(shown.get(0).contentIntent).getSavedIntent()
                .getStringExtra(NotificationUtil.kSerializableKey));
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
