/*
 * Wraps one lazily built, shared HttpClient for GET, form POST, raw-byte POST and file download,
 * plus callback-based async GET and POST that run on a cached thread pool. The synchronous calls
 * return the body decoded as UTF-8 and return an empty string for 204. For any other status
 * outside 200–299 they consume the body and throw IOException. Proxy settings live in the
 * http.proxyHost and http.proxyPort system properties and are read only when the shared client is
 * first built, so setProxy affects that client only if it runs before the first request. Async
 * results are handed back through runOnGLThread of MainActivityHolder.ACTIVITY, and URLBuilder
 * assembles query strings.
 */
package com.misarel.android.utils;

import android.util.Log;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpHost;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.HttpVersion;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.StatusLine;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.conn.params.ConnRoutePNames;
import ch.boye.httpclientandroidlib.entity.ByteArrayEntity;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.impl.conn.PoolingClientConnectionManager;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.CoreProtocolPNames;
import ch.boye.httpclientandroidlib.params.HttpConnectionParams;
import ch.boye.httpclientandroidlib.params.HttpParams;
import ch.boye.httpclientandroidlib.params.HttpProtocolParams;
import ch.boye.httpclientandroidlib.protocol.HTTP;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.misarel.android.MainActivityHolder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

@SuppressWarnings("deprecation")
public class HttpUtil {
	/**
	 * volatile is what makes the double-checked locking in getHttpClient work: other threads never
	 * see a non-null reference to a half-built client.
	 */
	private static volatile HttpClient client;
	private static final String HTTP_PROXY_HOST = "http.proxyHost";
	private static final String HTTP_PROXY_PORT = "http.proxyPort";
	/**
	 * Unbounded cached pool: each async call reuses an idle thread or starts a new one.
	 */
	private static final ExecutorService tpool = Executors.newCachedThreadPool();

	/**
	 * Double-checked locking, so only the first caller builds the client. It uses a 30 s connect
	 * timeout, a 60 s socket timeout, and a pool of at most 100 connections, 20 per route.
	 */
	static HttpClient getHttpClient() {
		if (client == null) {
			synchronized (HttpUtil.class) {
				if (client == null) {
					HttpParams params = new BasicHttpParams();
					HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
					HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
					HttpConnectionParams.setConnectionTimeout(params, 30000);
					HttpConnectionParams.setSoTimeout(params, 60000);
					// The proxy is captured here once; later system-property changes do not reach
					// this client.
					HttpHost proxy = getProxy();
					if (proxy != null) {
						params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
					}
					PoolingClientConnectionManager cm = new PoolingClientConnectionManager();
					cm.setMaxTotal(100);
					cm.setDefaultMaxPerRoute(20);
					client = new DefaultHttpClient(cm, params);
				}
			}
		}
		return client;
	}

	private static HttpHost getProxy() {
		String host = getProxyHost();
		int port = getProxyPort();
		// Both parts must be set. For example, a host property with no port property gives port 0,
		// which yields null and a direct connection.
		return (host.length() > 0 && port != 0) ? new HttpHost(host, port) : null;
	}

	private static String getProxyHost() {
		String host = System.getProperty(HTTP_PROXY_HOST);
		return host == null ? "" : host;
	}

	private static int getProxyPort() {
		String portStr = System.getProperty(HTTP_PROXY_PORT);
		// A non-numeric port string throws NumberFormatException.
		return portStr == null || portStr.length() <= 0 ? 0 : Integer.parseInt(portStr);
	}

	public static void setProxy(String host, int port) {
		System.setProperty(HTTP_PROXY_HOST, host);
		System.setProperty(HTTP_PROXY_PORT, String.valueOf(port));
	}

	/**
	 * @param proxyString
	 *            in the format like "host:port"
	 */
	public static void setProxy(String proxyString) {
		// Splits on ':'. "proxy:8080" gives ["proxy","8080"] and sets both properties. A string
		// with no port or a blank host clears both properties instead. Parts after the second are
		// ignored, and a non-numeric port throws NumberFormatException.
		String[] ss = proxyString != null ? proxyString.split(":") : null;
		if (ss == null || ss.length < 2 || ss[0].trim().length() == 0) {
			System.clearProperty(HTTP_PROXY_HOST);
			System.clearProperty(HTTP_PROXY_PORT);
		} else {
			setProxy(ss[0], Integer.parseInt(ss[1]));
		}
		// After clearing, this logs "null:null".
		Log.d("HttpUtil", "Java proxy set to " + System.getProperty(HTTP_PROXY_HOST) + ":" + System.getProperty(HTTP_PROXY_PORT));
	}

