package org.cynefen.slideshow.theme;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.ads.NativeAd;

/**
 * A slideshow theme: a card of its colour shown before the pictures (introDuration, then a fade
 * into the first picture of bodyDuration) and after them (a fade of outroDuration, then the card
 * for tailDuration), with the first or last picture framed on it when startImageCount is above 0,
 * and a song played with the preview. A row of the theme list may be a native ad instead.
 */
public class ThemeItem {
    public String name;
    public int titleResId;
    public int color;
    public boolean hasStartPart;
    public boolean hasEndPart;
    public int startImageCount;
    public int introDuration;
    public int bodyDuration;
    public int outroDuration;
    public int tailDuration;
    /** The song's asset path, or null. */
    public String musicPath;
    public boolean locked;
    public NativeAd nativeAd;

    public boolean isAd() {
        return nativeAd != null;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public boolean isLocked() {
        return locked;
    }

    /** A new picture of the theme's card for the list; the caller recycles it. */
    public Bitmap loadThumbnail(Context context) {
        int side = Math.round(64 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
