/*
 * Stand-in for the maker's GSP SDK (analytics, payment and support services, not rebuilt).
 */
package com.misarel.gsp.android.exception;

public class GspException extends Exception {
    public GspException(String message) {
        super(message);
    }
}
