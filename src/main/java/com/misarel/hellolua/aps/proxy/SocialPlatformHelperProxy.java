/*
 * A single shared instance that forwards each lifecycle callback to a platform helper chosen at
 * call time. helper() compares MainActivityHolder.PLATFORM with one platform type and returns the
 * one helper object the proxy holds, or null. Each forwarding method calls it afresh and drops the
 * call on null. Because the choice is made per call, a PLATFORM value set after some callbacks
 * have run affects only later ones.
 */
package com.misarel.hellolua.aps.proxy;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.misarel.android.MainActivityHolder;
import com.misarel.android.SocialPlatformHelper;
import com.misarel.android.platform.PlatformType;
import com.misarel.android.platform.facebook.FacebookSocialPlatformHelper;

/**
 * Hands each lifecycle call to the helper of the current platform, read from
 * MainActivityHolder.PLATFORM at each call. Platforms without a helper ignore the calls.
 */
public class SocialPlatformHelperProxy implements SocialPlatformHelper {
	private static final SocialPlatformHelperProxy instance = new SocialPlatformHelperProxy();
	/**
	 * Built together with the proxy when the class loads, even if the current platform never uses
	 * it.
	 */
	private final SocialPlatformHelper facebook = new FacebookSocialPlatformHelper();

	public static SocialPlatformHelperProxy getInstance() {
		return instance;
	}

	private SocialPlatformHelper helper() {
		// Any other PLATFORM value, null included, gives no helper.
		return MainActivityHolder.PLATFORM == PlatformType.FACEBOOK ? facebook : null;
	}

	@Override
	public void onAppAttachBaseContext(Application app, Context base) {
		// Every method below reads helper() once into h, so a PLATFORM change between the null
		// check and the call can't pass null on.
		SocialPlatformHelper h = helper();
		if (h != null) {
			h.onAppAttachBaseContext(app, base);
		}
	}

	@Override
	public void onApplicationCreate(Application app) {
		SocialPlatformHelper h = helper();
		if (h != null) {
			h.onApplicationCreate(app);
		}
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		SocialPlatformHelper h = helper();
		if (h != null) {
			h.onActivityCreate(savedInstanceState);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		SocialPlatformHelper h = helper();
		if (h != null) {
			h.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onActivityStart() {
		SocialPlatformHelper h = helper();
		if (h != null) {
			h.onActivityStart();
		}
	}

	@Override
	public void onActivityResume() {
		SocialPlatformHelper h = helper();
		if (h != null) {
			h.onActivityResume();
		}
	}

	@Override
	public void onActivityNewIntent(Intent intent) {
		SocialPlatformHelper h = helper();
		if (h != null) {
			h.onActivityNewIntent(intent);
		}
	}

	@Override
	public void onActivityPause() {
		SocialPlatformHelper h = helper();
		if (h != null) {
			h.onActivityPause();
		}
	}

	@Override
	public void onActivityStop() {
		SocialPlatformHelper h = helper();
		if (h != null) {
			h.onActivityStop();
		}
	}

	@Override
	public void onActivityDestroy() {
		SocialPlatformHelper h = helper();
		if (h != null) {
			h.onActivityDestroy();
		}
	}
}
