/*
 * Wraps one Tencent SDK client bound to the Cocos2d-x activity from MainActivityHolder and exposes
 * login, session restore and social actions to the game. Every action except login, logout and
 * reAuth first checks isLogin; when that fails, it calls callback.onError with NEED_TENCENT_AUTH
 * at once on the caller's thread. Otherwise the work moves to the UI thread, where the caller's
 * map is copied into a Bundle. Calls that take the activity get a QzoneUiListener, and
 * requestAsync and getAppFriends get a QzoneRequestListener. In each case the anonymous
 * parseResult decides the value the callback receives.
 */
package com.misarel.android.sns.qzone;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.utils.ConvertUtil;
import com.tencent.tauth.Tencent;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 描述:qzone与腾讯sdk交互接口
 */
public class QzoneSdk {

    /**
     * Package-private so that QzoneRequestListener can log under the same tag.
     */
    static final  String LOG_TAG = "qzone_sdk";

    /**
     * Overwritten by each constructor call, so it points at the most recently built wrapper, and
     * it is null before the first one.
     */
    public static QzoneSdk instance = null;

    /**
     * Both fields are fixed at construction, so every call uses the same activity and client.
     */
    private final Cocos2dxActivity act;

    private final Tencent tencent;

    /**
     * MainActivityHolder.ACTIVITY must already be set, because its application context is
     * dereferenced here and a null activity throws.
     */
    public QzoneSdk(String qzoneAppId) {
        this.act = MainActivityHolder.ACTIVITY;
        // The client is built from the app id and the application context; the activity itself is
        // passed only to the individual calls below.
        this.tencent = Tencent.createInstance(qzoneAppId, this.act.getApplicationContext());
        // Assigned only after the client exists, so instance never refers to a wrapper whose
        // client failed to build.
        instance = this;
    }


    /**
     * 接收从Activity传递过来的返回消息
     *
     * @param requestCode 请求码,鉴别是哪个路响应
     * @param resultCode  返回码
     * @param data        返回数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands activity results straight to the client; the hosting activity has to forward its
        // own onActivityResult here for those results to reach the client.
        this.tencent.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置openId,用于缓存之前授权连接的id
     *
     * @param openId openId
     */
    public void setOpenId(final String openId) {
        // Together with setAccessToken this restores an earlier session, and isLogin needs both
        // the token and the open id to be non-null.
        this.tencent.setOpenId(openId);
    }

    /**
     * 设置accessToken,用于缓存之前授权连接的access token
     *
     * @param accessToken accessToken
     * @param expires     expires
     */
    public void setAccessToken(final String accessToken, final String expires) {
        // The expiry goes through as the caller's string, with no parsing here.
        this.tencent.setAccessToken(accessToken, expires);
    }

    public void setEvironmentToDebug() {
        // Runs on the calling thread, unlike the actions below, which post to the UI thread.
        this.tencent.setEnvironment(this.act, 1);
    }


