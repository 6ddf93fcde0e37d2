/*
 * Tests FacebookProxy with the platform set to FACEBOOK and a fresh MainActivity before each test.
 * Login goes out as a LoginActivity started for a result and comes back through the activity's
 * result handling. Other tests skip that step and open a session from a ready-made access token.
 * Graph requests, friend requests shown in a web dialog, logout and share login are then checked
 * through Recorder callbacks, the started intents, and the URL the dialog's WebView loads.
 */
package com.misarel.android.platform.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.PlatformType;
import com.misarel.hellolua.MainActivity;
import com.misarel.testing.AppTestBase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Facebook through the social helper on platform facebook. */
public class FacebookProxyTest extends AppTestBase {
    private final FacebookProxy proxy = FacebookProxy.getInstance();
    private MainActivity activity;

    @Before
    public void startOnFacebook() {
        // Clearing the active session keeps a session left open by an earlier test from making the
        // proxy look logged in.
        Session.setActiveSession(null);
        MainActivityHolder.setPlatformType(PlatformType.FACEBOOK);
        activity = startMainActivity();
    }

    /**
     * Opens a session with token TOKEN and only the basic_info permission, then idles so the
     * session callbacks run before isLogin is checked.
     */
    private void openSession() {
        AccessToken token = AccessToken.createFromExistingAccessToken("TOKEN", null, null, null,
                Arrays.asList("basic_info"));
        Session.openActiveSessionWithAccessToken(activity, token, null);
        idle();
        assertTrue(proxy.luaIsLogin());
    }

    @Test
    public void loginStartsLoginActivityAndItsResultComesBack() {
        proxy.luaInit();
        Recorder login = new Recorder();
        proxy.luaLogin(login);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(FacebookProxy.REQUEST_CODE_LOGIN, started.requestCode);
        // Answering the started intent with RESULT_CANCELED and no data plays back a user backing
        // out of the login screen.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle();
        // The SDK reports a cancelled login as an exception, which FacebookProxy passes on as 10001.
        assertEquals(10001, login.code);
        assertTrue(login.message, login.message.contains("FacebookOperationCanceledException"));
        // The error callback has to arrive on the main thread.
        assertTrue(login.onMainThread);
        assertFalse(proxy.luaIsLogin());
    }

    @Test
    public void logoutClosesTheSession() {
        openSession();
        Recorder logout = new Recorder();
        proxy.luaLogout(logout);
        idle();
        assertEquals("success", logout.kind);
        assertNull(Session.getActiveSession());
        assertFalse(proxy.luaIsLogin());
    }

    @Test
    public void graphRequestsEndInTheSdkError() throws Exception {
        openSession();
        Recorder info = new Recorder();
        proxy.luaRequestUserInfo(info);
        // await blocks until the recorder gets its answer, and the SDK's request error is passed
        // on with code 0.
        await(info);
        assertEquals("error", info.kind);
        assertEquals(0, info.code);

        Recorder feed = new Recorder();
        proxy.luaSendNewsFeedWithParameters(new HashMap<String, Object>(), new HashMap<Object, Object>(), "send", "gift", feed);
        await(feed);
        assertEquals("error", feed.kind);

        Recorder friends = new Recorder();
        proxy.luaGetFriendList(friends);
        idle();
        // With only basic_info granted, the friend list request produces no callback at all.
        assertNull("no user_friends permission", friends.kind);
    }

    @Test
    public void requestToFriendsSendsTheirIds() {
        openSession();
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("data", "gift");
        // The ids are joined into the to parameter as 11,22,33 with each comma encoded as %2C, and
        // extra params such as data=gift go alongside them.
        proxy.luaSendRequestToFriends(Arrays.asList("11", "22", "33"), "title", "message", params, new Recorder());
        idle();
        android.webkit.WebView web = findWebView(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("to=11%2C22%2C33") && url.contains("data=gift"));

        // The ids are still sent when the params map is null.
        proxy.luaSendRequestToFriends(Arrays.asList("44"), "title", "message", null, new Recorder());
        idle();
        web = findWebView(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        url = shadowOf(web).getLastLoadedUrl();
        assertTrue("ids go without params too: " + url, url.contains("to=44"));
    }

    /**
     * Searches the view tree depth-first for the first WebView and returns null if there is none.
     */
    private static android.webkit.WebView findWebView(android.view.View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void shareLoginOpensANewSession() {
        // No share login exists at first, and luaShareLogin starts LoginActivity for a result, the
        // same way the main login does.
        assertFalse(proxy.luaIsShareLogin());
        proxy.luaShareLogin();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
