/*
 * Stand-in for Jira Connect's parameters (the feedback service is not rebuilt): keeps the
 * platform name that feedback reports carry.
 */
package com.atlassian.jconnect.droid;

public class HEJiraParams {
    private static final HEJiraParams instance = new HEJiraParams();
    private String platform;

    public static HEJiraParams getInstace() {
        return instance;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }
}
