/*
 * Static helpers for startup. They log crashes and detect a new APK by comparing the packaged
 * apk_uuid asset with a stored copy. They also wipe and refresh cached files, copy assets and the
 * native library out of the APK, load that library, and restart or exit the process. Files live
 * under getFilesDir() or its parent, the app data directory, in the folders errorlogs,
 * external_lib and Caches. isApkUUidChanged, writeApkUUid and clearApkUUid share the apk_uuid
 * file, extractLibrary and loadLibrary share the external_lib path, and handleBundleVersion keys
 * its work on the bundleVersion file in Caches.
 */
package com.misarel.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.misarel.android.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

import org.apache.commons.io.IOUtils;

public class ApplicationHelper {

    public static final String STATIC_CONFIG_FLAG_FILENAME = "static_config.md5";
    public static final String BUNDLE_VERSION_FILENAME = "bundleVersion";
    public static final String RES_CACHE_FOLDER = "Caches";
    public static final String SO_NAME = "libhegame.so";

    static final String TAG = ApplicationHelper.class.getName();

    /**
     * Replaces the default uncaught exception handler. The thread name and stack trace are logged
     * and written to errorlogs/ANDROID_JAVA_<epoch seconds>.crash in the app data directory, then
     * the process exits with status 1; a failed write is only logged.
     */
    public static void initJavaCrashHandler(final Context context) {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                String fileName;
                File file = new File(context.getFilesDir().getParentFile(), "errorlogs");
                file.mkdirs();
                StringWriter sw = new StringWriter();
                sw.write(thread.getName() + " crashed\n");
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);

                String breadCrumb = sw.toString();
                Log.e(TAG, breadCrumb);

                long sec = System.currentTimeMillis() / 1000;
                fileName = "ANDROID_JAVA_" + sec + ".crash";
                File breadCrumbFile = new File(file, fileName);

                try {
                    FileUtils.writeStringToFile(breadCrumbFile, breadCrumb);
                } catch(IOException writeException) {
                    Log.e(TAG, "write crash file error", writeException);
                }

