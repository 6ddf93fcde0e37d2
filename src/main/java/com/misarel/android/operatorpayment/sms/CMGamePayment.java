/*
 * Wraps the GameInterface billing library in a lazily created singleton. onCreate initialises the
 * library with the held activity. Each buy overload rejects a call made within PAY_LOCK_TIME of
 * the last accepted one; otherwise it generates a cp parameter with genCMGameOrderIdNew and starts
 * billing on the UI thread. The library's result code is then mapped to the caller's success,
 * error or cancel. isMusicEnabled reads a library setting by reflection and returns true when it
 * cannot.
 */
package com.misarel.android.operatorpayment.sms;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.operatorpayment.OrderIdGenerator;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * cmgame支付<br>
 * 
 */
public class CMGamePayment {

    private static CMGamePayment instance;
    private static String TAG = CMGamePayment.class.getName();
    /**
     * 支付锁定时间，在此时间内不能再次支付
     */
    private static long PAY_LOCK_TIME = 1000;
    /**
     * 记录支付开始时间
     */
    private long startTimestamp;

    /**
     * Created on first call, with no locking.
     */
    public static CMGamePayment getInstance() {
        if (instance == null) {
            instance = new CMGamePayment();
        }
        return instance;
    }

    /**
     * GamePayment.onCreate forwards here; the library receives the held activity, and the Bundle
     * is not used.
     */
    public void onCreate(Bundle savedInstanceState) {
        GameInterface.initializeApp(MainActivityHolder.ACTIVITY);
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public String getConsumerName() {
        return "cmgame";
    }
    
    public void resetStartTimestamp() {
    	// Clearing the timestamp lets the next buy through the one-second lock at once.
    	startTimestamp = 0;
    }

    public void buy(String productId, Map<String, String> params,
            final InvokeCallback callback) {
        long curTime = System.currentTimeMillis();
        // E.g. a call accepted at 5000 ms blocks one at 5600 ms (600 < 1000), which only shows the
        // toast and never reaches the callback; a call at 6000 ms is accepted.
        if( curTime - startTimestamp < PAY_LOCK_TIME ){
        	MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(MainActivityHolder.ACTIVITY, "正在支付中...", Toast.LENGTH_LONG).show();
				}
			});
        }else {
        	// The lock starts when billing is requested, not when the result arrives, so it lasts
        	// one second however long the billing takes.
        	startTimestamp = curTime;
            GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {  
    			@Override  
    			public void onResult(int resultCode, String billingIndex, Object obj) {  
                    // 1 is success with the library's object, 2 is an error carrying obj's text,
                    // and every other code is a cancel; the log line runs after the callback.
                    switch (resultCode){
                        case 1:
                            callback.onSuccess(obj);
                            break;
                        case 2:
                            callback.onError(resultCode, obj.toString());
                            break;
                        default:
                            callback.onCancel();
                			break;
                	}
    				Log.i(TAG, "buy result "+resultCode + " "+ billingIndex);  
    			}  
            };
            final String billingIndex = productId;
            // Each accepted attempt gets a new order id, either the "A" + user + time form or its
            // random fallback.
            final String cpParam = OrderIdGenerator.genCMGameOrderIdNew();
            MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // doBilling is started on the UI thread with the held activity, and the same
                    // two true flags are passed for every purchase.
                    GameInterface.doBilling(MainActivityHolder.ACTIVITY, true, true, billingIndex, cpParam, payCallback); 
                }
            });
        }
    }

    /**
     * Same flow as the productId overload, except the billing index is read from params under
     * "productId", so a missing key passes null on.
     */
    public void buy(Map<String, String> params,final InvokeCallback callback) {
        long curTime = System.currentTimeMillis();
        if( curTime - startTimestamp < PAY_LOCK_TIME ){
        	MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(MainActivityHolder.ACTIVITY, "正在支付中...", Toast.LENGTH_LONG).show();
				}
			});
        }else {
        	startTimestamp = curTime;
            GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {  
    			@Override  
    			public void onResult(int resultCode, String billingIndex, Object obj) {  
                    switch (resultCode){
                        case 1:
                            callback.onSuccess(obj);
                            break;
                        case 2:
                            callback.onError(resultCode, obj.toString());
                            break;
                        default:
                            callback.onCancel();
                			break;
                	}
    				Log.i(TAG, "buy result "+resultCode + " "+ billingIndex);  
    			}  
            };
            final String billingIndex = params.get("productId");
            final String cpParam = OrderIdGenerator.genCMGameOrderIdNew();
            MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameInterface.doBilling(MainActivityHolder.ACTIVITY, true, true, billingIndex, cpParam, payCallback); 
                }
            });
        }
    }

    public void exit(final InvokeCallback callback) {
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameInterface.exit(MainActivityHolder.ACTIVITY, new GameInterface.GameExitCallback() {
                    
                    @Override
                    public void onConfirmExit() {
                        // Confirming exit ends the app by killing its own process; cancelling
                        // leaves everything as it was.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    

                    @Override
                    public void onCancelExit() {
                        // do nothing
                    }
                    
                });
                
            }
        });
    }

    /**
     * 获取游戏音乐是否打开
     * 
     * @return 若打开，则返回true，否则返回false
     */
    public boolean isMusicEnabled() {
        boolean flag = true;

        try {
            // Any failure here, such as the class or method not being found, the invoke throwing,
            // or a null result failing to unbox, is logged and leaves the default true.
            Class<?> clz = Class.forName("cn.cmgame.billing.api.GameInterface", true, MainActivityHolder.ACTIVITY.getClassLoader());
            Method method = clz.getMethod("isMusicEnabled");
            flag = (Boolean) method.invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "isMusicEnabled:", e);
        }

        return flag;
    }
}
