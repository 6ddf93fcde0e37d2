/*
 * Stand-in for the QQ open SDK (a sign-in service, not rebuilt).
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
    void onComplete(JSONObject response);

    void onError(UiError e);

    void onCancel();
}
