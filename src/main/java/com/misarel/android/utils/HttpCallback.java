package com.misarel.android.utils;

/**
 * Result of HttpUtil.asyncGet and asyncPost, delivered on the GL thread.
 */
public interface HttpCallback {
	void onSuccess(String body);

	void onError(int code, String message, String detail);
}
