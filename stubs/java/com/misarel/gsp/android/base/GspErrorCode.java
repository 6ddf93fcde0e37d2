/*
 * Stand-in for the maker's GSP SDK (analytics, payment and support services, not rebuilt).
 */
package com.misarel.gsp.android.base;

public enum GspErrorCode {
    SUCCESS,
    INVALID_PARAMETER,
    TRANSACTION_UNKNOWN,
    TRANSACTION_UNPAID,
    SERVICE_UNAVAILABLE
}
