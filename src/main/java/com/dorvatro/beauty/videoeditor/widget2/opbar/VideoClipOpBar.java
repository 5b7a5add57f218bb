/*
 * Operation bar for trimming and framing the edited video, with a range seek bar, start and end
 * time labels, rotate and flip buttons, and an aspect-ratio list. setVideoInfo attaches the video
 * view and, when the view has an input operator, registers for range changes and loads preview
 * data. Range changes are stored as fractions and move the labels. Ratio choices rewrite the
 * view's dimension ratio in its ConstraintLayout parent and post a follow-up task one second
 * later. On exit, the stored range is applied by removing and shortening slide show resources,
 * then the listener is told and playback resumes.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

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

import app.slideshow.control.SlideShowManager;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.adapter.RatioAdapter;
import com.dorvatro.beauty.videoeditor.adapter.decoration.ItemSpacingDecoration;
import com.dorvatro.beauty.videoeditor.animation.ToastUtil;
import com.dorvatro.beauty.videoeditor.widget.opbar.NormalOpBar;
import com.dorvatro.beauty.videoeditor.widget2.PreViewSeekBar2;
import com.dorvatro.beauty.videoeditor.widget2.ProgressHelper;
import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.widget.VideoImageShowView;

import org.galmerix.lib.util.ScreenUtil;

public class VideoClipOpBar extends NormalOpBar implements PreViewSeekBar2.RangeChangeListener, View.OnClickListener, RatioAdapter.RatioSelectListener {
    private PreViewSeekBar2 seekBar;
    private View clipView;
    /**
     * The chosen clip range as fractions of total time, from 0 to 1. The defaults cover the whole
     * video, and onExit turns them into milliseconds.
     */
    private float startRatio = 0;
    private float endRatio = 1;
    private TextView startLabel;
    private TextView endLabel;
    /**
     * Read directly by the deferred ratio tasks in this package; null until setVideoInfo.
     */
    VideoImageShowView videoView;

    /**
     * Notified from onExit after the trimmed resources are applied.
     */
    private EditStateListener editListener;

    public VideoClipOpBar(Context context) {
        super(context);
    }

    /**
     * Places the two time labels over the selected range and sets their text. Positions are
     * fractions of clipView's width: with width 1000, range 0.2..0.8 and end label width 80, the
     * start label goes to x=200 and the end label to x=720. Overlapping labels are pushed 10 px
     * apart.
     */
    private void updateClipPosition(float rangeMin, float rangeMax) {
        // Skipped until the layout views have been found.
        if (clipView == null||startLabel ==null||endLabel == null) {
            return;
        }
        int leftMargin = (int) (rangeMin * clipView.getWidth());
        int rightMargin = (int) (rangeMax * clipView.getWidth()) - endLabel.getWidth();

        // This compares against the end label's current x, before the end label is moved below.
        if (leftMargin + startLabel.getWidth() >= endLabel.getX()) {
            leftMargin = (int) (endLabel.getX() - startLabel.getWidth() - 10);
        }
        // This guard runs after the start label may have been moved left, so the end label always
        // sits at least 10 px past the start label's right edge.
        if (rightMargin <= leftMargin + startLabel.getWidth()) {
            rightMargin = leftMargin + startLabel.getWidth() + 10;
        }
        startLabel.setX(leftMargin);
        endLabel.setX(rightMargin);

        // Label text shows each boundary in milliseconds; for example, 0.25 of 80000 ms is 20000
        // ms, shown as 00:20.
        if (videoView != null) {
            float totalDuration = videoView.getTotalTimeMs();
            startLabel.setText(formatTime((int)(totalDuration*rangeMin)));
            endLabel.setText(formatTime((int)(totalDuration*rangeMax)));
        }
    }
    /**
     * Formats milliseconds as mm:ss, dropping the leftover milliseconds and zero-padding values
     * under 10. For example, 125400 ms is 125 s, shown as 02:05. Minutes are not wrapped into
     * hours, so 6000000 ms shows as 100:00.
     */
    private String formatTime(int duration){
        int totalSecond  = duration/1000;
        int min  = totalSecond/60;
        int second  = totalSecond%60;
        StringBuilder builder = new StringBuilder();
        builder.append(min<10?"0"+min+":":min+":");
        builder.append(second<10?"0"+second:second);
        return builder.toString();
    }

    /**
     * Called by the seek bar. The stored ratios are what onExit later trims to.
     */
    @Override
    public void onRangeChanged(float rangeStart, float rangeEnd) {
        startRatio = rangeStart;
        endRatio = rangeEnd;
        updateClipPosition(rangeStart, rangeEnd);
    }

    /**
     * Inflates op_bar_clip into this bar and looks up the seek bar, clip view and labels that
     * updateClipPosition and setVideoInfo depend on.
     */
    @Override
    protected void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.op_bar_clip,this,true);
        seekBar = findViewById(R.id.seek_bar);
        clipView = findViewById(R.id.clip_view);
        startLabel = findViewById(R.id.start_label);
        endLabel = findViewById(R.id.end_label);
        View transPose_btn =  findViewById(R.id.transpose_btn);
        View flip_btn =  findViewById(R.id.flip_btn);
        transPose_btn.setOnClickListener(this);
        flip_btn.setOnClickListener(this);
        initRatioList();
        bindButtons();
    }

    /**
     * Adds the view to this bar's parent at full size and slides it up from this bar's height to 0
     * over 300 ms. Without a parent, the view is not added at all.
     */
    private void addViewWithAnimation(View view){
        if(getParent()!=null){
            ViewGroup.LayoutParams    layoutParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup)getParent()).addView(view,layoutParams);
            TranslateAnimation translateAnimation =  new TranslateAnimation(0,0,getHeight(), 0.0f);
            translateAnimation.setDuration(300);
            view.startAnimation(translateAnimation);
        }
    }

    /**
     * ORIGINAL goes through applyOriginalRatio. Every other choice passes the width and height
     * terms from its name, so SCALE_9_16 gives 9 and 16.
     */
    @Override
    public void onRatioSelected(RatioAdapter.AspectRatio ratio) {
        switch (ratio) {
            case ORIGINAL:
                applyOriginalRatio();
                break;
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
        }
    }

    /**
     * Horizontal ratio list with spacing arguments of 15, 15 and 30 dp, converted to pixels.
     * Selections come back through the RatioSelectListener methods of this bar.
     */
    private void initRatioList() {
        RecyclerView ratioList = findViewById(R.id.ratio_list);
        ratioList.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        ItemSpacingDecoration itemSpacingDecoration = new ItemSpacingDecoration(ScreenUtil.dip2px(getContext(),15),ScreenUtil.dip2px(getContext(),15),ScreenUtil.dip2px(getContext(),30));
        ratioList.addItemDecoration(itemSpacingDecoration);
        RatioAdapter adapter = new RatioAdapter(getContext());
        adapter .setListener(this);
        ratioList.setAdapter(adapter);
    }


    /**
     * The rotate button adds 90 degrees to every non-null resource and wraps the result into
     * 0..359, so 270 becomes 0.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.transpose_btn){
            if(videoView == null){
                return;
            }
            if(videoView.isPlaying()){
                videoView.pause();
            }
            SlideShowManager slideShowManager = videoView.getInputOperator();
            if(slideShowManager == null){
                return;
            }
            for (InputRes resource : slideShowManager.getResources()) {
                if (resource != null) {
                    int curRotate = resource.rotation + 90;
                    while (curRotate < 0)
                        curRotate += 360;
                    while (curRotate >= 360)
                        curRotate -= 360;
                    resource.rotation = curRotate;
                }
            }
        }else if(v.getId() == R.id.flip_btn){
            if(videoView == null){
                return;
            }
            if(videoView.isPlaying()){
                videoView.pause();
            }
            SlideShowManager inputOperator = videoView.getInputOperator();
            if(inputOperator == null){
                return;
            }
            // Unlike CanvasOpBar, flip here toggles an axis on every non-null resource, and each
            // one is judged by its own rotation.
            for (InputRes resource : inputOperator.getResources()) {
                if (resource != null) {
                    boolean flipV = resource.flipVertical;
                    boolean flipH = resource.flipHorizontal;
                    int curRotate = resource.rotation;
                    while (curRotate < 0)
                        curRotate += 360;
                    while (curRotate >= 360)
                        curRotate -= 360;
                    // A sideways resource flips along the other axis
                    if(curRotate+ resource.layerIndex == 90 || curRotate + resource.layerIndex == 270){
                        // For example, rotation -270 normalizes to 90, so with layerIndex 0
                        // flipHorizontal toggles.
                        flipH = !flipH;
                    }else{
                        flipV = !flipV;
                    }
                    resource.flipHorizontal = flipH;
                    resource.flipVertical = flipV;

                }
            }
        }else{
            return;
        }
        // Re-seeks to the current play time so the rotation or flip shows without moving the
        // playback position.
        videoView.seekTo(videoView.getCurPlayMs(),false);
    }
    /**
     * Rewrites the view's dimension ratio to an empty string in its ConstraintLayout parent and
     * resizes the view container from the screen width. BlurFitRunnable runs 1 s later. It does
     * nothing if there is no view or the parent is not a ConstraintLayout.
     */
    private void applyOriginalRatio(){
        if(videoView == null){
            return;
        }
        ViewGroup viewParent = (ViewGroup) videoView.getParent();
        if(!(viewParent instanceof ConstraintLayout)){
            return;
        }
        ConstraintLayout parent = (ConstraintLayout) viewParent;
        // The ConstraintSet edits a copy cloned from the parent; nothing changes on screen until
        // applyTo.
        ConstraintSet constraintsApplier = new ConstraintSet();
        constraintsApplier.clone(parent);
        constraintsApplier.setDimensionRatio(videoView.getId(), "");
        constraintsApplier.applyTo(parent);
        videoView.setContainerWidthAndHeight(ScreenUtil.getScreenWidth(getContext()));
        // The follow-up is posted on this bar's queue, and the task checks videoView again when it
        // runs.
        postDelayed(new BlurFitRunnable(this),1000);

    }
    /**
     * Sets the view's dimension ratio to "w:h" (4 and 5 give "4:5") and applies it, then posts a
     * follow-up 1 s later. A width term of 16 posts FitStateRunnable, unless the fit state is
     * already 6. Any other width term posts ApplyRatioRunnable with both terms.
     */
    private void applyAspectRatio(int widthTag,int heightTag){
        if(videoView == null){
            return;
        }
        ViewGroup viewParent = (ViewGroup) videoView.getParent();
        if(!(viewParent instanceof ConstraintLayout)){
            return;
        }
        ConstraintLayout parent = (ConstraintLayout) viewParent;
        ConstraintSet constraintsApplier = new ConstraintSet();
        constraintsApplier.clone(parent);
        constraintsApplier.setDimensionRatio(videoView.getId(), widthTag + ":" + heightTag);

        // Among the onRatioSelected calls, only the 16:9 choice has width term 16.
        if(widthTag ==16){
            constraintsApplier.applyTo(parent);
            if(videoView.getFitState() != 6){
                postDelayed(new FitStateRunnable(this),1000);
            }

        }else {
            constraintsApplier.applyTo(parent);

            postDelayed(new ApplyRatioRunnable(this,widthTag, heightTag),1000);
        }
    }
    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnEditStateChangeListener(EditStateListener listener){
        this.editListener = listener;
    }
    /**
     * Requires a view from setVideoInfo, because it reads the view before any null check. Converts
     * the ratios to milliseconds, refuses spans under 1 s, removes whole resources outside the
     * range and shortens the two boundary resources. It then runs pending tasks, notifies the
     * listener, seeks and resumes.
     */
    @Override
    protected void onExit() {
        SlideShowManager slideShowManager = videoView.getInputOperator();
        int totalTimeMs = videoView.getTotalTimeMs();
        // For example, a total of 60000 ms with ratios 0.25..0.75 gives 15000..45000, a 30000 ms
        // span.
        int startTime = (int)(totalTimeMs*startRatio);
        int endTime = (int)(totalTimeMs*endRatio);
        // A span under 1000 ms (0.50..0.51 of 60000 is 600 ms) shows a toast and returns without
        // hiding, so the bar stays open and nothing is trimmed.
        if(endTime - startTime<1000){
            ToastUtil.show(getContext(),"The video too short",Toast.LENGTH_SHORT);
            return;
        }
        // Index of the resource playing at each boundary time; the trimming below works from these
        // two indexes.
        int startIndex = slideShowManager.getResIndexAtTime(startTime);
        int endIndex = slideShowManager.getResIndexAtTime(endTime);
        InputRes startRes = slideShowManager.getResAt(startIndex);
        InputRes endRes = slideShowManager.getResAt(endIndex);
        // Drop resources after the clip end and shorten the last one kept
        if(endRes != null){
            // The tail is trimmed before the head. Removing later entries leaves startIndex valid,
            // while removing earlier ones first would make endIndex point past the kept resource.
            long removedMs = 0;
            // Walks down from the last index to endIndex+1, so each removal does not shift indexes
            // still to be visited, and sums the removed play times.
            for(int i=slideShowManager.getResources().size()-1;i>endIndex;i--){
                InputRes resAt = slideShowManager.getResAt(i);
                if(resAt != null){
                    removedMs +=   resAt.playTime;
                    slideShowManager.getResources().remove(i);
                }
            }
            // The excess still inside endRes. For example, total 60000, end 45000 and a removed
            // tail of 10000 leave 5000 ms to cut.
            long cutMs = totalTimeMs - endTime - removedMs;
            // Type 0 moves endTime back, clamped at startTime so playTime is never negative. Type
            // 1 reduces durationMs, floored at 0, and playTime adds effectTime back. Other types
            // are left unchanged.
            if(endRes.type == 0){
                endRes.endTime = endRes.endTime - cutMs;
                if(endRes.endTime <= endRes.startTime){
                    endRes.endTime = endRes.startTime;
                }
                endRes.playTime = (int) (endRes.endTime - endRes.startTime);
            }else if(endRes.type == 1){

                endRes.durationMs = endRes.durationMs> cutMs?((int) (endRes.durationMs - cutMs)):0;
                endRes.playTime = endRes.durationMs + endRes.effectTime;

            }
        }

        // Drop resources before the clip start and shorten the first one kept
        if(startRes != null){
            // When start and end fall in the same resource, startRes and endRes are the same
            // object and it receives both trims.
            long removedMs = 0;
            // Walks down from startIndex-1. Each removal shifts startRes one place toward index 0,
            // and the play times of removed resources are summed.
            for(int i=startIndex-1;i>=0;i--){
                InputRes resAt = slideShowManager.getResAt(i);
                if(resAt != null){
                    removedMs +=   resAt.playTime;
                    slideShowManager.getResources().remove(i);
                }
            }
            // How far the clip start lies inside startRes. For example, a start of 15000 after
            // removing 12000 ms of earlier resources gives 3000.
            long cutMs = startTime -  removedMs;
            if(startRes.type == 0){
                startRes.startTime = startRes.startTime + cutMs;
                // If the shifted start passes endTime, startTime is reset to 0 rather than
                // clamped.
                if(startRes.startTime > startRes.endTime){
                    startRes.startTime= 0;
                }
                startRes.playTime = (int) (startRes.endTime - startRes.startTime);

            }else if(startRes.type == 1){

                startRes.durationMs = startRes.durationMs> cutMs?((int) (startRes.durationMs - cutMs)):0;
                startRes.playTime = startRes.durationMs + startRes.effectTime;

            }
        }
        // Pending tasks run after the resource edits and before the listener and seek. Playback
        // restarts at the slide show's transition-in length.
        if(videoView!=null){
            slideShowManager.runPendingTasks();
            int playTime = videoView.getInputOperator().getTransitionInLength();
            if(editListener !=null){
                editListener.onEditStateChanged();
            }
            videoView.seekTo(playTime,false);
            videoView.resume();
        }
        // Only a trim that passed the length check reaches this point and hides the bar.
        hideWithAnimation();
        resetFilters();
    }

    /**
     * Title text for this bar, read from the op_bar_crop string resource.
     */
    @Override
    protected String getTile() {
        return getContext().getResources().getString(R.string.op_bar_crop);
    }

    /**
     * Opens a CanvasOpBar bound to the same video view and slides it in over this bar's parent.
     */
    @Override
    public void onSameRatioClicked() {
        CanvasOpBar canvasOpBar = new CanvasOpBar(getContext());
        canvasOpBar.setVideoInfo(videoView);
        addViewWithAnimation(canvasOpBar);
    }

    private void resetFilters(){

    }
    /**
     * The view is always stored, even when null. The seek bar is wired only when the view has an
     * input operator; it then gets preview data from ProgressHelper and the total time.
     */
    public void setVideoInfo(VideoImageShowView videoView){
        this.videoView = videoView;
        if(videoView != null && videoView.getInputOperator() != null){
            seekBar.setClipListener(this);
            seekBar.setPreviewData(ProgressHelper.getInstance().getPreviewData(videoView.getInputOperator()),videoView.getTotalTimeMs());
        }
    }

    /**
     * Pausing only hides the bar and applies no trim, so the chosen range stays in startRatio and
     * endRatio.
     */
    @Override
    protected void onPause() {
        hideWithAnimation();
        resetFilters();
    }

    /**
     * Callback fired from onExit after the trimmed resources are applied and pending tasks have
     * run, before the seek.
     */
    interface EditStateListener{
        void onEditStateChanged();
    }
}