    public void login(final InvokeCallback callback) {
        // The scope string is built on the caller's thread before posting; getQzoneInvokeScope
        // supplies the fixed comma-joined list.
        final String scope = this.getQzoneInvokeScope();
        // Each SDK call in this class is posted with runOnUiThread, so the method returns to the
        // game before the SDK sees the request.
        this.act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tencent.login(act, scope, new QzoneUiListener(act, callback) {

                    @Override
                    public Object parseResult(JSONObject jsonObj) {
                        // The login result JSON is flattened to a Map by ConvertUtil and becomes
                        // the onSuccess value.
                        return ConvertUtil.JSONObject2Map(jsonObj);
                    }
                });
            }
        });
    }

    /**
     * No callback is taken, so the caller is never told when logout finishes; only a log line is
     * written.
     */
    public void logout() {
        this.act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tencent.logout(act);
                Log.i(QzoneSdk.LOG_TAG, "qzone logout success");
            }
        });
    }

    public boolean isLogin() {
        // All three conditions must hold. For example, a valid session with a null open id still
        // yields false, and every guarded action then fails with NEED_TENCENT_AUTH.
        return this.tencent.isSessionValid() && this.tencent.getAccessToken() != null && this.tencent.getOpenId() != null;
    }

    public void invite(final InvokeCallback callback, final Map<String, String> params) {
        // This error is raised synchronously on the caller's thread, whereas listener results
        // arrive through runOnGLThread, so callers must handle both threads.
        if (!this.isLogin()) {
            callback.onError(QzoneErrorCode.NEED_TENCENT_AUTH, "NEED_TENCENT_AUTH");
            return;
        }
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // picurl and desc are always put, as null when absent from the map. The optional
                // keys below are copied only when present, so a key mapped to null is still
                // copied.
                bundle.putString(QzoneConstant.REQUEST_KEY_PICURL, params.get(QzoneConstant.REQUEST_KEY_PICURL));
                bundle.putString(QzoneConstant.REQUEST_KEY_DESC, params.get(QzoneConstant.REQUEST_KEY_DESC));
                if (params.containsKey(QzoneConstant.REQUEST_KEY_SOURCE)) {
                    bundle.putString(QzoneConstant.REQUEST_KEY_SOURCE, params.get(QzoneConstant.REQUEST_KEY_SOURCE));
                }
                if (params.containsKey(QzoneConstant.REQUEST_KEY_ACT)) {
                    bundle.putString(QzoneConstant.REQUEST_KEY_ACT, params.get(QzoneConstant.REQUEST_KEY_ACT));
                }
                if (params.containsKey(QzoneConstant.REQUEST_KEY_RECEIVER)) {
                    bundle.putString(QzoneConstant.REQUEST_KEY_RECEIVER, params.get(QzoneConstant.REQUEST_KEY_RECEIVER));
                }
                tencent.invite(act, bundle, new QzoneUiListener(act, callback) {
                    @Override
                    public Object parseResult(JSONObject jsonObject) {
                        try {
                            // The success value is the list converted from invited_openids; if
                            // that array is missing, the JSONException is rethrown unchecked from
                            // parseResult.
                            JSONArray jsonArray = jsonObject.getJSONArray("invited_openids");
                            return ConvertUtil.JSONArray2List(jsonArray);
                        } catch (JSONException e) {
                            // 转为运行时异常抛出
                            throw new RuntimeException(e.getMessage(), e);
                        }
                    }
                });
            }
        });
    }


    /**
     * Nothing is sent when the session guard fails; otherwise the friend request goes through the
     * SDK's own method rather than requestAsync.
     */
    public void getAppFriends(final InvokeCallback callback) {
        if (!this.isLogin()) {
            callback.onError(QzoneErrorCode.NEED_TENCENT_AUTH, "NEED_TENCENT_AUTH");
            return;
        }
        this.act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike invite, this listener checks the response's ret before it calls
                // parseResult.
                tencent.getAppFriends(new QzoneRequestListener(act, callback) {
                    @Override
                    public Object parseResult(JSONObject result) {
                        // parseResult receives the full response, so the Map includes the ret
                        // field too.
                        return ConvertUtil.JSONObject2Map(result);
                    }
                });
            }
        });
    }


    public void sendStory(final InvokeCallback callback, final Map<String, String> params) {
        if (!this.isLogin()) {
            callback.onError(QzoneErrorCode.NEED_TENCENT_AUTH, "NEED_TENCENT_AUTH");
            return;
        }
        this.act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // title is always put, as null when missing from the map.
                bundle.putString(QzoneConstant.REQUEST_KEY_TITLE, params.get(QzoneConstant.REQUEST_KEY_TITLE));
                // Two keys are renamed on the way: the caller's picurl value goes out as pics and
                // comment goes out as description, while the other keys keep their names.
                bundle.putString("pics", params.get(QzoneConstant.REQUEST_KEY_PICURL));
                // comment, summary, source, act, playurl and receiver are copied only when the map
                // has the key.
                if (params.containsKey(QzoneConstant.REQUEST_KEY_COMMENT)) {
                    bundle.putString("description", params.get(QzoneConstant.REQUEST_KEY_COMMENT));
                }
                if (params.containsKey(QzoneConstant.REQUEST_KEY_SUMMARY)) {
                    bundle.putString(QzoneConstant.REQUEST_KEY_SUMMARY, params.get(QzoneConstant.REQUEST_KEY_SUMMARY));
                }
                if (params.containsKey(QzoneConstant.REQUEST_KEY_SOURCE)) {
                    bundle.putString(QzoneConstant.REQUEST_KEY_SOURCE, params.get(QzoneConstant.REQUEST_KEY_SOURCE));
                }
                if (params.containsKey(QzoneConstant.REQUEST_KEY_ACT)) {
                    bundle.putString(QzoneConstant.REQUEST_KEY_ACT, params.get(QzoneConstant.REQUEST_KEY_ACT));
                }
                if (params.containsKey(QzoneConstant.REQUEST_KEY_PLAY_URL)) {
                    bundle.putString(QzoneConstant.REQUEST_KEY_PLAY_URL, params.get(QzoneConstant.REQUEST_KEY_PLAY_URL));
                }
                if (params.containsKey(QzoneConstant.REQUEST_KEY_RECEIVER)) {
                    bundle.putString(QzoneConstant.REQUEST_KEY_RECEIVER, params.get(QzoneConstant.REQUEST_KEY_RECEIVER));
                }
                tencent.story(act, bundle, new QzoneUiListener(act, callback) {
                    @Override
                    public Object parseResult(JSONObject result) {
                        return ConvertUtil.JSONObject2Map(result);
                    }
                });
            }
        });
    }


    public void getSimpleUserInfo(final InvokeCallback callback) {
        if (!this.isLogin()) {
            callback.onError(QzoneErrorCode.NEED_TENCENT_AUTH, "NEED_TENCENT_AUTH");
            return;
        }
        this.act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A GET with no parameters; the listener returns the whole response, ret included,
                // as a Map.
                tencent.requestAsync("user/get_simple_userinfo", null, "GET",
                    new QzoneRequestListener(act, callback) {
                        @Override
                        public Object parseResult(JSONObject result) {
                            return ConvertUtil.JSONObject2Map(result);
                        }
                    }, "");
            }
        });
    }


    /**
     * params holds Objects rather than Strings, so each value is turned to text before it goes
     * into the Bundle.
     */
    public void addTopic(final InvokeCallback callback, final Map<String, Object> params) {
        if (!this.isLogin()) {
            callback.onError(QzoneErrorCode.NEED_TENCENT_AUTH, "NEED_TENCENT_AUTH");
            return;
        }
        this.act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // String.valueOf picks the Object overload, so a missing con is sent as the text
                // "null" and a number such as 3 is sent as "3".
                bundle.putString(QzoneConstant.REQUEST_KEY_CON, String.valueOf(params.get(QzoneConstant.REQUEST_KEY_CON)));
                if (params.containsKey(QzoneConstant.REQUEST_KEY_RICH_TYPE)) {
                    bundle.putString(QzoneConstant.REQUEST_KEY_RICH_TYPE, String.valueOf(params.get(QzoneConstant.REQUEST_KEY_RICH_TYPE)));
                }
                if (params.containsKey(QzoneConstant.REQUEST_KEY_RICH_VAL)) {
                    bundle.putString(QzoneConstant.REQUEST_KEY_RICH_VAL, String.valueOf(params.get(QzoneConstant.REQUEST_KEY_RICH_VAL)));
                }
                // Set on every call; format is never read from params.
                bundle.putString(QzoneConstant.REQUEST_KEY_FORMAT, "json");
                // A nonzero ret in the response reaches the callback as an error through
                // QzoneRequestListener.onError.
                tencent.requestAsync("shuoshuo/add_topic", bundle, "POST",
                    new QzoneRequestListener(act, callback) {
                        @Override
                        public Object parseResult(JSONObject result) {
                            return ConvertUtil.JSONObject2Map(result);
                        }
                    }, "");
            }
        });
    }


    /**
     * Skips the login check, so it can run without a valid session, and success reaches the
     * callback as null.
     */
    public void reAuth(final InvokeCallback callback, final String scope) {
        this.act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the caller's own scope string, not the fixed list from getQzoneInvokeScope
                // that login uses.
                tencent.reAuth(act, scope, new QzoneUiListener(act, callback) {
                    @Override
                    public Object parseResult(JSONObject result) {
                        // 无需返回
                        return null;
                    }
                });
            }
        });
    }



    public void ask(final InvokeCallback callback, final Map<String, String> params) {
        if (!this.isLogin()) {
            callback.onError(QzoneErrorCode.NEED_TENCENT_AUTH, "NEED_TENCENT_AUTH");
            return;
        }
        this.act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // ask and gift build the same Bundle: receiver, title, msg and img always, each
                // null when missing, plus exclude, specified, only and source when present. Only
                // the SDK method differs.
                bundle.putString(QzoneConstant.REQUEST_KEY_RECEIVER, params.get(QzoneConstant.REQUEST_KEY_RECEIVER));
                bundle.putString(QzoneConstant.REQUEST_KEY_TITLE, params.get(QzoneConstant.REQUEST_KEY_TITLE));
                bundle.putString(QzoneConstant.REQUEST_KEY_MESSAGE, params.get(QzoneConstant.REQUEST_KEY_MESSAGE));
                bundle.putString(QzoneConstant.REQUEST_KEY_IMAGE_URL, params.get(QzoneConstant.REQUEST_KEY_IMAGE_URL));
                if (params.containsKey(QzoneConstant.REQUEST_KEY_EXCLUDE)) {
                    bundle.putString(QzoneConstant.REQUEST_KEY_EXCLUDE, params.get(QzoneConstant.REQUEST_KEY_EXCLUDE));
                }
                if (params.containsKey(QzoneConstant.REQUEST_KEY_SPECIFIED)) {
                    bundle.putString(QzoneConstant.REQUEST_KEY_SPECIFIED, params.get(QzoneConstant.REQUEST_KEY_SPECIFIED));
                }
                if (params.containsKey(QzoneConstant.REQUEST_KEY_ONLY)) {
                    bundle.putString(QzoneConstant.REQUEST_KEY_ONLY, params.get(QzoneConstant.REQUEST_KEY_ONLY));
                }
                if (params.containsKey(QzoneConstant.REQUEST_KEY_SOURCE)) {
                    bundle.putString(QzoneConstant.REQUEST_KEY_SOURCE, params.get(QzoneConstant.REQUEST_KEY_SOURCE));
                }
                // parseResult returns null, so success carries no data to the callback.
                tencent.ask(act, bundle, new QzoneUiListener(act, callback) {
                    @Override
                    public Object parseResult(JSONObject result) {
                        return null;
                    }
                });
            }
        });
    }


    public void gift(final InvokeCallback callback, final Map<String, String> params) {
        if (!this.isLogin()) {
            callback.onError(QzoneErrorCode.NEED_TENCENT_AUTH, "NEED_TENCENT_AUTH");
            return;
        }
        this.act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString(QzoneConstant.REQUEST_KEY_RECEIVER, params.get(QzoneConstant.REQUEST_KEY_RECEIVER));
                bundle.putString(QzoneConstant.REQUEST_KEY_TITLE, params.get(QzoneConstant.REQUEST_KEY_TITLE));
                bundle.putString(QzoneConstant.REQUEST_KEY_MESSAGE, params.get(QzoneConstant.REQUEST_KEY_MESSAGE));
                bundle.putString(QzoneConstant.REQUEST_KEY_IMAGE_URL, params.get(QzoneConstant.REQUEST_KEY_IMAGE_URL));
                if (params.containsKey(QzoneConstant.REQUEST_KEY_EXCLUDE)) {
                    bundle.putString(QzoneConstant.REQUEST_KEY_EXCLUDE, params.get(QzoneConstant.REQUEST_KEY_EXCLUDE));
                }
                if (params.containsKey(QzoneConstant.REQUEST_KEY_SPECIFIED)) {
                    bundle.putString(QzoneConstant.REQUEST_KEY_SPECIFIED, params.get(QzoneConstant.REQUEST_KEY_SPECIFIED));
                }
                if (params.containsKey(QzoneConstant.REQUEST_KEY_ONLY)) {
                    bundle.putString(QzoneConstant.REQUEST_KEY_ONLY, params.get(QzoneConstant.REQUEST_KEY_ONLY));
                }
                if (params.containsKey(QzoneConstant.REQUEST_KEY_SOURCE)) {
                    bundle.putString(QzoneConstant.REQUEST_KEY_SOURCE, params.get(QzoneConstant.REQUEST_KEY_SOURCE));
                }
                tencent.gift(act, bundle, new QzoneUiListener(act, callback) {
                    @Override
                    public Object parseResult(JSONObject result) {
                        return null;
                    }
                });
            }
        });
    }


    public void challenge(final InvokeCallback callback, final Map<String, String> params) {
        if (!this.isLogin()) {
            callback.onError(QzoneErrorCode.NEED_TENCENT_AUTH, "NEED_TENCENT_AUTH");
            return;
        }
        this.act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // challenge sends no title, only receiver, msg and img, each null when missing,
                // plus source when present.
                bundle.putString(QzoneConstant.REQUEST_KEY_RECEIVER, params.get(QzoneConstant.REQUEST_KEY_RECEIVER));
                bundle.putString(QzoneConstant.REQUEST_KEY_MESSAGE, params.get(QzoneConstant.REQUEST_KEY_MESSAGE));
                bundle.putString(QzoneConstant.REQUEST_KEY_IMAGE_URL, params.get(QzoneConstant.REQUEST_KEY_IMAGE_URL));
                if (params.containsKey(QzoneConstant.REQUEST_KEY_SOURCE)) {
                    bundle.putString(QzoneConstant.REQUEST_KEY_SOURCE, params.get(QzoneConstant.REQUEST_KEY_SOURCE));
                }
                tencent.challenge(act, bundle, new QzoneUiListener(act, callback) {
                    @Override
                    public Object parseResult(JSONObject result) {
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Same guard and Bundle as challenge; only the SDK method brag differs.
     */
    public void brag(final InvokeCallback callback, final Map<String, String> params) {
        if (!this.isLogin()) {
            callback.onError(QzoneErrorCode.NEED_TENCENT_AUTH, "NEED_TENCENT_AUTH");
            return;
        }
        this.act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString(QzoneConstant.REQUEST_KEY_RECEIVER, params.get(QzoneConstant.REQUEST_KEY_RECEIVER));
                bundle.putString(QzoneConstant.REQUEST_KEY_MESSAGE, params.get(QzoneConstant.REQUEST_KEY_MESSAGE));
                bundle.putString(QzoneConstant.REQUEST_KEY_IMAGE_URL, params.get(QzoneConstant.REQUEST_KEY_IMAGE_URL));
                if (params.containsKey(QzoneConstant.REQUEST_KEY_SOURCE)) {
                    bundle.putString(QzoneConstant.REQUEST_KEY_SOURCE, params.get(QzoneConstant.REQUEST_KEY_SOURCE));
                }
                tencent.brag(act, bundle, new QzoneUiListener(act, callback) {
                    @Override
                    public Object parseResult(JSONObject result) {
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Needs a valid session like the other actions, then sends targetUrl plus whichever optional
     * fields the map holds.
     */
    public void shareToQQ(final InvokeCallback callback, final Map<String, String> params) {
        if (!this.isLogin()) {
            callback.onError(QzoneErrorCode.NEED_TENCENT_AUTH, "NEED_TENCENT_AUTH");
            return;
        }
        this.act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // targetUrl is always put, as null if missing.
                Bundle bundle = new Bundle();
                //这条分享消息被好友点击后的跳转URL。
                bundle.putString(QzoneConstant.REQUEST_KEY_QQ_TARGET_URL, params.get(QzoneConstant.REQUEST_KEY_QQ_TARGET_URL));
                // imageUrl, title, summary and site are copied only when the map has the key.
                if (params.containsKey(QzoneConstant.REQUEST_KEY_QQ_IMAGE_URL)) {
                    // 分享图片的URL或者本地路径
                    bundle.putString(QzoneConstant.REQUEST_KEY_QQ_IMAGE_URL, params.get(QzoneConstant.REQUEST_KEY_QQ_IMAGE_URL));
                }
                if (params.containsKey(QzoneConstant.REQUEST_KEY_TITLE)) {
                    //分享标题
                    bundle.putString(QzoneConstant.REQUEST_KEY_TITLE, params.get(QzoneConstant.REQUEST_KEY_TITLE));
                }
                if (params.containsKey(QzoneConstant.REQUEST_KEY_SUMMARY)) {
                    //分享的消息摘要
                    bundle.putString(QzoneConstant.REQUEST_KEY_SUMMARY, params.get(QzoneConstant.REQUEST_KEY_SUMMARY));
                }
                if (params.containsKey(QzoneConstant.REQUEST_KEY_QQ_SITE)) {
                    //所分享的消息来源
                    bundle.putString(QzoneConstant.REQUEST_KEY_QQ_SITE, params.get(QzoneConstant.REQUEST_KEY_QQ_SITE));
                }
                // Success reaches the callback as null, and the share's own result JSON is
                // dropped.
                tencent.shareToQQ(act, bundle, new QzoneUiListener(act, callback) {
                    @Override
                    public Object parseResult(JSONObject result) {
                        return null;
                    }
                });
            }
        });
    }

    /**************************** qzone api end *******************************/

    /*以下信息为授权信息设定，请根据应用实际需要填写授权需要的权限*/
    private final String getQzoneInvokeScope() {
        return "get_user_info" + "," + "get_simple_userinfo" + ","
                + "get_user_profile" + "," + "get_app_friends" + ","
                + "add_share" + "," + "add_topic" + ","
                + "list_album" + "," + "upload_pic" + "," + "add_album" + ","
                + "set_user_face" + "," + "get_vip_info" + ","
                + "get_vip_rich_info" + "," + "get_intimate_friends_weibo" + ","
                + "match_nick_tips_weibo";
    }



}
