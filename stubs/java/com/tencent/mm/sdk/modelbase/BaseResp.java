/*
 * Stand-in for the WeChat SDK (the WeChat app is a host program, not rebuilt): requests and
 * responses travel between this app and WeChat as Intent extras.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
    }

    public static final String KEY_ERR_CODE = "wechat.errCode";
    public static final String KEY_ERR_STR = "wechat.errStr";

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
        transaction = bundle.getString(BaseReq.KEY_TRANSACTION);
    }
}
