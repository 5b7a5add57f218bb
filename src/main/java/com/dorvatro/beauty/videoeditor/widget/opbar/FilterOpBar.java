/*
 * A video-player toolbar that records timed filters: picking an entry in the horizontal filter
 * list builds a FuncFilter and its FunctionFilterHelper and starts both at the current playback
 * millisecond. It also adds a zero-length coloured cover segment that posted updaters grow while
 * playback runs. A filter stays open until the selection is cleared or playback comes within 200
 * ms of the total, and then its end time is stamped. setVideoInfo registers this bar as the view's
 * play-time listener and bar callback. detachPlayer undoes that and moves the drawn covers into
 * the CoverStore, and setCoverContainer restores them later. The helper list from
 * setFunctionFilterHelpers must be set before any filter is selected, because selection appends to
 * it and undo pops from it.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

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

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.adapter.CategoryAdapter;
import com.dorvatro.beauty.videoeditor.adapter.FilterAdapter;
import com.dorvatro.beauty.videoeditor.adapter.decoration.ItemSpacingDecoration;
import com.dorvatro.beauty.videoeditor.animation.Analytics;
import com.dorvatro.beauty.videoeditor.animation.CoverStore;
import com.dorvatro.beauty.videoeditor.animation.TipPreferences;
import com.dorvatro.beauty.videoeditor.widget.ColorCoverView;
import com.dorvatro.beauty.videoeditor.widget.PreViewSeekBar;
import com.dorvatro.beauty.videoeditor.widget.tips.ToolTip;
import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.widget.VideoImageShowView;

import java.io.IOException;
import java.util.List;

import org.galmerix.lib.bitmap.BitmapUtil;
import org.galmerix.lib.filter.gpu.GPUFilterType;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.galmerix.lib.filter.gpu.father.ImageBlendFilter;
import org.galmerix.lib.filter.gpu.lut.LutFilter;
import org.galmerix.lib.util.ScreenUtil;
import org.cynefen.lib.filter.gpu.funcfilter.FuncFilter;
import org.cynefen.lib.filter.gpu.funcfilter.FunctionFilterHelper;
import org.cynefen.lib.filter.gpu.funcfilter.entity.PlusFilterRes;
import org.cynefen.lib.filter.gpu.funcfilter.manager.FunctionFilterResMgr;

import photo.filter.blend.gpu.factory.AudioComposer;

/**
 * 电影播放器的滤镜界面操作栏
 */
