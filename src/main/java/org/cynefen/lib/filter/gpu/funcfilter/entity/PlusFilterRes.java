package org.cynefen.lib.filter.gpu.funcfilter.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import org.galmerix.lib.filter.gpu.GPUFilterType;
import org.galmerix.lib.resource.BitmapLoadCallback;

import photo.filter.blend.gpu.factory.AudioComposer;

/**
 * One filter of the filter bars. resType 1 is a built-in type whose icon is drawn through the
 * filter, 2 blends the asset picture imageName at arg1 percent, 3 reads the asset lookup table
 * imageName; the icons of 2 and 3 are assets.
 */
public class PlusFilterRes {
    private final String name;
    private final String iconName;
    private final int resType;
    private final GPUFilterType filterType;
    private final String imageName;
    private final Object arg1;
    private Bitmap icon;

    public PlusFilterRes(String name, String iconName, int resType, GPUFilterType filterType,
                         String imageName, Object arg1) {
        this.name = name;
        this.iconName = iconName;
        this.resType = resType;
        this.filterType = filterType;
        this.imageName = imageName;
        this.arg1 = arg1;
    }

    public String getName() {
        return name;
    }

    public String getIconName() {
        return iconName;
    }

    public int getResType() {
        return resType;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public String getImageName() {
        return imageName;
    }

    public Object getArg1() {
        return arg1;
    }

    /**
     * Hands over the source picture as this filter shows it, made once and kept.
     */
    public void getAsyncIconBitmap(BitmapLoadCallback callback, Bitmap source, Context context) {
        if (icon == null && source != null) {
            icon = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            ColorMatrix matrix = AudioComposer.createFilter(context, filterType).getColorMatrix();
            if (matrix != null) {
                paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            }
            new Canvas(icon).drawBitmap(source, 0, 0, paint);
        }
        callback.onBitmapLoaded(icon != null ? icon : source);
    }
}
