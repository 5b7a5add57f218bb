package org.galmerix.lib.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a UTF-8 text file whole.
 */
public class TextFileReader {

    public TextFileReader(Context context) {
    }

    /** The file's text, or null when it does not exist or cannot be read. */
    public String read(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            for (int len; n < data.length && (len = in.read(data, n, data.length - n)) != -1; ) {
                n += len;
            }
            return new String(data, 0, n, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
