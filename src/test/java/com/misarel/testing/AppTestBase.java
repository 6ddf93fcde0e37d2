package com.misarel.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.misarel.android.InvokeCallback;
import com.misarel.hellolua.MainActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Every test class runs under one Robolectric configuration (robolectric.properties), since the
 * native stand-ins load into one class loader only. The app (MainApplication) is started by
 * Robolectric before each test; its crash handler is taken out again after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static Thread.UncaughtExceptionHandler previousHandler;
    private static HttpServer server;
    /** Requests the test server received: method, path with query, and body. */
    protected static final List<String> requests = new CopyOnWriteArrayList<String>();

    @BeforeClass
    public static void keepHandler() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    protected static MainActivity startMainActivity() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Runs what is queued on the main looper, which also stands in for the GL thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for results that come from other threads. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    protected static void await(final Recorder recorder) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.kind != null;
            }
        });
    }

    /**
     * A test HTTP server on 127.0.0.1 that answers each request with the given status and body,
     * gzipped when the request accepts gzip.
     */
    protected static String serve(final int status, final String body) throws IOException {
        stopServer();
        requests.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] in = org.apache.commons.io.IOUtils.toByteArray(exchange.getRequestBody());
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(in, "UTF-8"));
                byte[] out = body.getBytes("UTF-8");
                String encoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
                if (encoding != null && encoding.contains("gzip")) {
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    GZIPOutputStream gzip = new GZIPOutputStream(zipped);
                    gzip.write(out);
                    gzip.close();
                    out = zipped.toByteArray();
                    exchange.getResponseHeaders().add("Content-Encoding", "gzip");
                }
                exchange.sendResponseHeaders(status, status == 204 ? -1 : out.length);
                if (status != 204) {
                    OutputStream os = exchange.getResponseBody();
                    os.write(out);
                }
                exchange.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Runs r and returns the status it tried to exit the process with (MIN_VALUE when it didn't).
     */
    @SuppressWarnings("removal")
    protected static int exitStatusOf(Runnable r) {
        final int[] status = { Integer.MIN_VALUE };
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            r.run();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
        return status[0];
    }

    /** An InvokeCallback that records the one result it gets. */
    public static class Recorder implements InvokeCallback {
        public volatile String kind;
        public volatile Object result;
        public volatile int code;
        public volatile String message;
        public volatile boolean onMainThread;

        @Override
        public void onSuccess(Object result) {
            this.result = result;
            done("success");
        }

        @Override
        public void onError(int errorCode, String errExtra) {
            code = errorCode;
            message = errExtra;
            done("error");
        }

        @Override
        public void onCancel() {
            done("cancel");
        }

        private void done(String what) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            kind = what;
        }
    }
}
