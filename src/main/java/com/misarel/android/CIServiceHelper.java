/*
 * Runs a background daemon thread that reports device details, uploads recent logcat output and
 * crash files to the server at baseUrl, and then polls every 10 seconds for a newer app version.
 * When the server names a version that differs from both the installed one and the last one
 * offered, a dialog is posted through the Handler; choosing Yes downloads the apk with
 * DownloadApkTask and opens the installer. init must run before getInstance returns non-null. The
 * volatile isStop flag is shared between the caller and the worker thread, and stopService ends
 * the loop after its current sleep.
 */
package com.misarel.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.misarel.android.utils.FileUtils;
import com.misarel.android.utils.HttpUtil;
import com.misarel.android.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.UUID;

public class CIServiceHelper implements Runnable {

	final static String TAG = CIServiceHelper.class.getName();
	final static int SLEEP_INTERVAL = 10000;

	/**
	 * Set only by init; stays null until then.
	 */
	private static CIServiceHelper instance;
	private volatile boolean isStop;
	private Context context;
	private Handler uiThreadHandler;
	/**
	 * Random uppercase UUID created once per instance and sent with every version poll.
	 */
	private String session;
	/**
	 * Milliseconds of polling so far, grown by SLEEP_INTERVAL after each loop pass and never
	 * reset, so a restarted service keeps counting.
	 */
	private int runningTime;
	private String baseUrl;
	/**
	 * Last version a dialog was shown for, so the same version is offered once per run of the
	 * thread.
	 */
	private String currentLatest;

	public static CIServiceHelper getInstance() {
		return instance;
	}

	@SuppressLint("DefaultLocale")
	private CIServiceHelper(Context activity, String remoteUrl) {
		context = activity;
		runningTime = 0;
		baseUrl = remoteUrl;
		session = UUID.randomUUID().toString().toUpperCase(Locale.getDefault());
		// A Handler made with no Looper argument binds to the constructing thread's Looper, so
		// init must be called on a thread that has one, normally the UI thread; dialogs are posted
		// there.
		uiThreadHandler = new Handler();
		isStop = true;
	}

	public static CIServiceHelper init(Context activity, String remoteUrl)
			throws Exception {
		// Later calls return the first instance and ignore their arguments.
		if (instance == null) {
			instance = new CIServiceHelper(activity, remoteUrl);
		}
		return instance;
	}

	public boolean isServiceStop() {
		return isStop;
	}

	public void startService() {
		// Each successful call starts another thread; the daemon flag lets the process exit
		// without waiting for the poll loop.
		if (baseUrl != null && baseUrl.length() > 0) {
			Log.d(TAG, "Starting Bundle Helper, baseUrl=" + baseUrl);
			isStop = false;
			Thread thread = new Thread(this);
			thread.setDaemon(true);
			thread.start();
		} else {
			Log.d(TAG,
					"Bundle Helper can't be started because no url setting in config");
		}
	}

	public void stopService() {
		isStop = true;
	}

	private void processApkVersionUpdate() {
		final String latest = getLatestVersion();
		// A null or empty reply, which a failed request gives, is skipped. Example: installed
		// "1.2", server "1.3" shows a dialog and stores "1.3"; the next poll returning "1.3" shows
		// nothing.
		if (StringUtil.isEmpty(latest) == false
				&& latest.equals(MetaInfo.getApkVersion()) == false
				&& latest.equals(currentLatest) == false) {
			currentLatest = latest;
			Log.d(TAG, "New version coming:" + latest);
			showDownloadDialogInBackground(latest);
			Log.d(TAG, "after pop new version dialog:" + latest);
		}
	}

	@Override
	public void run() {
		// The three reports run once per thread start, before the first version poll.
		sendLoginInfo();
		submitLogcatInfo();
		submitCrashLog();
		// Reset so that a stopped and restarted service can offer the same version again.
		currentLatest = null;
		while (isStop == false) {
			processApkVersionUpdate();
			try {
				Thread.sleep(SLEEP_INTERVAL);
			} catch (Exception ignored) {
			}
			// The counter advances even when the sleep is interrupted; after three passes it holds
			// 30000, sent as time=30.
			runningTime += SLEEP_INTERVAL;
		}
	}

