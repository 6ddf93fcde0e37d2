/*
 * Sends event records to a collection server as GET requests. send builds the URL on the caller's
 * thread and queues it on one daemon worker thread, which tries each request up to 10 times with
 * 10 seconds between attempts. Requests run one at a time in submission order, so one that keeps
 * failing holds back later ones for about 100 seconds. init must be called first, because send
 * reads baseUrl and uniqKey when it builds the URL.
 */
package com.misarel.android;

import android.util.Log;

import com.misarel.android.utils.DaemonThreadFactory;
import com.misarel.android.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DcSender {
	private final static long retryInterval = 10 * 1000;
	private final static int retryTimes = 10;
	/**
	 * Written by init and read by send without synchronization.
	 */
	private static String baseUrl, uniqKey;
	private final static ExecutorService es = Executors
			.newSingleThreadExecutor(new DaemonThreadFactory());

	public static void init(String baseUrl, String uniqKey) {
		DcSender.baseUrl = baseUrl;
		DcSender.uniqKey = uniqKey;
	}

	public static void send(String type, String userId,
			Map<String, String> values) {
		HttpUtil.URLBuilder builder = new HttpUtil.URLBuilder(baseUrl);
		// _user_id is added only for a non-null userId; both wrappers below pass null.
		if (userId != null) {
			builder.put("_user_id", userId);
		}
		final String url = builder.put("_uniq_key", uniqKey)
				.put("_ac_type", type).put(values).toString();
		es.execute(new Runnable() {
			@Override
			public void run() {
				// The sleep follows every failure, including the tenth, so a request that always
				// fails occupies the worker for 10 × 10 s = 100 s.
				for (int i = 0; i < retryTimes; i += 1) {
					try {
						HttpUtil.get(url);
						Log.v("DcSender", "Success to send to dc: " + url);
						break;
					} catch (Exception e) {
						Log.e("DcSender", "Unable to send to dc: " + url, e);
						try {
							Thread.sleep(retryInterval);
						} catch (InterruptedException e1) {
						}
					}
				}
			}

		});
	}

	public static void sendInstallInfo(String category, String installEntry) {
		// Event type "11" for installs. The src field is added only when installEntry is non-null.
		String type = "11";
		String installKey = MetaInfo.getInstallKey();
		Map<String, String> values = new HashMap<String, String>();
		values.put("category", category);
		values.put("install_key", installKey);
		if (installEntry != null) {
			values.put("src", installEntry);
		}
		values.put("lang",
				MetaInfo.getLanguage() + "_" + MetaInfo.getCountry());
		values.put("ip", MetaInfo.getIpAddress());
		values.put("mac", MetaInfo.getMacAddress());
		values.put("equipment", MetaInfo.isRoot() ? "crack" : "nocrack");
		values.put("time", MetaInfo.getBeijingTimeStr());
		values.put("time_zone", String.valueOf(MetaInfo.getTimeZone()));
		values.put("location", MetaInfo.getCountry());
		// Map keys are case-sensitive, so gameversion (the numeric version code) and gameVersion
		// (the version name) are both sent.
		values.put("gameversion", String.valueOf(MetaInfo.getApkVersionCode()));
		values.put("clienttype", MetaInfo.getDeviceModel());
		values.put("clientversion", MetaInfo.getOsVersion());
		values.put("gameVersion", MetaInfo.getApkVersion());
		send(type, null, values);
	}

	public static void sendNotiInfo() {
		// Event type "101", with the same device fields as install events plus fixed category and
		// sub_category.
		String type = "101";
		String installKey = MetaInfo.getInstallKey();
		Map<String, String> values = new HashMap<String, String>();
		values.put("category", "noti");
		values.put("sub_category", "noti_enter");
		values.put("install_key", installKey);
		values.put("lang",
				MetaInfo.getLanguage() + "_" + MetaInfo.getCountry());
		values.put("ip", MetaInfo.getIpAddress());
		values.put("mac", MetaInfo.getMacAddress());
		values.put("equipment", MetaInfo.isRoot() ? "crack" : "nocrack");
		values.put("time", MetaInfo.getBeijingTimeStr());
		values.put("time_zone", String.valueOf(MetaInfo.getTimeZone()));
		values.put("location", MetaInfo.getCountry());
		values.put("gameversion", String.valueOf(MetaInfo.getApkVersionCode()));
		values.put("clienttype", MetaInfo.getDeviceModel());
		values.put("clientversion", MetaInfo.getOsVersion());
		values.put("gameVersion", MetaInfo.getApkVersion());
		send(type, null, values);
	}
}
