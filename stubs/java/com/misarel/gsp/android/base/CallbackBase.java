/*
 * Stand-in for the maker's GSP SDK (analytics, payment and support services, not rebuilt).
 */
package com.misarel.gsp.android.base;

public interface CallbackBase<T> {
    void onSuccess(T data);

    void onError(GspErrorCode resultCode, String message);
}
