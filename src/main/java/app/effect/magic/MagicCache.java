/*
 * Maps magic effect resources to folders under external storage and hands their zip downloads to
 * the shared DownloadManager. The root is built once from external storage plus "/.fotoworks/",
 * and each instance adds the package name plus "/magic/"; each resource gets a subfolder named by
 * getMagicName(). download() derives temp, zip and extraction paths in that folder and drops the
 * job if any of them resolves outside it. isDownloaded() looks only at whether the extracted
 * folder exists, while hasZip() and isDownloading() ask the download manager about the zip URL.
 */
package app.effect.magic;

import android.content.Context;
import android.os.Environment;

import app.cache.FileCache;
import app.net.download.core.DownloadListener;
import app.net.download.core.DownloadManager;

import java.io.File;
import java.io.IOException;

import org.cynefen.lib.filter.gpu.magicfinger.magic.MagicRes;

public class MagicCache extends FileCache {
    /**
     * Shared by every package and ending in a slash, so a package name can be appended directly.
     */
    public static final String ROOT_PATH;
    private String magicDir;

    static {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        sb.append("/.fotoworks/");
        ROOT_PATH = sb.toString();
    }

    public MagicCache(Context context) {
        // Passes the superclass the same directory that magicDir holds, together with the name
        // "magic.config".
        super(context, new File(ROOT_PATH + context.getPackageName() + "/magic/"), "magic.config");
        StringBuilder sb = new StringBuilder();
        sb.append(ROOT_PATH);
        sb.append(context.getPackageName());
        sb.append("/magic/");
        this.magicDir = sb.toString();
    }

    @Override
    protected String getPrefKey() {
        return "key_magic_store";
    }

    /**
     * Example: with package "com.x" and magic name "fire" this returns ROOT_PATH +
     * "com.x/magic/fire/", which ends in a slash, unlike the extraction path built in download().
     */
    public String getMagicDir(MagicRes magicRes) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.magicDir);
        sb.append(magicRes.getMagicName());
        sb.append("/");
        return sb.toString();
    }

    public void bindListener(DownloadListener downloadListener, String url) {
        DownloadManager.getInstance().addListener(downloadListener, url);
    }

    public void download(MagicRes magicRes, DownloadListener downloadListener, Context context) {
        if (magicRes != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(getBaseDir());
            sb.append(magicRes.getMagicName());
            sb.append(".tmp");
            String path = sb.toString();
            StringBuilder sb2 = new StringBuilder();
            sb2.append(getBaseDir());
            sb2.append(magicRes.getMagicName());
            sb2.append(".zip");
            String stagePath = sb2.toString();
            StringBuilder sb3 = new StringBuilder();
            sb3.append(getBaseDir());
            sb3.append(magicRes.getMagicName());
            String extractPath = sb3.toString();
            // Canonical resolution catches names such as "../x" that would leave the magic folder;
            // if any of the three paths escapes, nothing is started and the listener gets no call
            // from here.
            if (!isWithinBaseDir(path) || !isWithinBaseDir(stagePath) || !isWithinBaseDir(extractPath)) {
                return;
            }
            // The zip comes from magicRes.zipPath, the same key that hasZip() and isDownloading()
            // look up.
            DownloadManager.getInstance().download(true, context, magicRes.zipPath, path, stagePath, extractPath, downloadListener);
        }
    }

    /**
     * Matching against base plus a separator keeps a sibling such as ".../magicX" from passing as
     * ".../magic"; any IOException counts as outside.
     */
    private boolean isWithinBaseDir(String path) {
        try {
            String base = new File(getBaseDir()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public String getBaseDir() {
        return this.magicDir;
    }

    /**
     * Null gives false; otherwise the answer is the download manager's record for the zip URL,
     * which can differ from isExtracted().
     */
    public boolean hasZip(MagicRes magicRes) {
        return (magicRes == null || !DownloadManager.getInstance().isDownloaded(magicRes.zipPath)) ? false : true;
    }

    /** Downloaded means unpacked and usable, which also holds after a restart. */
    public boolean isDownloaded(MagicRes magicRes) {
        return magicRes != null && isExtracted(magicRes);
    }

    public boolean isDownloading(MagicRes magicRes) {
        return magicRes != null && DownloadManager.getInstance().isDownloading(magicRes.zipPath);
    }

    public String getLocalPath(MagicRes magicRes) {
        return getMagicDir(magicRes);
    }

    public boolean isExtracted(MagicRes magicRes) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.magicDir);
        sb.append(magicRes.getMagicName());
        File file = new File(sb.toString());
        // Only a directory counts; a plain file with the same name yields false.
        return file.exists() && file.isDirectory();
    }
}
