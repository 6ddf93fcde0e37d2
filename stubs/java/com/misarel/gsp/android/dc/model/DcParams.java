/*
 * Stand-in for the maker's GSP SDK (analytics, payment and support services, not rebuilt).
 */
package com.misarel.gsp.android.dc.model;

public class DcParams {
    public enum DcServerNode {
        CN, GLOBAL
    }

    private String uniqueKey;
    private String platform;
    private DcServerNode dcServerNode;

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDcServerNode(DcServerNode dcServerNode) {
        this.dcServerNode = dcServerNode;
    }
}
