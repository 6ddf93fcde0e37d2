/*
 * Stand-in for the maker's GSP SDK (analytics, payment and support services, not rebuilt).
 */
package com.misarel.gsp.android;

import android.app.Activity;
import android.util.Log;

import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.gsp.android.dc.model.DcParams;
import com.misarel.gsp.android.exception.GspException;

public class GspEnvironment {
    private static final String TAG = "GspEnvironment";
    private static final GspEnvironment instance = new GspEnvironment();

    public enum ServerNode {
        CN, GLOBAL
    }

    public enum GspModuleId {
        DC, PAYMENT, CUSTOMER_SUPPORT
    }

    public static GspEnvironment getInstance() {
        return instance;
    }

    /**
     * Checks each module's settings and reports each module, then all of them. Every module needs
     * the app id and secret key; DC also needs the DC unique key.
     */
    public void init(Activity activity, String appId, String secretKey, ServerNode node, DcParams dcParams,
            CallbackModuleInit callback) throws GspException {
        if (activity == null) {
            throw new GspException("no activity");
        }
        boolean credentials = !isBlank(appId) && !isBlank(secretKey);
        GspErrorCode all = GspErrorCode.SUCCESS;
        String allMessage = "";
        for (GspModuleId module : GspModuleId.values()) {
            String message = "";
            if (!credentials) {
                message = "app id or secret key missing";
            } else if (module == GspModuleId.DC && (dcParams == null || isBlank(dcParams.getUniqueKey()))) {
                message = "dc unique key missing";
            }
            GspErrorCode code = message.length() == 0 ? GspErrorCode.SUCCESS : GspErrorCode.INVALID_PARAMETER;
            if (code != GspErrorCode.SUCCESS && all == GspErrorCode.SUCCESS) {
                all = code;
                allMessage = module + ": " + message;
            }
            Log.i(TAG, "module " + module + " on " + node + ": " + code);
            callback.onMoudleComplete(module, code, message);
        }
        callback.onAllMoudleComplete(all, allMessage);
    }

    public void setGameUserId(String gameUserId) throws GspException {
        if (isBlank(gameUserId)) {
            throw new GspException("game user id is empty");
        }
        GspMetaHive.getInstance().setGameUserId(gameUserId);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
