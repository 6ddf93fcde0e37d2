/*
 * Holds the ids and extra data of a finished payment, set once in createResult, and turns them
 * into a map with fixed key names.
 */
package com.misarel.android.platform;

import java.util.HashMap;
import java.util.Map;

/**
 * The outcome of a finished payment, handed to Lua as a map.
 */
public class PaymentResult {
    private String tradeId;
    private String orderId;
    private String channelId;
    private Map<String, Object> extra;

    public static PaymentResult createResult(String tradeId, String orderId, String channelId,
            Map<String, Object> extra) {
        PaymentResult result = new PaymentResult();
        result.tradeId = tradeId;
        result.orderId = orderId;
        result.channelId = channelId;
        result.extra = extra;
        return result;
    }

    /**
     * Null fields are left out.
     */
    public Map<String, Object> asMap() {
        // Builds a fresh map on each call and stores extra as the same map object. For example,
        // only tradeId "t1" set gives {tradeId=t1}.
        Map<String, Object> map = new HashMap<String, Object>();
        putIfSet(map, "tradeId", tradeId);
        putIfSet(map, "orderId", orderId);
        putIfSet(map, "channelId", channelId);
        putIfSet(map, "extra", extra);
        return map;
    }

    private static void putIfSet(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
