/*
 * Starts MainActivity through AppTestBase and checks the results of its startup. These include the
 * static fields that hold the activity, the splash view with id 996, and log lines from the
 * services it initializes, which logged finds. The remaining tests build WXEntryActivity with a
 * request intent and read the intent it starts next, both with and without a running activity.
 */
package com.misarel.hellolua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.misarel.AndroidHappytravel.wxapi.WXEntryActivity;
import com.misarel.android.MainActivityHolder;
import com.misarel.hellolua.share.NotificationUtil;
import com.misarel.testing.AppTestBase;
import com.tencent.mm.sdk.modelbase.BaseReq;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** MainActivity's start, the splash on Lua startup, and WeChat bringing the game forward. */
public class MainActivityTest extends AppTestBase {

    /**
     * Searches Robolectric's captured log for the tag and returns true when any message contains
     * the given text.
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startShowsSplashAndInitsServices() {
        MainActivity activity = startMainActivity();
        // Starting the activity registers it in both MainActivityHolder and NotificationUtil.
        assertSame(activity, MainActivityHolder.ACTIVITY);
        assertSame(activity, NotificationUtil.kMainActivity);
        ImageView splash = activity.findViewById(996);
        assertTrue(splash.isShown());
        assertTrue("DC event 11 after GSP's DC module", logged("GspDcAgent", "dc 11"));
        assertTrue("China Mobile billing init", logged("GameInterface", "initializeApp"));
    }

    @Test
    public void luaStartupRemovesSplashTwoSecondsLater() {
        MainActivity activity = startMainActivity();
        NotificationUtil.onLuaStartup();
        // The splash is removed by a delayed post: it is still present at 1.9 s and gone by 2.1 s,
        // which brackets a 2-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNotNull(activity.findViewById(996));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(activity.findViewById(996));
    }

    /**
     * Builds the extras WXEntryActivity reads: a request type and a transaction id.
     */
    private Intent wechatRequest(int type) {
        return new Intent().putExtra(BaseReq.KEY_TYPE, type).putExtra(BaseReq.KEY_TRANSACTION, "t1");
    }

    @Test
    public void wechatShowRequestBringsRunningGameForward() {
        startMainActivity();
        // With MainActivity running, a type-4 request relaunches it with FLAG_ACTIVITY_CLEAR_TOP
        // set, and the entry activity finishes.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wechatRequest(4)).setup().get();
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void wechatShowRequestStartsGameWhenNotRunning() {
        // Clearing the holder makes WXEntryActivity treat the game as not running, so it starts
        // MainActivity without CLEAR_TOP.
        MainActivityHolder.setActivity(null);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wechatRequest(4)).setup().get();
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A type-3 request starts nothing, but the entry activity still finishes.
        WXEntryActivity other = Robolectric.buildActivity(WXEntryActivity.class, wechatRequest(3)).setup().get();
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());
    }
}
