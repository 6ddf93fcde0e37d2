/*
 * Adapts a game-supplied TransactionCallback: each outcome is logged at info level, tagged with
 * transactionType, then replayed to the wrapped callback on the GL thread. PaymentProxy wraps
 * every buy and recharge callback in one and also uses it to report its own exceptions, so game
 * code sees all four outcomes on that thread.
 */
package com.misarel.android.gsp;

import android.util.Log;

import com.misarel.android.MainActivityHolder;
import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.gsp.android.payment.TransactionCallback;

public class PaymentListener implements TransactionCallback {
	static final String TAG = PaymentListener.class.getName();
	private final TransactionCallback callback;
	/**
	 * A label such as buy or recharge, used only in log messages.
	 */
	private final String transactionType;

	public PaymentListener(TransactionCallback callback, String transactionType) {
		this.callback = callback;
		this.transactionType = transactionType;
	}

	@Override
	public void onSuccess(final String orderId) {
		Log.i(TAG, transactionType + " success, orderId: " + orderId);
		MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				callback.onSuccess(orderId);
			}

		});
	}

	@Override
	public void onFailed(final GspErrorCode errorCode, final String message) {
		// Failures are logged at info level like the other outcomes, not as errors.
		Log.i(TAG, transactionType + " failed, errorCode: " + errorCode
				+ ", message: " + message);
		MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				callback.onFailed(errorCode, message);
			}

		});
	}

	@Override
	public void onAbort(final String orderId) {
		Log.i(TAG, transactionType + " abort, orderId: " + orderId);
		MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				callback.onAbort(orderId);
			}

		});
	}

	@Override
	public void onPending(final String orderId) {
		Log.i(TAG, transactionType + " pending, orderId: " + orderId);
		MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				callback.onPending(orderId);
			}

		});
	}

}
