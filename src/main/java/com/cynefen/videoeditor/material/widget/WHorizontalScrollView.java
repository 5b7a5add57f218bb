/*
 * A horizontal scroller whose single child is a horizontal LinearLayout row with 10dp side padding
 * and no scrollbar; callers add items to the row obtained from getLinearLayout.
 */
package com.cynefen.videoeditor.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import org.galmerix.lib.util.ScreenUtil;

public class WHorizontalScrollView extends HorizontalScrollView {
    private LinearLayout contentLayout;
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
    }

    public WHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.contentLayout = new LinearLayout(context);
        this.contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        this.contentLayout.setPadding(ScreenUtil.dip2px(context, 10.0f), 0, ScreenUtil.dip2px(context, 10.0f), 0);
        // HorizontalScrollView accepts only one direct child, so every item goes inside this row.
        addView(this.contentLayout);
        setHorizontalScrollBarEnabled(false);
    }

    public LinearLayout getLinearLayout() {
        return this.contentLayout;
    }

    /**
     * Clears the row's children instead of the scroller's, so the row stays attached and can be
     * refilled; the null check covers calls made before initViews has created the row.
     */
    @Override
    public void removeAllViews() {
        if (this.contentLayout != null) {
            this.contentLayout.removeAllViews();
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
