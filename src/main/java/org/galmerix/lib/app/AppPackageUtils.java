/*
 * Reports whether a package is installed by asking the package manager for its info; a
 * NameNotFoundException is taken to mean it is absent.
 */
package org.galmerix.lib.app;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether another app is on the device.
 */
public class AppPackageUtils {
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
