/*
 * Robolectric tests of the app's start sequence, run on the application Robolectric provides. They
 * check effects on files under the app's data folder: apk_uuid and StartupConfig.plist in files,
 * bundleVersion and the static_config files in Caches, and crash files in errorlogs. Several tests
 * call MainAppWrapper.attachBaseContext again after changing stored files, to drive the
 * changed-uuid path and the failed-extraction path. Log lines and the exit status are checked as
 * well.
 */
package com.misarel.AndroidHappytravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.misarel.android.ApplicationHelper;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.PlatformType;
import com.misarel.android.utils.FileUtils;
import com.misarel.hellolua.StartupConfig;
import com.misarel.testing.AppTestBase;

import java.io.File;
import java.io.FilenameFilter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The app's start, crash handler, bundle version and StartupConfig. */
public class StartupTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The parent of the files folder, where Caches, errorlogs and external_lib live.
     */
    private final File data = app.getFilesDir().getParentFile();

    private String read(File dir, String name) throws Exception {
        // trim drops trailing white space and newlines, so version text compares exactly.
        return FileUtils.readFileToString(new File(dir, name)).trim();
    }

    @Test
    public void appStartRunsEveryStep() throws Exception {
        assertTrue(app instanceof MainApplication);
        // The stored apk_uuid must equal the assets' copy exactly, which shows the start copied
        // it.
        assertEquals(ApplicationHelper.extractAssetsToString(app, "apk_uuid"), FileUtils.readFileToString(new File(app.getFilesDir(), "apk_uuid")));
        assertTrue(new File(app.getFilesDir(), "StartupConfig.plist").exists());
        assertEquals("he", StartupConfig.getPlatformName());
        assertEquals(PlatformType.HE, MainActivityHolder.PLATFORM);
        assertEquals("1.0.0", read(new File(data, "Caches"), "bundleVersion"));
        // assertNotSame(null, x) passes only when x is not null, so a default handler must be
        // installed.
        assertNotSame(null, Thread.getDefaultUncaughtExceptionHandler());
        boolean cmLibLoaded = false;
        // ShadowLog keeps every log line, and a line with exactly this text sets the flag.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            cmLibLoaded |= item.msg.equals("load china mobile lib");
        }
        assertTrue(cmLibLoaded);
    }

    @Test
    public void unchangedUuidKeepsCachesAndChangedUuidCleansThem() throws Exception {
        File cached = new File(data, "Caches/x.dat");
        File crash = new File(data, "errorlogs/ANDROID_JAVA_1.crash");
        FileUtils.writeStringToFile(cached, "x");
        crash.getParentFile().mkdirs();
        FileUtils.writeStringToFile(crash, "c");

        // The stored uuid still matches, so starting again must keep cached files.
        new MainAppWrapper(app).attachBaseContext(app);
        assertTrue(cached.exists());

        // The stored uuid now differs from the assets' copy, so the next start must clear Caches,
        // keep errorlogs and store the current uuid.
        FileUtils.writeStringToFile(new File(app.getFilesDir(), "apk_uuid"), "an older uuid");
        new MainAppWrapper(app).attachBaseContext(app);
        assertFalse(cached.exists());
        assertTrue(crash.exists());
        assertFalse(ApplicationHelper.isApkUUidChanged(app));
        // Caches was emptied, so the bundle was extracted again.
        assertEquals("1.0.0", read(new File(data, "Caches"), "bundleVersion"));
    }

    @Test
    public void missingStoredUuidCountsAsChangedAndMissingLibraryFailsExtraction() {
        // With no stored uuid, isApkUUidChanged must report true.
        ApplicationHelper.clearApkUUid(app);
        assertTrue(ApplicationHelper.isApkUUidChanged(app));
        // The apk holds no lib/<abi>/libhegame.so, so even the last candidate fails.
        assertFalse(ApplicationHelper.extractLibrary(app));
        assertFalse(new File(data, "external_lib/libhegame.so").exists());
    }

    @Test
    public void crashHandlerWritesCrashFileAndExits() throws Exception {
        final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // exitStatusOf gives the status the body exited with. The handler must exit with 1 after
        // writing exactly one crash file whose text names the exception.
        int status = exitStatusOf(new Runnable() {
            @Override
            public void run() {
                handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            }
        });
        assertEquals(1, status);
        File[] crashes = new File(data, "errorlogs").listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Matches names such as ANDROID_JAVA_1.crash.
                return name.matches("ANDROID_JAVA_\\d+\\.crash");
            }
        });
        assertEquals(1, crashes.length);
        assertTrue(FileUtils.readFileToString(crashes[0]).contains("IllegalStateException: boom"));
    }

    @Test
    public void bundleVersionWritesMd5FlagAndSkipsWhenUnchanged() throws Exception {
        File caches = new File(data, "Caches");
        String staticConfig = null;
        for (String name : app.getAssets().list("")) {
            if (name.startsWith("static_config.")) {
                staticConfig = name;
            }
        }
        // Drops the prefix and the last four characters, e.g. static_config.abc.dat gives abc.
        String md5 = staticConfig.substring("static_config.".length(), staticConfig.length() - 4);
        assertEquals(md5, read(caches, "static_config.md5"));
        assertTrue(FileUtils.checkFileMd5(new File(caches, staticConfig)));

        File flag = new File(caches, "static_config.md5");
        flag.delete();
        // bundleVersion is already current, so this call must do nothing, and the deleted flag
        // stays gone.
        ApplicationHelper.handleBundleVersion(app);
        assertFalse("unchanged version is skipped", flag.exists());

        // An upgrade that fails before its end (here the md5 flag can't be written) keeps the old
        // version, so the next start tries again.
        FileUtils.writeStringToFile(new File(caches, "bundleVersion"), "0.9.0");
        // Writing a file under flag makes that path a folder, so the md5 flag file can't be
        // written.
        FileUtils.writeStringToFile(new File(flag, "in the way"), "x");
        ApplicationHelper.handleBundleVersion(app);
        assertEquals("0.9.0", read(caches, "bundleVersion"));
        // Removes the folder recursively, after which the upgrade must complete and write both the
        // flag and the new version.
        ApplicationHelper.deleteFile(flag, true);
        ApplicationHelper.handleBundleVersion(app);
        assertEquals(md5, read(caches, "static_config.md5"));
        assertEquals("1.0.0", read(caches, "bundleVersion"));
    }

    @Test
    public void startupConfigReadsPlistFromFolderAndFromAssetsWhenExtractionFails() throws Exception {
        File dir = new File(app.getCacheDir(), "cfg");
        // Besides the top-level values, this plist has a nested dict whose PlatformName must be
        // ignored, an integer DisplayFps, and no DcUrl key.
        FileUtils.writeStringToFile(new File(dir, "StartupConfig.plist"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<plist version=\"1.0\"><dict>"
                + "<key>CIServiceEnabled</key><true/>"
                + "<key>CIServiceUrl</key><string>http://ci.local</string>"
                + "<key>Nested</key><dict><key>PlatformName</key><string>mi</string></dict>"
                + "<key>PlatformName</key><string>facebook</string>"
                + "<key>DisplayFps</key><integer>1</integer>"
                + "</dict></plist>");
        StartupConfig.init(dir);
        assertTrue(StartupConfig.isCIServiceEnabled());
        assertEquals("http://ci.local", StartupConfig.getCIServiceUrl());
        assertEquals("facebook", StartupConfig.getPlatformName());
        // DisplayFps is stored as integer 1, which is not read as enabled.
        assertFalse(StartupConfig.isDisplayFps());
        assertNull(StartupConfig.getDcUrl());

        // An upgrade whose plist extraction fails still reads the config from the assets.
        FileUtils.writeStringToFile(new File(app.getFilesDir(), "apk_uuid"), "an older uuid");
        File plist = new File(app.getFilesDir(), "StartupConfig.plist");
        plist.delete();
        // A folder now sits where the plist would be extracted, so extraction fails. The start
        // must then read the config from the assets, giving platform "he".
        FileUtils.writeStringToFile(new File(plist, "in the way"), "x");
        new MainAppWrapper(app).attachBaseContext(app);
        assertEquals("he", StartupConfig.getPlatformName());
        assertEquals(PlatformType.HE, MainActivityHolder.PLATFORM);
    }
}
