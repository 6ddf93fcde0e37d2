/*
 * Shows modal AlertDialogs for the game layer and reports the user's choice through an
 * InvokeCallback. Each method returns at once, because building the dialog is posted to the UI
 * thread with runOnUiThread. Every button and back-key handler invokes the callback only from a
 * runnable posted with runOnGLThread. Both dialogs are non-cancelable, so touching outside them
 * does nothing, and the back key is handled by the key listener.
 */
package com.misarel.android.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;

public class DialogUtil {
	/**
	 * Yes calls onSuccess(null), while No and the back key call onCancel. AlertDialog closes
	 * itself on button clicks.
	 */
	public static void alertDialog(final String message,final String yesText, final String noText, final InvokeCallback callback) {
		Log.i("DialogUtil","alertDialog enter.");
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			// Lives in the posted Runnable, so each call gets its own flag, read by that dialog's
			// key listener.
			boolean isInit = false;
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityHolder.ACTIVITY);
				builder.setMessage(message)
					   .setCancelable(false)
					   .setPositiveButton(yesText, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									callback.onSuccess(null);
								}
							});
				           }
				       })
				       .setNegativeButton(noText, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									callback.onCancel();
								}
							});
				           }
				       })
				       .setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							 // Only the release of BACK is handled here. The press returns false
							 // and falls through to default handling, which does nothing on a
							 // non-cancelable dialog.
							 if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
								 // The first BACK release only sets isInit and is consumed. From
								 // the second release on, the dialog is dismissed and onCancel is
								 // posted. So tap one does nothing visible and tap two cancels.
								 if (isInit) {
									 dialog.dismiss();
									 MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
											@Override
											public void run() {
												callback.onCancel();
											}
										});
								 }
								 isInit = true;
							     return true;
							 }
							 return false;
						}
					});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		// Logged before the dialog exists, since the UI work is only queued.
		Log.i("DialogUtil","alertDialog end.");
	}
	/**
	 * Works like alertDialog but uses an EditText as the dialog view. onSuccess receives its text,
	 * which starts as defaultText when that is non-null.
	 */
	public static void dialogWithEditor(final String message, final String positiveButtonText, final String negativeButtonText, final String defaultText, final InvokeCallback callback) {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			boolean isInit = false;
			public void run() {
				final EditText editText = new EditText(MainActivityHolder.ACTIVITY);
				editText.setFocusable(true);
				if (defaultText != null) {
					editText.setText(defaultText);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityHolder.ACTIVITY);
				builder.setView(editText);
				builder.setMessage(message)
					   .setCancelable(false)
					   .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									// The text is read inside the GL-thread runnable rather than
									// in the click handler.
									callback.onSuccess(editText.getText().toString());
								}
							});
				           }
				       })
				       .setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									callback.onCancel();
								}
							});
				        	   
				           }
				       })
				       .setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							 if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
								 // Same rule as in alertDialog: the first BACK release is
								 // swallowed, and later ones dismiss and cancel.
								 if (isInit) {
									 dialog.dismiss();
									 MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
											
											@Override
											public void run() {
												callback.onCancel();
											}
										});
								 }
								 // Set on every BACK release, so once true it stays true for this
								 // dialog.
								 isInit = true;
							     return true;
							 }
							 return false;
						}
					});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}
	
	
	public static void main(String[] args) {
	}

}
