/*
 * Wraps the GSP SDK for the game behind one shared instance: SDK setup, user id, customer support,
 * payment access and data-collection events. onCreate seeds a default user id and starts init,
 * which posts SDK setup to the UI thread and relays each module's init result to the GL thread; a
 * DC module success then triggers the activation event. Every dc method forwards to the matching
 * GspDcAgent call with MainActivityHolder.ACTIVITY first and a trailing null, adding fixed values
 * where the caller gives none. The user id lives in UserIdHolder, which onCreate, init and
 * setGameUserId read or write.
 */
package com.misarel.android.gsp;

import android.os.Bundle;
import android.util.Log;

import com.misarel.android.MainActivityHolder;
import com.misarel.android.UserIdHolder;
import com.misarel.gsp.android.CallbackModuleInit;
import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.GspMetaInfo;
import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.gsp.android.customersupport.GspCustomerSupportAgent;
import com.misarel.gsp.android.dc.GspDcAgent;
import com.misarel.gsp.android.dc.model.DcParams;
import com.misarel.gsp.android.exception.GspException;

import java.util.HashMap;
import java.util.Map;

public class GspProxy {
	static final String TAG = GspProxy.class.getName();
	/**
	 * Created when the class loads; getInstance always returns this object, so the app id and
	 * secret key below are shared by every caller.
	 */
	private static final GspProxy instance = new GspProxy();
	/**
	 * Both credentials are read only when init's UI-thread runnable executes, so setGspAppId and
	 * setGspSecretKey must run before that, in practice before onCreate, to reach the SDK.
	 */
	private String gspAppId = "YOUR_GSP_APP_ID";
	private String gspSecretKey = "YOUR_GSP_SECRET_KEY";
	public static GspProxy getInstance() {
		return instance;
	}

	/**
	 * Stores the default user id before init, unless the game already set one, so the runnable can
	 * pass it to setGameUserId after SDK setup.
	 */
	public void onCreate(Bundle savedInstanceState) {
		if (UserIdHolder.getUserId() == null) {
			UserIdHolder.setUserId("12345");
		}
		// The callback runs on the GL thread once per module report; only a DC success sends the
		// activation event, with source mi.
		init(new GspModuleInitCallback() {

			@Override
			public void onModuleComplete(GspEnvironment.GspModuleId module, GspErrorCode code,
					String message) {
				if (module == GspEnvironment.GspModuleId.DC && GspErrorCode.SUCCESS == code){
					Log.i(TAG, "init gsp module "
							+ module + " success and dc 11");
					dcUserActivate11("mi");
				}
			}

		});
	}

	public String getGspAppId() {
		return gspAppId;
	}

	public void setGspAppId(String gspAppId) {
		this.gspAppId = gspAppId;
	}

	public String getGspSecretKey() {
		return gspSecretKey;
	}

	public void setGspSecretKey(String gspSecretKey) {
		this.gspSecretKey = gspSecretKey;
	}

