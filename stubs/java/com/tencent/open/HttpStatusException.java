/*
 * Stand-in for the QQ open SDK (a sign-in service, not rebuilt).
 */
package com.tencent.open;

public class HttpStatusException extends Exception {
    public HttpStatusException(String message) {
        super(message);
    }
}
