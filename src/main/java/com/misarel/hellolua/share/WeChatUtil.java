package com.misarel.hellolua.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxSnapCallback;

/**
 * Single enum instance that wraps the WeChat SDK for login, sharing and screenshots. onCreate must
 * run first: it stores the activity and creates the IWXAPI, and isWXAppInstalled, openWechat,
 * sendAuthRequest, onNewIntent and isSupportTimeline use api without a null check. Each send
 * method builds a WXMediaMessage from text, local or asset images or URLs, then picks a scene and
 * calls sendReq. It stores the caller's callback in mShareCallback first, so the result can reach
 * it when onNewIntent hands WeChat's reply to an IWXAPIEventHandler. Sends that cannot start
 * report onError(0, "") on the GL thread.
 */
public enum WeChatUtil implements ShareUtil {
    INSTANCE;
    /**
     * Holds the callback of the latest auth request. Each new request overwrites it.
     */
    public InvokeCallback authRequestCallback;
    // 当前版本微信是否支持分享朋友圈功能
    public final static int WE_CHAT_TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * Relative paths that begin with this prefix are asset paths: "apk:/img/a.png" is read from
     * assets as "img/a.png".
     */
    private static final String FULL_PATH_PREFIX = "apk:/";
    private IWXAPI api;
    private Cocos2dxActivity context;
    /**
     * Static and shared by every send method, so only the callback of the most recent share is
     * kept.
     */
    public static InvokeCallback mShareCallback;

    public void onCreate(Cocos2dxActivity act, Bundle savedInstanceState) {
        context = act;
        api = createWXApi(context);
    }

    public void onNewIntent(Intent intent, IWXAPIEventHandler handler) {
        api.handleIntent(intent, handler);
    }

