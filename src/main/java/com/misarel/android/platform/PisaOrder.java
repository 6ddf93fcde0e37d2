package com.misarel.android.platform;

import com.misarel.android.platform.model.GoodsMeta;

import java.util.Map;

public class PisaOrder {
    private String tradeId;
    private GoodsMeta goodsMeta;

    /**
     * GoodsMeta is built from params once here, and getGoodsMeta returns that same instance on
     * every call.
     */
    public PisaOrder(String tradeId, Map<String, Object> params) {
        this.tradeId = tradeId;
        this.goodsMeta = new GoodsMeta(params);
    }

    public GoodsMeta getGoodsMeta() {
        return goodsMeta;
    }

    public String getTradeId() {
        return tradeId;
    }

    protected String getKeyOfPayCode() {
        return "";
    }
}
