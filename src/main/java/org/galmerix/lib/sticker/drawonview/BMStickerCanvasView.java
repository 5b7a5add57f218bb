/*
 * Keeps a list of stickers, each a bitmap placed by its own matrix, and draws them over the view
 * beneath once showStickers has been called. Drawing, hit testing and export all use the same
 * item.matrix, so a sticker is hit and saved where it shows. List order is drawing order, and hit
 * tests run newest first so the topmost sticker wins. Touches select and drag stickers and report
 * to the StickerCallback, while the public methods let the owner change the same selection and
 * visibility state.
 */
package org.galmerix.lib.sticker.drawonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.galmerix.lib.sticker.material.MaterialItem;
import org.galmerix.lib.stickerkit.callback.StickerCallback;

/**
 * Draws the stickers over the preview, each through its own matrix. A touch on a sticker selects
 * it and drags it; a touch on the selected sticker's corner handle deletes it; a touch elsewhere
 * clears the selection and goes on to the view below.
 */
public class BMStickerCanvasView extends View {
    /**
     * Copy-on-write iteration works on a snapshot, so stickers added or removed during a draw or
     * export cause no ConcurrentModificationException.
     */
    protected final List<MaterialItem> stickers = new CopyOnWriteArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Twelve dp in pixels. The frame stroke is a sixth of it and the handle's touch area twice it;
     * at density 2 that is a 24 px handle, a 4 px stroke and a 48 px touch radius.
     */
    private final float handleRadius;
    private MaterialItem selected;
    private StickerCallback callback;
    /**
     * onDraw draws nothing until showStickers sets this, though touches still select and move
     * stickers.
     */
    private boolean showing;
    private float lastX;
    private float lastY;

    public BMStickerCanvasView(Context context) {
        this(context, null);
    }

    public BMStickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(handleRadius / 6);
    }

    public void setStickerCallBack(StickerCallback callback) {
        this.callback = callback;
    }

    public void clearStickers() {
        stickers.clear();
        selected = null;
        invalidate();
    }

    public void showStickers() {
        showing = true;
        invalidate();
    }

    /**
     * The sticker stands at base, scaled by scale, then moved by translate.
     */
    public void addSticker(MaterialItem item, Matrix base, Matrix translate, Matrix scale) {
        // The old matrix is overwritten with base, then scale, then translate, so the translation
        // comes last and is not scaled.
        item.matrix.set(base);
        item.matrix.postConcat(scale);
        item.matrix.postConcat(translate);
        stickers.add(item);
        // A new sticker becomes selected without any callback being told.
        selected = item;
        invalidate();
    }

    public List<MaterialItem> getStickers() {
        return stickers;
    }

    public int getStickersCount() {
        return stickers.size();
    }

    /**
     * The stickers shown, drawn on a transparent picture of the canvas's size; null before layout.
     */
    public Bitmap getResultBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        // The export is the view's own size, so it lines up with the screen, not with the photo's
        // pixels. It ignores showing and the selection, so no frame or handle is drawn.
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (MaterialItem item : stickers) {
            Bitmap bitmap = item.getBitmap();
            if (item.visible && bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, item.matrix, paint);
            }
        }
        return result;
    }

    public void clearSelection() {
        selected = null;
        invalidate();
    }

    public void setCurSelected(int id) {
        // An id that matches no sticker clears the selection.
        selected = find(id);
        invalidate();
    }

    public void showSticker(int id) {
        MaterialItem item = find(id);
        if (item != null) {
            // There is no invalidate here or in hideSticker, so the change appears at the next
            // redraw.
            item.visible = true;
        }
    }

    public void hideSticker(int id) {
        MaterialItem item = find(id);
        if (item != null) {
            item.visible = false;
        }
    }

    public void deleteSelectedSticker() {
        if (selected != null) {
            stickers.remove(selected);
            selected = null;
            invalidate();
        }
    }

    private MaterialItem find(int id) {
        for (MaterialItem item : stickers) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showing) {
            return;
        }
        for (MaterialItem item : stickers) {
            Bitmap bitmap = item.getBitmap();
            if (!item.visible || bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            canvas.drawBitmap(bitmap, item.matrix, paint);
            if (item == selected) {
                float[] c = corners(item);
                // Joins each corner to the next, with % 8 wrapping the last back to the first,
                // then circles the top-left corner as the handle.
                for (int i = 0; i < 8; i += 2) {
                    canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
                }
                canvas.drawCircle(c[0], c[1], handleRadius, framePaint);
            }
        }
    }

    /**
     * The sticker's corners on the canvas, clockwise from its top left.
     */
    private static float[] corners(MaterialItem item) {
        float w = item.getWidth();
        float h = item.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        item.matrix.mapPoints(points);
        return points;
    }

    private MaterialItem stickerAt(float x, float y) {
        Matrix inverse = new Matrix();
        // Searches newest first, the reverse of drawing order, so the sticker on top is the one
        // hit. A sticker whose matrix cannot be inverted, such as one scaled to zero, cannot be
        // touched.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            MaterialItem item = stickers.get(i);
            float[] p = {x, y};
            if (item.visible && item.matrix.invert(inverse)) {
                inverse.mapPoints(p);
                // The touch is mapped back into the bitmap's own pixels, where a plain 0..width by
                // 0..height test follows the true outline of a rotated or scaled sticker.
                if (p[0] >= 0 && p[1] >= 0 && p[0] <= item.getWidth() && p[1] <= item.getHeight()) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (selected != null && selected.visible) {
                float[] c = corners(selected);
                // Anywhere within twice the handle radius of the top-left corner counts as the
                // handle. The view only reports onStickerDeleted and removes nothing; removal
                // happens when deleteSelectedSticker is called.
                if (Math.hypot(x - c[0], y - c[1]) <= handleRadius * 2) {
                    if (callback != null) {
                        callback.onStickerDeleted();
                    }
                    return true;
                }
            }
            MaterialItem hit = stickerAt(x, y);
            if (hit == null) {
                if (selected != null) {
                    selected = null;
                    invalidate();
                    if (callback != null) {
                        callback.onSelectionCleared();
                        callback.onStickerDeselected();
                    }
                }
                // Returning false on a miss passes the gesture to the views beneath, and this view
                // gets none of its later events.
                return false;
            }
            selected = hit;
            invalidate();
            if (callback != null) {
                callback.onStickerTouched(hit);
                callback.onStickerSelected(hit);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && selected != null) {
            // Moves the selected sticker by the finger's change since the last event, in screen
            // pixels, applied after its existing transform.
            selected.matrix.postTranslate(x - lastX, y - lastY);
            invalidate();
        }
        // These are stored after each event that gets this far, so the first move after a down
        // that selects a sticker measures from the down point.
        lastX = x;
        lastY = y;
        return true;
    }
}
