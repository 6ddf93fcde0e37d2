/*
 * Stand-in for the WeChat SDK (the WeChat app is a host program, not rebuilt): requests and
 * responses travel between this app and WeChat as Intent extras.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
    public String imageUrl;

    public WXImageObject() {
    }

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageData = out.toByteArray();
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putByteArray("wechat.image.data", imageData);
        bundle.putString("wechat.image.url", imageUrl);
    }
}
