/*
 * Callback interface through which GspProxy hands each SDK module's init result back to game code
 * on the GL thread.
 */
package com.misarel.android.gsp;

import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.base.GspErrorCode;

public interface GspModuleInitCallback {
	public abstract void onModuleComplete(GspEnvironment.GspModuleId module, GspErrorCode code,
			String message);
}
