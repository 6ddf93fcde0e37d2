/*
 * Stand-in for the WeChat SDK (the WeChat app is a host program, not rebuilt): requests and
 * responses travel between this app and WeChat as Intent extras.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("wechat.auth.scope", scope);
            bundle.putString("wechat.auth.state", state);
        }
    }

    public static class Resp extends BaseResp {
        /** The auth code, set when the user agreed. */
        public String code;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString("wechat.auth.code");
        }
    }
}
