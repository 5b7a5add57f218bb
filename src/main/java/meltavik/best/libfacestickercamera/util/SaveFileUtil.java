package meltavik.best.libfacestickercamera.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Names the files the app saves: "<app name>_<millis>" in the folder "<external storage>/<app name>/",
 * the folder the share screen tells the user about. Type 3 is a video (".mp4"), any other a picture (".jpg").
 */
public class SaveFileUtil {

    /** A new file name in the save folder, or null when the folder cannot be made. */
    public static File createSaveFile(Context context, int type) {
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        File dir = new File(Environment.getExternalStorageDirectory(), appName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, appName + "_" + System.currentTimeMillis() + (type == 3 ? ".mp4" : ".jpg"));
    }
}