                ApplicationHelper.exit();
            }
        });
    }

    /**
     * Returns true whenever a match cannot be shown: no stored file, a missing asset (open throws,
     * caught below) or any read error. Otherwise the stored and packaged values are compared
     * exactly, without trimming.
     */
    public static boolean isApkUUidChanged(Context context){
        File apkUUIDFile = new File(context.getFilesDir(), "apk_uuid");
        try {
            String newUUID = extractAssetsToString(context, "apk_uuid");
            if (!apkUUIDFile.exists() || newUUID == null) {
                return true;
            }

            else {
                String oldUUID = FileUtils.readFileToString(apkUUIDFile);
                if(oldUUID.equals(newUUID)){
                    return false;
                }
                else{
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to extract files from apk", e);
            return true;
        }
    }

    /**
     * Deletes a file, or a directory's contents recursively. Subdirectories are always removed,
     * and dirTodelete only decides whether a non-empty top directory goes too; an empty or
     * unlistable directory is removed even when dirTodelete is false.
     */
    public static void deleteFile(File file,boolean dirTodelete){
        if(file.exists()){
            if(file.isFile()){
                file.delete();
            }else if(file.isDirectory()){
                File[] listOfFile = file.listFiles();
                if(listOfFile == null || listOfFile.length == 0){
                    file.delete();
                    return;
                }
                for(int i = 0; i < listOfFile.length; i++){
                    deleteFile(listOfFile[i],true);
                }
                if(dirTodelete) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Empties each top-level entry of the app data directory whose name is not in keepDir, keeping
     * non-empty top-level folders themselves. It then deletes data/test.rep, which the keep list
     * spared, and always returns true.
     */
    public static boolean cleanCaches(Context context){

        File parentDir = context.getFilesDir().getParentFile();
        File[] topLevelFiles = parentDir.listFiles();
        String[] keepDir = new String[]{"lib", "external_lib", "shared_prefs", "data", "dclogs", "errorlogs","files"};
        for(int i = 0; i < topLevelFiles.length; i++){
            boolean isToDel = true;
            for(String s:keepDir){
                if(topLevelFiles[i].getName().equals(s)){
                    isToDel = false;
                    break;
                }
            }
            if(isToDel){
                deleteFile(topLevelFiles[i],false);
            }
        }

        File backFolder = new File(context.getFilesDir().getParentFile(), "data");
        File file = new File(backFolder, "test.rep");
        deleteFile(file,true);
        return true;
    }

    /**
     * Copies an asset to the same relative path under getFilesDir(), creating parent folders and
     * overwriting any existing file; returns false on any IOException, e.g. when the asset does
     * not exist.
     */
    public static boolean extractAssetsToFile(Context context, String asset) {
        InputStream input = null;
        OutputStream output = null;

        try {
            Log.i(TAG, "extracting " + asset);
            AssetManager assetManager = context.getAssets();
            input = assetManager.open(asset);
            File destinationFile = new File(context.getFilesDir(), asset);
            FileUtils.ensureFolder(destinationFile.getParentFile());
            output = new BufferedOutputStream(new FileOutputStream(destinationFile));

            IOUtils.copy(input, output);
        } catch(IOException e) {
            Log.e(TAG, "extracting " + asset + " error", e);
            return false;
        } finally {
            if (input != null) {
                IOUtils.closeQuietly(input);
            }

            if (output != null) {
                IOUtils.closeQuietly(output);
            }
        }

        return true;
    }

    /**
     * Copies the library from the APK zip to external_lib/libhegame.so in the app data directory,
     * returning false on any exception and closing the zip in every case.
     */
    public static boolean extractLibrary(Context context) {
        ZipExtractor extractor = null;
        try {
            extractor = new ZipExtractor(context.getApplicationInfo().sourceDir);
            Log.i(TAG, "extracting so file");
            File externalLibFolder = new File(context.getFilesDir().getParentFile(), "external_lib");
            String soFile = new File(externalLibFolder, SO_NAME).getAbsolutePath();

            if (!externalLibFolder.exists()) {
                if(!externalLibFolder.mkdir()) {
                    throw new IOException ("Error when make folder '" + externalLibFolder.getPath() + "'");
                }
            }

            // Tries the device ABI folder first, then armeabi; armeabi-v7a is the last choice and
            // is used without a further check.
            String libSoFilePath = "lib/" + MetaInfo.getCpuAbi() + "/" + SO_NAME;
            if (!extractor.exists(libSoFilePath)) {
                libSoFilePath = "lib/armeabi/" + SO_NAME;
                if(!extractor.exists(libSoFilePath)) {
                    libSoFilePath = "lib/armeabi-v7a/" + SO_NAME;
                }
            }

            extractor.extractFile(libSoFilePath, soFile);

        } catch (Exception e) {
            Log.e(TAG, "Unable to extract files from apk", e);
            return false;
        }finally {
            if (extractor != null) {
                try {
                    extractor.close();
                } catch(IOException e) {
                    Log.e(TAG,"close zip extractor error", e);
                }
            }
        }
        return true;
    }

    /**
     * Stores the packaged apk_uuid so that isApkUUidChanged reports false on the next start.
     */
    public static void writeApkUUid(Context context){
        extractAssetsToFile(context,"apk_uuid");
    }

    public static void clearApkUUid(Context context){
        File uuidFile = new File(context.getFilesDir(), "apk_uuid");
        if (uuidFile.exists()) {
            uuidFile.delete();
        }
    }

    /**
     * When external is true, the copy made by extractLibrary is loaded by absolute path; otherwise
     * the packaged library is loaded by name. registerAssetsManager is native, so it can only be
     * called once a library is loaded.
     */
    public static void loadLibrary(Context context, boolean external) {

        if (external) {
            File externalLibFolder = new File(context.getFilesDir().getParentFile(), "external_lib");
            String soFile = new File(externalLibFolder, SO_NAME).getAbsolutePath();
            System.load(soFile);
        } else {
            System.loadLibrary("hegame");
        }

        registerAssetsManager(context.getAssets());
    }

    /**
     * Re-extracts resources into Caches in the app data directory unless Caches/bundleVersion
     * matches the packaged bundleVersion asset after trimming. Any IOException, including a
     * missing bundleVersion asset, is logged and ends the method.
     */
    public static void handleBundleVersion(Context context) {

        String resCachePath = context.getFilesDir().getParentFile().getAbsolutePath()
                                        + File.separator + RES_CACHE_FOLDER;
        ZipExtractor extractor = null;
        try {
            String bundleVersion = extractAssetsToString(context, BUNDLE_VERSION_FILENAME).trim();
            File localBundleFile = new File(resCachePath, BUNDLE_VERSION_FILENAME);

            //如果bundleVersion相同，则忽略
            if (localBundleFile.exists()) {
                String localBundleVersion;
                try {
                    localBundleVersion = FileUtils.readFileToString(localBundleFile).trim();
                    if (bundleVersion.equals(localBundleVersion)) {
                        return;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Unable to open bundle_version file", e);
                }
                Log.i(TAG, "Bundle exists, need upgrading");
            } else {
                Log.i(TAG, "First deploy, extracting bundle");
            }

            //从apk包里面copy资源文件
            String apkPath = context.getApplicationInfo().sourceDir;
            Log.i(TAG, "apkPath is " + apkPath);
            extractor = new ZipExtractor(apkPath);
            Enumeration<? extends ZipEntry> zipEntries = extractor.entries();
            File staticConfigFile = null;
            String staticConfigFilePrefix = "assets/";
            // Matches entries such as assets/static_config.<name> or assets/bundleVersion. Each
            // one is written under Caches with the assets/ prefix removed, except bundleVersion
            // itself, which is written only once everything else is done.
            Pattern p = Pattern.compile(staticConfigFilePrefix+"(static_config|bundleVersion).*");
            String staticConfigRelativePathPrefix = staticConfigFilePrefix + "static_config.";

            while (zipEntries.hasMoreElements()) {
                ZipEntry entry = zipEntries.nextElement();
                String name = entry.getName();

                if (p.matcher(name).matches() && !name.equals(staticConfigFilePrefix + BUNDLE_VERSION_FILENAME)) {
                    File outputFile = new File(
                        resCachePath
                        + File.separator
                        + name.substring(staticConfigFilePrefix.length())
                    );

                    String outputFileName = outputFile.getName();
                    if (name.startsWith(staticConfigRelativePathPrefix)) {
                        // Remembers a static_config.<32 characters>.xml file, whose name is 14 +
                        // 32 + 4 = 50 characters long; if several match, the last one in zip order
                        // wins.
                        if(outputFileName.endsWith(".xml") && outputFileName.length() == 50){
                            staticConfigFile = new File(outputFile.getAbsolutePath());
                        }
                    }

                    FileUtils.ensureFolder(outputFile.getParentFile());
                    extractor.extractFile(entry, outputFile.getAbsolutePath());
                }
            }

            // Without that file nothing is recorded, so the local bundleVersion stays stale and
            // the next start extracts again.
            if (staticConfigFile == null) {
                Log.e(TAG, "can not find static config file!");
                return;
            }

            File staticConfigFlagFile = new File(resCachePath, STATIC_CONFIG_FLAG_FILENAME);

            String staticConfigFileName = staticConfigFile.getAbsolutePath();
            // Keeps the 32 characters before .xml: the path ends with them plus the four-character
            // extension, hence length - 36 to length - 4.
            String staticConfigMd5 = staticConfigFileName.substring(
                    staticConfigFileName.length() - 36, staticConfigFileName.length() - 4);
            FileUtils.writeStringToFile(staticConfigFlagFile, staticConfigMd5);
            // Written last, so an interrupted run leaves the old version in place and is redone on
            // the next start.
            FileUtils.writeStringToFile(localBundleFile, bundleVersion);
        } catch (IOException e) {
            Log.e(TAG, "Unable to extract assets from apk", e);
            return;
        } finally {
            if (extractor != null) {
                try {
                    extractor.close();
                } catch(IOException e) {
                    Log.e(TAG,"close zip extractor error", e);
                }
            }
        }
    }

    /**
     * Reads a whole asset into a String with the default charset used by IOUtils; a missing asset
     * makes open throw IOException.
     */
    public static String extractAssetsToString(Context context, String assetPath) throws IOException {
        InputStream input = null;
        try {
            AssetManager assetManager = context.getAssets();
            input = assetManager.open(assetPath);

            return IOUtils.toString(input);
        } finally {
            if (input != null) {
                IOUtils.closeQuietly(input);
            }
        }
    }

    /**
     * Errors from CIServiceHelper init or start are logged, not thrown.
     */
    public static void startCiService(Context context, final String platform) {
        try {
            final CIServiceHelper service = CIServiceHelper.init(context, platform);
            service.startService();
        } catch (Exception ex) {
            Log.e(TAG, "Unable to initialize ci service", ex);
        }
    }

    /**
     * On the UI thread, schedules the intent of MainActivityHolder.ACTIVITY to be launched by an
     * RTC alarm 2000 ms from now, then ends the process with status 1. FLAG_CANCEL_CURRENT
     * replaces any pending intent that has the same request code 0.
     */
    public static void restart() {
        Log.i(TAG, "restart ...");
        final Activity activity = MainActivityHolder.ACTIVITY;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlarmManager amgr = (AlarmManager)activity
                                .getSystemService(Context.ALARM_SERVICE);
                PendingIntent intent = PendingIntent.getActivity(activity, 0,
                                activity.getIntent(), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                amgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, intent);
                System.exit(1);
            }
        });
    }

    /**
     * Ends the process with status 1 after logging its pid.
     */
    public static void exit() {
        int pid = android.os.Process.myPid();
        Log.i(TAG, "exit ..., pid: " + pid);
        System.exit(1);
    }

    /**
     * Implemented by the loaded native library.
     */
    private static native void registerAssetsManager(AssetManager assetManager);

}
