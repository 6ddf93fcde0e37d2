/*
 * Stand-in for the QQ open SDK (a sign-in service, not rebuilt).
 */
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
    public NetworkUnavailableException(String message) {
        super(message);
    }
}