	/**
	 * @return 成功，返回response的内容
	 */
	public static String get(String url) throws ClientProtocolException, IOException {
		HttpClient httpclient = getHttpClient();
		HttpGet getMethod = new HttpGet(url);
		HttpResponse response = httpclient.execute(getMethod);
		int code = response.getStatusLine().getStatusCode();
		// A 204 returns before the entity is read.
		if (code == HttpStatus.SC_NO_CONTENT) {
			return "";
		} else if (code < 200 || code >= 300) {
			// Consuming the body releases the pooled connection before the exception is thrown.
			EntityUtils.consume(response.getEntity());
			throw new IOException("response code is " + code);
		}
		return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
	}

	public static String post(String url, NameValuePair... postParams)
			throws ClientProtocolException, IOException {
		HttpClient httpclient = getHttpClient();
		// This writes into the shared client's parameters, so it applies to every later request on
		// that client.
		httpclient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
		HttpPost postMethod = new HttpPost(url);
		// Pairs are form-encoded as UTF-8; no pairs gives an empty body.
		postMethod.setEntity(new UrlEncodedFormEntity(Arrays.asList(postParams), HTTP.UTF_8));
		HttpResponse response = httpclient.execute(postMethod);
		int code = response.getStatusLine().getStatusCode();
		if (code == HttpStatus.SC_NO_CONTENT) {
			return "";
		} else if (code < 200 || code >= 300) {
			EntityUtils.consume(response.getEntity());
			throw new IOException("response code is " + code);
		}
		return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
	}

	public static String post(String url, byte[] content) throws ClientProtocolException, IOException {
		HttpClient httpclient = getHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
		HttpPost postMethod = new HttpPost(url);
		// Sends the bytes as given; no content type is set here.
		ByteArrayEntity entity = new ByteArrayEntity(content);
		postMethod.setEntity(entity);
		HttpResponse response = httpclient.execute(postMethod);
		int code = response.getStatusLine().getStatusCode();
		if (code == HttpStatus.SC_NO_CONTENT) {
			return "";
		} else if (code < 200 || code >= 300) {
			EntityUtils.consume(response.getEntity());
			throw new IOException("response code is " + code);
		}
		return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
	}

	/**
	 * current is the byte count written so far. total is the entity's reported length, which is
	 * negative when the server sends none.
	 */
	public static interface ProgressListener {
		public void update(long current, long total);
	}

