package org.cynefen.slideshow.activity;

import android.os.Environment;

/**
 * Folders of the slideshow editors: dataDir for the items' cache files, tempDir for the export's
 * scratch files (the editors create it and clear its files).
 */
public class SlideshowDirs {
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.picsjoin/slideshow";
    public static String dataDir = ROOT + "/data";
    public static String tempDir = ROOT + "/temp";
}
