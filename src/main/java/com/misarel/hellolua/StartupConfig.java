/*
 * Holds startup settings read from a StartupConfig.plist file in static fields and exposes them
 * through static getters. One of the two public init methods must run first, reading the plist
 * either from the app assets or from a given directory. Until then every boolean reads false and
 * every string reads null. A successful init overwrites all fields from the new dictionary.
 */
package com.misarel.hellolua;

import android.content.Context;
import android.util.Log;

import com.misarel.android.PlistDictionary;

import java.io.File;

public class StartupConfig {

	private static boolean LocalDevelopMode;
	private static boolean DisplayFps;
	private static String ResolutionPolicy;

	private static boolean ExternalLibLoaderEnabled;

	private static boolean LogServiceEnabled;
	private static String LogUploadUrl;

	private static boolean CIServiceEnabled;
	private static String CIServiceUrl;

	private static boolean LuaDebugEnable;
	private static String LuaDebugIdeIp;
	private static String LuaDebugMode;

	private static String DcUrl;
	private static String DcUniqueKey;

	private static String GspAppId;
	private static String GspSecretKey;

	private static String StaticSettingsUrl;

	private static String QzoneAppId;

	private static String FacebookAppId;

	private static String PlatformName;

	/**
	 * Assigns the fields in the order below. If a dictionary read throws midway, fields already
	 * assigned keep their new values and the rest keep their old ones, and the public caller only
	 * logs the error.
	 */
	private static void init(final PlistDictionary dict) {
		// 开发者在本地调试的标记
		LocalDevelopMode = dict.getBool("LocalDevelopMode");

		// 是否在游戏界面显示帧数
		DisplayFps = dict.getBool("DisplayFps");

		// 屏幕适配策略
		ResolutionPolicy = dict.getString("ResolutionPolicy");

		// 是否启用外部lib加载
		ExternalLibLoaderEnabled = dict.getBool("ExternalLibLoaderEnabled");

		// 是否启用日志回传服务
		LogServiceEnabled = dict.getBool("LogServiceEnabled");

		// 日志回传的服务端地址
		LogUploadUrl = dict.getString("LogUploadUrl");

		// 是否启用持续集成服务
		CIServiceEnabled = dict.getBool("CIServiceEnabled");

		// 持续集成服务地址
		CIServiceUrl = dict.getString("CIServiceUrl");

		// dc打点服务的地址以及唯一标识key
		DcUrl = dict.getString("DcUrl");
		DcUniqueKey = dict.getString("DcUniqueKey");

		// 静态配置下载的地址
		StaticSettingsUrl = dict.getString("StaticSettingsUrl");

		// 是否支持Lua远程调试
		LuaDebugEnable = dict.getBool("LuaDebugEnable");

		// Lua远程调试 IDE 所在机器IP
		LuaDebugIdeIp = dict.getString("LuaDebugIdeIp");

		// Lua远程调试 表示你使用的 Lua 远程调试 IDE
		LuaDebugMode = dict.getString("LuaDebugMode");

		// gsp的applicationId
		GspAppId = dict.getString("GspAppId");

		// gsp的secretKey
		GspSecretKey = dict.getString("GspSecretKey");

		// qzone的applicationId
		QzoneAppId = dict.getString("QzoneAppId");

		// facebook的applicationId
		FacebookAppId = dict.getString("FacebookAppId");

		// 平台名称
		PlatformName = dict.getString("PlatformName");
	}

	/**
	 * Reads the plist from the app's assets. Any exception is logged and swallowed, so a caller
	 * cannot tell a failed load from a file whose flags are all false.
	 */
	public static void init(final Context context) {
		try {
			init(PlistDictionary.mapFromAssetsFile(context, "StartupConfig.plist"));
		} catch (Exception ex) {
			Log.e("StartupConfig", "Unable to parse StartupConfig.plist", ex);
		}
	}

	/**
	 * Works like the assets variant but loads dir/StartupConfig.plist from the file system; a
	 * missing file or a parse error is only logged.
	 */
	public static void init(final File dir) {
		try {
			init(PlistDictionary.mapFromFile(new File(dir, "StartupConfig.plist")));
		} catch (Exception ex) {
			Log.e("StartupConfig", "Unable to parse StartupConfig.plist", ex);
		}
	}

	public static boolean isLocalDevelopMode() {
		return LocalDevelopMode;
	}

	public static boolean isDisplayFps() {
		return DisplayFps;
	}

	public static String getResolutionPolicy() {
		return ResolutionPolicy;
	}

	public static boolean isExternalLibLoaderEnabled() {
		return ExternalLibLoaderEnabled;
	}

	public static boolean isLogServiceEnabled() {
		return LogServiceEnabled;
	}

	public static String getLogUploadUrl() {
		return LogUploadUrl;
	}

	/**
	 * MainActivity.onCreate checks this flag before starting the CI service with getCIServiceUrl.
	 */
	public static boolean isCIServiceEnabled() {
		return CIServiceEnabled;
	}

	public static String getCIServiceUrl() {
		return CIServiceUrl;
	}

	public static String getDcUrl() {
		return DcUrl;
	}

	public static String getDcUniqueKey() {
		return DcUniqueKey;
	}

	public static String getStaticSettingsUrl() {
		return StaticSettingsUrl;
	}

	public static boolean isLuaDebugEnable() {
		return LuaDebugEnable;
	}

	public static String getLuaDebugIdeIp() {
		return LuaDebugIdeIp;
	}

	public static String getLuaDebugMode() {
		return LuaDebugMode;
	}

	public static String getGspAppId() {
		return GspAppId;
	}

	public static String getGspSecretKey() {
		return GspSecretKey;
	}

	public static String getQzoneAppId() {
		return QzoneAppId;
	}

	public static String getFacebookAppId() {
		return FacebookAppId;
	}

	public static String getPlatformName() {
		return PlatformName;
	}

}
