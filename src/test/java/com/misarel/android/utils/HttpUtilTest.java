/*
 * Exercises HttpUtil against the local server that AppTestBase.serve starts. Each test first calls
 * serve with a status and a body, then sends get, post or download calls to the returned base URL.
 * It then checks the body, the thrown IOException, or the request line the server stored in
 * requests. Async calls report through HttpRecorder, and the tests wait for it with await and
 * check that delivery came on the main looper. Because serve restarts the server and clears
 * requests, indexes into requests count only the calls made after the latest serve.
 */
package com.misarel.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.misarel.testing.AppTestBase;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** HttpUtil's sync and async calls, downloads, proxy setting and URLBuilder. */
public class HttpUtilTest extends AppTestBase {

    /** Records an HttpCallback's result and whether it came on the GL (main) thread. */
    static class HttpRecorder extends Recorder implements HttpCallback {
        /**
         * Keeps the third argument of onError, which the InvokeCallback form of onError drops;
         * tests read it for the response body or the exception text.
         */
        String detail;

        @Override
        public void onSuccess(String body) {
            super.onSuccess(body);
        }

        @Override
        public void onError(int code, String message, String detail) {
            // Stored before the super call, because Recorder sets kind last and await stops as
            // soon as kind is non-null; in the other order a test could read detail while it is
            // still null.
            this.detail = detail;
            super.onError(code, message);
        }
    }

    @Test
    public void getAndPostHandleStatusCodes() throws Exception {
        assertEquals("hello", HttpUtil.get(serve(200, "hello") + "/a"));
        // A 204 answer has no body (serve sends length -1), and get returns an empty string for it
        // rather than failing.
        assertEquals("", HttpUtil.get(serve(204, "") + "/a"));
        try {
            // A non-success status surfaces as an IOException whose message carries the code.
            HttpUtil.get(serve(404, "missing") + "/a");
            fail();
        } catch (IOException e) {
            assertEquals("response code is 404", e.getMessage());
        }
        // One server answers both posts, so requests holds them in call order, index 0 and then 1.
        String url = serve(200, "posted");
        // Form pairs are URL-encoded in the body, so the space in "a b" arrives as "a+b".
        assertEquals("posted", HttpUtil.post(url + "/f", new BasicNameValuePair("name", "a b")));
        assertEquals("POST /f name=a+b", requests.get(0));
        // A byte array is posted as the raw body, with no encoding around it.
        HttpUtil.post(url + "/raw", "bytes".getBytes("UTF-8"));
        assertEquals("POST /raw bytes", requests.get(1));
    }

    /** 21 failed answers to each call, one more than the pool's connections to one host. */
    @Test
    public void failedAnswersReleaseTheirConnections() throws Exception {
        final String url = serve(404, "missing") + "/a";
        final String file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl").getPath();
        // Runs the calls off the test thread, so a call that blocks waiting for a connection shows
        // up as a TimeoutException from get instead of hanging the run.
        ExecutorService thread = Executors.newSingleThreadExecutor();
        Future<Void> calls = thread.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // 84 calls, 21 each of get, form post, byte post and download, chosen by i % 4;
                // each gets a 404 and must throw, and all must finish within the 20 seconds below.
                for (int i = 0; i < 21 * 4; i++) {
                    try {
                        if (i % 4 == 0) {
                            HttpUtil.get(url);
                        } else if (i % 4 == 1) {
                            HttpUtil.post(url, new BasicNameValuePair("k", "v"));
                        } else if (i % 4 == 2) {
                            HttpUtil.post(url, new byte[1]);
                        } else {
                            HttpUtil.download(url, file);
                        }
                        fail();
                    } catch (IOException expected) {
                    }
                }
                return null;
            }
        });
        try {
            calls.get(20, TimeUnit.SECONDS);
        } finally {
            // shutdownNow interrupts the worker if it is still stuck, so a failing run does not
            // leave the thread blocked.
            thread.shutdownNow();
        }
    }

    @Test
    public void downloadsPlainWithProgressAndGzipped() throws Exception {
        String body = "0123456789abcdef0123456789abcdef";
        String url = serve(200, body) + "/file";
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
        // Collects every (current, total) pair; only the last is checked, since how often update
        // fires depends on how the body is read.
        final List<long[]> progress = new ArrayList<long[]>();
        HttpUtil.download(url, file.getPath(), new HttpUtil.ProgressListener() {
            @Override
            public void update(long current, long total) {
                progress.add(new long[] { current, total });
            }
        });
        assertEquals(body, FileUtils.readFileToString(file));
        // The final update must report all 32 characters of body, both as read so far and as the
        // total.
        long[] last = progress.get(progress.size() - 1);
        assertEquals(body.length(), last[0]);
        assertEquals(body.length(), last[1]);

        // With the gzip flag the request accepts gzip, so serve compresses the 32-byte body; the
        // file still ends up holding the plain text, while the returned count differs from 32,
        // matching the compressed bytes received.
        long sent = HttpUtil.download(url, file.getPath(), true);
        assertEquals(body, FileUtils.readFileToString(file));
        assertTrue("the compressed length is returned", sent > 0 && sent != body.length());

        try {
            // A 500 answer to a download throws, as get does for 404.
            HttpUtil.download(serve(500, "") + "/file", file.getPath());
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void asyncCallsAnswerOnGlThread() throws Exception {
        // Results are posted to the main looper, which stands in for the GL thread, so the
        // activity must be running first.
        startMainActivity();
        HttpRecorder ok = new HttpRecorder();
        HttpUtil.asyncGet(ok, serve(200, "fine") + "/x");
        // The request runs on another thread; await keeps idling the main looper until the
        // callback has landed there.
        await(ok);
        assertEquals("fine", ok.result);
        assertTrue(ok.onMainThread);

        HttpRecorder failed = new HttpRecorder();
        HttpUtil.asyncPost(failed, serve(503, "busy") + "/x", new BasicNameValuePair("k", "v"));
        await(failed);
        // A 503 arrives as onError, with the HTTP status as code and the response body as detail.
        assertEquals(503, failed.code);
        assertEquals("busy", failed.detail);

        HttpRecorder refused = new HttpRecorder();
        // Nothing answers on port 1 here, so the connect fails before any status exists: code is 0
        // and detail holds the exception's text.
        HttpUtil.asyncGet(refused, "http://127.0.0.1:1/x");
        await(refused);
        assertEquals(0, refused.code);
        assertTrue(refused.detail.contains("Exception"));
    }

    @Test
    public void proxyStringAndUrlBuilder() {
        try {
            // The host:port string is split at the colon into the http.proxyHost and
            // http.proxyPort system properties.
            HttpUtil.setProxy("proxy.local:8080");
            assertEquals("proxy.local", System.getProperty("http.proxyHost"));
            assertEquals("8080", System.getProperty("http.proxyPort"));
            // A string with no port clears the proxy rather than setting only the host.
            HttpUtil.setProxy("no-port");
            assertNull(System.getProperty("http.proxyHost"));
        } finally {
            // Resetting in finally keeps the JVM-wide proxy properties from leaking into later
            // tests.
            HttpUtil.setProxy((String) null);
        }
        // With no parameters the base URL comes back unchanged, with no trailing question mark.
        assertEquals("http://b", new HttpUtil.URLBuilder("http://b").toString());
        // Values are form-encoded, so the space becomes a plus sign.
        assertEquals("http://b?q=a+b", new HttpUtil.URLBuilder("http://b").put("q", "a b").toString());
        // A null value still emits the key, followed by an empty value.
        assertEquals("http://b?k=", new HttpUtil.URLBuilder("http://b").put("k", null).toString());
    }
}
