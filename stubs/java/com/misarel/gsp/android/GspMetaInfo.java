/*
 * Stand-in for the maker's GSP SDK (analytics, payment and support services, not rebuilt).
 */
package com.misarel.gsp.android;

import java.util.UUID;

public class GspMetaInfo {
    private static String uuid;

    /** A device id, made on first use and kept for the life of the process. */
    public static synchronized String getUuid() {
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
        return uuid;
    }
}
