/*
 * Wraps the Facebook SDK Session for login, logout, user info, friend lists, app request dialogs
 * and Open Graph posts, behind one lazily created singleton. The lua-prefixed methods move each
 * call onto the UI thread with runOnUiThread, except luaIsLogin, luaIsShareLogin and
 * luaCloseSession, which run on the caller's thread, and then hand off to the singleton. Nearly
 * every operation reads Session.getActiveSession(), so a session must have been set, normally by
 * init or login, before the request methods run. User info and news feed posts first pass through
 * startRequestWithPermissionNeeded, which queries granted permissions and continues only on
 * success. Results reach InvokeCallback, some through the activity's runOnGLThread and some
 * directly on the SDK callback thread.
 */
package com.misarel.android.platform.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.model.OpenGraphAction;
import com.facebook.model.OpenGraphObject;
import com.facebook.widget.WebDialog;
import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookProxy {
	/**
	 * Request code set on the login open requests in initSession and sessionLogin.
	 */
	static final int REQUEST_CODE_LOGIN = 0x7531;
	static final int REQUEST_CODE_ADD_PERMISSIONS = 0x7532;
	/**
	 * Error code passed to callback.onError when the login status callback reports an exception.
	 */
	static final int RESPONSE_CODE_ERROR_LOGIN = 0x2711;

	private static final String TAG = FacebookProxy.class.getName();
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed
	 * instance.
	 */
	private static volatile FacebookProxy instance;
	private static String OG_NAMESPACE = "cuteanimal";
	/**
	 * Logs state changes only; sessionLogout removes it from the session before closing.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	/**
	 * Set by initSession to the active session; shareLogin adopts it when no share session exists
	 * yet.
	 */
	private Session loginSession;
	/**
	 * Session used by shareLogin and isShareLogin, kept apart from the login flow.
	 */
	private Session shareSession;

	/**
	 * Returns at once; init runs later on the UI thread.
	 */
	public void luaInit() {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			public void run() {
				getInstance().init();
			}
		});
	}

	public void luaLogin(final InvokeCallback callback) {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			public void run() {
				getInstance().login(callback);
			}
		});
	}

	/**
	 * Runs on the calling thread rather than being posted to the UI thread.
	 */
	public boolean luaIsLogin() {
		return getInstance().isLogin();
	}

	public void luaLogout(final InvokeCallback callback) {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			public void run() {
				getInstance().logout(callback);
			}
		});
	}

	/**
	 * Runs directly on the calling thread, unlike the other lua-prefixed actions.
	 */
	public void luaCloseSession() {
		getInstance().closeSession();
	}

	public void luaRequestUserInfo(final InvokeCallback callback) {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			public void run() {
				getInstance().requestUserInfo(callback);
			}
		});
	}

	public void luaGetFriendList(final InvokeCallback callback) {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			public void run() {
				getInstance().getFriendList(callback);
			}
		});
	}

	public void luaSendRequestToFriends(final List<String> friendIds, final String title, final String message,
			final Map<Object,Object> params,
			final InvokeCallback callback) {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			public void run() {
				getInstance().sendRequestToFriends(friendIds, title, message, params, callback);
			}
		});
	}

	public void luaSendNewsFeedWithParameters(
			final HashMap<String, Object> params,
			final HashMap<Object,Object> data,
			final String actionType,
			final String objectType,
			final InvokeCallback callback) {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			public void run() {
				getInstance().sendNewsFeedWithParameters(params, data, actionType, objectType, callback);
			}
		});
	}

	/**
	 * Calls isShareLogin directly, so its side effect of adopting loginSession also happens on the
	 * calling thread.
	 */
	public boolean luaIsShareLogin() {
		return getInstance().isShareLogin();
	}

	public void luaShareLogin() {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
			public void run() {
				getInstance().shareLogin();
			}
		});
	}

	/** Lifecycle methods */
	public void onCreate(Bundle savedInstanceState) {
	}

	/**
	 * The active session is fetched and discarded; no state changes here or in onStop.
	 */
	public void onStart() {
		Session.getActiveSession();
	}

	public void onStop() {
		Session.getActiveSession();
	}

	/**
	 * Every request code is forwarded, so login and permission dialogs report back through the
	 * active session; with no active session the result is dropped.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		Session session = Session.getActiveSession();
		if(null != session){
			session.onActivityResult(MainActivityHolder.ACTIVITY, requestCode, resultCode, data);
		}
	}

	/**
	 * Stores the active session in outState so the SDK can restore it later.
	 */
	public void onSaveInstanceState(Bundle outState){
		Session session = Session.getActiveSession();
		if(session != null){
			Session.saveSession(session, outState);
		}
	}

	public static FacebookProxy getInstance() {
		if (null == instance) {
			synchronized (FacebookProxy.class) {
				if (null == instance) {
					instance = new FacebookProxy();
				}
			}
		}
		return instance;
	}

	public void init() {
		initSession();
	}

	/**
	 * Creates a Session only when none is active; a new session that loaded a cached token
	 * (CREATED_TOKEN_LOADED) is opened for read at once without showing a callback. In every case
	 * loginSession ends up pointing at the active session.
	 */
	private void initSession() {
		// start Facebook Login
		Session session = Session.getActiveSession();
		if (null == session) {
			session = new Session(MainActivityHolder.ACTIVITY);
			Session.setActiveSession(session);

			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				Session.OpenRequest openReq = new Session.OpenRequest(MainActivityHolder.ACTIVITY);
				openReq.setRequestCode(REQUEST_CODE_LOGIN);
				session.openForRead(openReq);
			}
		}
		loginSession = session;
		// Set on every call, not only when a session is created.
		Settings.setPlatformCompatibilityEnabled(true);
	}

	/**
	 * A session stuck in OPENING is logged out first, which clears the active session so
	 * initSession builds a fresh one; in that case the callback also gets the empty-map onSuccess
	 * from the logout before any login result.
	 */
	public void login(InvokeCallback callback) {
		Session session = Session.getActiveSession();
		if(null != session && session.getState().equals(SessionState.OPENING)) {
			sessionLogout(callback);
		}
		initSession();
		sessionLogin(callback);
	}

	/**
	 * Relies on initSession having set an active session, since the session is dereferenced
	 * without a null check.
	 */
	private void sessionLogin(final InvokeCallback callback) {
		Session.StatusCallback innerCallback = new Session.StatusCallback() {
			public void call(Session session, SessionState state,
					Exception exception) {
				// RESPONSE_CODE_ERROR_LOGIN signals a login exception. OPENED and
				// OPENED_TOKEN_UPDATED report a map holding "accessToken". CLOSED_LOGIN_FAILED
				// becomes onCancel, and any other state produces no call.
				if (exception != null) {
					// Converted to a string here so the posted runnable holds only the message.
					final String exceptionStr = exception.toString();
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
						public void run() {
							callback.onError(RESPONSE_CODE_ERROR_LOGIN, exceptionStr);
						}
					});
				} else if (state.equals(SessionState.OPENED)
						|| state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
					// The success payload carries only the access token of the opened session.
					final HashMap<String, String> ret = new HashMap<String, String>();
					ret.put("accessToken", session.getAccessToken());
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
						public void run() {
							callback.onSuccess(ret);
						}
					});
				} else if (state.equals(SessionState.OPENING)) {
					// still opening, wait for the next state change
				} else if (state.equals(SessionState.CLOSED_LOGIN_FAILED)) {
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
						public void run() {
							callback.onCancel();
						}
					});
				}
			}

		};

		Session session = Session.getActiveSession();
		// A session neither opened nor closed, such as CREATED or CREATED_TOKEN_LOADED, is opened
		// in place; an opened or closed one is replaced through openActiveSession with the login
		// UI allowed.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(
					MainActivityHolder.ACTIVITY).setCallback(innerCallback)
					.setRequestCode(REQUEST_CODE_LOGIN));
		} else {
			Session.openActiveSession(MainActivityHolder.ACTIVITY, true, innerCallback);
		}
	}

	public boolean isLogin() {
		Session session = Session.getActiveSession();
		return null != session && session.isOpened();
	}

	public void logout(InvokeCallback callback) {
		sessionLogout(callback);
	}

	/**
	 * Success is posted before the session is closed, so the callback runs after the close; with
	 * no active session the callback is never called. Exceptions thrown by the callback are
	 * printed and swallowed.
	 */
	private void sessionLogout(final InvokeCallback callback) {
		Session session = Session.getActiveSession();
		if (null != session) {
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
				public void run() {
					try {
						callback.onSuccess(new HashMap<String, String>());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			session.removeCallback(statusCallback);
			session.closeAndClearTokenInformation();
			// Clearing the active session makes the next initSession create a new one.
			Session.setActiveSession(null);
		}
	}

	/**
	 * Closes and clears the token but leaves the session set as active, unlike sessionLogout.
	 */
	private void closeSession() {
		Session session = Session.getActiveSession();
		if(null != session) {
			session.closeAndClearTokenInformation();
		}
	}

	/**
	 * Null when there is no active session.
	 */
	public String accessToken() {
		Session session = Session.getActiveSession();
		if(null != session) {
			return session.getAccessToken();
		}
		return null;
	}

	/**
	 * Runs the permission check first; on success it fetches the profile, while error and cancel
	 * are posted to the GL thread unchanged.
	 */
	public void requestUserInfo(final InvokeCallback callback) {
		final InvokeCallback innerCallback = new InvokeCallback() {
			public void onSuccess(Object result) {
				makeRequestUserInfo(callback);
			}

			public void onError(final int errorCode, final String errExtra) {
				MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
					public void run() {
						callback.onError(errorCode, errExtra);
					}
				});
			}

			public void onCancel() {
				MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
					public void run() {
						callback.onCancel();
					}
				});
			}
		};

		ArrayList<String> permissions = new ArrayList<String>(Arrays.asList("basic_info"));
		startRequestWithPermissionNeeded(permissions, innerCallback);
	}

	/**
	 * Side effect: adopts loginSession when no share session exists, so after a login this reports
	 * the login session's open state.
	 */
	public boolean isShareLogin(){
		if(null == shareSession && null != loginSession){
			shareSession = loginSession;
		}
		return null != shareSession && shareSession.isOpened();
	}

	/**
	 * Only results are logged; nothing is reported back to the caller.
	 */
	public void shareLogin(){
		if(null == shareSession && null != loginSession){
			shareSession = loginSession;
		}
		// Any share session not in CREATED, for example an already opened login session, is
		// replaced by a new Session that becomes the active one.
		if(null == shareSession || !shareSession.getState().equals(SessionState.CREATED)){
			shareSession = new Session(MainActivityHolder.ACTIVITY);
			Session.setActiveSession(shareSession);
		}

		// A fresh session is neither opened nor closed, so this branch opens it for read;
		// otherwise openActiveSession starts a new active session with the login UI allowed.
		if (!shareSession.isOpened() && !shareSession.isClosed()) {
			Session.OpenRequest request = new Session.OpenRequest(MainActivityHolder.ACTIVITY);
			request.setCallback(new Session.StatusCallback() {
				public void call(Session session, SessionState state,
						Exception exception) {
					if (exception == null) {
						if (state.equals(SessionState.OPENED)
								|| state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
							Log.d(TAG, "SessionState.OPENED");
						} else if (state.equals(SessionState.CLOSED_LOGIN_FAILED)) {
							Log.d(TAG, "SessionState.CLOSED_LOGIN_FAILED");
						}
					} else {
						Log.d(TAG, exception.toString());
					}
				}
			});
			shareSession.openForRead(request);
		} else {
			Session.openActiveSession(MainActivityHolder.ACTIVITY, true, new Session.StatusCallback() {
				public void call(Session session, SessionState state,
						Exception exception) {
					if (exception == null) {
						if (state.equals(SessionState.OPENED)
								|| state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
							Log.d(TAG, "SessionState.OPENED");
						} else if (state.equals(SessionState.CLOSED_LOGIN_FAILED)) {
							Log.d(TAG, "SessionState.CLOSED_LOGIN_FAILED");
						}
					} else {
						Log.d(TAG, exception.toString());
					}
				}
			});
		}
	}

	/**
	 * Logs open and failed-login states and any exception, and reports nothing to callers.
	 */
	private class SessionStatusCallback implements
			Session.StatusCallback {

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if(exception == null){
				if(state.equals(SessionState.OPENED) || state.equals(SessionState.OPENED_TOKEN_UPDATED)){
					Log.d(TAG, "SessionState.OPENED");
				}else if (state.equals(SessionState.CLOSED_LOGIN_FAILED)){
					Log.d(TAG,
							"SessionState.CLOSED_LOGIN_FAILED");
				}
			}else{
				Log.d(TAG, exception.toString());
			}
		}
		
	}

	/**
	 * Issues a GET on "me" with id, name and picture fields; success delivers the raw JSON
	 * response text. If the active session changed while the request ran, nothing is reported;
	 * errors use code 0.
	 */
	private void makeRequestUserInfo(final InvokeCallback callback) {
		final Session session = Session.getActiveSession();
		Bundle params = new Bundle();
        params.putString("fields", "id,name,picture");
		Request req = new Request(session, "me", params, HttpMethod.GET, new Request.Callback() {

			public void onCompleted(Response response) {
				final FacebookRequestError error = response.getError();
				if (error != null) {
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
						public void run() {
							callback.onError(0, error.toString());
						}
					});
				} else if (session == Session.getActiveSession()) {
					final String raw = response.getRawResponse();
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
						public void run() {
							callback.onSuccess(raw);
						}
					});
				}
			}
		});
		req.executeAsync();
	}

	/**
	 * Proceeds only if the active session already holds user_friends; otherwise it logs and never
	 * calls the callback. Each friend becomes a JSON object with id, name, picture, installed and
	 * devices, and the callback gets the array as a string. A null user list or a JSONException
	 * produces no callback.
	 */
	public void getFriendList(final InvokeCallback callback) {
		final Session session = Session.getActiveSession();
		if (session.getPermissions().contains("user_friends")) {
			Request friendRequest = Request.newMyFriendsRequest(session,
					new Request.GraphUserListCallback() {
						public void onCompleted(final List<GraphUser> users,
								Response response) {
							final FacebookRequestError error = response.getError();
							if (error != null) {
								MainActivityHolder.ACTIVITY
										.runOnGLThread(new Runnable() {
											public void run() {
												callback.onError(0,
														error.toString());
											}
										});
							} else if (session == Session.getActiveSession()) {
								MainActivityHolder.ACTIVITY
										.runOnGLThread(new Runnable() {
											public void run() {
												try {
													if (null != users) {
														JSONArray jsonArray = new JSONArray();
														for (GraphUser user : users) {
															JSONObject jobj = new JSONObject();
															jobj.put("id",
																	user.getProperty("id"));
															jobj.put("name",
																	user.getProperty("name"));
															jobj.put("picture",
																	user.getProperty("picture"));
															jobj.put("installed",
																	user.getProperty("installed"));
															jobj.put("devices",
																	user.getProperty("devices"));
															jsonArray.put(jobj);
														}
														String jsonString = jsonArray
																.toString();
														callback.onSuccess(jsonString);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});
							}
						}
					});
			// Fields are attached after the request is built but before it runs.
			Bundle params = new Bundle();
			params.putString("fields", "id,name,picture,installed,devices");
			friendRequest.setParameters(params);
			friendRequest.executeAsync();
		} else {
			Log.i(TAG, "no user_friends permission!");
		}
	}

	/**
	 * After the publish_actions permission check, builds an object of type namespace:objectType,
	 * copies every params entry as a property and attaches data as the object's data when
	 * non-empty, then posts it. Error and cancel are forwarded directly, not through the GL
	 * thread.
	 */
	public void sendNewsFeedWithParameters(
			final HashMap<String,Object> params,
			final HashMap<Object,Object> data,
			final String actionType,
			final String objectType,
			final InvokeCallback callback) {
		ArrayList<String> permissionsNeeded = new ArrayList<String>(Arrays.asList("publish_actions"));

		InvokeCallback innerCallback = new InvokeCallback() {
			public void onSuccess(Object result) {
				OpenGraphObject ogb = OpenGraphObject.Factory.createForPost(createOGType(objectType));
				for (String key : params.keySet())
				{
					ogb.setProperty(key, params.get(key));
				}
				if (null != data && data.size() > 0) {
					JSONObject jsonObject = new JSONObject(data);
					GraphObject go = GraphObject.Factory.create(jsonObject);
					ogb.setData(go);
				}
				sendNewsFeedWithObject(ogb, actionType, objectType, callback);
			}

			@Override
			public void onError(int errorCode, String errExtra) {
				callback.onError(errorCode, errExtra);
			}

			@Override
			public void onCancel() {
				callback.onCancel();
			}
		};
		startRequestWithPermissionNeeded(permissionsNeeded, innerCallback);
	}

	/**
	 * Converts params into dialog parameters, joins friend ids into "to" and shows a requests
	 * dialog on the active session. The completion listener calls the callback directly: an error
	 * gives code 1, a result with a request id gives a map of id and snsIds, and no request id
	 * counts as a cancel.
	 */
	public void sendRequestToFriends(List<String> friendIds, String title, String message,
			Map<Object,Object> params,
			final InvokeCallback callback) {
		Bundle parameters = new Bundle();

		// Every params entry needs a non-null key and value, because both are converted with
		// toString.
		if (null != params) {
			Iterator<Map.Entry<Object, Object>> iter = params.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Object, Object> entry = iter.next();
				parameters.putString(entry.getKey().toString(), entry.getValue().toString());
			}
		}

		// Ids are comma-joined without spaces, e.g. ["11","22","33"] becomes "11,22,33"; an empty
		// or null list leaves "to" unset.
		if (friendIds != null && friendIds.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < friendIds.size(); i++) {
				String friendId = friendIds.get(i).toString();
				if (i == 0) {
					sb.append(friendId);
				} else {
					sb.append("," + friendId);
				}
			}
			parameters.putString("to", sb.toString());
		}

		Session session = Session.getActiveSession();
		WebDialog.RequestsDialogBuilder builder = new WebDialog.RequestsDialogBuilder(MainActivityHolder.ACTIVITY, session, parameters);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setOnCompleteListener(new WebDialog.OnCompleteListener() {

			@Override
			public void onComplete(Bundle values, FacebookException error) {
				if (error != null) {
					callback.onError(1, error.toString());
				} else {
					final String requestId = values.getString("request");
					if (requestId != null) {
						Log.i(TAG, "request sent");
						List<String> uids = new ArrayList<String>();
						// Every result key beginning with "to" adds its value to the recipient
						// list.
						for (String key : values.keySet()) {
							if (key.startsWith("to")) {
								uids.add(values.getString(key));
							}
						}
						HashMap<String, Object> ret = new HashMap<String, Object>();
						ret.put("id", requestId);
						ret.put("snsIds", uids);
						callback.onSuccess(ret);
					} else {
						Log.i(TAG, "request cancelled");
						callback.onCancel();
					}
				}
			}

		});
		WebDialog requestsDialog = builder.build();
		requestsDialog.show();
	}

	/**
	 * Reads /me/permissions and asks for every permission listed with a status other than
	 * "granted". For example, publish_actions with status "declined" next to user_friends with
	 * status "granted" yields a request for publish_actions alone. An error gives onError(0); a
	 * changed active session or an empty data array produces no callback.
	 */
	private void startRequestWithPermissionNeeded(ArrayList<String> permissionsNeeded, final InvokeCallback callback) {
		final Session session = Session.getActiveSession();
		Request permissionRequest = Request.newGraphPathRequest(session, "/me/permissions", new Request.Callback() {

			@Override
			public void onCompleted(Response response) {
				FacebookRequestError error = response.getError();
				if (null != error) {
					Log.i(TAG, error.toString());
					callback.onError(0, error.toString());
				} else if (session == Session.getActiveSession()) {
					GraphObject object = response.getGraphObject();
					JSONArray dataArray = (JSONArray)object.getProperty("data");
					if (dataArray.length() > 0) {
						ArrayList<String> requestPermissions = new ArrayList<String>();

						for(int i = 0; i < dataArray.length(); i++) {
							JSONObject obj = dataArray.optJSONObject(i);
							try {
								// Entries without a status, or not granted but without a
								// permission name, are skipped; a JSONException is printed and the
								// loop moves on.
								if (obj.isNull("status")) {
									continue;
								}
								String status = obj.getString("status");
								if (!"granted".equalsIgnoreCase(status)) {
									if (!obj.isNull("permission")) {
										String permission = obj.getString("permission");
										requestPermissions.add(permission);
									}
								}
							} catch( JSONException e) {
								e.printStackTrace();
							}
						}
						if (requestPermissions.size() > 0) {
							// The permissions are requested as publish permissions with the
							// EVERYONE audience.
							Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
									MainActivityHolder.ACTIVITY, requestPermissions);
							newPermissionsRequest.setRequestCode(100);
							newPermissionsRequest.setDefaultAudience(SessionDefaultAudience.EVERYONE);
							newPermissionsRequest.setCallback(new Session.StatusCallback(){

								@Override
								public void call(final Session session,
										SessionState state, final Exception exception) {
									// Any status change reported without an exception counts as
									// success, whatever the state.
									if (exception == null) {
										callback.onSuccess(null);
									} else {
										callback.onError(1, exception.toString());
									}
								}
							});
							session.requestNewPublishPermissions(newPermissionsRequest);
						} else {
							callback.onSuccess(null);
						}
					}
				}
			}

		});
		permissionRequest.executeAsync();
	}

	/**
	 * Chains two async posts: first the object, then an explicitly shared action of type
	 * namespace:actionType that references the new object's id under the property named
	 * objectType. Either error gives onError(-1); success delivers the action response as a JSON
	 * string. Callbacks run on the SDK callback thread.
	 */
	private void sendNewsFeedWithObject(OpenGraphObject ogb, final String actionType, final String objectType, final InvokeCallback callback) {
		Request.Callback objectCallback = new Request.Callback()
		{
			public void onCompleted(Response response)
			{
				FacebookRequestError error = response.getError();
				if (error != null) {
					Log.i(TAG, "err:" + error.getErrorMessage());
					callback.onError(-1, error.toString());
				} else {
					OpenGraphAction openGraphAction = OpenGraphAction.Factory.createForPost(OG_NAMESPACE + ":" + actionType);
					openGraphAction.setExplicitlyShared(true);
					openGraphAction.setProperty(objectType, response.getGraphObject().getProperty("id"));

					Request.Callback actionCallback = new Request.Callback() {
						public void onCompleted(Response response) {
							FacebookRequestError error = response.getError();
							if (error != null) {
								callback.onError(-1, error.toString());
							} else {
								callback.onSuccess(response.getGraphObject().getInnerJSONObject().toString());
							}
						}
					};
					Request actionRequest = Request.newPostOpenGraphActionRequest(Session.getActiveSession(), openGraphAction, actionCallback);
					actionRequest.executeAsync();
				}
			}
		};
		Request objectRequest = Request.newPostOpenGraphObjectRequest(Session.getActiveSession(), ogb, objectCallback);
		objectRequest.executeAsync();
	}

	/**
	 * Prefixes the namespace and a colon, so type "t" becomes OG_NAMESPACE + ":t".
	 */
	private String createOGType(String type) {
		return OG_NAMESPACE + ":" + type;
	}
}
