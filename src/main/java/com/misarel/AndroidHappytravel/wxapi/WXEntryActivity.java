/*
 * Short-lived activity that receives requests and responses from the WeChat SDK through
 * IWXAPI.handleIntent, which calls back onReq or onResp. onReq opens MainActivity for request type
 * 4. onResp hands the result to the callback stored in WeChatUtil, on the GL thread. Both
 * callbacks finish the activity, so it never stays on screen.
 */
package com.misarel.AndroidHappytravel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.hellolua.MainActivity;
import com.misarel.hellolua.share.WeChatUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXEntryActivity.class.getSimpleName();
    private IWXAPI mWXApi;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mWXApi = WeChatUtil.createWXApi(this);
        // handleIntent reads the SDK extras and dispatches to onReq or onResp on this handler.
        mWXApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when this activity is reused.
        setIntent(intent);
        mWXApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "------onReq." + baseReq.transaction);
        switch (baseReq.getType()){
            case 4:
                // With MainActivity already running, CLEAR_TOP clears the activities above it
                // instead of stacking another on top.
                if(MainActivityHolder.ACTIVITY != null){
                    Log.d(TAG,"AndroidBubbleActivity BROUGHT_TO_FRONT");
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivity(intent);
                }else{
                    Log.d(TAG,"SplashActivity start");
                    Intent intent = new Intent(this, MainActivity.class);
                    this.startActivity(intent);
                }
                break;
            default:
                break;
        }
        // Finishes whatever the request type, so other types just close this activity.
        finish();
    }

    @Override
    public void onResp(final BaseResp baseResp) {
        Log.d(TAG, "------onResp." + baseResp.transaction + ":" + baseResp.errCode + ":" +baseResp.errStr);
        // An auth response answers sendAuthRequest; any other answers the latest share.
        final boolean auth = baseResp instanceof SendAuth.Resp;
        final InvokeCallback callback = auth ? WeChatUtil.INSTANCE.authRequestCallback : WeChatUtil.mShareCallback;
        if (callback != null) {
            // The callback runs on the GL thread, not on the UI thread that delivers onResp.
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                        // Only auth responses carry a code; a successful share reports null.
                        callback.onSuccess(auth ? ((SendAuth.Resp) baseResp).code : null);
                    } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        callback.onCancel();
                    } else {
                        callback.onError(baseResp.errCode, baseResp.errStr);
                    }
                }
            });
        }
        finish();
    }

}
