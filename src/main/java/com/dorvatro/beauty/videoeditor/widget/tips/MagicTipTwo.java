/*
 * Tip overlay that shows an image and is dismissed by a tap through TipTwoClickListener.
 */
package com.dorvatro.beauty.videoeditor.widget.tips;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorvatro.beauty.videoeditor.R;

public class MagicTipTwo extends FrameLayout{

    private ImageView imageView;
    public MagicTipTwo(Context context) {
        super(context);
        initView(context);
    }

    public MagicTipTwo(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public MagicTipTwo(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    private void initView (Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_magic_tips_two, this, true);
        // The click listener is set before the image view is looked up, so taps work even if the
        // image is never set.
        setOnClickListener(new TipTwoClickListener(this));
        imageView = (ImageView) findViewById(R.id.tip_two_image);
    }

    public void setResource(Bitmap bitmap) {
        // Null or recycled bitmaps are ignored, and an image set before stays as it is.
        if (imageView != null && bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
