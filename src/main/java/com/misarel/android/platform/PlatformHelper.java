/*
 * Maps the current MainActivityHolder.PLATFORM to a WX app id string, with QQ and the YYB_
 * channels sharing one value.
 */
package com.misarel.android.platform;

import com.misarel.android.MainActivityHolder;

public class PlatformHelper {

    public static String getWXAppId() {
        // Switching on a null PLATFORM throws NullPointerException, and channels such as FACEBOOK
        // and SJ fall to the default branch here even though their constants carry another id.
        switch (MainActivityHolder.PLATFORM) {
            case QQ:
            case YYB_CENTER:
            case YYB_MARKET:
            case YYB_JINSHAN:
            case YYB_BROWSER:
            case YYB_ZONE:
                return "YOUR_WX_APP_ID_QQ";
            case WANDOUJIA:
                return "YOUR_WX_APP_ID_WANDOUJIA";
            case QIHOO360:
                return "YOUR_WX_APP_ID_QIHOO360";
            case MIPAD:
                return "YOUR_WX_APP_ID_MIPAD";
            default:
                return "YOUR_WX_APP_ID_DEFAULT";
        }
    }
}
