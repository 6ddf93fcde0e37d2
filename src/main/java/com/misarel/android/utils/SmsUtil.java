/*
 * Sends a text message only after the user confirms it in a dialog on the main activity, and
 * reports the outcome through an InvokeCallback. sendAnimalTextMessage posts the dialog to the UI
 * thread, and the confirm button calls send. send registers a one-shot receiver under a fresh
 * action and hands a PendingIntent for that action to SmsManager. That receiver unregisters
 * itself, shows a toast and calls onSuccess or onError. SendMessageLocals carries every
 * user-facing string.
 */
package com.misarel.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;

/**
 * Sends a text message after the user confirms it in a dialog.
 */
public class SmsUtil {
	/**
	 * send appends "." and the counter, giving ...SMS_SENT.0 for the first send and ...SMS_SENT.1
	 * for the next.
	 */
	static final String ACTION_SMS_SENT = "com.misarel.android.utils.SmsUtil.SMS_SENT";
	/** Numbers each send's action, so that a sent report reaches its own purchase only. */
	private static int sendCounter;

	/**
	 * The dialog's title, text and button labels, and the toasts shown once the message is sent.
	 */
	public static class SendMessageLocals {
		private String title;
		private String text;
		private String confirmLabel;
		private String cancelLabel;
		private String sendSuccessMsg;
		private String sendFailMsg;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getConfirmLabel() {
			return confirmLabel;
		}

		public void setConfirmLabel(String confirmLabel) {
			this.confirmLabel = confirmLabel;
		}

		public String getCancelLabel() {
			return cancelLabel;
		}

		public void setCancelLabel(String cancelLabel) {
			this.cancelLabel = cancelLabel;
		}

		public String getSendSuccessMsg() {
			return sendSuccessMsg;
		}

		public void setSendSuccessMsg(String sendSuccessMsg) {
			this.sendSuccessMsg = sendSuccessMsg;
		}

		public String getSendFailMsg() {
			return sendFailMsg;
		}

		public void setSendFailMsg(String sendFailMsg) {
			this.sendFailMsg = sendFailMsg;
		}
	}

	/**
	 * Asks on the UI thread; cancel reports onCancel. Confirm sends text to dest, and the sent
	 * result reports onSuccess, or onError with the SMS result code.
	 */
	public static void sendAnimalTextMessage(final String dest, final String text,
			final SendMessageLocals locals, final InvokeCallback callback) {
		// Dereferenced at once, so MainActivityHolder.ACTIVITY must be non-null when this is
		// called.
		final Activity activity = MainActivityHolder.ACTIVITY;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Not cancelable, so back or a touch outside can't dismiss it, and each dialog
				// ends at one of its two buttons.
				new AlertDialog.Builder(activity).setTitle(locals.getTitle())
						.setMessage(locals.getText()).setCancelable(false)
						.setPositiveButton(locals.getConfirmLabel(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								send(activity, dest, text, locals, callback);
							}
						})
						.setNegativeButton(locals.getCancelLabel(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.onCancel();
							}
						}).show();
			}
		});
	}

	private static void send(final Context context, String dest, String text,
			final SendMessageLocals locals, final InvokeCallback callback) {
		BroadcastReceiver sentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// Unregisters first, so each receiver handles one report for its action only.
				context.unregisterReceiver(this);
				int resultCode = getResultCode();
				// Any result but RESULT_OK is an error, with the SmsManager result code as
				// errorCode and the fail text as errExtra.
				if (resultCode == Activity.RESULT_OK) {
					Toast.makeText(context, locals.getSendSuccessMsg(), Toast.LENGTH_SHORT).show();
					callback.onSuccess(null);
				} else {
					Toast.makeText(context, locals.getSendFailMsg(), Toast.LENGTH_SHORT).show();
					callback.onError(resultCode, locals.getSendFailMsg());
				}
			}
		};
		String action = ACTION_SMS_SENT + "." + sendCounter++;
		IntentFilter filter = new IntentFilter(action);
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps
		// don't reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(sentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(sentReceiver, filter);
		}
		// setPackage keeps the broadcast inside this app. The PendingIntent is immutable and uses
		// request code 0.
		Intent sent = new Intent(action).setPackage(context.getPackageName());
		PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, sent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		// Only a sent intent is passed and no delivery intent is, so the callback reports sending,
		// not delivery.
		SmsManager.getDefault().sendTextMessage(dest, null, text, sentIntent, null);
	}
}
