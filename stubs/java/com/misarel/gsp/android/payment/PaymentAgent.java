/*
 * Stand-in for the maker's GSP SDK (analytics, payment and support services, not rebuilt).
 */
package com.misarel.gsp.android.payment;

import android.app.Activity;

import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.payment.channel.ChannelHive;

import java.util.Map;

public class PaymentAgent {
    private static final PaymentAgent instance = new PaymentAgent();

    public static PaymentAgent getInstance() {
        return instance;
    }

    /**
     * Throws GspException when the channel's class is not in this build.
     */
    public Transaction startTransaction(ChannelHive.ChannelId channelId, Map<String, String> channelParams,
            Activity activity) throws GspException {
        if (ChannelHive.findChannel(channelId) == null) {
            throw new GspException("channel " + channelId.getId() + " is not in this build");
        }
        return new Transaction(channelId);
    }
}
