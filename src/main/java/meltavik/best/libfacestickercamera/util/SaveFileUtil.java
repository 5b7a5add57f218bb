package meltavik.best.libfacestickercamera.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Names the files the app saves: "<app name>_<millis>" in "<external storage>/.picsjoin/<package>/myvideo/",
 * the folder My videos lists and the photo editor falls back to. Type 3 is a video (".mp4"), any other a picture (".jpg").
 */
public class SaveFileUtil {

    /** A new file name in the save folder, or null when the folder cannot be made. */
    public static File createSaveFile(Context context, int type) {
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        File dir = new File(Environment.getExternalStorageDirectory(), ".picsjoin/" + context.getPackageName() + "/myvideo");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, appName + "_" + System.currentTimeMillis() + (type == 3 ? ".mp4" : ".jpg"));
    }
}
