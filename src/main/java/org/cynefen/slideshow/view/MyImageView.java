package org.cynefen.slideshow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * An ImageView whose bitmap its adapter may recycle: a draw that meets a recycled bitmap is skipped
 * and logged under the name the adapter gave the view, instead of crashing.
 */
public class MyImageView extends ImageView {

    private String name = "";

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            Log.w("MyImageView", name + ": cannot draw its image", e);
        }
    }
}