    /**
     * Registers the app id from MainActivityHolder.PLATFORM with the SDK before returning the API,
     * so requests sent through it carry that id.
     */
    public static IWXAPI createWXApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, MainActivityHolder.PLATFORM.getWXappId(),
                false);
        api.registerApp(MainActivityHolder.PLATFORM.getWXappId());
        return api;
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    public boolean openWechat() {
        return api.openWXApp();
    }

    public void sendAuthRequest(InvokeCallback callback) {

        // Unlike the share methods, this failure is reported at once on the calling thread, with
        // code -1.
        final int WX_AUTH_FAIL = -1;
        if (!this.isWXAppInstalled()) {
            callback.onError(WX_AUTH_FAIL, "WXApp is not installed");
            return;
        }

        // The callback is stored only once the request is actually about to be sent.
        this.authRequestCallback = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "pisa_wx_auth";
        api.sendReq(req);
    }

    @Override
    public boolean sendAnimalTextMessage(final String text, final InvokeCallback callback) {
        boolean result = false;
        // Empty or null text is treated the same as a missing WeChat app: nothing is sent and the
        // method returns false.
        if (api != null && api.isWXAppInstalled() && text != null && text.length() != 0) {
            WXTextObject textObj = new WXTextObject();
            textObj.text = text;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = text;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text");
            req.message = msg;
            // The timeline is used when the installed WeChat supports it; otherwise the message
            // goes to a chat session.
            req.scene = isSupportTimeline() ? SendMessageToWX.Req.WXSceneTimeline
                    : SendMessageToWX.Req.WXSceneSession;

            mShareCallback = callback;
            result = api.sendReq(req);
        } else {
            // The error callback runs later on the GL thread, not before this method returns.
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(0, "");
                    }
                }
            });
        }
        Log.v("WeChat", "sendAnimalTextMessage result:" + result);
        return result;
    }

    /**
     * Absolute paths such as "/sdcard/a.png" are opened as files; any other path is opened from
     * the APK assets. An IOException is logged and gives null.
     */
    private Bitmap readImageFromFile(String filePath) {
        Bitmap bitmap = null;
        try {
            InputStream is;
            if (filePath.startsWith("/")) {
                is = new FileInputStream(filePath);
            } else {
                String pathInAssets = filePath;
                if (filePath.startsWith(FULL_PATH_PREFIX)) {
                    pathInAssets = filePath.substring(FULL_PATH_PREFIX.length(),
                            filePath.length());
                }
                is = context.getAssets().open(pathInAssets);
            }
            // decodeStream also returns null for data it cannot decode, so callers check the
            // result for null either way.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            Log.e("WeChat", "readImageFromFile error:filePath=" + filePath, e);
        }
        return bitmap;
    }

    @Override
    public boolean sendImageMessage(final String text,
            final String thumbPath,
            final String imagePath,
            final InvokeCallback callback) {
        boolean result = false;
        if (api != null && api.isWXAppInstalled()) {
            Bitmap imageBitMap = readImageFromFile(imagePath);
            // If the main image cannot be read, the method returns false without calling the
            // callback.
            if (imageBitMap == null) {
                return result;
            }
            WXImageObject imgObj = new WXImageObject(imageBitMap);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.description = text;
            Bitmap thumb = readImageFromFile(thumbPath);
            if (thumb == null) {
                // With no readable thumbnail file, a 100x100 copy of the full image is used
                // instead. The aspect ratio is not kept.
                thumb = Bitmap.createScaledBitmap(imageBitMap, 100, 100, false);
            }
            Log.v("WeChat", "sendImageMessage result:" + thumbPath);
            msg.thumbData = Util.bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = isSupportTimeline() ? SendMessageToWX.Req.WXSceneTimeline
                    : SendMessageToWX.Req.WXSceneSession;
            mShareCallback = callback;
            result = api.sendReq(req);
        } else {
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(0, "");
                    }
                }
            });
        }
        Log.v("WeChat", "sendImageMessage result:" + result);
        return result;
    }

    public boolean sendImageLinkMessage(final String message,
            final String thumb,
            final String imageURL,
            final InvokeCallback callback) {
        boolean result = false;
        if (api != null && api.isWXAppInstalled()) {
            Bitmap bmp = readImageFromFile(thumb);
            if (bmp == null) {
                try {
                    // Fallback: downloads the image at imageURL on the calling thread to make the
                    // thumbnail. An IOException leaves bmp null.
                    InputStream is = new URL(imageURL).openStream();
                    bmp = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    Log.e("WeChat", "create thumb from imageUrl failed.", e);
                }
            }
            if (bmp == null) {
                return result;
            }

            WXImageObject imgObj = new WXImageObject();
            // Only the URL is sent, not the image bytes; the downloaded or local bitmap is used
            // only for the thumbnail.
            imgObj.imageUrl = imageURL;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.description = message;
            // The thumbnail is always rescaled to 100x100, whether it came from a file or from the
            // download.
            Bitmap thumbBitmap = Bitmap.createScaledBitmap(bmp, 100, 100, false);
            msg.thumbData = Util.bmpToByteArray(thumbBitmap, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = isSupportTimeline() ? SendMessageToWX.Req.WXSceneTimeline
                    : SendMessageToWX.Req.WXSceneSession;
            mShareCallback = callback;
            result = api.sendReq(req);
        } else {
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(0, "");
                    }
                }
            });
        }

        Log.v("WeChat", "sendImageLinkMessage result:" + result);
        return result;
    }

    public boolean sendLinkMessage(final String message,
            final String title,
            final int scene,
            final String thumb,
            final String webURL,
            final InvokeCallback callback) {
        boolean result = false;
        if (api != null && api.isWXAppInstalled()) {
            // A readable local thumbnail is required here. It is sent at its original size,
            // without scaling.
            Bitmap thumbImage = readImageFromFile(thumb);
            if (thumbImage == null) {
                Log.e("WeChat", "file not exists:" + thumb);
                return result;
            }

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webURL;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = message;
            msg.thumbData = Util.bmpToByteArray(thumbImage, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // Any scene value other than WXSceneSession goes to the timeline, with no
            // isSupportTimeline check in this method.
            req.scene = (scene == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline);
            mShareCallback = callback;
            result = api.sendReq(req);
        } else {
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(0, "");
                    }
                }
            });
        }

        Log.v("WeChat", "sendLinkMessage result:" + result);
        return result;
    }

    public void screenShots(String saveFile, String thumbFile, Cocos2dxSnapCallback callback) {
        // Does nothing if onCreate has not set the activity yet.
        if (context != null) {
            context.snapshot(saveFile, thumbFile, callback);
        }
    }

    private String buildTransaction(final String type) {
        // Gives a unique-enough transaction id: the type "img" with current millis 1234 gives
        // "img1234", and a null type gives just the millis.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * 判断当前版本微信是否支持分享朋友圈功能
     */
    private boolean isSupportTimeline() {
        // Compares the API level reported by the installed WeChat with the constant.
        return api.getWXAppSupportAPI() >= WE_CHAT_TIMELINE_SUPPORTED_VERSION;
    }
}
