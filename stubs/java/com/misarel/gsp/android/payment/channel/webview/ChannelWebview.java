/*
 * Stand-in for the GSP SDK's web-page payment channel (a billing service, not rebuilt): the one
 * channel in this build. It only registers itself; its transactions answer as the Transaction
 * stand-in does (unpaid, no SKU on sale).
 */
package com.misarel.gsp.android.payment.channel.webview;

import com.misarel.gsp.android.payment.channel.Channel;
import com.misarel.gsp.android.payment.channel.ChannelHive;

public class ChannelWebview implements Channel {
    static {
        ChannelHive.registerChannel(ChannelHive.ChannelId.WEBVIEW, new ChannelWebview());
    }
}
