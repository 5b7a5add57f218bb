/*
 * Clickable tooltip overlay with an image and a content area. It is inflated from a layout and
 * gets its tap handling from ToolTipClickListener. setResource shows a bitmap only when it is
 * present and not recycled. setTipsPaddingLeft changes only the content area's left padding and
 * keeps the other three sides as they are.
 */
package com.dorvatro.beauty.videoeditor.widget.tips;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorvatro.beauty.videoeditor.R;

public class ToolTip extends FrameLayout{

    private ImageView imageView;
    private View contentView;
    public ToolTip(Context context) {
        super(context);
        initView(context);
    }

    public ToolTip(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public ToolTip(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    private void initView (Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_tooltip, this, true);
        imageView = (ImageView) findViewById(R.id.tips_image);
        contentView = findViewById(R.id.tips_content);
        // The listener is attached to the whole tooltip, so a tap anywhere on it reaches
        // ToolTipClickListener.
        setOnClickListener(new ToolTipClickListener(this));
    }

    public void setResource(Bitmap bitmap) {
        // A recycled bitmap cannot be drawn, so it is skipped and the current image stays.
        if (imageView != null && bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public void setTipsPaddingLeft(int left) {
        if (contentView != null) {
            // Only the left padding changes; the top, right and bottom values are read back from
            // the view.
            contentView.setPadding(left, contentView.getPaddingTop(), contentView.getPaddingRight(), contentView.getPaddingBottom());
        }
    }
}
