/*
 * Stand-in for the WeChat SDK (the WeChat app is a host program, not rebuilt): requests and
 * responses travel between this app and WeChat as Intent extras.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

class WXApi implements IWXAPI {
    static final String WECHAT_PACKAGE = "com.tencent.mm";
    static final String ACTION_REQUEST = "com.tencent.mm.sdk.REQUEST";

    private final Context context;
    private String appId;

    /** A request WeChat sends to this app, such as showing a message (type 4). */
    private static class WXRequest extends BaseReq {
        private final int type;

        WXRequest(int type) {
            this.type = type;
        }

        @Override
        public int getType() {
            return type;
        }
    }

    WXApi(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    private PackageInfo wechat() {
        try {
            return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public boolean isWXAppInstalled() {
        return wechat() != null;
    }

    /** The installed WeChat's version code, which tells the SDK level it supports. */
    @Override
    public int getWXAppSupportAPI() {
        PackageInfo info = wechat();
        return info == null ? 0 : info.versionCode;
    }

    @Override
    public boolean openWXApp() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        return launch != null && start(launch);
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        Bundle extras = new Bundle();
        req.toBundle(extras);
        Intent intent = new Intent(ACTION_REQUEST).setPackage(WECHAT_PACKAGE).putExtras(extras);
        intent.putExtra("wechat.appId", appId);
        intent.putExtra("wechat.appPackage", context.getPackageName());
        return start(intent);
    }

    private boolean start(Intent intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads what WeChat sent: the responses to this app's auth and message requests go to onResp,
     * anything else WeChat asks goes to onReq. False for an intent that isn't WeChat's.
     */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        int type = extras == null ? 0 : extras.getInt(BaseReq.KEY_TYPE, 0);
        if (type <= 0) {
            return false;
        }
        BaseResp resp = null;
        if (type == SendAuth.TYPE) {
            resp = new SendAuth.Resp();
        } else if (type == SendMessageToWX.TYPE) {
            resp = new SendMessageToWX.Resp();
        }
        if (resp != null) {
            resp.fromBundle(extras);
            handler.onResp(resp);
        } else {
            BaseReq req = new WXRequest(type);
            req.fromBundle(extras);
            handler.onReq(req);
        }
        return true;
    }
}
