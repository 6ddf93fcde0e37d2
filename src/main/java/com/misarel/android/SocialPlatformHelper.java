package com.misarel.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Lifecycle hooks of the application and the main activity that a social platform SDK needs.
 */
public interface SocialPlatformHelper {
	void onAppAttachBaseContext(Application app, Context base);

	void onApplicationCreate(Application app);

	void onActivityCreate(Bundle savedInstanceState);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onActivityStart();

	void onActivityResume();

	void onActivityNewIntent(Intent intent);

	void onActivityPause();

	void onActivityStop();

	void onActivityDestroy();
}