	private void showDownloadDialogInBackground(final String version) {
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("New version arrival")
						.setMessage(
								"New version '" + version
										+ "' has been built, do you want to download it?")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										openIntentToDownload(version);
									}
								}).setNegativeButton("No", null).show();
			}
		});
	}

	/**
	 * Returns an empty string if encoding throws. Only some values are passed through this in the
	 * URLs below; the rest are inserted unencoded.
	 */
	static String urlEncode(String str) {
		String result = "";
		try {
			result = URLEncoder.encode(str, "utf-8");
		} catch (Exception e) {
		}
		return result;
	}

	public void sendLoginInfo() {
		// The MAC address fills both mac and hw.udid, and the jailbreak check is sent as 1 or 0.
		String url = baseUrl + "/create_udid.php?project="
				+ MetaInfo.getPackageName() + "&mac=" + MetaInfo.getMacAddress()
				+ "&version=" + MetaInfo.getApkVersion() + "&hw.udid="
				+ MetaInfo.getMacAddress() + "&os.language="
				+ MetaInfo.getLanguage() + "&hw.machine="
				+ urlEncode(MetaInfo.getMachineType()) + "&user.deviceName="
				+ urlEncode(MetaInfo.getDeviceName()) + "&os.version="
				+ MetaInfo.getOsVersion() + "&os.isJailbreak="
				+ (MetaInfo.isJailbreak() ? 1 : 0) + "&hw.model="
				+ urlEncode(MetaInfo.getDeviceModel()) + "&os.countrycode="
				+ MetaInfo.getCountry();
		try {
			HttpUtil.get(url);
		} catch (IOException ex) {
			Log.e(TAG, "Unable to sendLoginInfo to " + url, ex);
		}
	}

	/**
	 * Returns the response body, or null when the request throws; the caller treats null as no
	 * update. runningTime / 1000 uses integer division, so 25000 ms becomes 25.
	 */
	public String getLatestVersion() {
		String version = null;
		final String url = baseUrl + "/latestversion_session.php?project="
				+ MetaInfo.getPackageName() + "&session=" + session + "&mac="
				+ MetaInfo.getMacAddress() + "&version="
				+ MetaInfo.getApkVersion() + "&time=" + runningTime / 1000;
		try {
			version = HttpUtil.get(url);
		} catch (Exception e) {
			Log.e(TAG, "Unable to download latest version from " + url, e);
		}
		return version;
	}

	public static String getSDCardRoot() {
		// Returns null when external storage is not mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}

	/**
	 * Falls back to the app's files directory when there is no mounted external storage, then
	 * appends the fixed download subfolder.
	 */
	private String getSDCardPath() {
		String path = CIServiceHelper.getSDCardRoot();
		if (path == null || path.length() == 0) {
			path = MetaInfo.getFilesDir();
		}
		path += "/tmp/poseidon";
		return path;
	}

	/**
	 * The single button only dismisses the dialog. Callers reach this from the UI thread, through
	 * a click handler or onPostExecute.
	 */
	private static void showDialog(final Context context, String title,
			String msg) {
		new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert).setTitle(title)
				.setMessage(msg)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	private void openIntentToDownload(String version) {
		File tmpDir = new File(getSDCardPath());
		// mkdirs is tried only when the folder is missing; if it also fails, the download is not
		// attempted.
		if (tmpDir.exists() == false && tmpDir.mkdirs() == false) {
			showDialog(context, "New version download failure",
					"Unable to mkdir temp folders for downloading");
		} else {
			String destFile = getSDCardPath() + "/" + MetaInfo.getPackageName()
					+ ".apk";
			// Builds baseUrl/projects/<package>/<version>/<package>.apk, with the version inserted
			// unencoded.
			final String url = baseUrl + "/projects/"
					+ MetaInfo.getPackageName() + "/" + version + "/"
					+ MetaInfo.getPackageName() + ".apk";
			try {
				new DownloadApkTask(context, url, destFile).execute();
			} catch (Exception ex) {
				Log.e(TAG, "Unable to download version apk file from " + url,
						ex);
			}
		}
	}

	private void submitLogcatInfo() {
		byte[] bytes;
		Process logcatProc = null;
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// Asks logcat for only its last 2000 lines, each with a timestamp, and reads stdout
			// until the stream ends.
			logcatProc = Runtime.getRuntime().exec(
					new String[] { "logcat", "-t", "2000", "-v", "time" });
			InputStream instream = logcatProc.getInputStream();
			bytes = new byte[4096];
			while (true) {
				int count = instream.read(bytes);
				if (count <= 0) {
					break;
				}
				bout.write(bytes, 0, count);
			}
			bytes = bout.toByteArray();
			bout.close();
		} catch (IOException ex) {
			Log.e(TAG, "Unable to get logcat info", ex);
			// On a read error nothing is posted, though finally still destroys the process.
			return;
		} finally {
			if (logcatProc != null) {
				logcatProc.destroy();
			}
		}

		// Empty logcat output is not posted. The file name carries the current Unix time in
		// seconds.
		if (bytes.length != 0) {
			long timeinseconds = System.currentTimeMillis() / 1000;
			final String url = baseUrl + "/log.php?project="
					+ MetaInfo.getPackageName() + "&mac=" + MetaInfo.getMacAddress()
					+ "&version=" + MetaInfo.getApkVersion() + "&file=helog."
					+ timeinseconds + ".log";
			try {
				HttpUtil.post(url, bytes);
			} catch (Exception ex) {
				Log.e(TAG, "Unable to post logcat info to " + url, ex);
			}
		}
	}

	private void submitCrashLog() {
		submitJavaCrashLog();
		submitNativeCrashLog();
	}

	private void submitJavaCrashLog() {
		// Only files whose names contain ANDROID_JAVA and end in .crash are sent. listFiles gives
		// null when the folder is missing or unreadable.
		File dir = new File(MetaInfo.getFilesDir());

		FilenameFilter filenameFilter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.contains("ANDROID_JAVA") && name.endsWith(".crash");
			}
		};

		File[] listOfFiles = dir.listFiles(filenameFilter);
		if (listOfFiles == null) {
			return;
		}

		for (File file : listOfFiles) {
			try {
				String mac = MetaInfo.getMacAddress();
				String md5 = FileUtils.getFileMd5(file);
				// Naming the upload by the file's MD5 gives identical contents the same server
				// name.
				String fileName = "java.crash." + md5 + ".log";
				String url = baseUrl + "/log_java_crash.php?file=" + fileName
						+ "&mac=" + mac + "&project=" + MetaInfo.getPackageName();
				byte[] buf = FileUtils.readFileToBytes(file);
				HttpUtil.post(url, buf);
				Log.d(TAG, "Success to send trace log to url [BUNDLE HELPER]");
				// A file is deleted only after its post succeeds, so a failed upload is retried on
				// the next thread start.
				file.delete();
			} catch (Exception ex) {
				Log.e(TAG,
						"Unable to handle stacktrace file:" + file.getName(),
						ex);
			}
		}
	}

	private void submitNativeCrashLog() {
		File dir = new File(MetaInfo.getCrashLogDir());
		File[] listOfFiles = dir.listFiles();

		if (listOfFiles != null) {
			for (File file : listOfFiles) {
				long timeinseconds = file.lastModified() / 1000;
				String url = "";

				// Checks run in order, so a .dmp file whose path also contains ANDROID_LUA is sent
				// as android.crash. Each name uses the file's last-modified time in seconds.
				if (file.getAbsolutePath().endsWith(".dmp")) {
					url = baseUrl + "/log.php?project="
							+ MetaInfo.getPackageName() + "&mac="
							+ MetaInfo.getMacAddress() + "&version="
							+ MetaInfo.getApkVersion() + "&file=android.crash."
							+ timeinseconds + ".log" + "&cpuabi="
							+ MetaInfo.getCpuAbi();
				} else if (file.getAbsolutePath().contains("ANDROID_LUA")) {
					url = baseUrl + "/log.php?project="
							+ MetaInfo.getPackageName() + "&mac="
							+ MetaInfo.getMacAddress() + "&version="
							+ MetaInfo.getApkVersion() + "&file=lua.crash."
							+ timeinseconds + ".log" + "&cpuabi="
							+ MetaInfo.getCpuAbi();
				} else if (file.getAbsolutePath().contains("ANDROID_JAVA")) {
					url = baseUrl + "/log.php?project="
							+ MetaInfo.getPackageName() + "&mac="
							+ MetaInfo.getMacAddress() + "&version="
							+ MetaInfo.getApkVersion() + "&file=java.crash."
							+ timeinseconds + ".log" + "&cpuabi="
							+ MetaInfo.getCpuAbi();
				} else {
					url = baseUrl + "/log.php?project="
							+ MetaInfo.getPackageName() + "&mac="
							+ MetaInfo.getMacAddress() + "&version="
							+ MetaInfo.getApkVersion() + "&file=unknow.crash."
							+ timeinseconds + ".log" + "&cpuabi="
							+ MetaInfo.getCpuAbi();
				}

				try {
					byte[] buf = FileUtils.readFileToBytes(file);
					HttpUtil.post(url, buf);
					// As with Java crash files, deletion follows only a successful post.
					file.delete();
				} catch (Exception ex) {
					Log.e(TAG, "Unable to upload crash dump to " + url, ex);
				}
			}
		}
	}

	/**
	 * Downloads url to file off the UI thread, then launches the installer or shows a failure
	 * dialog; the execute() arguments are ignored in favour of the constructor fields.
	 */
	static class DownloadApkTask extends AsyncTask<String, Integer, Boolean> {

		private Context context;
		private String url;
		private String file;

		public DownloadApkTask(Context c, String url, String file) {
			this.context = c;
			this.url = url;
			this.file = file;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				HttpUtil.download(this.url, this.file);
				return true;
			} catch (Exception ex) {
				Log.e(TAG, "Unable to download latest version apk", ex);
				return false;
			}

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// onPostExecute runs on the UI thread, so starting an activity or showing a dialog is
			// allowed here. ACTION_VIEW with the apk MIME type hands the file to the package
			// installer.
			if (success) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(file)),
						"application/vnd.android.package-archive");
				context.startActivity(intent);
			} else {
				showDialog(context, "New version download failure",
						"Unable to download apk from " + this.url);
			}
		}
	}
}
