package com.misarel.android.platform;

import com.misarel.android.InvokeCallback;

import java.util.Map;

/**
 * A payment channel that PaymentType creates by reflection.
 */
public interface PaymentDelegate {
	String getConsumerName();

	String generateOrderId();

	void buy(String tradeId, Map<String, Object> params, InvokeCallback callback);
}
