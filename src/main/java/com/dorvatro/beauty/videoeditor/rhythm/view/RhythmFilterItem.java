/*
 * Draws its bitmap as a circle inset from the view's edge. The image is painted through a
 * BitmapShader, optionally enlarged, and for some style types grayed by a color filter. The type
 * from setType decides both effects: types 1 and 3 are gray, and type 4 is gray only at scale 1.
 * setScale takes effect only for types 2, 3 and 4, so setType must be called first. Shader and
 * filter are cleared after each draw, so the reused Paint starts clean.
 */
package com.dorvatro.beauty.videoeditor.rhythm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import org.galmerix.lib.util.ScreenUtil;

/**
 * 滤镜风格选择框
 */
public class RhythmFilterItem extends View {
    /**
     * 样式类型
     */
    private int type = 0;
    /**
     * 画笔
     */
    private Paint paint = new Paint();
    /**
     * 缩放
     */
    private float scale = 1;
    /**
     * 图片
     */
    private Bitmap bitmap;
    /**
     * 灰色蒙层
     */
    private ColorMatrixColorFilter grayFilter;
    /**
     * 边框缩小量
     */
    private int inset = 4;

    public RhythmFilterItem(Context context) {
        super(context);
        setupPaint(context);
    }

    public RhythmFilterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaint(context);
    }

    public RhythmFilterItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupPaint(context);
    }

    private void setupPaint(Context context) {
        paint.setDither(true);
        paint.setAntiAlias(true);
        // Each of R, G and B becomes 0.3R + 0.59G + 0.11B, which turns a pixel into gray of that
        // weighted brightness; alpha is kept.
        grayFilter = new ColorMatrixColorFilter(new float[]{
                0.3f, 0.59f, 0.11f, 0f, 0f, //R
                0.3f, 0.59f, 0.11f, 0f, 0f, //G
                0.3f, 0.59f, 0.11f, 0f, 0f, //B
                0f, 0f, 0f, 1f, 0f //A
        });
        // Replaces the default of 4 px with 2 dp converted to pixels.
        inset = ScreenUtil.dip2px(context, 2);
    }

    /**
     * 获取样式类型
     */
    public int getType(){
        return type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            int w = getWidth();
            // Skips drawing until the view has a width and a usable bitmap, because a recycled
            // bitmap cannot back a shader.
            if (w <= 0){
                return;
            }
            if (bitmap == null || bitmap.isRecycled()){
                return;
            }
            // INBLACK WHITE
            if (type == 1 || type == 3){
                paint.setColorFilter(grayFilter);
            } else if (type == 4){
                if (scale == 1){
                    paint.setColorFilter(grayFilter);
                }
            }

            // 缩放不为1时使用缩放后的图片
            if (scale == 1){
                paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            } else {
                // Example: a 100 × 100 bitmap at scale 1.5 becomes a 150 × 150 copy. The shader
                // puts the bitmap's top-left at the view's origin without fitting it, and CLAMP
                // extends edge pixels past the bitmap.
                paint.setShader(new BitmapShader(Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scale), (int)(bitmap.getHeight() * scale), true), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            }
            // The radius comes from the width alone; a 60 px wide view with a 4 px inset gives
            // radius 26, centred in the view.
            canvas.drawCircle(getWidth()/2f, getHeight()/2f, w/2f - inset, paint);

            paint.setShader(null);
            paint.setColorFilter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置显示图片
     * @param b 图片对象
     */
    public void setBitmap(Bitmap b){
        bitmap = b;
    }

    /**
     * 有些样式需要缩放图片大小
     * @param scale 需要缩放的大小
     */
    public void setScale(float scale){
        // Calls for types 0 and 1 are ignored, so their scale stays at 1.
        if (type == 2 || type == 3 || type == 4) {
            this.scale = scale;
        }
    }

    /**
     * 设置样式类型
     * @param type 类型
     */
    public void setType(int type){
        this.type = type;
    }
}
