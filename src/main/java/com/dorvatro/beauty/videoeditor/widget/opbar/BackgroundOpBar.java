/*
 * Builds a bottom bar with rotate and flip buttons and a horizontal colour list, all acting on a
 * VideoImageShowView given through setVideoInfo. A button click changes the rotation or flip flags
 * of the first input resource, then re-seeks the view to its current play time. Picking a colour
 * sets the view's background colour, and picking none sets blur size 16 instead. Until
 * setVideoInfo is called with a view, each handler returns without effect.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.adapter.ColorAdapter;
import com.dorvatro.beauty.videoeditor.adapter.decoration.ItemSpacingDecoration;
import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.widget.VideoImageShowView;

import org.galmerix.lib.util.ScreenUtil;

@Deprecated
public class BackgroundOpBar extends NormalOpBar implements View.OnClickListener, ColorAdapter.ColorSelectListener {
    /**
     * Set only by setVideoInfo; every handler checks it for null first, so the bar does nothing
     * before that call.
     */
    private VideoImageShowView showView;

    public BackgroundOpBar(Context context) {
        super(context);
    }

    @Override
    protected void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_video_background, this, true);

        // These views come from the layout inflated just above, so inflation must happen before
        // these lookups.
        View rotationView = findViewById(R.id.rotate);
        View flipView = findViewById(R.id.flip);
        rotationView.setOnClickListener(this);
        flipView.setOnClickListener(this);

        initBackgroundList();
        bindButtons();
    }

    private void initBackgroundList() {
        RecyclerView ratioList = findViewById(R.id.background_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        ratioList.setLayoutManager(layoutManager);

        // Uses 15 dp for all three spacing arguments, converted to pixels for the current screen.
        ratioList.addItemDecoration(new ItemSpacingDecoration(ScreenUtil.dip2px(getContext(), 15), ScreenUtil.dip2px(getContext(),
                15), ScreenUtil.dip2px(getContext(), 15)));
        ColorAdapter ratioAdapter = new ColorAdapter();
        ratioAdapter.setListener(this);
        ratioList.setAdapter(ratioAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rotate:
                if (showView == null) {
                    return;
                }

                if (showView.isPlaying()) {
                    showView.pause();
                }

                InputRes fRes = showView.getInputOperator().getResAt(0);
                if (fRes == null) {
                    return;
                }
                // Adds a quarter turn and wraps the result into 0..359; e.g. 270 becomes 360, then
                // 0. The loops also normalise any stored negative or out-of-range value.
                int rotation = fRes.rotation;
                rotation += 90;
                while (rotation < 0)
                    rotation += 360;
                while (rotation >= 360)
                    rotation -= 360;
                fRes.rotation = rotation;
                break;

            case R.id.flip:
                if (showView == null) {
                    return;
                }
                if (showView.isPlaying()) {
                    showView.pause();
                }

                InputRes fRes2 = showView.getInputOperator().getResAt(0);
                if (fRes2 == null) {
                    return;
                }
                boolean isHorizontal = fRes2.flipHorizontal;
                boolean isVertical = fRes2.flipVertical;
                int rotation2 = fRes2.rotation;
                while (rotation2 < 0)
                    rotation2 += 360;
                while (rotation2 >= 360)
                    rotation2 -= 360;
                // Checks the sum of the normalised rotation and layerIndex: when it is 90 or 270
                // the vertical flag is toggled, otherwise the horizontal one. E.g. rotation 90
                // with layerIndex 0 toggles vertical, and rotation 180 toggles horizontal.
                boolean isReverse = rotation2 + fRes2.layerIndex == 90 || rotation2 + fRes2.layerIndex == 270;
                if (isReverse) {
                    isVertical = !isVertical;
                } else {
                    isHorizontal = !isHorizontal;
                }
                fRes2.flipVertical = isVertical;
                fRes2.flipHorizontal = isHorizontal;
                break;

            // Any other view id returns here, so the re-seek below runs only after one of the two
            // button cases has passed its null checks.
            default:
                return;
        }
        showView.seekTo(showView.getCurPlayMs(), false);

    }

    @Override
    protected String getTile() {
        return getContext().getResources().getString(R.string.background);
    }

    @Override
    protected void onPause() {
        hideWithAnimation();
        initPlaceholder();
    }

    @Override
    protected void onExit() {
        hideWithAnimation();
        initPlaceholder();
    }


    private void initPlaceholder() {
    }

    @Override
    public void onColorSelected(int color) {
        if (showView == null) {
            return;
        }
        showView.setBgColor(color);
    }

    @Override
    public void onNoneSelected() {
        if (showView == null) {
            return;
        }
        // Choosing none sets blur size 16 rather than a background colour.
        showView.setBlurSize(16);
    }

    public void setVideoInfo(VideoImageShowView showView) {
        this.showView = showView;
    }
}
