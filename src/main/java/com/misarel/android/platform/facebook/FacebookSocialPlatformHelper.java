/*
 * Routes activity lifecycle events to the FacebookProxy singleton: create, start, stop and
 * activity results are forwarded, while application create, resume, new intent, pause, destroy and
 * attach-base-context do nothing.
 */
package com.misarel.android.platform.facebook;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.misarel.android.SocialPlatformHelper;

public class FacebookSocialPlatformHelper implements SocialPlatformHelper {
	@Override
	public void onApplicationCreate(Application app) {
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		FacebookProxy.getInstance().onCreate(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes every result, whatever its request code, so login and permission dialogs reach
		// the active session.
		FacebookProxy.getInstance().onActivityResult(requestCode, resultCode,
				data);
	}

	@Override
	public void onActivityStart() {
		FacebookProxy.getInstance().onStart();
	}

	@Override
	public void onActivityResume() {
	}

	@Override
	public void onActivityNewIntent(Intent intent) {
	}

	@Override
	public void onActivityPause() {
	}

	@Override
	public void onActivityStop() {
		FacebookProxy.getInstance().onStop();
	}

	@Override
	public void onActivityDestroy() {
	}

	@Override
	public void onAppAttachBaseContext(Application app, Context base) {
	}
}
