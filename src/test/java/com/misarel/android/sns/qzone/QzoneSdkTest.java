/*
 * Tests QzoneSdk's login and UI calls through the QQ app, and its Open API requests against the
 * local HTTP server. start() registers an activity in package com.tencent.mobileqq that handles
 * each com.tencent.qq.action intent, so the SDK has a target, and qqAnswers plays that app's
 * result back through MainActivity. API requests take their base URL from the qq.openapi.url
 * system property, which the request tests point at a served response and the After hook clears.
 * Results land in Recorder callbacks, and errors are checked as QzoneErrorCode values.
 */
package com.misarel.android.sns.qzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.misarel.hellolua.MainActivity;
import com.misarel.testing.AppTestBase;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** QQ/Qzone login through the QQ app, API requests over HTTP, UI calls, NEED_TENCENT_AUTH. */
public class QzoneSdkTest extends AppTestBase {
    private MainActivity activity;
    private QzoneSdk sdk;

    private void start() {
        activity = startMainActivity();
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Agent");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(qq);
        // One filter is added for each action the tests use: login, reauth and the seven UI calls.
        for (String action : new String[] { "login", "reauth", "invite", "story", "ask", "gift", "challenge", "brag", "share" }) {
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(qq, new IntentFilter("com.tencent.qq.action." + action));
        }
        sdk = new QzoneSdk("YOUR_QZONE_APP_ID");
    }

    @After
    public void clearBaseUrl() {
        System.clearProperty("qq.openapi.url");
    }

    /** The QQ app's answer to the last screen started for a result, back through MainActivity. */
    private void qqAnswers(int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Each started intent must target the QQ package before its result is delivered.
        assertEquals("com.tencent.mobileqq", started.intent.getPackage());
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle();
    }

    private void login() {
        Recorder rec = new Recorder();
        sdk.login(rec);
        // A response with ret 0, an openid, an access_token and expires_in logs the user in, and
        // the openid comes back in the success result.
        qqAnswers(Activity.RESULT_OK, new Intent().putExtra("response",
                "{\"ret\":0,\"openid\":\"OPENID\",\"access_token\":\"TOKEN\",\"expires_in\":\"7776000\"}"));
        assertEquals("success", rec.kind);
        assertEquals("OPENID", ((Map<?, ?>) rec.result).get("openid"));
    }

    private Recorder userInfo(int status, String body) throws Exception {
        // The trailing slash lets request paths such as user/get_simple_userinfo follow directly
        // after the served base URL.
        System.setProperty("qq.openapi.url", serve(status, body) + "/");
        Recorder rec = new Recorder();
        sdk.getSimpleUserInfo(rec);
        await(rec);
        return rec;
    }

    @Test
    public void loginThenApiRequestsAndLogout() throws Exception {
        start();
        Recorder before = new Recorder();
        sdk.getSimpleUserInfo(before);
        // Before login the request fails at once with NEED_TENCENT_AUTH; requests.get(0) below is
        // the post-login call, which shows this call sent nothing.
        assertEquals(QzoneErrorCode.NEED_TENCENT_AUTH, before.code);

        login();
        assertTrue(sdk.isLogin());
        Recorder info = userInfo(200, "{\"ret\":0,\"nickname\":\"Nick\",\"level\":{\"vip\":[1,2]}}");
        assertEquals("success", info.kind);
        assertEquals("Nick", ((Map<?, ?>) info.result).get("nickname"));
        String request = requests.get(0);
        assertTrue(request, request.startsWith("GET /user/get_simple_userinfo?"));
        assertTrue(request, request.contains("access_token=TOKEN") && request.contains("openid=OPENID"));

        Map<String, Object> topic = new HashMap<String, Object>();
        topic.put("con", "hi");
        Recorder added = new Recorder();
        sdk.addTopic(added, topic);
        await(added);
        // addTopic uses POST, and con=hi appears in the recorded request text.
        assertTrue(requests.get(1), requests.get(1).startsWith("POST /shuoshuo/add_topic ") && requests.get(1).contains("con=hi"));

        // The logout request is answered with ret 0, and after it isLogin is false.
        serve(200, "{\"ret\":0}");
        sdk.logout();
        idle();
        assertFalse(sdk.isLogin());
    }

    @Test
    public void sessionRestoreAndAppFriends() throws Exception {
        start();
        // setOpenId and setAccessToken restore a session without the QQ app; an expiry of 3600
        // counts as valid, while 0 counts as already expired.
        sdk.setOpenId("OPENID");
        sdk.setAccessToken("TOKEN", "3600");
        assertTrue(sdk.isLogin());
        System.setProperty("qq.openapi.url", serve(200, "{\"ret\":0,\"items\":[{\"openid\":\"F1\"},{\"openid\":\"F2\"}]}") + "/");
        Recorder friends = new Recorder();
        sdk.getAppFriends(friends);
        await(friends);
        assertEquals("success", friends.kind);
        assertEquals(2, ((List<?>) ((Map<?, ?>) friends.result).get("items")).size());
        sdk.setAccessToken("TOKEN", "0");
        assertFalse("expired", sdk.isLogin());
    }

