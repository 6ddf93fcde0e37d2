/*
 * Stand-in for the WeChat SDK (the WeChat app is a host program, not rebuilt): requests and
 * responses travel between this app and WeChat as Intent extras.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXMediaMessage {
    /** The content of a message: text, image or web page. */
    public interface IMediaObject {
        void toBundle(Bundle bundle);
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    void toBundle(Bundle bundle) {
        bundle.putString("wechat.message.title", title);
        bundle.putString("wechat.message.description", description);
        bundle.putByteArray("wechat.message.thumbData", thumbData);
        if (mediaObject != null) {
            bundle.putString("wechat.message.media", mediaObject.getClass().getSimpleName());
            mediaObject.toBundle(bundle);
        }
    }
}
