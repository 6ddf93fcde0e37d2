/*
 * Process-wide static holder for the current activity, platform type (HE by default), app name
 * type and a boolean flag. The fields are public and are set without synchronization.
 */
package com.misarel.android;

import com.misarel.android.platform.PlatformType;

public class MainActivityHolder {
	public static BaseActivity ACTIVITY = null;
	public static PlatformType PLATFORM = PlatformType.HE;
	public static String AppNameType = "normal";
	public static boolean cmgame = false;

	public static void setActivity(BaseActivity instance) {
		ACTIVITY = instance;
	}

	public static void setPlatformType(PlatformType platform) {
		PLATFORM = platform;
	}

	public static boolean isCmgame() {
		return cmgame;
	}

	public static void setCmgame(boolean cmgame) {
		MainActivityHolder.cmgame = cmgame;
	}
}
