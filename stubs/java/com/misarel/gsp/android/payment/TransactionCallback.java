/*
 * Stand-in for the maker's GSP SDK (analytics, payment and support services, not rebuilt).
 */
package com.misarel.gsp.android.payment;

import com.misarel.gsp.android.base.GspErrorCode;

public interface TransactionCallback {
    void onSuccess(String orderId);

    void onFailed(GspErrorCode errorCode, String message);

    void onAbort(String orderId);

    void onPending(String orderId);
}
