/*
 * Copies an app asset or an HTTP resource to a local file in 4096-byte chunks, reporting progress
 * through a SimpleDownloadListener. copyAsset() posts ProgressTask and CompleteTask to the main
 * thread, while download() calls the listener directly on the calling thread. Both print any
 * failure and rethrow it.
 */
package app.net.download;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    /**
     * Empty callbacks, so callers override only the ones they need.
     */
    public static class SimpleDownloadListener implements Callback {
        public void onProgress(int soFar, int total) {
        }

        public void onComplete() {
        }
    }

    public interface Callback {
    }

    public void copyAsset(Context context, String srcFile, String destFile, SimpleDownloadListener listener) throws IOException {
        try {
            if (context == null) {
                throw new RuntimeException("context can not be null");
            }
            AssetManager am = context.getAssets();
            try (java.io.InputStream is = am.open(srcFile);
                 java.io.FileOutputStream os = new java.io.FileOutputStream(destFile)) {
            // The total handed to listeners is is.available() read before copying starts.
            int available = is.available();
            int read = 0;
            byte[] buffer = new byte[4096];
            while (true) {
                int len = is.read(buffer);
                if (len != -1) {
                    os.write(buffer, 0, len);
                    read += len;
                    // One ProgressTask is posted per chunk, so a 40,960-byte asset queues ten
                    // progress updates before the completion task.
                    TaskExecutors.MainThreadExecutor.getInstance().execute(new ProgressTask(this, listener, read, available));
                } else {
                    TaskExecutors.MainThreadExecutor.getInstance().execute(new CompleteTask(this, listener));
                    is.close();
                    os.close();
                    return;
                }
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public void download(String url, String dest, SimpleDownloadListener listener) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Only the connect timeout is set; reads have no timeout here.
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        // Asking for identity encoding keeps the bytes read comparable to the Content-Length
        // total.
        conn.setRequestProperty("Accept-Encoding", "identity");
        conn.setDoInput(true);

        try {
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Is -1 when the server sends no Content-Length, and listeners then receive -1 as
                // the total.
                int total = conn.getContentLength();
                try (InputStream ins = conn.getInputStream();
                     FileOutputStream fos = new FileOutputStream(dest)) {
                int read = 0;
                byte[] buffer = new byte[4096];
                while (true) {
                    int len = ins.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    fos.write(buffer, 0, len);
                    read += len;
                    if (listener != null) {
                        listener.onProgress(read, total);
                    }
                }
                if (listener != null) {
                    listener.onComplete();
                }
                ins.close();
                fos.close();
                return;
                }
            }
            // Any status other than 200 becomes a RuntimeException whose message is the status
            // code.
            throw new RuntimeException(String.valueOf(conn.getResponseCode()));
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Runs on success and failure alike, after the streams are closed.
            conn.disconnect();
        }
    }
}
