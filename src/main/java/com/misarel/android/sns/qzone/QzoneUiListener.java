/*
 * Adapts Tencent SDK UI callbacks into InvokeCallback calls, with subclasses supplying parseResult
 * to turn the response JSON into the success value. Each SDK outcome is logged on the thread that
 * delivered it, and the matching InvokeCallback call is then posted with runOnGLThread, so the
 * callback runs on the Cocos2dx GL thread.
 */
package com.misarel.android.sns.qzone;

import android.util.Log;

import com.misarel.android.InvokeCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public abstract class QzoneUiListener implements IUiListener {
	
	/**
	 * Used only to post callback work to the GL thread.
	 */
	private final Cocos2dxActivity act;
	private final InvokeCallback callback;
	
	public QzoneUiListener(Cocos2dxActivity act, InvokeCallback callback) {
		this.act = act;
		this.callback = callback;
	}

	@Override
	public void onComplete(JSONObject response) {
		Log.d(QzoneSdk.LOG_TAG, "qzone ui api invoke result: " + response);
		try {
			// Any exception from the subclass parser is reported as onError with code
			// HE_RUNTIME_ERROR instead of onSuccess.
			final Object result = parseResult(response);
			// Parsing runs on the thread that delivered onComplete; only delivery of the result is
			// posted.
			act.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					callback.onSuccess(result);
					
				}
			});
			
		} catch (final Exception ex) {
			act.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					// Carries the exception's message, which may be null.
					callback.onError(QzoneErrorCode.HE_RUNTIME_ERROR, ex.getMessage());
					Log.e(QzoneSdk.LOG_TAG, "qzone ui api parse error", ex);
				}
			});
			
		}

	}

	@Override
	public void onError(final UiError e) {
		Log.e(QzoneSdk.LOG_TAG,
				"qzone ui api invoke error, code:" + e.errorCode + ", msg:"
						+ e.errorMessage + ", detail:" + e.errorDetail);
		act.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				// SDK code and message are passed through unchanged, unlike parse failures.
				callback.onError(e.errorCode, e.errorMessage);

			}
		});

	}

	@Override
	public void onCancel() {
		Log.d(QzoneSdk.LOG_TAG, "invoke cancel");
		act.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				callback.onCancel();

			}
		});

	}
	
	/**
	 * Its return value becomes the onSuccess argument, and throwing reroutes the event to onError.
	 */
	public abstract Object parseResult(JSONObject response);
	

}