    @Test
    public void apiFailuresMapToErrorCodes() throws Exception {
        start();
        login();
        // A nonzero ret, 100014 here, is passed on as the error code itself. A body without ret,
        // or one that is not JSON, becomes INVOKE_QZONE_RESULT_FORMAT_ERROR, and HTTP 500 becomes
        // INVOKE_QZONE_HTTP_STATUS_ERROR.
        assertEquals(100014, userInfo(200, "{\"ret\":100014,\"msg\":\"token expired\"}").code);
        assertEquals(QzoneErrorCode.INVOKE_QZONE_RESULT_FORMAT_ERROR, userInfo(200, "{\"msg\":\"no ret\"}").code);
        assertEquals(QzoneErrorCode.INVOKE_QZONE_RESULT_FORMAT_ERROR, userInfo(200, "not json").code);
        assertEquals(QzoneErrorCode.INVOKE_QZONE_HTTP_STATUS_ERROR, userInfo(500, "{}").code);

        // An unusable base URL fails before any response arrives and is reported as NETWORK_ERROR.
        System.setProperty("qq.openapi.url", "notaurl:/");
        Recorder bad = new Recorder();
        sdk.getSimpleUserInfo(bad);
        await(bad);
        assertEquals(QzoneErrorCode.NETWORK_ERROR, bad.code);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the request ends as NETWORK_ERROR with the message network
        // unavailable.
        shadowOf(cm).setActiveNetworkInfo(null);
        Recorder offline = new Recorder();
        sdk.getSimpleUserInfo(offline);
        await(offline);
        assertEquals(QzoneErrorCode.NETWORK_ERROR, offline.code);
        assertEquals("network unavailable", offline.message);
    }

    @Test
    public void uiCallsReportCompleteCancelAndErrors() {
        start();
        login();
        Map<String, String> params = Collections.singletonMap("msg", "hi");

        Recorder invite = new Recorder();
        sdk.invite(invite, params);
        // The invited_openids array comes back as a list, and a response without that array gives
        // HE_RUNTIME_ERROR.
        qqAnswers(Activity.RESULT_OK, new Intent().putExtra("response", "{\"invited_openids\":[\"a\",\"b\"]}"));
        assertEquals(java.util.Arrays.asList("a", "b"), invite.result);

        Recorder unparsable = new Recorder();
        sdk.invite(unparsable, params);
        qqAnswers(Activity.RESULT_OK, new Intent().putExtra("response", "{}"));
        assertEquals(QzoneErrorCode.HE_RUNTIME_ERROR, unparsable.code);

        Recorder story = new Recorder();
        sdk.sendStory(story, params);
        // RESULT_CANCELED with no data reports cancel.
        qqAnswers(Activity.RESULT_CANCELED, null);
        assertEquals("cancel", story.kind);

        Recorder gift = new Recorder();
        sdk.gift(gift, params);
        // An error_code extra overrides RESULT_OK and is passed on with error_msg as the message.
        qqAnswers(Activity.RESULT_OK, new Intent().putExtra("error_code", 110).putExtra("error_msg", "denied"));
        assertEquals(110, gift.code);
        assertEquals("denied", gift.message);

        Recorder reAuth = new Recorder();
        // reAuth with scope all takes a new openid and token from the response, the same way login
        // does.
        sdk.reAuth(reAuth, "all");
        qqAnswers(Activity.RESULT_OK, new Intent().putExtra("response",
                "{\"openid\":\"OPENID2\",\"access_token\":\"T2\",\"expires_in\":\"60\"}"));
        assertEquals("success", reAuth.kind);

        // ask, challenge, brag and shareToQQ each succeed on an empty JSON response; each one is
        // answered before the next starts, so qqAnswers picks up the right intent.
        Recorder[] rest = { new Recorder(), new Recorder(), new Recorder(), new Recorder() };
        sdk.ask(rest[0], params);
        qqAnswers(Activity.RESULT_OK, new Intent().putExtra("response", "{}"));
        sdk.challenge(rest[1], params);
        qqAnswers(Activity.RESULT_OK, new Intent().putExtra("response", "{}"));
        sdk.brag(rest[2], params);
        qqAnswers(Activity.RESULT_OK, new Intent().putExtra("response", "{}"));
        sdk.shareToQQ(rest[3], Collections.singletonMap("targetUrl", "http://t.local"));
        qqAnswers(Activity.RESULT_OK, new Intent().putExtra("response", "{}"));
        for (Recorder r : rest) {
            assertEquals("success", r.kind);
        }

        // After logout, a UI call fails at once with NEED_TENCENT_AUTH and starts nothing.
        sdk.logout();
        Recorder afterLogout = new Recorder();
        sdk.brag(afterLogout, params);
        assertEquals(QzoneErrorCode.NEED_TENCENT_AUTH, afterLogout.code);
    }
}
