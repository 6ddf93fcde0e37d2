/*
 * Runs the app's startup steps for an Application, in the order attachBaseContext then onCreate.
 * attachBaseContext first installs the crash handler. It then uses the stored apk_uuid to decide
 * whether this APK is new, and only then clears caches and re-extracts the startup config and,
 * when enabled, the native library. After that it sets up reporting, the platform type and bundle
 * resources, and loads the native library. onCreate reads the platform type that attachBaseContext
 * put into MainActivityHolder, so it must run second. startTime is shared by every logTime call,
 * across both methods, to time each step.
 */
package com.misarel.AndroidHappytravel;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.atlassian.jconnect.droid.HEJiraParams;
import com.misarel.android.ApplicationHelper;
import com.misarel.android.DcSender;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.MetaInfo;
import com.misarel.android.platform.PlatformType;
import com.misarel.android.utils.LogUtils;
import com.misarel.hellolua.StartupConfig;
import com.misarel.hellolua.aps.APSManager;
import com.misarel.hellolua.aps.proxy.SocialPlatformHelperProxy;

public class MainAppWrapper {

    static final String LOG_TAG = "MainAppContext";

    public MainAppWrapper(Application app){
        this.app = app;
    }

    // 启动检测耗时工具函数
    private long startTime;

    Application app;

    /**
     * Logs the milliseconds since the previous logTime call, or since attachBaseContext set
     * startTime, and then restarts the clock so each message times one step; e.g. start 1000 and
     * now 1250 logs 250 and stores 1250.
     */
    private void logTime(String extra){
        long endTime = System.currentTimeMillis();
        long time = (endTime-startTime);
        LogUtils.i(LOG_TAG, "MainApplication "+extra+" "+time);

        startTime = endTime;
    }

    public void attachBaseContext(Context base) {
        LogUtils.i(LOG_TAG, "MainApplication attachBaseContext begin");

        startTime = System.currentTimeMillis();
        // Installed first so that a crash in any later startup step is written to errorlogs.
        ApplicationHelper.initJavaCrashHandler(app);
        logTime("initJavaCrashHandler...");

        // MetaInfo must be ready before extractLibrary, which picks the library folder from
        // MetaInfo.getCpuAbi().
        MetaInfo.init(app);
        logTime("MetaInfo init...");

        boolean apkUUidChanged = ApplicationHelper.isApkUUidChanged(app);
        boolean handleSuccess = true;

        if(apkUUidChanged) {
            // Caches is not in the keep list of cleanCaches, so its bundleVersion file is removed
            // too and handleBundleVersion below re-extracts the bundle resources.
            ApplicationHelper.cleanCaches(app);
            handleSuccess = ApplicationHelper.extractAssetsToFile(app, "StartupConfig.plist");
            // Read from the assets, so the values are there even when the extraction failed.
            StartupConfig.init(app);
            logTime("init StartupConfig");
            // If the config extraction failed, the uuid file is left untouched; since it is
            // missing or different, the next start treats the APK as changed again.
            if(handleSuccess) {
                if (StartupConfig.isExternalLibLoaderEnabled()) {
                    handleSuccess = ApplicationHelper.extractLibrary(app);
                    logTime("extractLibrary");
                }
                if(handleSuccess) {
                    ApplicationHelper.writeApkUUid(app);
                    logTime("writeApkUUid");
                }else {
                    // Removing the uuid makes the whole extraction run again on the next start.
                    ApplicationHelper.clearApkUUid(app);
                    logTime("clearApkUUid");
                }
            }
        }else{
            StartupConfig.init(app);
            logTime("init StartupConfig");
        }
        // Must come after StartupConfig.init in both branches, because it reads its values.
        DcSender.init(StartupConfig.getDcUrl(), StartupConfig.getDcUniqueKey());
        HEJiraParams.getInstace().setPlatform(StartupConfig.getPlatformName());
        logTime("DcSender init...");

        MainActivityHolder.setPlatformType(PlatformType.platformTypeOf(StartupConfig.getPlatformName()));

        /*
        可扩展开关的初始化代码可在此添加
         */
        LogUtils.setLogEnable(StartupConfig.isLocalDevelopMode());

        ApplicationHelper.handleBundleVersion(app);
        logTime("handleBundleVersion...");

        // The external path is only used when no extraction of this start failed; otherwise the
        // packaged library is loaded.
        ApplicationHelper.loadLibrary(app, handleSuccess && StartupConfig.isExternalLibLoaderEnabled());
        logTime("loadLibrary...");

        initSocialPlatformFactory();
        SocialPlatformHelperProxy.getInstance().onAppAttachBaseContext(app, base);
        logTime("SocialPlatformHelperProxy:onAppAttachBaseContext init...");
    }

    public void onCreate() {
        LogUtils.i(LOG_TAG, "MainApplication onCreate begin");

        SocialPlatformHelperProxy.getInstance().onApplicationCreate(app);
        logTime("SocialPlatformHelperProxy:onApplicationCreate init...");

        // PLATFORM was set by setPlatformType in attachBaseContext.
        if(MainActivityHolder.PLATFORM == PlatformType.CMGAME) {
            /**
             *可扩展导入其他可用于Android端的移动MM基地sdk
             */
            try {
                // The extra library is loaded only when APSManager reports that ART is not in use;
                // a missing library raises a LinkageError, which is logged and leaves the cmgame
                // flag unset.
                if (!APSManager.isArtInUse()) {
                    System.loadLibrary("megjb");
                    MainActivityHolder.setCmgame(true);
                }
            } catch (LinkageError e) {
                Log.w(LOG_TAG, "==========megjb not found.===========");
            }
        }
    }

    //初始化多个渠道sdk的入口，目前为空
    private void initSocialPlatformFactory(){
    }
}
