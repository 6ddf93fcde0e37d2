/*
 * Exercises two senders against the local HTTP server: DcSender's event reports, and the CI
 * service that MainActivity starts when StartupConfig enables it. Each test finds what was sent by
 * polling the recorded request lines for a marker, so the checks do not depend on request order.
 * The CI test then follows the update offer from the dialog to the install intent and ends on the
 * downloaded package's content.
 */
package com.misarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.misarel.android.utils.FileUtils;
import com.misarel.hellolua.MainActivity;
import com.misarel.hellolua.StartupConfig;
import com.misarel.testing.AppTestBase;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** DC events over HTTP, and the CI service from MainActivity's start. */
public class ServicesTest extends AppTestBase {

    /**
     * Waits through await until some recorded request contains part, and returns the last match in
     * list order. found is a one-element array so the anonymous Callable can write to it.
     */
    private static String awaitRequest(final String part) throws Exception {
        final String[] found = new String[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String request : requests) {
                    if (request.contains(part)) {
                        found[0] = request;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    @Test
    public void dcSenderSendsEventsAsGetRequests() throws Exception {
        String url = serve(200, "ok");
        DcSender.init(url + "/dc", "KEY");
        DcSender.send("7", "u1", Collections.singletonMap("level", "3 up"));
        String event = awaitRequest("_ac_type=7");
        assertTrue(event, event.startsWith("GET /dc?"));
        // The space in "3 up" has to arrive form-encoded as a plus sign in the query string.
        assertTrue(event, event.contains("_user_id=u1") && event.contains("_uniq_key=KEY") && event.contains("level=3+up"));

        // The install and notification events are found by their _ac_type values, 11 and 101.
        DcSender.sendInstallInfo("install", "market");
        String install = awaitRequest("_ac_type=11");
        assertTrue(install, install.contains("category=install") && install.contains("src=market")
                && install.contains("install_key=" + MetaInfo.getInstallKey()));
        DcSender.sendNotiInfo();
        assertTrue(awaitRequest("_ac_type=101").contains("sub_category=noti_enter"));
    }

    @Test
    public void ciServiceUploadsLogsAndOffersNewVersion() throws Exception {
        // The parent of filesDir is the app's data directory, which holds both the errorlogs crash
        // file and the ci config.
        File data = RuntimeEnvironment.getApplication().getFilesDir().getParentFile();
        // A java crash log is planted for the service to upload, and the wait below expects the
        // file to be deleted once it has been uploaded.
        final File crash = new File(data, "errorlogs/ANDROID_JAVA_5.crash");
        crash.getParentFile().mkdirs();
        FileUtils.writeStringToFile(crash, "trace");
        // The body 2.0 serves twice: as the version the service offers and as the content of the
        // downloaded package checked at the end.
        String url = serve(200, "2.0");
        File dir = new File(data, "ci");
        FileUtils.writeStringToFile(new File(dir, "StartupConfig.plist"), "<plist><dict><key>CIServiceEnabled</key><true/>"
                + "<key>CIServiceUrl</key><string>" + url + "</string></dict></plist>");
        // The config is loaded before the activity starts, so the start already sees
        // CIServiceEnabled and this server's URL.
        StartupConfig.init(dir);

        MainActivity activity = startMainActivity();
        assertTrue(awaitRequest("/create_udid.php?").contains("project=com.misarel.AndroidHappytravel"));
        assertTrue("the app's own log, logged before the upload",
                awaitRequest("file=helog.").contains("Starting Bundle Helper, baseUrl=" + url));
        assertTrue(awaitRequest("file=java.crash.").startsWith("POST /log.php?"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !crash.exists();
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version arrival", shadowOf(dialog).getTitle().toString());
        // stopService is called before the click; the checks after it only need the dialog and the
        // downloaded file.
        CIServiceHelper.getInstance().stopService();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final ShadowApplication app = shadowOf(activity.getApplication());
        final Intent[] install = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                install[0] = app.getNextStartedActivity();
                return install[0] != null;
            }
        });
        // The positive button leads to an APK install intent whose data URI points at the
        // downloaded file, so its content equals the served body.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertNotNull(install[0].getData());
        assertEquals("2.0", FileUtils.readFileToString(new File(install[0].getData().getPath())));
        // The download path carries the project id and the offered version 2.0.
        assertTrue(awaitRequest("/projects/com.misarel.AndroidHappytravel/2.0/").startsWith("GET"));
    }
}
