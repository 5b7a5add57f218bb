/*
 * Lets the user paint time-ranged filters onto the video: picking a filter opens a segment at the
 * current play time, and clearing the selection or reaching the end of the video closes it. Each
 * segment is kept in three parallel places: a FuncFilter set on the video view, a
 * FunctionFilterHelper appended to the shared helper list, and a colored cover on the timeline,
 * and undo removes the last of each together. Play-time callbacks advance the filter's time and
 * post progress updates, and a refresh task is posted when a segment opens and removed when it
 * closes. setFunctionFilterHelpers, setCoverContainer and setVideoInfo must be called before
 * filters are picked or the bar is paused, and pause or exit stores the covers back into the cover
 * store and detaches from the video.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvatro.beauty.videoeditor.adapter.FilterAdapter;
import com.dorvatro.beauty.videoeditor.adapter.EffectAdapter;
import com.dorvatro.beauty.videoeditor.adapter.decoration.ItemSpacingDecoration;
import com.dorvatro.beauty.videoeditor.animation.Analytics;
import com.dorvatro.beauty.videoeditor.animation.CoverStore;
import com.dorvatro.beauty.videoeditor.animation.TipPreferences;
import com.dorvatro.beauty.videoeditor.widget.ColorCoverView;
import com.dorvatro.beauty.videoeditor.widget.opbar.NormalOpBar;
import com.dorvatro.beauty.videoeditor.widget.tips.ToolTip;
import com.dorvatro.beauty.videoeditor.widget2.PreViewSeekBar2;
import com.dorvatro.beauty.videoeditor.widget2.ProgressHelper;
import com.cynefen.videoeditor.widget.VideoImageShowView;

import java.io.IOException;
import java.util.List;

import org.galmerix.lib.bitmap.BitmapUtil;
import org.galmerix.lib.filter.gpu.GPUFilterType;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.galmerix.lib.util.ScreenUtil;
import org.cynefen.lib.filter.gpu.funcfilter.FunctionFilterHelper;
import org.cynefen.lib.filter.gpu.funcfilter.entity.PlusFilterRes;
import org.cynefen.lib.filter.gpu.funcfilter.manager.FunctionFilterResMgr;

public class FilterOpBar2 extends NormalOpBar
        implements VideoImageShowView.PlayTimeListener, PreViewSeekBar2.VisibleListener,
        FilterAdapter.FilterListener, VideoImageShowView.BarCommonCallback {
    /**
     * Segment currently being drawn; an end time of -1 is treated as still open, and the close
     * paths only set an end while it is -1, so a segment is closed at most once.
     */
    private org.cynefen.lib.filter.gpu.funcfilter.FuncFilter currentFilter;
    private FunctionFilterHelper currentHelper;
    /**
     * Timeline cover for the open segment; start and end are fractions of the total play time, and
     * it is dropped when the selection is cleared.
     */
    ColorCoverView.CoverItem currentCover;
    /**
     * Shared list supplied from outside; one helper is appended per picked filter and the last is
     * removed on undo, so it must be set before any filter is picked.
     */
    List<FunctionFilterHelper> functionHelpers;
    private FilterAdapter filterAdapter;
    private CoverStore coverContainer;
    private PreViewSeekBar2 seekBar;
    private FrameLayout toolContainer;
    private RecyclerView filterList;
    ColorCoverView coverView;
    VideoImageShowView videoView;
    private PreViewSeekBar2.SeekActionListener seekActionListener = new FilterSeekListener(this);
    Runnable refreshRunnable = new FilterProgressUpdater(this);
    Runnable resetRunnable = new FilterProgressStopper(this);
    /**
     * Latch so the end-of-video close runs once per arrival in the last 200 ms; it is cleared only
     * when playback leaves that window again.
     */
    boolean wasAtEnd = false;

    /********************************
     * 构造函数*
     ********************************/
    public FilterOpBar2(Context context) {
        super(context);
    }

    public FilterOpBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterOpBar2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Scales uniformly by the smaller of the two ratios so both sides fit within maxSize, e.g.
     * 1600x1200 at 800 gives ratios 0.5 and 0.667, scale 0.5, result 800x600. Smaller images are
     * enlarged the same way, e.g. 400x300 becomes 800x600.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        float scaleWidth = maxSize / (float) originWidth;
        float scaleHeight = maxSize / (float) originHeight;
        float scale = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true);
    }

    /**
     * Returns a LUT filter reading the named asset, or a plain pass-through GPUImageFilter when
     * the asset cannot be opened.
     */
    public static GPUImageFilter loadAssetFilter(Context context, String asset) {
        GPUImageFilter assetFilter = new GPUImageFilter();

        try {
            org.galmerix.lib.filter.gpu.lut.LutFilter filterJpg = new org.galmerix.lib.filter.gpu.lut.LutFilter();
            filterJpg.setInputStream(context.getResources().getAssets().open(asset));
            assetFilter = filterJpg;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return assetFilter;
    }

    /**
     * Falls back to a plain GPUImageFilter when the factory returns null or the bitmap is null or
     * recycled, so callers always receive a filter.
     */
    private GPUImageFilter createFilter(Context context, GPUFilterType filterType, Bitmap bitmap) {
        org.galmerix.lib.filter.gpu.father.ImageBlendFilter filter = (org.galmerix.lib.filter.gpu.father.ImageBlendFilter)photo.filter.blend.gpu.factory.AudioComposer.createFilter(context, filterType);
        if (filter != null && bitmap != null && !bitmap.isRecycled()) {
            filter.setBitmap(bitmap);
            return filter;
        } else {
            return new GPUImageFilter();
        }
    }

    private GPUImageFilter createAssetFilter(PlusFilterRes filterRes) {
        return loadAssetFilter(getContext(), filterRes.getImageName());
    }

    /**
     * Builds a blend filter from an asset image scaled to fit 800 px; returns null when the image
     * cannot be loaded. A missing or NOFILTER type defaults to BLEND_SCREEN.
     */
    private GPUImageFilter createBlendFilter(PlusFilterRes filterRes) {
        Bitmap bitmap = BitmapUtil.getImageFromAssets(getContext().getResources(), filterRes.getImageName());
        if (bitmap != null) {
            bitmap = scaleBitmap(bitmap,800);
        }
        GPUFilterType filterType = filterRes.getFilterType();
        if (filterType == null || filterType.equals(GPUFilterType.NOFILTER)) {
            filterType = GPUFilterType.BLEND_SCREEN;
        }

        // arg1 may be absent, which keeps the filter's default mix. Another non-Integer type throws.
        Object alphaArg = filterRes.getArg1();
        if (bitmap != null) {
            // The blend filter is given a mutable ARGB_8888 copy rather than the scaled bitmap
            // itself.
            Bitmap newB = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            GPUImageFilter filter = createFilter(getContext(), filterType, newB);
            if (alphaArg != null) {
                int alpha = (Integer)alphaArg;
                // arg1 is a percentage, e.g. 60 becomes a mix of 0.6.
                filter.setMix(alpha / 100.0F);
            }
            return filter;
        } else {
            return null;
        }
    }

    /**
     * Sets up a horizontal filter list with 15 dp spacing and 200 ms add/remove animations; this
     * bar receives the adapter's selection and group callbacks.
     */
    private void initRecycler() {
        this.filterList = (RecyclerView)this.findViewById(2131296674);
        this.filterList.setLayoutManager(new LinearLayoutManager(this.getContext(), 0, false));
        int spaceWidth = ScreenUtil.dip2px(this.getContext(), 15.0F);
        this.filterList.addItemDecoration(new ItemSpacingDecoration(spaceWidth, spaceWidth, spaceWidth));
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(200L);
        animator.setRemoveDuration(200L);
        this.filterList.setItemAnimator(animator);
        this.filterAdapter = new FilterAdapter(this.getContext(), FunctionFilterResMgr.getInstance().getResList(this.getContext()));
        this.filterList.setAdapter(this.filterAdapter);
        this.filterAdapter.setListener(this);
    }

    /**
     * Needs videoView, coverContainer and coverView to be set. The current covers are saved under
     * FILTER before the cover view is cleared, so setCoverContainer can restore them the next
     * time.
     */
    private void releasePlayback() {
        this.videoView.removePlayTimeListener(this);
        this.videoView.setBarCommonCallback(null);
        this.videoView.setFilterBackVisibility(View.GONE);
        if (this.seekBar != null) {
            this.seekBar.release();
        }

        this.coverContainer.addMaterialCovers(this.coverView.getCovers(), EffectAdapter.EffectType.FILTER, true);
        this.coverView.clearCovers();
        this.removeCallbacks(this.refreshRunnable);
    }

    /**
     * Shown at most once, tracked by the "tip_key_filter" preference, and only after both the tool
     * container and adapter exist; group 0 is expanded before the tip is added.
     */
    private void showFilterTip() {
        if (!TipPreferences.isShown(this.getContext(), "tip_key_filter")
                && this.toolContainer != null
                && this.filterAdapter != null) {
            this.filterAdapter.expandGroup(0);
            ToolTip tipView = new ToolTip(this.getContext());
            tipView.setTipsPaddingLeft(ScreenUtil.dip2px(this.getContext(), 91.0F));
            tipView.setResource(BitmapUtil.getImageFromAssets(this.getContext().getResources(), "filter/leak/effect_screen_leak_27/img_main_icon.data"));
            this.toolContainer.addView(tipView);
            TipPreferences.setShown(this.getContext(), "tip_key_filter");
        }

    }

    /**
     * Converts to a fraction of the bar, e.g. cur 3000 of total 12000 places the ball at 0.25.
     */
    public void setSeekProgress(int cur, int total) {
        if (this.seekBar != null) {
            this.seekBar.setSeekBarPosition((float)cur / (float)total);
        }

    }

    @Override
    protected void initLayout(Context context) {
        LayoutInflater.from(context).inflate(2131493176, this, true);
        this.seekBar = (PreViewSeekBar2)this.findViewById(2131296680);
        this.coverView = (ColorCoverView)this.findViewById(2131296560);
        // Must follow the inflate, which supplies the list view the recycler setup looks up.
        this.initRecycler();
        this.bindButtons();
        FunctionFilterResMgr.getInstance().getResList(context);
    }

    /**
     * Opens a new segment. resType 2 builds an image blend filter (mode 2) with optional intensity
     * from arg1, 3 builds a LUT filter from the asset (mode 3), and any other value uses the
     * built-in filter type (mode 1).
     */
    @Override
    public void onFilterSelected(PlusFilterRes filterRes) {
        if (this.videoView != null && filterRes != null) {
            this.currentHelper = new FunctionFilterHelper(filterRes.getFilterType());
            if (filterRes.getResType() == 2) {
                this.currentFilter = new org.cynefen.lib.filter.gpu.funcfilter.FuncFilter(this.createBlendFilter(filterRes));
                this.currentHelper.setFilterMode(2);
                if (filterRes.getArg1() != null && filterRes.getArg1() instanceof Integer) {
                    this.currentHelper.setIntensity((Integer)filterRes.getArg1());
                }

                this.currentHelper.setImageName(filterRes.getImageName());
            } else if (filterRes.getResType() != 3) {
                this.currentFilter = new org.cynefen.lib.filter.gpu.funcfilter.FuncFilter(this.getContext(), filterRes.getFilterType());
                this.currentHelper.setFilterMode(1);
            } else {
                this.currentFilter = new org.cynefen.lib.filter.gpu.funcfilter.FuncFilter(this.createAssetFilter(filterRes));
                this.currentHelper.setFilterMode(3);
                this.currentHelper.setImageName(filterRes.getImageName());
            }

            // Appended before the times are set; the helper object is shared, so the start and
            // later end time still reach the list entry.
            this.functionHelpers.add(this.currentHelper);
            int playTimeMs = this.videoView.getCurPlayMs();
            this.currentFilter.setStartTime(playTimeMs);
            this.currentHelper.setStartTime(playTimeMs);
            this.videoView.setFuncFilter(this.currentFilter);
            // The filter-back control becomes visible with the first segment; onBarCommon hides it
            // again when undo removes the last cover.
            if (this.coverView.getCovers().size() == 0) {
                this.videoView.setFilterBackVisibility(View.VISIBLE);
            }

            // Playback is resumed so the segment grows while the user holds the selection.
            if (!this.videoView.isPlaying()) {
                this.videoView.resume();
            }

            this.currentCover = new ColorCoverView.CoverItem(this.getRandomColor());
            // Start is the play position as a fraction, e.g. 5000 of 20000 ms gives 0.25; end
            // equals start until the cover grows or the selection is cleared.
            this.currentCover.start = this.videoView.getCurPlayMs() * 1.0F / this.videoView.getTotalTimeMs();
            this.currentCover.end = this.currentCover.start;
            if (this.coverView != null) {
                this.coverView.addCover(this.currentCover);
                this.coverView.invalidate();
            }

            this.post(this.refreshRunnable);
            Analytics.logEvent(this.getContext(), "Magic", "Filter", filterRes.getName());
        }

    }

    /**
     * Runs on each play-time tick: moves the filter's time forward, posts a progress update with
     * the computed duration, and closes an open segment near the end.
     */
    @Override
    public void onPlayTime(int timeMs) {
        if (this.videoView != null && this.videoView.getInputOperator() != null) {
            if (this.currentFilter != null) {
                this.currentFilter.updateTime(this.videoView.getCurPlayMs());
            }

            int totalTime = this.videoView.getInputOperator().computeDuration();
            this.post(new FilterTimeUpdater(this, timeMs, totalTime));
            // Within the last 200 ms the running filter segment is closed at the end of the video
            boolean atEnd = timeMs + 200 >= totalTime;
            // Leaving the end window, for example after a seek back, re-arms the latch so the next
            // arrival can close a segment again.
            if (!atEnd && this.wasAtEnd) {
                this.wasAtEnd = false;
            }

            if (atEnd && !this.wasAtEnd) {
                // Only an open segment is closed; the refresh task is removed before the reset
                // task is posted.
                if (this.currentFilter != null && this.currentFilter.getEndTime() == -1) {
                    this.currentFilter.setEndTime(totalTime);
                    this.currentHelper.setEndTime(totalTime);
                    this.removeCallbacks(this.refreshRunnable);
                    this.post(this.resetRunnable);
                }

                this.wasAtEnd = true;
            }
        }

    }

    /**
     * Ends the segment that is being drawn when the user releases the selection.
     */
    @Override
    public void onSelectionCleared() {
        // A cover with zero length would be invisible, so it is widened by 0.02 of the timeline,
        // e.g. 0.25 to 0.27.
        if (this.coverView != null && this.currentCover != null && this.currentCover.start == this.currentCover.end) {
            this.currentCover.end = this.currentCover.start + 0.02F;
            this.coverView.invalidate();
        }

        if (this.videoView != null && this.currentHelper != null) {
            int playTimeMs = this.videoView.getCurPlayMs();
            // The end is taken at the current play time, unless the end-of-video path has already
            // closed the segment.
            if (this.currentFilter != null && this.currentFilter.getEndTime() == -1) {
                this.currentFilter.setEndTime(playTimeMs);
                this.currentHelper.setEndTime(playTimeMs);
            }
        }

        this.removeCallbacks(this.refreshRunnable);
        this.currentCover = null;
    }

    @Override
    public void onGroupChanged(int group) {
        if (this.filterList != null) {
            // Scrolls to the item one past the group index.
            this.filterList.smoothScrollToPosition(group + 1);
        }

    }

    @Override
    public void refresh() {
        if (this.coverView != null) {
            this.coverView.invalidate();
        }

    }

    /**
     * Undo: removes the last filter, cover and helper together so the three lists stay in step; it
     * does nothing when there are no covers.
     */
    @Override
    public void onBarCommon() {
        if (this.videoView != null) {
            if (this.coverView != null && this.coverView.getCovers().size() > 0) {
                this.videoView.undoLastFilter();
                this.coverView.removeLastCover();
                if (this.functionHelpers.size() > 0) {
                    this.functionHelpers.remove(this.functionHelpers.size() - 1);
                }

                if (this.coverView.getCovers().size() <= 0) {
                    this.videoView.setFilterBackVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    protected String getTile() {
        return this.getContext().getString(2131755500);
    }

    /**
     * Pause and exit do the same thing: save the covers, detach from the video, then animate out.
     */
    @Override
    protected void onPause() {
        this.releasePlayback();
        this.hideWithAnimation();
    }

    @Override
    protected void onExit() {
        this.releasePlayback();
        this.hideWithAnimation();
    }

    /**
     * Clears the cover view and reloads the saved FILTER covers from the store; a null list leaves
     * the view empty. The store is kept even when coverView is not yet set.
     */
    public void setCoverContainer(CoverStore container) {
        this.coverContainer = container;
        if (this.coverView != null) {
            this.coverView.clearCovers();
            List<ColorCoverView.CoverItem> covers = this.coverContainer.getMaterialCovers(EffectAdapter.EffectType.FILTER);
            if (covers == null) {
                return;
            }

            for (ColorCoverView.CoverItem cover : covers) {
                this.coverView.addCover(cover);
            }
        }

    }

    public void setDefaultSeekBallPosition(float position) {
        if (this.seekBar != null) {
            this.seekBar.setSeekBarPosition(position);
        }

    }

    public void setFullTool(FrameLayout toolContainer) {
        this.toolContainer = toolContainer;
        this.showFilterTip();
    }

    public void setFunctionFilterHelpers(List<FunctionFilterHelper> helpers) {
        this.functionHelpers = helpers;
    }

    /**
     * Listeners are registered only when the video, its input operator and the seek bar all exist;
     * the seek bar exists only after initLayout. Covers restored earlier make the filter-back
     * control visible.
     */
    public void setVideoInfo(VideoImageShowView videoView) {
        this.videoView = videoView;
        if (this.videoView != null && this.videoView.getInputOperator() != null && this.seekBar != null) {
            this.videoView.setPlayTimeListener(this);
            this.videoView.setBarCommonCallback(this);
            this.seekBar.setActionListener(this.seekActionListener);
            this.seekBar.setVisibleListener(this);
            if (this.coverView != null && this.coverView.getCovers().size() > 0) {
                videoView.setFilterBackVisibility(View.VISIBLE);
            }

            this.seekBar.setPreviewData(ProgressHelper.getInstance().getPreviewData(videoView.getInputOperator()), videoView.getTotalTimeMs());
        }

    }
}
