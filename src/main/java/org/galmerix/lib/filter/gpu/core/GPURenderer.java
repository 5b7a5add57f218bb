package org.galmerix.lib.filter.gpu.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cynefen.lib.filter.gpu.magicfinger.model.MagicBean;
import org.cynefen.lib.filter.gpu.magicfinger.model.ParticleTrack;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.galmerix.lib.filter.gpu.rotation.RotationMode;
import org.galmerix.lib.resource.ResourceLoader;

/**
 * The maker's frame renderer, drawing with a Canvas instead of GL (GL does not run under
 * Robolectric): the current picture, flipped, turned and scaled into the surface by its scale
 * mode, over the background colour. The filter is kept for the tools and the exporter; no shader
 * is applied, but its colour matrix is. Magic strokes are drawn over the picture as particle sprites.
 */
public class GPURenderer {
    public enum ScaleMode {
        CENTER_CROP, CENTER_INSIDE
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap image;
    private GPUImageFilter filter;
    private RotationMode rotation = RotationMode.NORMAL;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private ScaleMode scaleMode = ScaleMode.CENTER_CROP;
    private int backgroundColor = Color.BLACK;
    private int sourceWidth;
    private int sourceHeight;
    private final Paint particlePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Map<String, Bitmap> sprites = new HashMap<>();
    private final Rect cell = new Rect();
    private final RectF spot = new RectF();
    private List<ParticleTrack> particles;
    private int particleMs;

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setRotation(RotationMode rotation) {
        this.rotation = rotation;
    }

    public void setFlip(boolean horizontal, boolean vertical) {
        flipHorizontal = horizontal;
        flipVertical = vertical;
    }

    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * The size the picture stands for (a video frame may come smaller than the video); 0 takes
     * the picture's own size.
     */
    public void setSourceSize(int width, int height) {
        sourceWidth = width;
        sourceHeight = height;
    }

    /**
     * Draws into a width x height surface; clean paints the background first.
     */
    public void draw(Canvas canvas, int width, int height, boolean clean) {
        if (clean) {
            canvas.drawColor(backgroundColor);
        }
        Bitmap bmp = image;
        if (bmp == null || bmp.isRecycled()) {
            return;
        }
        float srcW = sourceWidth > 0 ? sourceWidth : bmp.getWidth();
        float srcH = sourceHeight > 0 ? sourceHeight : bmp.getHeight();
        boolean quarter = rotation == RotationMode.ROTATION_90 || rotation == RotationMode.ROTATION_270;
        float shownW = quarter ? srcH : srcW;
        float shownH = quarter ? srcW : srcH;
        float scale = scaleMode == ScaleMode.CENTER_CROP
                ? Math.max(width / shownW, height / shownH) : Math.min(width / shownW, height / shownH);
        matrix.setTranslate(-bmp.getWidth() / 2f, -bmp.getHeight() / 2f);
        matrix.postScale(srcW / bmp.getWidth() * (flipHorizontal ? -1 : 1), srcH / bmp.getHeight() * (flipVertical ? -1 : 1));
        matrix.postRotate(rotation.ordinal() * 90);
        matrix.postScale(scale, scale);
        matrix.postTranslate(width / 2f, height / 2f);
        // The filter's colour change, where it has one now.
        ColorMatrix colors = filter == null ? null : filter.getColorMatrix();
        paint.setColorFilter(colors == null ? null : new ColorMatrixColorFilter(colors));
        canvas.drawBitmap(bmp, matrix, paint);
    }

    /**
     * The magic strokes to draw, at play time ms.
     */
    public void setParticles(List<ParticleTrack> tracks, int ms) {
        particles = tracks;
        particleMs = ms;
    }

    /**
     * Each point of a stroke sends out its magic's particleCount sprites at the time it was drawn.
     * A sprite flies at the magic's speed and acceleration (fractions of the surface a second),
     * turns at its rotation speed (degrees a second) and fades out over the magic's duration,
     * playing its sheet of row x column frames; the stroke's ratio (the size bar, 0..1) scales it
     * from nothing to twice the magic's size.
     */
    public void drawParticles(Context context, Canvas canvas, int width, int height) {
        List<ParticleTrack> tracks = particles;
        if (tracks == null) {
            return;
        }
        for (ParticleTrack track : tracks) {
            MagicBean bean = track.getBaseMagicBean();
            if (!sprites.containsKey(bean.getImageName())) {
                sprites.put(bean.getImageName(), ResourceLoader.load(context, bean.getImageName()));
            }
            Bitmap sprite = sprites.get(bean.getImageName());
            if (sprite == null) {
                continue;
            }
            int columns = Math.max(1, bean.getColumn());
            int frames = columns * Math.max(1, bean.getRow());
            int cellW = sprite.getWidth() / columns;
            int cellH = sprite.getHeight() / Math.max(1, bean.getRow());
            float life = Math.max(1, bean.getDuration());
            float halfW = bean.getWidth() * track.getRatio();
            float halfH = bean.getHeight() * track.getRatio();
            List<ParticleTrack.Track> points = track.getTracks();
            for (int k = 0; k < points.size(); k++) {
                ParticleTrack.Track point = points.get(k);
                float age = particleMs - point.time;
                if (age < 0 || age > life) {
                    continue;
                }
                float s = age / 1000f;
                int frame = Math.min(frames - 1, (int) (age / life * frames));
                cell.set(frame % columns * cellW, frame / columns * cellH, frame % columns * cellW + cellW, frame / columns * cellH + cellH);
                particlePaint.setAlpha((int) (255 * (1 - age / life)));
                int count = Math.max(1, bean.getParticleCount());
                for (int i = 0; i < count; i++) {
                    // The particles of one point spread round it, each point's turned a little on.
                    double angle = 2 * Math.PI * i / count + k;
                    float x = (point.point.x + bean.getSpeedX() * s + bean.getAccSpeedX() * s * s / 2) * width
                            + (float) Math.cos(angle) * halfW;
                    float y = (point.point.y + bean.getSpeedY() * s + bean.getAccSpeedY() * s * s / 2) * height
                            + (float) Math.sin(angle) * halfH;
                    spot.set(x - halfW, y - halfH, x + halfW, y + halfH);
                    canvas.save();
                    canvas.rotate(bean.getRotation() + bean.getRotationSpeed() * s, x, y);
                    canvas.drawBitmap(sprite, cell, spot, particlePaint);
                    canvas.restore();
                }
            }
        }
    }
}
