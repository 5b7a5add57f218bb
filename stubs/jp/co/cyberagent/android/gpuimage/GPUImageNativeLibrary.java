package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

/**
 * Stand-in for the maker's build of GPUImage's native library (jp.co.cyberagent.android.gpuimage,
 * gpuimage-library): its .so cannot load on a JVM. Nothing here renders with GL or native code (the
 * preview draws with a Canvas), so there is no library to load and init has nothing to do.
 */
public class GPUImageNativeLibrary {
    public static void initGpuNativeLibrary(Context context) {
    }
}
