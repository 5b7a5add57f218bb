/*
 * Image view that shows its images with rounded corners of cornerRadius by converting them to
 * RoundedBitmapDrawable. Bitmaps and resources are always wrapped. Other drawables are first drawn
 * into a bitmap of their own size and then wrapped, unless the radius is 0 or they already are
 * rounded drawables. The rounded drawable passed back into setImageDrawable takes the plain path
 * to the superclass.
 */
package com.dorvatro.beauty.videoeditor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.dorvatro.beauty.videoeditor.R;

public class RoundImageView extends AppCompatImageView {
    float cornerRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Below API level 18 the view is rendered in a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // The radius comes from the riv_radius attribute and defaults to 0.
        cornerRadius = a.getDimension(R.styleable.RoundImageView_riv_radius, 0.0f);
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Wraps the bitmap even when the radius is 0.
        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(),
                bm);

        roundedDrawable.setCornerRadius(cornerRadius);
        setImageDrawable(roundedDrawable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Other drawables are rendered to a bitmap and wrapped in a rounded drawable
        if (drawable != null && !(drawable instanceof RoundedBitmapDrawable) && cornerRadius > 0) {
            // The intrinsic size is preferred; a drawable without one falls back to the view size,
            // which is 0 x 0 before layout.
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
            // When no positive size is known, the call sets nothing and the previous image stays.
            if (width > 0 && height > 0) {
                drawable.setBounds(0, 0, width, height);
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.draw(canvas);
                RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(),
                        bitmap);
                roundedDrawable.setCornerRadius(cornerRadius);
                // Re-entering with the rounded drawable reaches the else branch, so the recursion
                // ends after one step.
                setImageDrawable(roundedDrawable);
            }
        } else {
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // The resource is always rasterised at its intrinsic size and wrapped, whatever the
        // radius, without the view-size fallback used in setImageDrawable.
        Drawable drawable = getContext().getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);

        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(),
                bitmap);
        roundedDrawable.setCornerRadius(cornerRadius);
        setImageDrawable(roundedDrawable);
    }
}
