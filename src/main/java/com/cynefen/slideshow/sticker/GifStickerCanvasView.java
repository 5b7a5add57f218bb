package com.cynefen.slideshow.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.galmerix.lib.res.image.mode.ColorMode;
import org.galmerix.lib.sticker.drawonview.BMStickerCanvasView;
import org.galmerix.lib.sticker.material.MaterialItem;
import org.galmerix.lib.sticker.save.SavedStickerInfo;

/**
 * The sticker canvas of the preview: it keeps GIF stickers moving (a redraw every 40 ms, the
 * export's 25 frames a second, while one is shown) and draws the stickers to files for export.
 */
public class GifStickerCanvasView extends BMStickerCanvasView {
    public GifStickerCanvasView(Context context) {
        super(context);
    }

    public GifStickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MaterialItem item : stickers) {
            if (item.visible && item instanceof GifSticker) {
                postInvalidateDelayed(40);
                return;
            }
        }
    }

    /**
     * Draws each sticker alone, as it stands on this width x height canvas, into a PNG of the
     * output size (its longer side) in folder, named prefix_id.png. A sticker that cannot be
     * written is left out.
     */
    public List<SavedStickerInfo> findStickers(Context context, String folder, String prefix, int width, int height,
                                               int outputSize, ColorMode colorMode) {
        List<SavedStickerInfo> saved = new ArrayList<>();
        float scale = outputSize > 0 ? outputSize * 1.0f / Math.max(width, height) : 1.0f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        for (MaterialItem item : stickers) {
            Bitmap picture = item.getBitmap();
            if (picture == null) {
                continue;
            }
            Bitmap out = Bitmap.createBitmap(Math.round(width * scale), Math.round(height * scale),
                    colorMode == null ? Bitmap.Config.ARGB_8888 : colorMode.config);
            Canvas canvas = new Canvas(out);
            canvas.scale(scale, scale);
            canvas.drawBitmap(picture, item.matrix, paint);
            String path = folder + "/" + prefix + "_" + item.id + ".png";
            try (FileOutputStream file = new FileOutputStream(path)) {
                out.compress(Bitmap.CompressFormat.PNG, 100, file);
                saved.add(new SavedStickerInfo(item.id, path));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                out.recycle();
            }
        }
        return saved;
    }
}
