/*
 * Singleton of Android UI helpers that act through MainActivityHolder.ACTIVITY. It offers a
 * text-input dialog that reports through an InvokeCallback, opening a URL with a view intent, and
 * putting text on the clipboard. The dialog and clipboard work is posted to the UI thread with
 * runOnUiThread; openURL runs on the caller's thread.
 */
package com.misarel.android.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.EditText;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;

import java.util.HashMap;
import java.util.Map;

public class PlatformUtil {
	final static String TAG = PlatformUtil.class.getName();

	private final static PlatformUtil instance = new PlatformUtil();

	public static PlatformUtil getInstance() {
		return instance;
	}

	/**
	 * Shows a dialog with an EditText prefilled with defaultText. The negative button calls
	 * onCancel. The positive button calls onSuccess with a map whose "text" key holds the entered
	 * string. Closing the dialog any other way calls neither method, since no cancel listener is
	 * set.
	 */
	public void createInputAlertView(final String defaultText, final String title, final String cancelButtonTitle,
			final String otherButtonTitle, final InvokeCallback callback) {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final EditText inputField = new EditText(MainActivityHolder.ACTIVITY);
				inputField.setText(defaultText);
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityHolder.ACTIVITY);
				builder.setTitle(title).setIcon(android.R.drawable.ic_dialog_info).setView(inputField);
				builder.setNegativeButton(cancelButtonTitle, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i(TAG, "input name cancel");
						MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								callback.onCancel();
							}
						});
					}
				});
				builder.setPositiveButton(otherButtonTitle, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String info = inputField.getText().toString();
						final Map<String, Object> ret = new HashMap<String, Object>();
						ret.put("text", info);
						Log.i(TAG, "input name success:" + info);
						MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								callback.onSuccess(ret);
							}
						});
					}
				});
				builder.show();
			}
		});
	}

	/**
	 * Starts an ACTION_VIEW intent for the parsed URI; Android throws ActivityNotFoundException if
	 * no app can handle it.
	 */
	public void openURL(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri contentUrl = Uri.parse(url);
		intent.setData(contentUrl);
		MainActivityHolder.ACTIVITY.startActivity(intent);

	}

	/**
	 * Uses android.content.ClipboardManager, which needs API 11, hence the lint suppression.
	 * setText replaces whatever the clipboard held.
	 */
	@SuppressLint("NewApi")
	public void setPasteboardString(final String str) {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager) MainActivityHolder.ACTIVITY
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(str);
			}
		});
	}// setPasteboardString

}
