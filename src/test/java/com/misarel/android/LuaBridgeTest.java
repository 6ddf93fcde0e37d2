/*
 * Checks two groups of bridge calls against a started MainActivity: restart and exit through
 * ApplicationHelper, and the static LuaJavaTest helpers. The restart case reads back the relaunch
 * alarm from the shadow AlarmManager, and both exits are checked by their status instead of by
 * their effect on the test run.
 */
package com.misarel.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.misarel.hellolua.MainActivity;
import com.misarel.testing.AppTestBase;

import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Restart and exit, and the LuaJavaTest bridge calls. */
public class LuaBridgeTest extends AppTestBase {

    @Test
    public void restartSchedulesRelaunchThenExits() {
        MainActivity activity = startMainActivity();
        activity.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Taken before restart so the alarm's trigger time can be checked against a floor of two
        // seconds after this moment.
        long before = System.currentTimeMillis();
        int status = exitStatusOf(new Runnable() {
            @Override
            public void run() {
                ApplicationHelper.restart();
            }
        });
        // Restart ends with status 1, and it has already scheduled the relaunch alarm that is read
        // back below.
        assertEquals(1, status);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // getNextScheduledAlarm gives the earliest pending alarm, and null here would mean restart
        // exited without scheduling a relaunch.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(alarm.getTriggerAtMs() >= before + 2000);
        // The launch flags stay in the intent; the PendingIntent gets flags of its own.
        assertTrue(shadowOf(alarm.operation).isImmutable());

        assertEquals(1, exitStatusOf(new Runnable() {
            @Override
            public void run() {
                ApplicationHelper.exit();
            }
        }));
    }

    @Test
    public void luaJavaTestCalls() {
        startMainActivity();
        // A delta of 0 makes these double comparisons exact, and 1.25 + 2.25 is exactly 3.5 in
        // binary floating point.
        assertEquals(3.5, LuaJavaTest.add(1.25, 2.25), 0);
        assertArrayEquals(new double[] { 1.1, 2.2, 3.3 }, LuaJavaTest.arrayTest1(), 0);
        assertEquals("[1.5, 2.0]", LuaJavaTest.arrayTest2(new float[] { 1.5f, 2f }));
        assertEquals(7, new LuaJavaTest.A(7).showValue());
        // The converted map holds an Object array under key 1 that starts with 33, and a set under
        // key "k" that contains Integer.MAX_VALUE.
        Map<?, ?> converted = (Map<?, ?>) LuaJavaTest.convertTest();
        assertEquals(33, ((Object[]) converted.get(1))[0]);
        assertTrue(((Set<?>) converted.get("k")).contains(0x7fffffff));
        // Each UI-thread call shows a toast whose text starts with its method name, and that is
        // how the test confirms the body ran.
        assertEquals(1, LuaJavaTest.callOnUIThreadReturnInt());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("invoke callOnUIThreadReturnInt:"));
        LuaJavaTest.callOnUIThread();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("invoke callOnUIThread:"));
    }
}
