/*
 * Stand-in for the maker's GSP SDK (analytics, payment and support services, not rebuilt).
 */
package com.misarel.gsp.android;

import com.misarel.gsp.android.base.GspErrorCode;

public interface CallbackModuleInit {
    void onMoudleComplete(GspEnvironment.GspModuleId module, GspErrorCode code, String message);

    void onAllMoudleComplete(GspErrorCode code, String message);
}
