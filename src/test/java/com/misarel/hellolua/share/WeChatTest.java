/*
 * Tests WeChatUtil with a package named com.tencent.mm installed in the shadow PackageManager,
 * using the given version code. Each request is read back as the next activity started toward that
 * package. WeChat's reply is played by building WXEntryActivity with result extras, and the
 * callback passed with the request then receives success, cancel or error on the main looper.
 * Without the package installed, requests fail through the same callbacks or through their return
 * value.
 */
package com.misarel.hellolua.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.misarel.AndroidHappytravel.wxapi.WXEntryActivity;
import com.misarel.hellolua.MainActivity;
import com.misarel.testing.AppTestBase;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lib.Cocos2dxSnapCallback;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

/** WeChat auth and shares, their results through WXEntryActivity, opening WeChat, screenshots. */
public class WeChatTest extends AppTestBase {
    private MainActivity activity;

    /**
     * Starts the activity and installs a package with a launcher activity, so both the version
     * check and the launch in openWechat can resolve.
     */
    private void installWeChat(int supportApi) {
        activity = startMainActivity();
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.versionCode = supportApi;
        pm.installPackage(info);
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.Launcher");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    /**
     * Takes the next started intent and asserts that it targets the WeChat package.
     */
    private Intent sentToWeChat() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getPackage());
        return intent;
    }

    /** WeChat's answer, as it would start WXEntryActivity. */
    private void answer(int type, int errCode, String code) {
        // wechat.auth.code carries the auth result; errStr is "err" followed by the code, which
        // the denied-auth test checks as "err-4".
        Intent intent = new Intent().putExtra(BaseReq.KEY_TYPE, type).putExtra(BaseResp.KEY_ERR_CODE, errCode)
                .putExtra(BaseResp.KEY_ERR_STR, "err" + errCode).putExtra("wechat.auth.code", code);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        // WXEntryActivity must finish right after handing on the reply; idle then delivers the
        // result it posted for the callback.
        assertTrue(entry.isFinishing());
        idle();
    }

    /**
     * Writes a square PNG with the given side length to the cache dir and returns its path, for
     * share calls that read image files.
     */
    private String png(String name, int size) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    @Test
    public void sharesReachWeChatAndTheirResultsComeBack() throws Exception {
        // The version code equals WE_CHAT_TIMELINE_SUPPORTED_VERSION, and the text share then
        // targets the timeline scene.
        installWeChat(WeChatUtil.WE_CHAT_TIMELINE_SUPPORTED_VERSION);
        Recorder text = new Recorder();
        assertTrue(WeChatUtil.INSTANCE.sendAnimalTextMessage("hello", text));
        Intent sent = sentToWeChat();
        assertEquals("hello", sent.getStringExtra("wechat.text"));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.getIntExtra("wechat.message.scene", -1));
        // The reply reaches the callback on the main thread, as onMainThread shows.
        answer(SendMessageToWX.TYPE, BaseResp.ErrCode.ERR_OK, null);
        assertEquals("success", text.kind);
        assertTrue(text.onMainThread);

        Recorder image = new Recorder();
        // The thumb path does not exist, yet the image share still succeeds and sends the 200 px
        // image as bytes.
        assertTrue(WeChatUtil.INSTANCE.sendImageMessage("pic", "/no/thumb.png", png("img.png", 200), image));
        assertNotNull(sentToWeChat().getByteArrayExtra("wechat.image.data"));
        answer(SendMessageToWX.TYPE, BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("cancel", image.kind);

        Recorder link = new Recorder();
        assertTrue(WeChatUtil.INSTANCE.sendImageLinkMessage("m", png("thumb.png", 50), "http://img.local/a.png", link));
        Intent imageLink = sentToWeChat();
        assertEquals("http://img.local/a.png", imageLink.getStringExtra("wechat.image.url"));
        assertEquals("m", imageLink.getStringExtra("wechat.message.description"));

        Recorder web = new Recorder();
        // Scene 0 gives the session scene; a missing thumbnail file makes the link share return
        // false.
        assertTrue(WeChatUtil.INSTANCE.sendLinkMessage("msg", "title", 0, png("t.png", 50), "http://web.local", web));
        Intent page = sentToWeChat();
        assertEquals("http://web.local", page.getStringExtra("wechat.webpage.url"));
        assertEquals(SendMessageToWX.Req.WXSceneSession, page.getIntExtra("wechat.message.scene", -1));
        assertFalse("missing thumbnail", WeChatUtil.INSTANCE.sendLinkMessage("m", "t", 1, "/no/t.png", "http://x", web));
        // The failed send reports error with the WeChat code, while link gets nothing because
        // later shares replaced its callback.
        answer(SendMessageToWX.TYPE, BaseResp.ErrCode.ERR_SENT_FAILED, null);
        assertEquals("error", web.kind);
        assertEquals(BaseResp.ErrCode.ERR_SENT_FAILED, web.code);
        assertNull("only the latest share hears its result", link.kind);
    }

    @Test
    public void authRequestGetsTheAuthCode() {
        installWeChat(1);
        Recorder auth = new Recorder();
        WeChatUtil.INSTANCE.sendAuthRequest(auth);
        Intent sent = sentToWeChat();
        // Auth asks for the snsapi_userinfo scope; on ERR_OK the code from the reply becomes the
        // success result.
        assertEquals("snsapi_userinfo", sent.getStringExtra("wechat.auth.scope"));
        answer(1, BaseResp.ErrCode.ERR_OK, "CODE42");
        assertEquals("success", auth.kind);
        assertEquals("CODE42", auth.result);

        Recorder denied = new Recorder();
        WeChatUtil.INSTANCE.sendAuthRequest(denied);
        // A denied auth reports error, with the reply's errStr as the message.
        answer(1, BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("error", denied.kind);
        assertEquals("err-4", denied.message);
    }

    @Test
    public void withoutWeChatRequestsFail() {
        activity = startMainActivity();
        Recorder auth = new Recorder();
        WeChatUtil.INSTANCE.sendAuthRequest(auth);
        // Without the package, auth fails at once with code -1, while a share returns false and
        // reports its error only after idle.
        assertEquals(-1, auth.code);
        Recorder share = new Recorder();
        assertFalse(WeChatUtil.INSTANCE.sendAnimalTextMessage("hello", share));
        assertNull(share.kind);
        idle();
        assertEquals("error", share.kind);
        assertFalse(WeChatUtil.INSTANCE.openWechat());
    }

    @Test
    public void opensWeChatAndTakesScreenshots() throws Exception {
        installWeChat(1);
        // openWechat launches the launcher activity that installWeChat registered.
        assertTrue(WeChatUtil.INSTANCE.openWechat());
        assertEquals("com.tencent.mm.Launcher", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        final File save = new File(activity.getCacheDir(), "shot.png");
        final File thumb = new File(activity.getCacheDir(), "shot_thumb.png");
        final boolean[] done = new boolean[1];
        // The snapshot completes through the main looper; after idle the callback has reported
        // success and both files hold data.
        WeChatUtil.INSTANCE.screenShots(save.getPath(), thumb.getPath(), new Cocos2dxSnapCallback() {
            @Override
            public void onSnapFinished(boolean success, String saveFile, String thumbFile) {
                done[0] = success;
            }
        });
        idle();
        assertTrue(done[0]);
        assertTrue(save.length() > 0 && thumb.length() > 0);
    }
}
