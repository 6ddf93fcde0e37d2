package com.misarel.hellolua;

import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import com.misarel.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command of the README: MainApplication, then MainActivity, with the app's log on the
 * console.
 */
public class LaunchRun extends AppTestBase {

    @Test
    public void launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ImageView splash = controller.get().findViewById(996);
        assertNotNull(splash);
        System.out.println("MainActivity started, splash shown: " + splash.isShown());
        controller.pause().stop().destroy();
    }
}