	/**
	 * @return 响应内容的长度
	 */
	public static long download(String url, String filePath, boolean useZip, ProgressListener progressListener)
			throws IOException {
		// The return value is the entity's reported length, not the bytes written. For a gzip
		// response it is the compressed size, and it is negative when unknown.
		HttpClient httpclient = getHttpClient();
		HttpGet getMethod = new HttpGet(url);
		if (useZip) {
			// This only requests gzip; the branch below checks whether the server actually used
			// it.
			getMethod.addHeader("Accept-Encoding", "gzip");
		}
		HttpResponse resp = httpclient.execute(getMethod);
		StatusLine status = resp.getStatusLine();
		int code = status.getStatusCode();
		if (code < 200 || code >= 300) {
			EntityUtils.consume(resp.getEntity());
			throw new IOException("Response status is " + code + ", not correct");
		}

		// The file is opened only after the status check, so a failed status leaves any existing
		// file untouched.
		FileOutputStream fout = new FileOutputStream(filePath);

		InputStream instream;
		HttpEntity entity = resp.getEntity();
		boolean writeOut = false;
		byte[] buf;
		// Decompression happens only when Content-Encoding is gzip; otherwise writeOut stays false
		// and the raw copy below runs.
		if (useZip) {
			Header contentEncoding = resp.getFirstHeader("Content-Encoding");
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				writeOut = true;
				instream = entity.getContent();
				GZIPInputStream gzstream = new GZIPInputStream(instream);
				buf = new byte[4096];
				int length;
				// Stops when read returns 0 or -1 and writes only the filled part of the buffer.
				// This branch never calls progressListener.
				while ((length = gzstream.read(buf)) > 0) {
					if (length < buf.length)
						fout.write(buf, 0, length);
					else
						fout.write(buf);
				}
				gzstream.close();
				instream.close();
			}
		}
		// Reports cumulative progress after every chunk. For example, a 10000-byte body read in
		// full 4096-byte chunks reports 4096, 8192 and then 10000.
		if (!writeOut) {
			instream = entity.getContent();
			buf = new byte[4096];
			int bufsize;
			long progress = 0;
			while ((bufsize = instream.read(buf)) != -1) {
				fout.write(buf, 0, bufsize);
				progress += bufsize;
				if (progressListener != null) {
					progressListener.update(progress, entity.getContentLength());
				}
			}
			instream.close();
		}
		// Flushes the data to storage before close, so the file is complete on disk when the
		// method returns.
		fout.getFD().sync();
		fout.close();
		return resp.getEntity().getContentLength();
	}

	/**
	 * These overloads default useZip to false and the listener to null.
	 */
	public static long download(String url, String filePath) throws IOException {
		return download(url, filePath, false, null);
	}

	public static long download(String url, String filePath, ProgressListener progressListener) throws IOException {
		return download(url, filePath, false, progressListener);
	}

	public static long download(String url, String filePath, boolean useZip) throws IOException {
		return download(url, filePath, useZip, null);
	}

	/**
	 * A non-2xx status reaches onError with the body as the detail, and a 204 reaches onSuccess
	 * with an empty string. An exception reaches onError with its stack trace.
	 */
	public static void asyncGet(final HttpCallback callback, final String url) {
		tpool.execute(new Runnable() {
			@Override
			public void run() {
				HttpClient httpclient = getHttpClient();
				HttpGet getMethod = new HttpGet(url);
				// code stays 0 unless a status line was read, so connection failures report code
				// 0.
				int code = 0;
				try {
					HttpResponse response = httpclient.execute(getMethod);
					code = response.getStatusLine().getStatusCode();
					final String s = code == HttpStatus.SC_NO_CONTENT ? "" : EntityUtils.toString(response.getEntity(),
							HTTP.UTF_8);
					// The value is copied into a final local so the inner Runnable can capture it.
					final int _code = code;
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							if (_code >= 200 && _code < 300) {
								callback.onSuccess(s);
							} else {
								callback.onError(_code, "status code is " + _code, s);
							}
						}
					});

				} catch (final Exception e) {
					final int _code = code;
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							String msg = e.getMessage();
							// Replaces a null exception message so onError never gets a null
							// message from this path.
							if (msg == null)
								msg = "no msg";
							callback.onError(_code, msg, exceptionDetail(e));
						}
					});
				}

			}
		});
	}

	public static void asyncPost(final HttpCallback callback, final String url, final NameValuePair... postParams) {
		tpool.execute(new Runnable() {
			@Override
			public void run() {
				// Each call builds a fresh DefaultHttpClient, without the shared client's
				// timeouts, proxy or connection pool.
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
				HttpPost postMethod = new HttpPost(url);
				int code = 0;
				try {
					postMethod.setEntity(new UrlEncodedFormEntity(Arrays.asList(postParams), HTTP.UTF_8));
					HttpResponse response = httpclient.execute(postMethod);
					code = response.getStatusLine().getStatusCode();
					final String s = code == HttpStatus.SC_NO_CONTENT ? "" : EntityUtils.toString(response.getEntity(),
							HTTP.UTF_8);
					final int _code = code;
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							if (_code >= 200 && _code < 300) {
								callback.onSuccess(s);
							} else {
								callback.onError(_code, "status code is " + _code, s);
							}
						}
					});
				} catch (final Exception e) {
					final int _code = code;
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							// Unlike asyncGet, this passes e.getMessage() as is, so the message
							// may be null.
							callback.onError(_code, e.getMessage(), exceptionDetail(e));
						}
					});
				}
			}
		});
	}

	/**
	 * Returns the full printed stack trace as a string.
	 */
	static String exceptionDetail(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		return sw.toString();
	}

	/**
	 * The parameters sit in a HashMap, so query order is unspecified and a repeated key keeps its
	 * last value.
	 */
	public static class URLBuilder {
		private String baseUrl;
		private Map<String, String> prms;

		public URLBuilder(String baseUrl) {
			this.baseUrl = baseUrl;
			prms = new HashMap<String, String>();
		}

		public URLBuilder put(Map<String, String> params) {
			prms.putAll(params);
			return this;
		}

		public URLBuilder put(String key, String value) {
			prms.put(key, value);
			return this;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			// Keys are appended as given, and values are URL-encoded as UTF-8. For example, base
			// "/s" with q="a b" yields "/s?q=a+b".
			for (Map.Entry<String, String> entry : prms.entrySet()) {
				if (builder.length() > 0) {
					builder.append('&');
				}
				builder.append(entry.getKey());
				builder.append('=');
				String val = entry.getValue();
				// A null value still leaves "key=" in the string, with nothing after the '='.
				if (val == null) {
					Log.d("URLBuilder", "Key " + entry.getKey() + " in URLBuilder is null");
					continue;
				}
				try {
					builder.append(URLEncoder.encode(val, HTTP.UTF_8));
				} catch (UnsupportedEncodingException e) {
					// impossibly ignore
				}
			}
			// With no parameters, baseUrl comes back unchanged; otherwise "?" and the query are
			// appended to it.
			return builder.length() > 0 ? (baseUrl + "?" + builder.toString()) : baseUrl;
		}

	}
}
