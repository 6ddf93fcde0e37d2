/*
 * Stand-in for the maker's GSP SDK (analytics, payment and support services, not rebuilt).
 */
package com.misarel.gsp.android;

public class GspMetaHive {
    private static final GspMetaHive instance = new GspMetaHive();
    private volatile String gameUserId;

    public static GspMetaHive getInstance() {
        return instance;
    }

    /** The id last accepted by GspEnvironment.setGameUserId. */
    public String getGameUserId() {
        return gameUserId;
    }

    void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }
}
