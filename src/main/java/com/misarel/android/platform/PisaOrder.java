package com.misarel.android.platform;

import com.misarel.android.platform.model.GoodsMeta;
import com.misarel.android.utils.MapHelper;

import java.util.Map;

public class PisaOrder {
    private String tradeId;
    private GoodsMeta goodsMeta;
    private Map<String, Object> rawParams;

    /**
     * GoodsMeta is built from params once here, and getGoodsMeta returns that same instance on
     * every call. Its pay code is the entry of the params' "meta" map named by getKeyOfPayCode.
     */
    public PisaOrder(String tradeId, Map<String, Object> params) {
        this.tradeId = tradeId;
        this.rawParams = params;
        this.goodsMeta = new GoodsMeta(params);
        Map<String, Object> meta = new MapHelper(params).getValue("meta", null);
        this.goodsMeta.setPayCode(new MapHelper(meta).optString(getKeyOfPayCode(), null));
    }

    public GoodsMeta getGoodsMeta() {
        return goodsMeta;
    }

    public String getTradeId() {
        return tradeId;
    }

    public Map<String, Object> getRawParams() {
        return rawParams;
    }

    protected String getKeyOfPayCode() {
        return "";
    }
}
