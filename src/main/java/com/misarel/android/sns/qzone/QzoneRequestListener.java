/*
 * Adapts the Tencent SDK's IRequestListener to the app's InvokeCallback. The response's ret field
 * picks the route: 0 goes through the subclass's parseResult and then callback.onSuccess, while
 * any other value and each exception hook end in onError with a QzoneErrorCode value. Both
 * outcomes are posted with runOnGLThread, so the callback runs on the Cocos2d-x GL thread.
 */
package com.misarel.android.sns.qzone;

import android.util.Log;

import com.misarel.android.InvokeCallback;
import com.misarel.android.sns.SnsAppConstants;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 描述:调用Qzone Api的回调函数
 */
public abstract class QzoneRequestListener implements IRequestListener {

    private final Cocos2dxActivity act;

    private final InvokeCallback callback;

    public QzoneRequestListener(final Cocos2dxActivity act, final InvokeCallback callback) {
        this.act = act;
        this.callback = callback;
    }


    @Override
    public void onComplete(JSONObject jsonObject, Object o) {
        Log.d(QzoneSdk.LOG_TAG, "qzone request api invoke result: " + jsonObject);
        final Object result;
        int ret;
        try {
            // A missing or non-integer ret makes getInt throw. That case is reported as
            // INVOKE_QZONE_RESULT_FORMAT_ERROR, and nothing else runs.
            ret = jsonObject.getInt(SnsAppConstants.QQ_RET);
        } catch (JSONException e) {
            Log.e(QzoneSdk.LOG_TAG, "qzone request api response format error: " + jsonObject, e);
            this.onJSONException(e, o);
            return;
        }
        if (ret != 0) {
            Log.e(QzoneSdk.LOG_TAG, "qzone request api response error: " + jsonObject);
            // The server's ret becomes the error code as is, with no throwable, so the message is
            // empty; for example, ret 100014 reaches the callback as onError(100014, "").
            onError(ret, null);
        } else {
            // parseResult runs here on whatever thread the SDK called back on; only its returned
            // value crosses to the GL thread.
            result = parseResult(jsonObject);
            this.act.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    /**
     * Public so that the exception hooks and onComplete share one logging and dispatch path.
     */
    public void onError(final int code, final Throwable throwable) {
        if (throwable != null) {
            Log.e(QzoneSdk.LOG_TAG, "qzone request api error, code:" + code + ", msg:" + throwable.getMessage(), throwable);
        } else {
            Log.e(QzoneSdk.LOG_TAG, "qzone request api error, code:" + code);
        }
        this.act.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, throwable != null ? throwable.getMessage() : "");
            }
        });
    }

    @Override
    public void onConnectTimeoutException(ConnectTimeoutException e, Object o) {
        // Connect and socket timeouts, I/O failures, malformed URLs and an unavailable network all
        // collapse into NETWORK_ERROR, so the callback can only tell them apart by message.
        this.onError(QzoneErrorCode.NETWORK_ERROR, e);
    }

    @Override
    public void onSocketTimeoutException(SocketTimeoutException e, Object o) {
        this.onError(QzoneErrorCode.NETWORK_ERROR, e);
    }

    @Override
    public void onIOException(IOException e, Object o) {
        this.onError(QzoneErrorCode.NETWORK_ERROR, e);
    }

    @Override
    public void onMalformedURLException(MalformedURLException e, Object o) {
        this.onError(QzoneErrorCode.NETWORK_ERROR, e);
    }

    @Override
    public void onNetworkUnavailableException(NetworkUnavailableException e, Object o) {
        this.onError(QzoneErrorCode.NETWORK_ERROR, e);
    }

    @Override
    public void onHttpStatusException(HttpStatusException e, Object o) {
        this.onError(QzoneErrorCode.INVOKE_QZONE_HTTP_STATUS_ERROR, e);
    }

    @Override
    public void onJSONException(JSONException e, Object o) {
        this.onError(QzoneErrorCode.INVOKE_QZONE_RESULT_FORMAT_ERROR, e);
    }

    @Override
    public void onUnknowException(Exception e, Object o) {
        this.onError(QzoneErrorCode.INVOKE_QZONE_UNKNOWN_ERROR, e);
    }

    /**
     * 从成功返回的结果中解析出返回对象
     *
     * @param result 包含返回码的正确结果
     * @return 实际结果
     */
    public abstract Object parseResult(JSONObject result);
}
