/*
 * Runs the Android activity that hosts the game, forwarding lifecycle and result callbacks to the
 * GSP, payment and social-platform helpers. It also manages a full-screen launch image.
 * buildLaunchLayout adds the image to the frame it receives and stores it in launchImage.
 * onLuaStartup later removes it on the UI thread, either at once or after a 2000 ms delay posted
 * through handler. removeLaunchImage clears launchImage, so later removal calls do nothing.
 */
package com.misarel.hellolua;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.misarel.AndroidHappytravel.R;
import com.misarel.android.ApplicationHelper;
import com.misarel.android.BaseActivity;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.gsp.GspProxy;
import com.misarel.android.operatorpayment.sms.GamePayment;
import com.misarel.android.sns.qzone.QzoneSdk;
import com.misarel.android.utils.LogUtils;
import com.misarel.hellolua.aps.proxy.SocialPlatformHelperProxy;
import com.misarel.hellolua.share.NotificationUtil;
import com.misarel.hellolua.share.WeChatUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Main activity to open Android window
 * 
 */
public class MainActivity extends BaseActivity {
	static final String LOG_TAG = MainActivity.class.getName();

	private ImageView launchImage;
	private boolean multiSplash = true;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, the
	 * main thread, so runnables posted here run on the UI thread. The empty switch means any
	 * message sent to it is ignored.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			}
		}

	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NotificationUtil.kMainActivity = this;
		// Reads a static flag from StartupConfig; if StartupConfig.init has not run yet, the flag
		// is still false and the CI service is not started.
		if (StartupConfig.isCIServiceEnabled()) {
			ApplicationHelper.startCiService(this, StartupConfig.getCIServiceUrl());
		}

		WeChatUtil.INSTANCE.onCreate(this, savedInstanceState);

		GspProxy.getInstance().onCreate(savedInstanceState);

		SocialPlatformHelperProxy.getInstance().onActivityCreate(savedInstanceState);

		GamePayment.getInstance().onCreate(savedInstanceState);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 在Gsp以外，增加qzone关联的相应处理流程
		if (QzoneSdk.instance != null) {
			// QzoneSdk.instance can be null when the Qzone SDK was never set up, so results go to
			// it only when it exists, while the social-platform proxy always receives them.
			QzoneSdk.instance.onActivityResult(requestCode, resultCode, data);
		}
		SocialPlatformHelperProxy.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return this one rather than the
		// intent that first launched the activity.
		setIntent(intent);
		SocialPlatformHelperProxy.getInstance().onActivityNewIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();

		SocialPlatformHelperProxy.getInstance().onActivityResume();

	}
	
	@Override
	public void onStart() {
		super.onStart();

		SocialPlatformHelperProxy.getInstance().onActivityStart();
	}	

	@Override
	public void onPause() {
		super.onPause();
		SocialPlatformHelperProxy.getInstance().onActivityPause();
	}

	@Override
	public void onStop() {

		// On stop and destroy the proxy is told before super runs, the reverse of start, resume
		// and pause, where super runs first.
		SocialPlatformHelperProxy.getInstance().onActivityStop();

		super.onStop();
	}

	@Override
	public void onDestroy() {
		SocialPlatformHelperProxy.getInstance().onActivityDestroy();

		super.onDestroy();	
	}


	@Override
	protected void buildLaunchLayout(final FrameLayout framelayout) {
		if (framelayout != null) {

			LogUtils.i(LOG_TAG, "buildLaunchLayout ... Platform:" + MainActivityHolder.PLATFORM.name());
			// The image fills the whole frame. FIT_CENTER with adjustViewBounds keeps the
			// picture's aspect ratio, and the white background fills the margins around it.
			final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			final ImageView image = new ImageView(this);
			image.setLayoutParams(layoutParams);
			image.setImageResource(R.drawable.launch_image);
			image.setId(996);
			image.setScaleType(ScaleType.FIT_CENTER);
			image.setAdjustViewBounds(true);
			image.setBackgroundColor(Color.WHITE);
			framelayout.addView(image);
			// Kept so removeLaunchImage and onLuaStartup can reach the view later; a null frame
			// leaves launchImage unset.
			launchImage = image;
			LogUtils.i(LOG_TAG, "~buildLaunchLayout ...");
		}
	}

	/**
	 * Detaches the launch image from its parent, or only hides it when it has no parent, then
	 * clears the field so a second call returns at once. It touches views, so both callers reach
	 * it on the UI thread.
	 */
	private void removeLaunchImage() {
		if (launchImage != null) {
			final ViewGroup vg = (ViewGroup) launchImage.getParent();
			if (vg != null) {
				LogUtils.i(LOG_TAG, "vg.invalidate() ...");
				vg.removeView(launchImage);
				vg.invalidate();
				LogUtils.i(LOG_TAG, "vg.~invalidate() ...");
			} else {
				LogUtils.i(LOG_TAG, "launchImage.invalidate() ...");
				launchImage.setVisibility(View.INVISIBLE);
				launchImage.invalidate();
				LogUtils.i(LOG_TAG, "launchImage.~invalidate() ...");
			}

			launchImage = null;

		}
	}

	private void replaceToHeSplash() {
		LogUtils.i(LOG_TAG, "replaceToHeSplash() ...");
		if (launchImage != null) {
			LogUtils.i(LOG_TAG, "this.launchImage != null ...");
			launchImage.setImageResource(R.drawable.launch_image);
			// java.util.Timer runs its task on a background thread, so the view work is posted
			// back with runOnUiThread. The task fires once, 2000 ms after scheduling.
			final Timer timer = new Timer();
			final TimerTask task = new TimerTask() {
				@Override
				public void run() {
					MainActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LogUtils.i(LOG_TAG, "replaceToHeSplash MainActivity.this.removeLaunchImage() ...");
							MainActivity.this.removeLaunchImage();
							LogUtils.i(LOG_TAG, "replaceToHeSplash MainActivity.this.~removeLaunchImage() ...");
						}
					});
				}
			};
			timer.schedule(task, 2000);
		}
		LogUtils.i(LOG_TAG, "~replaceToHeSplash() ...");
	}

	public void onLuaStartup() {
		LogUtils.i(LOG_TAG, "onLuaStartup ...");
		// All view work is posted to the UI thread, so this method can be called from any thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LogUtils.i(LOG_TAG, "onLuaStartup():runOnUiThread:run()");
				// With multiSplash true, its initial value, the image is reset and kept for
				// another 2000 ms before removal; otherwise it is removed at once.
				if (multiSplash) {
					LogUtils.i(LOG_TAG, "multiSplash=true");
					MainActivity.this.launchImage.setImageResource(R.drawable.launch_image);
					MainActivity.this.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							LogUtils.i(LOG_TAG, "replaceToHeSplash MainActivity.this.removeLaunchImage() ...");
							MainActivity.this.removeLaunchImage();
							LogUtils.i(LOG_TAG, "replaceToHeSplash MainActivity.this.~removeLaunchImage() ...");
						}
					}, 2000);
				} else {
					LogUtils.i(LOG_TAG, "MainActivity.this.removeLaunchImage() ...");
					MainActivity.this.removeLaunchImage();
					LogUtils.i(LOG_TAG, "~MainActivity.this.removeLaunchImage ...");
				}
			}

		});
	}
}
