/*
 * Collects facts about the app and the device for the rest of the program. init stores the
 * application context, package name, version, files and crash-log folders and a per-install key in
 * static fields. The getters for those fields return null or 0 until init has run, and the methods
 * that dereference appContext (mac address, airplane mode, SIM state) need it too. The other
 * methods read Build, Locale, TimeZone, the network interfaces or the file system afresh on each
 * call.
 */
package com.misarel.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Facts of this app and device. init must run first; it is called from
 * MainAppWrapper.attachBaseContext.
 */
public class MetaInfo {
	static final String TAG = MetaInfo.class.getName();

	public enum NetOperatorType {
		CHINA_MOBILE, CHINA_UNICOM, CHINA_TELECOM, UNKNOWN
	}

	/**
	 * The application context when getApplicationContext gives one, otherwise the context passed
	 * to init.
	 */
	private static Context appContext;
	private static String packageName;
	private static String apkVersion;
	private static int apkVersionCode;
	private static String filesDir;
	private static String crashLogDir;
	private static String installKey;

	public static void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		packageName = context.getPackageName();
		// A failure here is only logged: apkVersion stays null, apkVersionCode stays 0, and init
		// goes on to set the remaining fields.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			apkVersion = info.versionName;
			apkVersionCode = info.versionCode;
		} catch (Exception e) {
			Log.e(TAG, "Unable to read package info", e);
		}
		filesDir = context.getFilesDir().getAbsolutePath();
		// The same folder that ApplicationHelper.initJavaCrashHandler writes to.
		crashLogDir = new File(context.getFilesDir().getParentFile(), "errorlogs").getAbsolutePath();
		// Made on the first start and kept in preferences from then on.
		SharedPreferences prefs = context.getSharedPreferences("meta_info", Context.MODE_PRIVATE);
		// Later starts read the stored key back, so only the first start makes a random UUID.
		// commit writes synchronously, so the key is on disk before init returns.
		installKey = prefs.getString("install_key", null);
		if (installKey == null) {
			installKey = UUID.randomUUID().toString();
			prefs.edit().putString("install_key", installKey).commit();
		}
	}

	public static String getPackageName() {
		return packageName;
	}

	public static String getApkVersion() {
		return apkVersion;
	}

	public static int getApkVersionCode() {
		return apkVersionCode;
	}

	@SuppressWarnings("deprecation")
	public static String getCpuAbi() {
		return Build.CPU_ABI;
	}

	public static String getFilesDir() {
		return filesDir;
	}

	public static String getCrashLogDir() {
		return crashLogDir;
	}

	public static String getInstallKey() {
		return installKey;
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}

	/**
	 * The first IPv4 address of an interface that is not loopback, or null.
	 */
	public static String getIpAddress() {
		// Walks interfaces and their addresses in enumeration order and stops at the first match,
		// so IPv6 addresses are skipped. Any exception is logged and gives null.
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Unable to read ip address", e);
		}
		return null;
	}

	/**
	 * The wifi MAC address as 12 hex digits without separators, or null when it can't be read.
	 */
	public static String getMacAddress() {
		try {
			WifiManager wifi = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			// Separators are stripped, e.g. aa:bb:cc:dd:ee:ff becomes aabbccddeeff. A missing
			// WifiInfo or MAC gives null, and an exception (including one from appContext being
			// unset) is logged and gives null.
			return mac == null ? null : mac.replace(":", "");
		} catch (Exception e) {
			Log.e(TAG, "Unable to read mac address", e);
			return null;
		}
	}

	public static boolean isRoot() {
		// Only file existence is checked, and the first of the three paths that exists gives true.
		String[] paths = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isJailbreak() {
		// Returns exactly isRoot's result.
		return isRoot();
	}

	public static String getBeijingTimeStr() {
		// Uses a fixed +08:00 offset whatever the device zone is. Locale.US keeps the digits ASCII
		// in the yyyy-MM-dd HH:mm:ss output.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		return format.format(new Date());
	}

	/**
	 * The device's offset from UTC in whole hours.
	 */
	public static int getTimeZone() {
		// getRawOffset leaves out daylight saving, and integer division truncates toward zero:
		// +05:30 gives 5 and -03:30 gives -3.
		return TimeZone.getDefault().getRawOffset() / 3600000;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDeviceName() {
		return Build.DEVICE;
	}

	public static String getMachineType() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	@SuppressWarnings("deprecation")
	public static boolean isAirPlaneModeOn() {
		// The setting is read from Settings.Global from API 17 on and from Settings.System before
		// that. A missing value reads as 0, which means off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return Settings.Global.getInt(appContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		}
		return Settings.System.getInt(appContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	public static boolean isSimCardAlready() {
		TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts, and a null TelephonyManager gives false.
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * The operator of the SIM, from its MCC+MNC code.
	 */
	public static NetOperatorType getNetOperatorType(Context context) {
		// Uses the context it is given, not appContext, so this method works before init.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getSimOperator();
		// A null operator string gives UNKNOWN, as does any code outside the three lists below.
		if (op == null) {
			return NetOperatorType.UNKNOWN;
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007") || op.equals("46008")) {
			return NetOperatorType.CHINA_MOBILE;
		}
		if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
			return NetOperatorType.CHINA_UNICOM;
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return NetOperatorType.CHINA_TELECOM;
		}
		return NetOperatorType.UNKNOWN;
	}
}
