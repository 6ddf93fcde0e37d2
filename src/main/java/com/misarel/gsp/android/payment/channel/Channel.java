package com.misarel.gsp.android.payment.channel;

/**
 * A payment channel, registered with ChannelHive by the channel class itself.
 */
public interface Channel {
}
