/*
 * Stand-in for the Cocos2d-x engine's activity (engine and renderer not rebuilt). The content is a
 * plain FrameLayout; the GL thread is stood in for by the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";
    private final Handler glHandler = new Handler(Looper.getMainLooper());
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frameLayout = new FrameLayout(this);
        setContentView(frameLayout);
        buildLaunchLayout(frameLayout);
    }

    /**
     * Lets a subclass put views, such as a splash image, over the game view.
     */
    protected void buildLaunchLayout(FrameLayout framelayout) {
    }

    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }

    /**
     * Draws the content view into saveFile as PNG and a copy a quarter of its size into
     * thumbFile, then tells the callback on the GL thread.
     */
    public void snapshot(final String saveFile, final String thumbFile, final Cocos2dxSnapCallback callback) {
        boolean success;
        try {
            View view = frameLayout;
            int width = Math.max(view.getWidth(), 1);
            int height = Math.max(view.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            writePng(bitmap, saveFile);
            writePng(Bitmap.createScaledBitmap(bitmap, Math.max(width / 4, 1), Math.max(height / 4, 1), true), thumbFile);
            success = true;
        } catch (IOException e) {
            Log.e(TAG, "snapshot failed", e);
            success = false;
        }
        final boolean result = success;
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                callback.onSnapFinished(result, saveFile, thumbFile);
            }
        });
    }

    private static void writePng(Bitmap bitmap, String file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
