/*
 * Runs HTTP GET requests on a shared thread pool and hands each result back through a callback
 * posted to the main looper. get queues a task that calls read, then posts either onSuccess with
 * the body or onFailure with whatever read threw, so the callback is always entered on the main
 * thread. read opens the connection, turns any status other than 200 into an exception, and
 * gathers the whole body in memory as UTF-8 text.
 */
package org.galmerix.lib.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GET requests off the main thread; the result comes back on the main thread.
 */
public class AsyncHttpRequest {
    /**
     * A cached pool reuses idle threads and starts a new one whenever all are busy, so requests
     * made together do not wait on each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface ResultCallback {
        void onSuccess(String s);

        void onFailure(Exception exception);
    }

    public static void get(final String url, final ResultCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = read(url);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    static String read(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            // Any status but 200 becomes a RuntimeException, which get reports through onFailure.
            // getResponseCode is read a second time only to build the message.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new RuntimeException("HTTP " + conn.getResponseCode() + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int len; (len = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
