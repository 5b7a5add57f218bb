/*
 * Full-screen tip overlay that is inflated from a layout and dismissed by a tap anywhere on it. On
 * creation it moves its edit container up from the screen bottom by a margin worked out from
 * screen size. A tap removes the tip from its parent and then notifies the optional
 * DismissListener.
 */
package com.dorvatro.beauty.videoeditor.widget.tips;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvatro.beauty.videoeditor.R;

import org.galmerix.lib.util.ScreenUtil;

public class MagicTipOne extends FrameLayout{

    /**
     * Read by TipOneClickListener after the tip is removed; it may be null.
     */
    DismissListener listener;
    public MagicTipOne(Context context) {
        super(context);
        initView(context);
    }

    public MagicTipOne(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public MagicTipOne(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_magic_tips_one, this, true);
        View view = findViewById(R.id.edit_contrainer);
        // The cast requires the container's parent in the inflated layout to be a
        // ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        int height = 50 + 50;
        // The container height is taken as the screen width in dp plus 100 dp. The bottom margin
        // is the rest of the screen height, so on a 1920 px screen that is 360 dp wide at density
        // 3 the height is 460 dp, or 1380 px, and the margin is 540 px.
        height = ScreenUtil.screenWidthDp(context) + height;

        int h = ScreenUtil.getScreenHeight(context) - ScreenUtil.dip2px(context, height);
        layoutParams.bottomMargin = h;
        view.setLayoutParams(layoutParams);

        setOnClickListener(new TipOneClickListener(this));
    }

    public void setListener (DismissListener listener) {
        this.listener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