	/**
	 * Returns at once after posting SDK setup to the UI thread; callback later receives each
	 * module's result on the GL thread.
	 */
	private void init(final GspModuleInitCallback callback) {
		Log.i(TAG, "begin init gsp module ...");
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					DcParams dcParams = new DcParams();
					// DC settings are fixed here, so platform and server node do not follow the
					// getters and setters above.
					dcParams.setUniqueKey("pisa_androidcn_prod");
					dcParams.setPlatform("mi");
					dcParams.setDcServerNode(DcParams.DcServerNode.CN);
					// If this throws GspException it is only logged, and execution still reaches
					// setGameUserId below because the two calls sit in separate try blocks.
					GspEnvironment.getInstance().init(
							MainActivityHolder.ACTIVITY, gspAppId,
							gspSecretKey, GspEnvironment.ServerNode.CN,
							dcParams, new CallbackModuleInit() {

								@Override
								public void onAllMoudleComplete(
										GspErrorCode code, String message) {
									if (GspErrorCode.SUCCESS == code) {
										Log.i(TAG, "init gsp module all success");
									} else {
										Log.e(TAG, "init gsp module fail "
												+ code + " " + message);
									}
								}

								@Override
								public void onMoudleComplete(
										final GspEnvironment.GspModuleId module,
										final GspErrorCode code, final String message) {
									if (GspErrorCode.SUCCESS == code) {
										Log.i(TAG, "init gsp module "
												+ module + " success");
									} else {
										Log.e(TAG, "init gsp module " + module
												+ " fail " + code + " " + message);
									}
									// Re-posted so the caller's callback runs on the GL thread
									// rather than the thread the SDK calls back on; module, code
									// and message are final so the runnable can capture them.
									MainActivityHolder.ACTIVITY
											.runOnGLThread(new Runnable() {

												@Override
												public void run() {
													callback.onModuleComplete(
															module, code, message);
												}

											});
								}
							});
				} catch (GspException gspException) {
					Log.e(TAG, "init gsp fail " + gspException.getMessage(),
							gspException);
				}
				try {
					// Reads UserIdHolder when this runnable runs, so an id stored after onCreate
					// but before this point replaces the default seeded there.
					GspEnvironment.getInstance().setGameUserId(
							UserIdHolder.getUserId());
				} catch (GspException gspException) {
					Log.e(TAG, "set gsp user id fail "
							+ gspException.getMessage(), gspException);
				}
			}

		});
	}

	public String getUUID() {
		return GspMetaInfo.getUuid();
	}

	public void setGameUserId(String gameUserId) {
		try {
			// Runs on the caller's thread, unlike init; if the SDK throws GspException the stack
			// trace is printed, the exception is swallowed and UserIdHolder keeps its old value.
			GspEnvironment.getInstance().setGameUserId(gameUserId);
			UserIdHolder.setUserId(gameUserId);
		} catch (GspException e) {
			e.printStackTrace();
		}
	}

	public void showCustomerDiaLog() {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The SDK's feedback screen must be opened from the UI thread, hence the post,
				// with the main activity as its context.
				GspCustomerSupportAgent.getInstance().showJiraFeedbackMainActivity(
						MainActivityHolder.ACTIVITY);
			}

		});

	}

	public void showOffersWallDialog() {
	}

	public void showOffersWall() {
	}

	public PaymentProxy getPaymentProxy() {
		return PaymentProxy.getInstance();
	}

	// DC

	public void dcUserActivate11(String source) {
		// Passes 0 and no extra data; onCreate's init callback calls this once the DC module
		// reports success.
		GspDcAgent.dcUserActivate_11(MainActivityHolder.ACTIVITY, 0, source,
				null);
	}

	public void dcNewUser1(String source) {
		GspDcAgent.dcNewUser_1(MainActivityHolder.ACTIVITY, source, null);
	}

	public void dcActiveUser2(String source, int level) {
		// Sends the fixed values 18 and 1 ahead of the caller's level.
		GspDcAgent.dcActiveUser_2(MainActivityHolder.ACTIVITY, source, 18, 1,
				level, null);
	}

	public void dcStepOfTutorial15(int step) {
		GspDcAgent.dcStepOfTutorial_15(MainActivityHolder.ACTIVITY, step, null);
	}

	public void dcTutorialStr3() {
		GspDcAgent.dcTutorialStr_3(MainActivityHolder.ACTIVITY, null);
	}

	public void dcLevelUp4(String levelUp) {
		GspDcAgent.dcLevelUp_4(MainActivityHolder.ACTIVITY, levelUp, null);
	}

	public void dcGameLoading5(int step, boolean isNew, String time,
			int interval) {
		// Joins the SDK's stored game user id and time with an underscore; for id 12345 and time
		// "30" this gives "12345_30".
		String viralId = String.valueOf(GspMetaHive.getInstance()
				.getGameUserId()) + "_" + time;
		GspDcAgent.dcGameLoading_5(MainActivityHolder.ACTIVITY, viralId, step,
				isNew, interval, null);
	}

	public void dcUserStatus9(String userStatus, String bagStatus) {
		GspDcAgent.dcUserStatus_9(MainActivityHolder.ACTIVITY, userStatus,
				bagStatus, null);
	}

	public void dcGameUpdate12(boolean isStart, String oldVersion,
			String newVersion, int updateTime) {
		// true maps to START and false to END, so the caller sends one call at each end of an
		// update.
		GspDcAgent.GameUpdateCategory category = isStart ? GspDcAgent.GameUpdateCategory.START
				: GspDcAgent.GameUpdateCategory.END;
		GspDcAgent.dcGameUpdate_12(MainActivityHolder.ACTIVITY, category,
				oldVersion, newVersion, updateTime, null);
	}

	public void dcCoinConsume71(String coinConsume) {
		GspDcAgent.dcCoinConsume_71(MainActivityHolder.ACTIVITY, coinConsume,
				null);
	}

	public void dcCoinGain72(String coinGain) {
		GspDcAgent.dcCoinGain_72(MainActivityHolder.ACTIVITY, coinGain, null);
	}

	public void dcItemGain102(String itemGain) {
		GspDcAgent.dcItemGain_102(MainActivityHolder.ACTIVITY, itemGain, null);
	}

	public void dcItemUse103(String itemUse) {
		GspDcAgent.dcItemUse_103(MainActivityHolder.ACTIVITY, itemUse, null);
	}

	public void dcStageFirst98(String stageInfo) {
		GspDcAgent.dcStageFirst_98(MainActivityHolder.ACTIVITY, stageInfo, null);
	}

	public void dcStageFirstSucc99(String stageInfo) {
		GspDcAgent.dcStageFirstSucc_99(MainActivityHolder.ACTIVITY, stageInfo,
				null);
	}

	public void dcUserOnlineStr104() {
		GspDcAgent.dcUserOnline_104(MainActivityHolder.ACTIVITY, null);
	}

	public void dcUserLogout81(long startTime, long endTime) {
		Map<String, String> params = new HashMap<String, String>();
		// The logout event always carries a map with the single key game_exit and an empty value,
		// plus the fixed 1000 passed below.
		params.put("game_exit", "");
		GspDcAgent.dcUserLogout_81(MainActivityHolder.ACTIVITY, startTime,
				endTime, 1000, params, null);
	}
	
	public void dcUserTrack101(String category, String subCategory, Map<String, String> attachStatus){
		GspDcAgent.dcUserTrack_101(MainActivityHolder.ACTIVITY, category, subCategory, attachStatus, null);
	}

}
