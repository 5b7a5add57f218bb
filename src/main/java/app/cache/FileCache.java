/*
 * Base for caches kept as one named file inside a directory. The constructor first deletes that
 * directory once, remembered by a boolean in the "sp_loaded" preferences under the subclass's key,
 * then recreates the directory and points file at the name inside it. hashKey turns keys into MD5
 * hex strings, and SERIAL_EXECUTOR runs submitted tasks one after another on the shared task pool.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.net.download.TaskExecutors;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * 文件缓存管理.
 * <p/>
 * <br/>
 * 首次初始化时清空缓存目录<br/>
 */
public abstract class FileCache {
    protected java.io.File file;
    private String name;
    private File dir;

    public FileCache(Context context, File dir, String name) {
        // Runs before the fields are set and calls the abstract getPrefKey, so an override must
        // not rely on subclass fields, which are still unset here.
        clearLegacyOnce(context, dir);
        this.name = name;
        this.dir = dir;
        if (!this.dir.exists()) {
            this.dir.mkdirs();
        }

        this.file = new File(dir, name);
    }

    protected abstract String getPrefKey();

    /**
     * An MD5 digest is 16 bytes, so the result is 32 hex characters. If MD5 is unavailable, the
     * decimal hashCode is used instead, which may be negative.
     */
    public static String hashKey(String key) {
        String cacheKey;
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = toHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a byte of -1 into "ff" instead of a sign-extended value.
            // Single digits get a leading zero so every byte takes two characters.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    private void clearLegacyOnce(Context context, File dir) {
        SharedPreferences sp = context.getSharedPreferences("sp_loaded", Context.MODE_PRIVATE);
        // A null or empty key falls back to "key_loaded", so all such subclasses share one flag.
        if (!sp.getBoolean(TextUtils.isEmpty(getPrefKey()) ? "key_loaded" : getPrefKey(), false)) {
            deleteRecursively(dir);
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean(TextUtils.isEmpty(getPrefKey()) ? "key_loaded" : getPrefKey(), true);
            // commit writes synchronously, so the flag is stored before construction continues.
            edit.commit();
        }
    }

    protected void deleteRecursively(File fileOrDirectory) {
        if (!fileOrDirectory.exists()) {
            return;
        }
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
            return;
        }
        // Children are removed first because File.delete only removes an empty directory.
        for (File child : fileOrDirectory.listFiles())
            deleteRecursively(child);
        fileOrDirectory.delete();
    }

    /**
     * Each task is wrapped in a ReleasingRunnable that calls scheduleNext when it ends. The next
     * queued task therefore starts only after the previous one finishes, even if that task throws.
     */
    static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable active;

        protected synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                TaskExecutors.getExecutor().execute(active);
            }
        }

        public synchronized void execute(Runnable r) {
            tasks.offer(new ReleasingRunnable(this, r));
            // active is non-null while a task runs, so a new task just waits in the queue.
            if (active == null) {
                scheduleNext();
            }
        }
    }


    public final static Executor SERIAL_EXECUTOR = new SerialExecutor();
}
