package org.galmerix.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * One item of a resource bar: its name, the text shown under it, and where its icon comes from.
 */
public class ResItem {

    /** Where the icon file lives (ASSERT: the app's assets). */
    public enum IconType {
        ASSERT
    }

    protected Context context;
    private String name;
    private String iconFileName;
    private IconType iconType;
    private boolean isShowText;
    private String showText;

    public void setContext(Context context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public void setIconType(IconType iconType) {
        this.iconType = iconType;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public String getShowText() {
        return isShowText ? showText : null;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    /** Hands over the icon (null if it cannot be read). */
    public void getAsyncIconBitmap(BitmapLoadCallback callback) {
        Bitmap icon = null;
        if (iconType == IconType.ASSERT && context != null && iconFileName != null) {
            try (InputStream in = context.getAssets().open(iconFileName)) {
                icon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                icon = null;
            }
        }
        callback.onBitmapLoaded(icon);
    }
}
