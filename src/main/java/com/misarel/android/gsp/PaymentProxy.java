/*
 * Runs payment operations for the game: each public method posts to the UI thread, starts a
 * Transaction for the named channel through PaymentAgent, and runs buy, recharge or a SKU query on
 * it. Results come back on the GL thread, through PaymentListener for buy and recharge and through
 * an inline CallbackBase wrapper for SKU lists. A bad channel id or a GspException becomes a
 * TRANSACTION_UNKNOWN error on that same thread instead of propagating.
 */
package com.misarel.android.gsp;

import android.util.Log;

import com.misarel.android.MainActivityHolder;
import com.misarel.gsp.android.base.CallbackBase;
import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.payment.PaymentAgent;
import com.misarel.gsp.android.payment.Sku;
import com.misarel.gsp.android.payment.Transaction;
import com.misarel.gsp.android.payment.TransactionCallback;
import com.misarel.gsp.android.payment.channel.ChannelHive;

import java.util.List;
import java.util.Map;

public class PaymentProxy {
	static final String TAG = PaymentProxy.class.getName();
	private static final PaymentProxy instance = new PaymentProxy();

	/**
	 * Package-private; outside code reaches the single instance through GspProxy.getPaymentProxy.
	 */
	static PaymentProxy getInstance() {
		return instance;
	}

	public void buy(final String channelId,
			final Map<String, String> channelParams, final String goodsName,
			final double price, final String currency, final String extend,
			final TransactionCallback callback) {
		// Returns immediately; the transaction starts on the UI thread and the callback fires
		// later on the GL thread.
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				PaymentAgent agent = PaymentAgent.getInstance();
				try {
					// channelId must be the exact name of a ChannelHive.ChannelId constant.
					// Otherwise valueOf throws IllegalArgumentException, or NullPointerException
					// for null, which the catch reports as a failure like a GspException.
					Transaction t = agent.startTransaction(
							ChannelHive.ChannelId.valueOf(channelId), channelParams,
							MainActivityHolder.ACTIVITY);
					// A new Transaction is started for every call; nothing is kept between
					// purchases.
					t.buy(goodsName, price, currency, extend,
							new PaymentListener(callback, "buy"));
				} catch (GspException | IllegalArgumentException | NullPointerException e) {
					Log.e(TAG, "buy exception: " + e.getMessage(), e);
					// Reported through PaymentListener, so on the GL thread like every other result.
					new PaymentListener(callback, "buy").onFailed(GspErrorCode.TRANSACTION_UNKNOWN,
							"buy exception: " + e.getMessage());
				}
			}

		});
	}

	public void recharge(final String channelId,
			final Map<String, String> channelParams, final int coinAmount,
			final String extend, final TransactionCallback callback) {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				PaymentAgent agent = PaymentAgent.getInstance();
				try {
					// The same channelId rule as in buy applies.
					Transaction t = agent.startTransaction(
							ChannelHive.ChannelId.valueOf(channelId), channelParams,
							MainActivityHolder.ACTIVITY);
					// coinAmount and extend pass through unchanged; the result arrives through a
					// PaymentListener labelled recharge.
					t.recharge(coinAmount, extend, new PaymentListener(
							callback, "recharge"));
				} catch (GspException | IllegalArgumentException | NullPointerException e) {
					Log.e(TAG, "recharge exception: " + e.getMessage(), e);
					new PaymentListener(callback, "recharge").onFailed(GspErrorCode.TRANSACTION_UNKNOWN,
							"recharge exception: " + e.getMessage());
				}
			}

		});
	}

	public void getValidSkuList(final String channelId,
			final Map<String, String> channelParams,
			final List<String> filterSkuIds, final String locale,
			final CallbackBase<List<Sku>> callback) {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				PaymentAgent agent = PaymentAgent.getInstance();
				try {
					// The channelId rule from buy applies here too; a bad id lands in the catch
					// below.
					Transaction t = agent.startTransaction(
							ChannelHive.ChannelId.valueOf(channelId), channelParams,
							MainActivityHolder.ACTIVITY);
					// PaymentListener only wraps a TransactionCallback, so this CallbackBase is
					// wrapped inline to move both outcomes onto the GL thread.
					t.getValidSkuList(filterSkuIds, locale,
							new CallbackBase<List<Sku>>() {

								@Override
								public void onSuccess(final List<Sku> data) {
									MainActivityHolder.ACTIVITY
											.runOnGLThread(new Runnable() {

												@Override
												public void run() {
													callback.onSuccess(data);
												}

											});
								}

								@Override
								public void onError(
										final GspErrorCode resultCode,
										final String message) {
									MainActivityHolder.ACTIVITY
											.runOnGLThread(new Runnable() {

												@Override
												public void run() {
													callback.onError(
															resultCode, message);
												}

											});
								}

							});
				} catch (GspException | IllegalArgumentException | NullPointerException e) {
					Log.e(TAG,
							"getValidSkuList exception: " + e.getMessage(), e);
					// As in buy, an exception is reported on the GL thread with
					// TRANSACTION_UNKNOWN.
					final String message = "getValidSkuList exception: " + e.getMessage();
					// With no PaymentListener here, the failure is posted straight to
					// callback.onError, and only the Log.e above records it.
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

						@Override
						public void run() {
							callback.onError(GspErrorCode.TRANSACTION_UNKNOWN, message);
						}

					});
				}
			}

		});
	}

}
