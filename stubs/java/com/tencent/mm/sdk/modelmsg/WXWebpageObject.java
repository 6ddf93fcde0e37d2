/*
 * Stand-in for the WeChat SDK (the WeChat app is a host program, not rebuilt): requests and
 * responses travel between this app and WeChat as Intent extras.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("wechat.webpage.url", webpageUrl);
    }
}
