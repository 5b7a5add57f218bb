/*
 * Manages the per-app music folder under external storage and hands FileCache that folder and the
 * music.config file name. It maps an entity to its .mp3 path by name and starts downloads through
 * the shared DownloadManager, but only after checking that both the temporary and the final path
 * resolve inside that folder. Download progress is read back from the DownloadManager by URL, and
 * completion from whether the .mp3 exists.
 */
package com.cynefen.videoeditor.material.store.music;

import android.content.Context;
import android.os.Environment;

import app.cache.FileCache;
import app.net.download.core.DownloadListener;
import app.net.download.core.DownloadManager;

import java.io.File;
import java.io.IOException;

public class MusicFileCache extends FileCache {
    public static final String STORAGE_ROOT_DIR;
    /** Root of the app's saved videos: <external storage>/.picsjoin/. */
    public static final String PICSJOIN_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.picsjoin/";
    private String musicDir;

    static {
        // Resolves to the external storage root plus /.mediahub/; the constructor then appends the
        // package name and /music/.
        StringBuilder builder = new StringBuilder();
        builder.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/.mediahub/");
        STORAGE_ROOT_DIR = builder.toString();
    }

    public MusicFileCache(Context context) {
        super(context, new File(STORAGE_ROOT_DIR + context.getPackageName() + "/music/"), "music.config");
        StringBuilder builder = new StringBuilder();
        builder.append(STORAGE_ROOT_DIR).append(context.getPackageName()).append("/music/");
        this.musicDir = builder.toString();
    }

    @Override
    protected String getPrefKey() {
        return "key_music_store";
    }

    public String getMusicFilePath(MusicEntity entity) {
        return getMusicDir() + entity.getName() + ".mp3";
    }

    public void addDownloadListener(DownloadListener listener, String url) {
        DownloadManager.getInstance().addListener(listener, url);
    }

    public void downloadMusic(MusicEntity entity, DownloadListener listener, Context context) {
        if (entity != null) {
            boolean fromNet = false;
            // Type 33 is the value MusicStore assigns to entries parsed from the server list, so
            // only those get fromNet true.
            if (entity.getType() == 33) {
                fromNet = true;
            }
            String tmpPath = getMusicDir() + entity.getName() + ".tmp";
            String filePath = getMusicDir() + entity.getName() + ".mp3";
            // Canonical paths fold any .. segments in the name, so a name that resolves outside
            // the music folder makes this return without downloading or notifying the listener.
            if (!isInMusicDir(tmpPath) || !isInMusicDir(filePath)) {
                return;
            }
            DownloadManager.getInstance().download(fromNet, context, entity.getUrl(), tmpPath, filePath, listener);
        }
    }

    private boolean isInMusicDir(String path) {
        try {
            // The trailing separator keeps a sibling folder such as music2 from matching the music
            // prefix; an IOException counts as outside.
            String base = new File(getMusicDir()).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public String getMusicDir() {
        return this.musicDir;
    }

    public boolean isDownloading(MusicEntity entity) {
        return entity != null && DownloadManager.getInstance().isDownloading(entity.getUrl());
    }

    public boolean isDownloaded(MusicEntity entity) {
        if (entity == null) {
            return false;
        }
        // Only the final .mp3 counts, so a leftover .tmp from an unfinished download reads as not
        // downloaded.
        return new File(getMusicDir() + entity.getName() + ".mp3").exists();
    }
}
