/*
 * Stand-in for the maker's GSP SDK (analytics, payment and support services, not rebuilt).
 */
package com.misarel.gsp.android.payment;

import com.misarel.gsp.android.base.CallbackBase;
import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.gsp.android.payment.channel.ChannelHive;

import java.util.List;

/**
 * One payment through one channel. No payment service is reachable here, so nothing is ever
 * paid and no SKU is on sale.
 */
public class Transaction {
    private final ChannelHive.ChannelId channelId;

    Transaction(ChannelHive.ChannelId channelId) {
        this.channelId = channelId;
    }

    public void buy(String goodsName, double price, String currency, String extend, TransactionCallback callback) {
        callback.onFailed(GspErrorCode.TRANSACTION_UNPAID,
                goodsName + " (" + price + " " + currency + ") not paid through " + channelId.getId());
    }

    public void recharge(int coinAmount, String extend, TransactionCallback callback) {
        callback.onFailed(GspErrorCode.TRANSACTION_UNPAID,
                coinAmount + " coins not paid through " + channelId.getId());
    }

    public void getValidSkuList(List<String> filterSkuIds, String locale, CallbackBase<List<Sku>> callback) {
        callback.onError(GspErrorCode.SERVICE_UNAVAILABLE, "no sku list from " + channelId.getId());
    }
}
