/*
 * Thin singleton front for the billing code. setContent must supply a Context before appInit,
 * shouldInit or getCurProcessName runs, because all three read mContext. appInit loads the native
 * library only in the main process, and onCreate and buy forward to the CMGamePayment singleton.
 */
package com.misarel.android.operatorpayment.sms;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.misarel.android.InvokeCallback;

import java.util.Map;

public class GamePayment {

    private static GamePayment instance ;
    private static String TAG = GamePayment.class.getName();
    private Context mContext;

    public static GamePayment getInstance(){
        if(instance == null){
            instance = new GamePayment();
        }
        return instance;
    }

    public void setContent(Context context){
        mContext = context;
    }

    public void appInit(){
        if(shouldInit()){
            Log.i(TAG, "load china mobile lib");
			// Loaded only when the process name equals the package name, so other processes of the
			// app skip it; the log line below runs in either case.
			System.loadLibrary("megjb");
        }
		Log.i(TAG, "init unipay");
    }

    /**
     * 当前进程是否为应用主进程
     */
    public boolean shouldInit() {
        String processName = getCurProcessName();
        // An unmatched pid yields "", which never equals a package name, so the library is then
        // not loaded.
        return processName.equals(mContext.getPackageName());
    }


    /**
     * 是否对应用程序初始化进行修复
     * @return true 进行修复，false 不进行修复
     */
    public boolean shouldFixInit(){

        return true;
    }

    public void onCreate(Bundle savedInstanceState){
        CMGamePayment.getInstance().onCreate(savedInstanceState);
    }

    public void onResume(){

    }
    public void onPause(){

    }

    public void buy( Map<String, String> params, final InvokeCallback callback){
        // Forwards to the overload that reads the billing index from params under "productId".
        CMGamePayment.getInstance().buy(params, callback);
    }

    public String getCurProcessName() {
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process among the running app processes by matching its pid.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return "";
    }
}
