/*
 * Moves a file from the net or from the app's assets to disk on TaskExecutors' executor, at most
 * one job per URL, and passes its events to the listeners registered for that URL. download
 * registers the listener and claims the URL under this object's lock. The job then fills tmpPath,
 * renames it to finalPath, unzips it when extractDir is set, and records the URL as downloaded
 * only when every one of these steps succeeds. Each event goes through post, which takes a copy of
 * the URL's listeners and calls them on the main thread.
 */
package app.net.download.core;

import android.content.Context;
import android.os.Looper;

import app.net.download.Downloader;
import app.net.download.TaskExecutors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads one URL at a time per URL: into tmpPath, renamed to finalPath, then unzipped into
 * extractDir when one is given. fromNet false copies the asset named by url instead. Each listener
 * follows one URL (adding it to another URL moves it); events arrive on the main thread.
 */
public class DownloadManager {
    private static DownloadManager instance;
    /**
     * Lists stay in the map when they empty.
     */
    private final Map<String, List<DownloadListener>> listeners = new HashMap<>();
    /**
     * URLs whose job is queued or running; it holds a URL until that job ends, whether it succeeds
     * or fails.
     */
    private final Set<String> downloading = new HashSet<>();
    /**
     * URL to finalPath for jobs that succeeded; it is kept in memory only.
     */
    private final Map<String, String> downloaded = new HashMap<>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public synchronized void addListener(DownloadListener listener, String url) {
        if (listener == null) {
            return;
        }
        // Removing the listener from every list first keeps it on one URL; a null url only
        // detaches it.
        for (List<DownloadListener> list : listeners.values()) {
            list.remove(listener);
        }
        if (url != null) {
            if (!listeners.containsKey(url)) {
                listeners.put(url, new ArrayList<DownloadListener>());
            }
            listeners.get(url).add(listener);
        }
    }

    public synchronized boolean isDownloading(String url) {
        return downloading.contains(url);
    }

    /** True when url was downloaded in this run and its file is still there. */
    public synchronized boolean isDownloaded(String url) {
        String path = downloaded.get(url);
        return path != null && new File(path).exists();
    }

    public void download(boolean fromNet, Context context, String url, String tmpPath, String finalPath, DownloadListener listener) {
        download(fromNet, context, url, tmpPath, finalPath, null, listener);
    }

    public void download(final boolean fromNet, final Context context, final String url, final String tmpPath,
                         final String finalPath, final String extractDir, DownloadListener listener) {
        synchronized (this) {
            addListener(listener, url);
            // The listener is added before this check, so a second caller for a URL already in
            // flight gets the running job's events instead of starting another; a null url starts
            // nothing.
            if (url == null || !downloading.add(url)) {
                return;
            }
        }
        TaskExecutors.getExecutor().execute(() -> {
            // Event codes for post: 0 start, 1 progress, 2 complete, 3 failed.
            post(url, 0, 0, 0);
            Downloader.SimpleDownloadListener progress = new Downloader.SimpleDownloadListener() {
                @Override
                public void onProgress(int soFar, int total) {
                    post(url, 1, soFar, total);
                }
            };
            File tmp = new File(tmpPath);
            boolean ok = false;
            try {
                // A tmpPath with no parent folder makes getParentFile null; that exception is
                // caught below and reported as a failure.
                tmp.getParentFile().mkdirs();
                if (fromNet) {
                    new Downloader().download(url, tmpPath, progress);
                } else {
                    new Downloader().copyAsset(context, url, tmpPath, progress);
                }
                File target = new File(finalPath);
                // Any old file at finalPath is deleted first; a failed rename becomes an
                // IOException and so a failure.
                target.delete();
                if (!tmp.renameTo(target)) {
                    throw new IOException("rename failed: " + finalPath);
                }
                if (extractDir != null) {
                    unzip(target, new File(extractDir));
                }
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
                // Only the temporary file is cleaned up, so if the unzip fails, the renamed file
                // stays at finalPath without the URL being recorded.
                tmp.delete();
            }
            // The state is updated before the last event, so a listener asking isDownloading or
            // isDownloaded in onComplete sees the end state.
            synchronized (this) {
                downloading.remove(url);
                if (ok) {
                    downloaded.put(url, finalPath);
                }
            }
            post(url, ok ? 2 : 3, 0, 0);
        });
    }

    /** Runs at once on the main thread (copyAsset reports progress there), so no report lands after the end. */
    private void post(final String url, final int event, final int soFar, final int total) {
        Runnable task = () -> {
            List<DownloadListener> list;
            synchronized (this) {
                // A copy, so listeners can add or move themselves during the callbacks without
                // changing the loop.
                list = listeners.containsKey(url) ? new ArrayList<>(listeners.get(url)) : new ArrayList<DownloadListener>();
            }
            for (DownloadListener l : list) {
                if (event == 0) {
                    l.onStart();
                } else if (event == 1) {
                    l.onProgress(soFar, total);
                } else if (event == 2) {
                    l.onComplete();
                } else {
                    l.onFailed();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) task.run(); else TaskExecutors.MainThreadExecutor.getInstance().execute(task);
    }

    /** Entries that would land outside dir are refused. */
    static void unzip(File zip, File dir) throws IOException {
        // The trailing separator keeps a sibling folder whose name only starts with dir's name
        // from passing the check.
        String base = dir.getCanonicalPath() + File.separator;
        dir.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                // The canonical path resolves "..", so an entry named "../x" lands outside dir and
                // stops the unzip; entries written before it stay.
                if (!out.getCanonicalPath().startsWith(base)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // read returns -1 at the end of the current entry, so this loop copies exactly
                    // one entry.
                    for (int len; (len = in.read(buffer)) != -1; ) {
                        os.write(buffer, 0, len);
                    }
                }
            }
        }
    }
}
