/*
 * Android entry point that forwards its two lifecycle callbacks to a MainAppWrapper and then
 * initialises GamePayment. The wrapper is created in attachBaseContext, which Android calls before
 * onCreate, so onCreate can rely on it.
 */
package com.misarel.AndroidHappytravel;

import android.app.Application;
import android.content.Context;

import com.misarel.android.operatorpayment.sms.GamePayment;
import com.misarel.android.utils.LogUtils;

public class MainApplication extends Application {

    private static final String LOG_TAG = "MainApplication";

    private MainAppWrapper appWrapper;

    @Override
    protected void attachBaseContext(Context base) {
        // super runs first so the base context is attached before the wrapper uses app.
        super.attachBaseContext(base);
        appWrapper = new MainAppWrapper(this);
        appWrapper.attachBaseContext(base);
        LogUtils.i(LOG_TAG, "MainApplication super.attachBaseContext init...");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appWrapper.onCreate();

        GamePayment.getInstance().setContent(this);
        GamePayment.getInstance().appInit();
        LogUtils.i(LOG_TAG, "MainApplication super.onCreate init...");
    }
}
