/*
 * Cocos2dx activity base that keeps the screen on, registers itself with MainActivityHolder and
 * routes runOnGLThread through a native scheduler.
 */
package com.misarel.android;

import android.os.Bundle;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BaseActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // The flag is added before super.onCreate, so the window has it before the Cocos2dx setup
        // runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        MainActivityHolder.setActivity(this);
    }

    @Override
    public void runOnGLThread(final Runnable r) {
        super.runOnGLThread(new Runnable() {
            public void run() {
                BaseActivity.onGLThreadSchedule(r);
            }
        });
    }

    private static native void onGLThreadSchedule(Runnable r);
}
