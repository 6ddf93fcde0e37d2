/*
 * Stand-in for the QQ open SDK (a sign-in service, not rebuilt). Sign-in and the UI calls go to
 * the QQ app by activity result; API requests go over HTTP to the open API base URL, read from the
 * system property qq.openapi.url.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final String DEFAULT_OPENAPI_URL = "https://openmobile.qq.com/";
    private static final int REQUEST_CODE_BASE = 0x2a00;

    private final String appId;
    private final Context context;
    private String openId;
    private String accessToken;
    private long expiresAt;
    private int environment;
    private int nextRequest;
    private final Map<Integer, PendingUi> pending = new HashMap<Integer, PendingUi>();

    private static class PendingUi {
        final String action;
        final IUiListener listener;

        PendingUi(String action, IUiListener listener) {
            this.action = action;
            this.listener = listener;
        }
    }

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * expiresIn is the token's lifetime in seconds from now.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        this.expiresAt = System.currentTimeMillis() + seconds * 1000L;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    public void setEnvironment(Context context, int environment) {
        this.environment = environment;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
        expiresAt = 0;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        startUi(activity, "login", params, listener);
    }

    public void reAuth(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        startUi(activity, "reauth", params, listener);
    }

    public void invite(Activity activity, Bundle params, IUiListener listener) {
        startUi(activity, "invite", params, listener);
    }

    public void story(Activity activity, Bundle params, IUiListener listener) {
        startUi(activity, "story", params, listener);
    }

    public void ask(Activity activity, Bundle params, IUiListener listener) {
        startUi(activity, "ask", params, listener);
    }

    public void gift(Activity activity, Bundle params, IUiListener listener) {
        startUi(activity, "gift", params, listener);
    }

    public void challenge(Activity activity, Bundle params, IUiListener listener) {
        startUi(activity, "challenge", params, listener);
    }

    public void brag(Activity activity, Bundle params, IUiListener listener) {
        startUi(activity, "brag", params, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        startUi(activity, "share", params, listener);
    }

    /**
     * Starts the QQ app's screen for this action; its result comes back through
     * onActivityResult.
     */
    private void startUi(Activity activity, String action, Bundle params, IUiListener listener) {
        Intent intent = new Intent("com.tencent.qq.action." + action).setPackage(QQ_PACKAGE);
        intent.putExtra("appid", appId);
        intent.putExtra("openid", openId);
        intent.putExtra("access_token", accessToken);
        intent.putExtra("environment", environment);
        if (params != null) {
            intent.putExtras(params);
        }
        // When QQ cannot take this action, the stub reports error -1 to the listener at once,
        // whereas the public QQ SDK falls back to a web sign-in page for login when the QQ app is
        // not installed.
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            listener.onError(new UiError(-1, "QQ is not installed", action));
            return;
        }
        int requestCode = REQUEST_CODE_BASE + (nextRequest++ % 0x100);
        pending.put(requestCode, new PendingUi(action, listener));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            pending.remove(requestCode);
            listener.onError(new UiError(-1, "QQ is not installed", action));
        }
    }

    /**
     * RESULT_OK with a JSON "response" extra completes the call; an "error_code" extra is an
     * error; any other result is a cancel.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        PendingUi ui = pending.remove(requestCode);
        if (ui == null) {
            return false;
        }
        if (data != null && data.hasExtra("error_code")) {
            ui.listener.onError(new UiError(data.getIntExtra("error_code", -1), data.getStringExtra("error_msg"),
                    data.getStringExtra("error_detail")));
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("response") != null) {
            JSONObject response;
            try {
                response = new JSONObject(data.getStringExtra("response"));
            } catch (JSONException e) {
                ui.listener.onError(new UiError(-4, "response is not JSON", e.getMessage()));
                return true;
            }
            if (ui.action.equals("login") || ui.action.equals("reauth")) {
                setOpenId(response.optString("openid", openId));
                setAccessToken(response.optString("access_token", null), response.optString("expires_in", "0"));
            }
            ui.listener.onComplete(response);
        } else {
            ui.listener.onCancel();
        }
        return true;
    }

    public void getAppFriends(IRequestListener listener) {
        requestAsync("relation/get_app_friends", null, "GET", listener, null);
    }

    /**
     * Sends the request on a background thread with the token, app id and openid added; the
     * listener hears the body's JSON or the failure.
     */
    public void requestAsync(final String graphPath, final Bundle params, final String httpMethod,
            final IRequestListener listener, final Object state) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(graphPath, params, httpMethod, listener, state);
            }
        }, "tencent-request").start();
    }

    private void request(String graphPath, Bundle params, String httpMethod, IRequestListener listener,
            Object state) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                listener.onNetworkUnavailableException(new NetworkUnavailableException("network unavailable"), state);
                return;
            }
            String base = System.getProperty("qq.openapi.url", DEFAULT_OPENAPI_URL);
            Uri.Builder query = new Uri.Builder();
            query.appendQueryParameter("access_token", accessToken);
            query.appendQueryParameter("oauth_consumer_key", appId);
            query.appendQueryParameter("openid", openId);
            if (params != null) {
                for (String key : params.keySet()) {
                    query.appendQueryParameter(key, params.getString(key));
                }
            }
            String encoded = query.build().getEncodedQuery();
            boolean post = "POST".equalsIgnoreCase(httpMethod);
            URL url = new URL(base + graphPath + (post ? "" : "?" + encoded));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
            }
            try {
                conn.connect();
            } catch (SocketTimeoutException e) {
                listener.onConnectTimeoutException(new ConnectTimeoutException(e.getMessage()), state);
                return;
            }
            if (post) {
                OutputStream out = conn.getOutputStream();
                out.write(encoded.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                listener.onHttpStatusException(new HttpStatusException("http status code error:" + status), state);
                return;
            }
            listener.onComplete(new JSONObject(readAll(conn.getInputStream())), state);
        } catch (MalformedURLException e) {
            listener.onMalformedURLException(e, state);
        } catch (SocketTimeoutException e) {
            listener.onSocketTimeoutException(e, state);
        } catch (IOException e) {
            listener.onIOException(e, state);
        } catch (JSONException e) {
            listener.onJSONException(e, state);
        } catch (Exception e) {
            listener.onUnknowException(e, state);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
