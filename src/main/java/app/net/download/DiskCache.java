/*
 * Keeps files named by key in one folder and evicts the least recently used once their byte total
 * passes maxSize. open replays the journal into an access-ordered map and then opens the journal
 * for appending. get and put record each use and each write through log, and remove records its
 * own. log queues a TrimCacheTask on the single cleaner thread whenever the total is over maxSize
 * or needsRebuild holds; trimToSize and rebuild are what that task can call. After close the
 * journal is null and get answers null.
 */
package app.net.download;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A size-bounded file cache in one folder, least recently used first out. A journal
 * ("CLEAN key size", "READ key", "REMOVE key" lines) keeps the order across runs; TrimCacheTask
 * trims and compacts it in the background.
 */
public class DiskCache {
    private final File dir;
    private final File journalFile;
    private final long maxSize;
    /**
     * Sum of entry sizes in bytes, as file.length() gave them; this is the value compared against
     * maxSize.
     */
    private long size;
    /**
     * Access order (third argument true): iteration starts at the least recently used key, and
     * every get or put moves that key to the end.
     */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(0, 0.75f, true);
    private final ExecutorService cleaner = Executors.newSingleThreadExecutor();
    Writer journal;
    /**
     * Journal lines beyond one per live entry; open sets it to lines read minus entries kept, so 7
     * lines leaving 3 entries give 4.
     */
    int redundantOps;

    private DiskCache(File dir, long maxSize) {
        this.dir = dir;
        this.journalFile = new File(dir, "journal");
        this.maxSize = maxSize;
    }

    public static DiskCache open(File dir, long maxSize) throws IOException {
        DiskCache cache = new DiskCache(dir, maxSize);
        dir.mkdirs();
        if (cache.journalFile.exists()) {
            try (BufferedReader in = new BufferedReader(new FileReader(cache.journalFile))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] parts = line.split(" ");
                    if (parts[0].equals("CLEAN") && parts.length == 3) {
                        Long old = cache.entries.put(parts[1], Long.parseLong(parts[2]));
                        // A repeated CLEAN for a key swaps its size in: an old 100 and a new 150
                        // add 50.
                        cache.size += Long.parseLong(parts[2]) - (old == null ? 0 : old);
                    } else if (parts[0].equals("REMOVE") && parts.length == 2) {
                        Long old = cache.entries.remove(parts[1]);
                        cache.size -= old == null ? 0 : old;
                    } else if (parts.length == 2) {
                        cache.entries.get(parts[1]);
                    }
                    cache.redundantOps++;
                }
            }
            cache.redundantOps -= cache.entries.size();
        }
        cache.journal = new FileWriter(cache.journalFile, true);
        return cache;
    }

    public synchronized File get(String key) throws IOException {
        // Also null once closed; whether the file is still on disk is not checked.
        if (journal == null || entries.get(key) == null) {
            return null;
        }
        log("READ " + key);
        return new File(dir, key);
    }

    public synchronized void put(String key, InputStream in) throws IOException {
        // Copied to key.tmp first, so an exception while reading leaves the stored file, its entry
        // and size unchanged.
        File tmp = new File(dir, key + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            for (int len; (len = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, len);
            }
        }
        File file = new File(dir, key);
        file.delete();
        if (!tmp.renameTo(file)) {
            throw new IOException("rename failed: " + file);
        }
        Long old = entries.put(key, file.length());
        // Adds only the difference when the key already existed.
        size += file.length() - (old == null ? 0 : old);
        log("CLEAN " + key + " " + file.length());
    }

    public synchronized void remove(String key) throws IOException {
        Long old = entries.remove(key);
        if (old != null) {
            new File(dir, key).delete();
            size -= old;
            log("REMOVE " + key);
        }
    }

    public synchronized void close() throws IOException {
        if (journal != null) {
            journal.close();
            journal = null;
        }
        cleaner.shutdown();
    }

    private void log(String line) throws IOException {
        journal.write(line + "\n");
        journal.flush();
        redundantOps++;
        // Checked after every line, so more than one task can be queued before the first runs.
        if (size > maxSize || needsRebuild()) {
            cleaner.submit(new TrimCacheTask(this));
        }
    }

    /** Drops the least recently used entries until the cache fits. */
    void trimToSize() throws IOException {
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        // Walks from the least recently used end and stops as soon as the total fits or the map is
        // empty.
        while (size > maxSize && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            it.remove();
            new File(dir, eldest.getKey()).delete();
            size -= eldest.getValue();
            journal.write("REMOVE " + eldest.getKey() + "\n");
            redundantOps++;
        }
        journal.flush();
    }

    boolean needsRebuild() {
        // Needs both bounds, e.g. 2100 spare lines with 2500 entries do not rebuild yet.
        return redundantOps >= 2000 && redundantOps >= entries.size();
    }

    /** Rewrites the journal with one CLEAN line per entry, in use order. */
    void rebuild() throws IOException {
        // Written least recently used first, so replaying the new journal gives the same use
        // order.
        journal.close();
        File tmp = new File(dir, "journal.tmp");
        try (Writer out = new FileWriter(tmp)) {
            for (Map.Entry<String, Long> e : entries.entrySet()) {
                out.write("CLEAN " + e.getKey() + " " + e.getValue() + "\n");
            }
        }
        journalFile.delete();
        tmp.renameTo(journalFile);
        journal = new FileWriter(journalFile, true);
    }
}
