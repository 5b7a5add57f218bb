package org.galmerix.lib.sticker.material;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A sticker on the sticker canvas: its picture, where it stands on the canvas (matrix) and
 * whether it is shown. Each one gets its own id. The app also calls it StickerInfo, StickerItem,
 * Sticker and StickerAction.
 */
public abstract class MaterialItem {
    private static int nextId = 1;

    public final int id;
    public String name;
    public Matrix matrix = new Matrix();
    public boolean visible = true;

    protected MaterialItem() {
        synchronized (MaterialItem.class) {
            id = nextId++;
        }
    }

    public abstract Bitmap getBitmap();

    public int getWidth() {
        Bitmap bitmap = getBitmap();
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        Bitmap bitmap = getBitmap();
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public String getName() {
        return name;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Applies a further move, turn or scale after the current one.
     */
    public void postMatrix(Matrix m) {
        matrix.postConcat(m);
    }
}
