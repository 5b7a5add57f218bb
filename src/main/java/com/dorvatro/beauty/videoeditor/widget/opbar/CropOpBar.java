/*
 * Builds the crop bar: a clip seek bar with start and end time labels, rotate and flip buttons,
 * and a horizontal list of aspect ratios, all acting on a VideoImageShowView given through
 * setVideoInfo. Trim changes arrive in onClipChanged as 0–1 fractions and move the labels. They
 * are written to the first input resource only in onExit. Ratio picks rewrite the view's dimension
 * ratio inside its ConstraintLayout parent, then post a task 1000 ms later (BlurFitTask,
 * FitStateTask or RatioApplyTask) that reads showView back through this bar. setVideoInfo uses the
 * seek bar that initLayout looks up.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.adapter.RatioAdapter;
import com.dorvatro.beauty.videoeditor.adapter.decoration.ItemSpacingDecoration;
import com.dorvatro.beauty.videoeditor.animation.ToastUtil;
import com.dorvatro.beauty.videoeditor.widget.PreViewSeekBar;
import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.widget.VideoImageShowView;

import org.galmerix.lib.util.ScreenUtil;

@Deprecated
public class CropOpBar extends NormalOpBar implements PreViewSeekBar.ClipChangeListener, View.OnClickListener, RatioAdapter.RatioSelectListener {
    private PreViewSeekBar seekBar;
    private TextView startLabel;
    private TextView endLabel;
    private View trackView;
    /**
     * Package-private so the delayed tasks in this package can read it; they check it for null
     * when they run.
     */
    VideoImageShowView showView;
    /**
     * Trim bounds as fractions of the resource's fadeTime; the defaults 0 and 1 keep the whole
     * clip.
     */
    private float startProgress = 0.0f;
    private float endProgress = 1.0f;

    public CropOpBar(Context context) {
        super(context);
    }

    /**
     * Stores the new bounds for onExit and moves the labels; nothing is written to the resource
     * here.
     */
    @Override
    public void onClipChanged(float start, float end) {
        startProgress = start;
        endProgress = end;
        updateTrimLabels(start, end);
    }

    @Override
    protected void initLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_crop_item, this, true);
        seekBar = findViewById(R.id.video_clip_seek);
        trackView = findViewById(R.id.seeker);
        startLabel = findViewById(R.id.start_label);
        endLabel = findViewById(R.id.end_label);

        View rotationView = findViewById(R.id.rotate);
        View flipView = findViewById(R.id.flip);
        rotationView.setOnClickListener(this);
        flipView.setOnClickListener(this);
        initRatioList();
        bindButtons();
    }

    private void initRatioList() {
        RecyclerView ratioList = findViewById(R.id.ratio_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        ratioList.setLayoutManager(layoutManager);

        // Uses 15 dp, 15 dp and 30 dp spacing, converted to pixels.
        ratioList.addItemDecoration(new ItemSpacingDecoration(ScreenUtil.dip2px(getContext(), 15),
                ScreenUtil.dip2px(getContext(), 15), ScreenUtil.dip2px(getContext(), 30)));
        RatioAdapter ratioAdapter = new RatioAdapter(getContext());
        ratioAdapter.setListener(this);
        ratioList.setAdapter(ratioAdapter);
    }

    @Override
    public void onRatioSelected(RatioAdapter.AspectRatio ratio) {
        // Each fixed ratio passes width then height, e.g. SCALE_9_16 gives applyAspectRatio(9,
        // 16); ORIGINAL drops the ratio instead.
        switch (ratio) {
            case SCALE_1_1:
                applyAspectRatio(1, 1);
                break;
            case SCALE_1_2:
                applyAspectRatio(1, 2);
                break;
            case SCALE_2_1:
                applyAspectRatio(2, 1);
                break;
            case SCALE_3_4:
                applyAspectRatio(3, 4);
                break;
            case SCALE_3_5:
                applyAspectRatio(3, 5);
                break;
            case SCALE_4_3:
                applyAspectRatio(4, 3);
                break;
            case SCALE_4_5:
                applyAspectRatio(4, 5);
                break;
            case SCALE_5_3:
                applyAspectRatio(5, 3);
                break;
            case SCALE_5_4:
                applyAspectRatio(5, 4);
                break;
            case SCALE_9_16:
                applyAspectRatio(9, 16);
                break;
            case SCALE_16_9:
                applyAspectRatio(16, 9);
                break;
            case ORIGINAL:
                fitToContainer();
                break;
        }
    }

    private void fitToContainer() {
        if (showView == null) {
            return;
        }

        // The ratio is set as a ConstraintSet dimension ratio, so a parent of any other type
        // leaves the view unchanged.
        if (!(showView.getParent() instanceof ConstraintLayout)) {
            return;
        }

        ConstraintLayout ratioContainer = (ConstraintLayout) showView.getParent();
        ConstraintSet ratioSet = new ConstraintSet();
        ratioSet.clone(ratioContainer);
        // An empty ratio string clears the constraint, and the container size is then set from the
        // screen width.
        ratioSet.setDimensionRatio(showView.getId(), "");
        ratioSet.applyTo(ratioContainer);
        showView.setContainerWidthAndHeight(ScreenUtil.getScreenWidth(getContext()));
        // BlurFitTask runs 1000 ms later through this view's message queue.
        postDelayed(new BlurFitTask(CropOpBar.this), 1000);
    }

    private void applyAspectRatio(int w, int h) {
        if (showView == null) {
            return;
        }

        if (!(showView.getParent() instanceof ConstraintLayout)) {
            return;
        }
        ConstraintLayout ratioContainer = (ConstraintLayout) showView.getParent();

        ConstraintSet ratioSet = new ConstraintSet();
        ratioSet.clone(ratioContainer);
        // The ratio string is width:height, e.g. 9 and 16 give "9:16".
        ratioSet.setDimensionRatio(showView.getId(), w + ":" + h);

        // Only SCALE_16_9 passes width 16, so that ratio alone takes this branch. It posts
        // FitStateTask (fit state 6) unless the view is already in state 6, and never posts
        // RatioApplyTask.
        if (w == 16) {
            ratioSet.applyTo(ratioContainer);

            if (showView.getFitState() != 6) {
                postDelayed(new FitStateTask(CropOpBar.this), 1000);
            }

        } else {
            ratioSet.applyTo(ratioContainer);
            // Every other ratio posts RatioApplyTask with the same width and height, 1000 ms
            // later.
            postDelayed(new RatioApplyTask(CropOpBar.this, w, h), 1000);
        }

    }

    /**
     * Opens a BackgroundOpBar bound to the same view and slides it in over this bar's parent.
     */
    @Override
    public void onSameRatioClicked() {
        BackgroundOpBar backgroundOpBar = new BackgroundOpBar(getContext());
        backgroundOpBar.setVideoInfo(showView);
        animateIn(backgroundOpBar);
    }

    private void animateIn(View view) {
        if (getParent() != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) getParent()).addView(view, layoutParams);
            // The animation starts one bar height below and moves to 0 in 300 ms, so the new bar
            // slides up into place.
            TranslateAnimation animation = new TranslateAnimation(0.0f, 0f, getHeight(), 0.0f);
            animation.setDuration(300);
            view.startAnimation(animation);
        }
    }

    @Override
    protected String getTile() {
        return getContext().getResources().getString(R.string.crop);
    }

    @Override
    protected void onPause() {
        hideWithAnimation();
        noopInit();
    }

    private void noopInit() {
    }

    @Override
    protected void onExit() {
        // Trim is applied only to a resource of type 0; otherwise the bar just hides.
        InputRes fRes = showView == null ? null : showView.getInputOperator().getResAt(0);
        if (fRes != null && fRes.type == 0) {
            long duration = fRes.fadeTime;
            // Rejects a kept span under 1000 ms and returns without hiding, so the bar stays open.
            // E.g. fadeTime 10000 with bounds 0.2 and 0.25 keeps 500 ms and is refused.
            if (duration * (endProgress - startProgress) < 1 * 1000.0f) {
                ToastUtil.show(getContext(), "The video too short", Toast.LENGTH_SHORT);
                return;
            }
            // Converts the fractions back to times: fadeTime 10000 with 0.2 and 0.8 gives
            // startTime 2000 and endTime 8000, truncated to whole ms.
            fRes.startTime = (long) (duration * startProgress);
            fRes.endTime = (long) (duration * endProgress);
            if (showView != null) {
                // The offset is read before setInputResource and then used as the seek target
                // before playback resumes.
                int newIndex = showView.getInputOperator().getResOffset(fRes);
                showView.setInputResource(fRes);
                showView.seekTo(newIndex, false);
                showView.resume();
            }
        }
        hideWithAnimation();
        noopInit();
    }

    /**
     * Handles the buttons as BackgroundOpBar does. Rotate adds 90 and wraps into 0..359. Flip
     * toggles the vertical flag when rotation plus layerIndex is 90 or 270, and the horizontal
     * flag otherwise. Each case pauses playback first.
     */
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
                boolean isReverse = rotation2 + fRes2.layerIndex == 90 || rotation2 + fRes2.layerIndex == 270;
                if (isReverse) {
                    isVertical = !isVertical;
                } else {
                    isHorizontal = !isHorizontal;
                }
                fRes2.flipVertical = isVertical;
                fRes2.flipHorizontal = isHorizontal;
                break;

            default:
                return;
        }
        showView.seekTo(showView.getCurPlayMs(), false);

    }

    public void setVideoInfo(VideoImageShowView showView) {
        this.showView = showView;
        if (showView == null) {
            return;
        }
        // The clip listener is attached before the resource check, so trim callbacks reach this
        // bar even when there is no resource at index 0.
        seekBar.setClipListener(this);
        InputRes fRes = showView.getInputOperator().getResAt(0);
        if (fRes == null) {
            return;
        }
        if (fRes.type == 0) {
            seekBar.setSource(fRes.name, fRes.fadeTime);
            // Converts stored times to fractions (kept for onExit, so OK keeps an earlier trim). For
            // example, startTime 2000, endTime 8000 and fadeTime 10000 give 0.2 to 0.8.
            seekBar.setClipRange(startProgress = fRes.startTime / (float) fRes.fadeTime, endProgress = (float) (fRes.endTime) / fRes.fadeTime);
        }
    }

    private void updateTrimLabels(float startProgress, float endProgress) {
        if (trackView == null || startLabel == null || endLabel == null) {
            return;
        }

        // Maps the fractions to pixels on the track, placing the end label so its right edge meets
        // the end point. E.g. a 600 px track, an 80 px end label and bounds 0.1 and 0.9 give start
        // 60 and end 460.
        int start = (int) (startProgress * trackView.getWidth());
        int end = (int) ((endProgress) * trackView.getWidth()) - endLabel.getWidth();
        // Keeps the labels from overlapping. A start label reaching the end label's current x is
        // pulled back so its right edge sits 10 px left of it. An end position not past the start
        // label's right edge is pushed to 10 px beyond it.
        if ((start + startLabel.getWidth()) >= endLabel.getX()) {
            start = (int) (endLabel.getX() - startLabel.getWidth() - 10);
        }
        if (end <= start + startLabel.getWidth()) {
            end = start + startLabel.getWidth() + 10;
        }
        startLabel.setX(start);
        endLabel.setX(end);

        InputRes fRes = showView == null ? null : showView.getInputOperator().getResAt(0);
        if (fRes == null) {
            return;
        }
        // The label text shows the bound times within fadeTime, and only for type 0 resources.
        if (fRes.type == 0) {
            long duration = fRes.fadeTime;
            startLabel.setText(formatTime((int) ((startProgress) * duration)));
            endLabel.setText(formatTime((int) (endProgress * duration)));
        }

    }

    /**
     * Formats milliseconds as mm:ss, truncating to whole seconds; e.g. 125000 gives 125 s, then 2
     * min 5 s, then "02:05". Minutes are not capped, so 100 minutes print as "100".
     */
    private String formatTime(int msTime) {
        int second = msTime / 1000;
        int minutes = second / 60;
        second = second % 60;
        StringBuilder builder = new StringBuilder();
        builder.append((minutes < 10 ? "0" : "") + minutes).append(":")
                .append((second < 10 ? "0" + second : second));
        return builder.toString();
    }

}
