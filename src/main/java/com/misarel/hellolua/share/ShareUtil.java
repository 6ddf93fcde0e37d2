/*
 * The contract for sharing plain text or an image with a thumbnail, each reporting through an
 * InvokeCallback.
 */
package com.misarel.hellolua.share;

import com.misarel.android.InvokeCallback;

public interface ShareUtil {
    boolean sendAnimalTextMessage(String text, InvokeCallback callback);

    boolean sendImageMessage(String text, String thumbPath, String imagePath, InvokeCallback callback);
}
