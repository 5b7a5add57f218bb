/*
 * File cache rooted at .mediastudio/<package>/gif/ on external storage, with one folder per
 * sticker set named after the set. Every path built from a set's name must resolve canonically
 * inside that folder. A name like "../x" therefore gets no path, no download and reads as not
 * extracted. Downloads go through the shared DownloadManager, given the name.tmp, name.zip and
 * name folder paths.
 */
package app.sticker;

import android.content.Context;
import android.os.Environment;

import app.cache.FileCache;
import app.net.download.core.DownloadListener;
import app.net.download.core.DownloadManager;

import java.io.File;
import java.io.IOException;

import org.cynefen.lib.filter.gpu.gifsticker.PlusGifRes;

public class GifStickerStore extends FileCache {

    public final static String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/.mediastudio/";

    private String gifDir;

    public GifStickerStore(Context context) {
        // On first construction, the super constructor may delete this directory, keyed by
        // "key_gif_store", before gifDir is assigned.
        super(context, new File(ROOT_DIR + context.getPackageName() + "/gif/"), "gif.config");
        gifDir = ROOT_DIR + context.getPackageName() + "/gif/";
    }

    @Override
    protected String getPrefKey() {
        return "key_gif_store";
    }

    public String getGifPath(PlusGifRes res) {
        if (res != null && isWithinGifDir(gifDir + res.getName())) {
            return gifDir + res.getName();
        }
        return null;
    }

    private boolean isWithinGifDir(String path) {
        try {
            String base = new File(gifDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator stops a sibling such as ".../gif2" from passing as inside
            // ".../gif". An I/O error counts as outside.
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void addDownloadListener(DownloadListener l, String url) {
        DownloadManager.getInstance().addListener(l, url);
    }

    public void downloadGif(PlusGifRes res, DownloadListener l, Context context) {
        if (res != null
                && isWithinGifDir(getGifDir() + res.getName())
                && isWithinGifDir(getGifDir() + res.getName() + ".tmp")
                && isWithinGifDir(getGifDir() + res.getName() + ".zip")) {
            // A null res or any escaping path skips the download without notifying the listener.
            DownloadManager.getInstance().download(true, context,
                res.getZipUrl(),
                getGifDir() + res.getName() + ".tmp",
                getGifDir() + res.getName() + ".zip",
                getGifDir() + res.getName(),
                l);
        }
    }

    public String getGifDir() {
        return gifDir;
    }

    public boolean isDownloaded(PlusGifRes res){
        if(res != null){
            // Asks the download manager by zip URL and does not look at the disk; isExtracted
            // checks the folder.
            return DownloadManager.getInstance().isDownloaded(res.getZipUrl());
        }
        return false;
    }

    public boolean isExtracted(PlusGifRes res) {
        if(res == null) {
            return false;
        }

        if (!isWithinGifDir(gifDir + res.getName())) {
            return false;
        }

        File file = new File(gifDir + res.getName());
        // An empty folder counts as not extracted.
        if(file.exists() && file.isDirectory() && file.list().length > 0){
            return true;
        }

        return false;
    }
}