@Deprecated
public class FilterOpBar extends NormalOpBar implements VideoImageShowView.PlayTimeListener,
        PreViewSeekBar.VisibilityListener, FilterAdapter.FilterListener, VideoImageShowView.BarCommonCallback {

    private RecyclerView recyclerView;
    private FilterAdapter filterAdapter;
    private FrameLayout toolContainer;
    private PreViewSeekBar seekBar;
    private CoverStore coverContainer;

    /**
     * Filter currently being recorded; it is replaced on each selection, and only an open one (end
     * time -1) gets closed by a clear or by the end of the video.
     */
    private FuncFilter filter;
    /**
     * Record of the current filter's mode, intensity, image and times, kept in step with filter
     * and appended to filterHelpers.
     */
    private FunctionFilterHelper filterHelper;
    /**
     * Caller-supplied list, one helper per applied filter, in the same order as the covers in
     * coverView.
     */
    List<FunctionFilterHelper> filterHelpers;
    VideoImageShowView videoView;

    /**
     * Draws one coloured segment per applied filter, with start and end as fractions of the total
     * duration.
     */
    ColorCoverView coverView;
    /**
     * Segment of the filter being recorded; set to null when the selection is cleared so the next
     * pick starts a new one.
     */
    ColorCoverView.CoverItem currentCover;

    private PreViewSeekBar.SeekActionListener seekListener = new FilterSeekListener(this);

    public FilterOpBar(Context context) {
        super(context);
    }

    public FilterOpBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterOpBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scales by the smaller of the two ratios so the result fits inside size by size and keeps its
     * aspect. For example, 1600x800 with size 800 gives sx 0.5 and sy 1.0, so scale is 0.5 and the
     * result is 800x400. Smaller images are enlarged the same way: 400x200 becomes 800x400.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int size) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float sx = (float) size / (float) w;
        float sy = (float) size / (float) h;
        float scale = sx < sy ? sx : sy;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * Builds a LUT filter from an asset stream; if opening the asset throws IOException, the plain
     * pass-through GPUImageFilter created first is returned instead.
     */
    public static GPUImageFilter createAssetFilter(Context context, String path) {
        GPUImageFilter filter = new GPUImageFilter();
        try {
            LutFilter lutFilter = new LutFilter();
            lutFilter.setInputStream(context.getResources().getAssets().open(path));
            filter = lutFilter;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filter;
    }

    /**
     * The cast assumes the factory yields an ImageBlendFilter for this type. A null filter,
     * missing bitmap or recycled bitmap falls back to a plain GPUImageFilter.
     */
    private GPUImageFilter createFilterWithImage(Context context, GPUFilterType type, Bitmap blendImg) {
        ImageBlendFilter filter = (ImageBlendFilter) AudioComposer.createFilter(context, type);
        if (filter == null || blendImg == null || blendImg.isRecycled()) {
            return new GPUImageFilter();
        }
        filter.setBitmap(blendImg);
        return filter;
    }

    private GPUImageFilter createLutFilter(PlusFilterRes filterData) {
        return createAssetFilter(getContext(), filterData.getImageName());
    }

    /**
     * Loads the asset image and fits it within 800 px. A missing filter type or NOFILTER is
     * treated as BLEND_SCREEN. The method returns null when the image cannot be loaded.
     */
    private GPUImageFilter createBlendFilter(PlusFilterRes filterData) {
        Bitmap img = BitmapUtil.getImageFromAssets(
                getContext().getResources(), filterData.getImageName());
        if (img != null) {
            img = scaleBitmap(img, 800);
        }
        GPUFilterType filterType = filterData.getFilterType();
        if (filterType == null || filterType.equals(GPUFilterType.NOFILTER)) {
            filterType = GPUFilterType.BLEND_SCREEN;
        }
        Object arg1 = filterData.getArg1();
        if (img != null) {
            // The blend filter gets a mutable ARGB_8888 copy rather than the decoded bitmap.
            img = img.copy(Bitmap.Config.ARGB_8888, true);
            GPUImageFilter filter = createFilterWithImage(getContext(), filterType, img);
            if (arg1 instanceof Integer) {
                int alpha = (Integer) arg1;
                // arg1 is a percentage; the float cast keeps 75 as a mix of 0.75 instead of
                // integer division giving 0.
                filter.setMix((float) alpha / 100);
            }
            return filter;
        }
        return null;
    }

    private void initRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_filters);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // A 15 dp gap converted to pixels for the current screen density.
        int space = ScreenUtil.dip2px(getContext(), 15);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(space, space, space));
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(200);
        itemAnimator.setRemoveDuration(200);
        recyclerView.setItemAnimator(itemAnimator);
        filterAdapter = new FilterAdapter(getContext(),
                FunctionFilterResMgr.getInstance().getResList(getContext()));
        recyclerView.setAdapter(filterAdapter);
        filterAdapter.setListener(this);
    }

    /**
     * Needs videoView, coverView and coverContainer to be set. Covers are saved to the store under
     * FILTER before the view is cleared, so setCoverContainer can redraw them when the bar is
     * shown again.
     */
    private void detachPlayer() {
        videoView.removePlayTimeListener(this);
        videoView.setBarCommonCallback(null);
        videoView.setFilterBackVisibility(View.GONE);
        if (seekBar != null) {
            seekBar.recycleBitmaps();
        }

        List<ColorCoverView.CoverItem> savedCovers = coverView.getCovers();
        coverContainer.addMaterialCovers(savedCovers, CategoryAdapter.Category.FILTER, true);
        coverView.clearCovers();
        // Cancels a pending cover update so it cannot grow a segment after the bar is detached.
        removeCallbacks(coverUpdater);
    }

    /**
     * Shows a one-time tip, gated by a stored preference flag that is set right after the tip is
     * added. It does nothing until setFullTool has supplied the container.
     */
    private void showFilterTip() {
        if (!TipPreferences.isShown(getContext(), "tip_key_filter") &&
                toolContainer != null && filterAdapter != null) {
            filterAdapter.expandGroup(0);

            ToolTip tip = new ToolTip(getContext());
            tip.setTipsPaddingLeft(ScreenUtil.dip2px(getContext(), 91));
            Bitmap bitmap = BitmapUtil.getImageFromAssets(
                    getContext().getResources(),
                    "filter/leak/effect_screen_leak_27/img_main_icon.data");
            tip.setResource(bitmap);
            toolContainer.addView(tip);
            TipPreferences.setShown(getContext(), "tip_key_filter");
        }
    }

    /**
     * Converts milliseconds to a seek-bar fraction in float, e.g. 3000 of 12000 gives 0.25.
     */
    public void updateSeekPosition(int time, int total) {
        if (seekBar != null) {
            seekBar.setSeekBarPosition((float) time / total);
        }
    }

    @Override
    protected void initLayout(Context context) {
        // Views are looked up only after inflation, and initRecycler depends on the inflated
        // rv_filters.
        LayoutInflater.from(context).inflate(R.layout.operation_filter, this, true);
        seekBar = (PreViewSeekBar) findViewById(R.id.seek_bar);
        coverView = (ColorCoverView) findViewById(R.id.cover_view);
        initRecycler();
        bindButtons();
        FunctionFilterResMgr resMgr = FunctionFilterResMgr.getInstance();
        resMgr.getResList(context);
    }

    @Override
    public void onFilterSelected(final PlusFilterRes filter) {
        if (videoView == null || filter == null) {
            return;
        }
        filterHelper = new FunctionFilterHelper(filter.getFilterType());
        if (filter.getResType() == 2) {
            this.filter = new FuncFilter(createBlendFilter(filter));
            filterHelper.setFilterMode(2);
            if (filter.getArg1() != null && filter.getArg1() instanceof Integer) {
                filterHelper.setIntensity(((Integer) filter.getArg1()).intValue());
            }
            filterHelper.setImageName(filter.getImageName());
        } else if (filter.getResType() == 3) {
            this.filter = new FuncFilter(createLutFilter(filter));
            filterHelper.setFilterMode(3);
            filterHelper.setImageName(filter.getImageName());
        } else {
            this.filter = new FuncFilter(getContext(), filter.getFilterType());
            filterHelper.setFilterMode(1);
        }

        // Throws if setFunctionFilterHelpers has not been called, since filterHelpers is never
        // created here.
        filterHelpers.add(filterHelper);
        // One millisecond value is stamped on both the filter and its helper so the two agree on
        // the start time.
        int cur = videoView.getCurPlayMs();
        this.filter.setStartTime(cur);
        filterHelper.setStartTime(cur);
        videoView.setFuncFilter(this.filter);

        // Show background if filter added
        if (coverView.getCovers().size() == 0) {
            videoView.setFilterBackVisibility(View.VISIBLE);
        }
        // Playback is resumed so the filter's range and its cover segment extend while the
        // selection is held.
        if (!videoView.isPlaying()) {
            videoView.resume();
        }

        currentCover = new ColorCoverView.CoverItem(getRandomColor());
        // The 1.0f factor forces float division, e.g. 5000 of 20000 ms gives 0.25.
        currentCover.start = 1.0f * videoView.getCurPlayMs() / videoView.getTotalTimeMs();
        // The segment starts with zero length and is widened by the posted coverUpdater.
        currentCover.end = currentCover.start;
        if (coverView != null) {
            coverView.addCover(currentCover);
            coverView.invalidate();
        }
        post(coverUpdater);

        Analytics.logEvent(getContext(), "Magic", "Filter", filter.getName());
    }

    @Override
    public void onPlayTime(int curPlayTime) {
        if (videoView == null || videoView.getInputOperator() == null) {
            return;
        }

        if (filter != null) {
            filter.updateTime(videoView.getCurPlayMs());
        }

        int total = videoView.getInputOperator().computeDuration();
        post(new FilterApplyTask(this, curPlayTime, total));

        boolean nearEnd = (curPlayTime + 200) >= total;

        // Clears the latch once playback is back before the end window, so a later pass can close
        // another filter.
        if (!nearEnd && reachedEnd) {
            reachedEnd = false;
        }

        // The latch makes this run once per pass through the end window, however many ticks fall
        // inside it.
        if (nearEnd && !reachedEnd) {
            // -1: the filter has no end time yet
            if (filter != null && filter.getEndTime() == -1) {
                filter.setEndTime(total);
                filterHelper.setEndTime(total);
                // The open filter is closed at the full duration, the cover is no longer grown,
                // and finishRunnable is posted to complete the segment.
                removeCallbacks(coverUpdater);
                post(finishRunnable);
            }
            reachedEnd = true;
        }
    }

    @Override
    public void onSelectionCleared() {
        if (coverView != null && currentCover != null && currentCover.start == currentCover.end) {
            currentCover.end += 0.02f;
            coverView.invalidate();
        }

        if (videoView != null && filterHelper != null) {
            int curPlayMs = videoView.getCurPlayMs();
            // Only a filter still open gets the current time as its end; one already closed at the
            // video's end keeps that end.
            if (filter != null && filter.getEndTime() == -1) {
                filter.setEndTime(curPlayMs);
                filterHelper.setEndTime(curPlayMs);
            }
        }
        removeCallbacks(coverUpdater);
        currentCover = null;
    }

    @Override
    public void onGroupChanged(int group) {
        if (recyclerView != null) {
            // The scroll target is the group index plus one.
            recyclerView.smoothScrollToPosition(group + 1);
        }
    }

    /**
     * Posted when a filter is selected and removed on clear, at the end of the video and on
     * detach.
     */
    Runnable coverUpdater = new FilterProgressUpdater(this);

    Runnable finishRunnable = new FilterProgressFinisher(this);

    /**
     * Latch for the near-end window in onPlayTime.
     */
    boolean reachedEnd = false;

    @Override
    public void onVisibilityChanged() {
        if (coverView != null) {
            coverView.invalidate();
        }
    }

    @Override
    public void onBarCommon() {
        // Undo acts only when a cover exists. It pops the last filter from the video, the last
        // cover and the last helper together, so the three stay aligned. The background is hidden
        // once no cover remains.
        if (videoView != null && coverView != null && coverView.getCovers().size() > 0) {
            videoView.undoLastFilter();
            coverView.removeLastCover();
            if (filterHelpers.size() > 0) {
                filterHelpers.remove(filterHelpers.size() - 1);
            }
            if (coverView.getCovers().size() <= 0) {
                videoView.setFilterBackVisibility(View.GONE);
            }
        }
    }

    @Override
    protected String getTile() {
        return getContext().getString(R.string.effect_options_filter);
    }

    @Override
    protected void onPause() {
        // Pausing and exiting both detach from the player and hide the bar.
        detachPlayer();
        hideWithAnimation();
    }

    @Override
    protected void onExit() {
        detachPlayer();
        hideWithAnimation();
    }

    public void setCoverContainer(CoverStore coverContainer) {
        // Replaces the drawn covers with those saved under FILTER; a null list from the store
        // leaves the view empty.
        this.coverContainer = coverContainer;
        if (coverView != null) {
            coverView.clearCovers();
            List<ColorCoverView.CoverItem> items = this.coverContainer.getMaterialCovers(CategoryAdapter.Category.FILTER);
            if (items == null) return;
            for (ColorCoverView.CoverItem item : items) {
                coverView.addCover(item);
            }
        }
    }

    public void setDefaultSeekBallPosition(float position) {
        if (seekBar != null) {
            seekBar.setSeekBarPosition(position);
        }
    }

    public void setFullTool(FrameLayout tool) {
        // Also reached through FilterToolRunnable, which posts the main bar's container here.
        toolContainer = tool;
        showFilterTip();
    }

    public void setFunctionFilterHelpers(List<FunctionFilterHelper> filterHelpers) {
        this.filterHelpers = filterHelpers;
    }

    public void setVideoInfo(VideoImageShowView videoView) {
        // The view is stored even when it has no input operator; in that case, or without a seek
        // bar, no listeners are registered.
        this.videoView = videoView;
        if (this.videoView == null || this.videoView.getInputOperator() == null) {
            return;
        }
        if (seekBar == null) {
            return;
        }
        this.videoView.setPlayTimeListener(this);
        this.videoView.setBarCommonCallback(this);
        seekBar.setActionListener(seekListener);
        seekBar.setVisibleListener(this);
        // Restores the filter background when saved covers were redrawn by setCoverContainer.
        if (coverView != null && coverView.getCovers().size() > 0) {
            videoView.setFilterBackVisibility(View.VISIBLE);
        }

        // Only the first input resource feeds the seek-bar preview, and only when its type is 0.
        InputRes res = this.videoView.getInputOperator().getResAt(0);
        if (res != null && res.type == 0) {
            seekBar.setSource(res.name, res.fadeTime);
        }
    }

}
