package com.misarel.android;

/**
 * Result of a call made from Lua: exactly one of the three methods is called once the call ends.
 */
public interface InvokeCallback {
	void onSuccess(Object result);

	void onError(int errorCode, String errExtra);

	void onCancel();
}
