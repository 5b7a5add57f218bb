/*
 * Lets the user draw particle strokes over the playing video. startTrack opens a ParticleTrack and
 * a colored cover at the current play time, addTrackSegment adds timed segments, and endTrack
 * closes the stroke with a duration. onPlayTime can also close the stroke when playback nears the
 * end. particleTrack, currentCover, singleTrack and seekbarScalar are shared across these
 * callbacks, so startTrack must come before segments and endTrack. The updateTask runnable is
 * posted when a stroke starts and removed when it ends. setVideoInfo attaches the bar's listeners
 * to the video view. onPause and onExit hand the drawn covers to the CoverStore and restore normal
 * playback.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.adapter.CategoryAdapter;
import com.dorvatro.beauty.videoeditor.adapter.MagicOpAdapter;
import com.dorvatro.beauty.videoeditor.adapter.decoration.ItemSpacingDecoration;
import com.dorvatro.beauty.videoeditor.animation.CoverStore;
import com.dorvatro.beauty.videoeditor.animation.TipPreferences;
import com.dorvatro.beauty.videoeditor.widget.ColorCoverView;
import com.dorvatro.beauty.videoeditor.widget.MagicEffectSizeBar;
import com.dorvatro.beauty.videoeditor.widget.PreViewSeekBar;
import com.dorvatro.beauty.videoeditor.widget.tips.MagicTipOne;
import com.dorvatro.beauty.videoeditor.widget.tips.MagicTipTwo;
import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.widget.VideoImageShowView;

import java.util.List;

import org.galmerix.lib.resource.ResourceLoader;
import org.galmerix.lib.util.ScreenUtil;
import org.cynefen.lib.filter.gpu.magicfinger.magic.MagicRes;
import org.cynefen.lib.filter.gpu.magicfinger.model.MagicBean;
import org.cynefen.lib.filter.gpu.magicfinger.model.ParticleTrack;
import org.cynefen.lib.filter.gpu.magicfinger.model.TrackFilterManager;
import org.cynefen.lib.filter.gpu.video.GPUVideoView;

@Deprecated
public class MagicOpBar extends NormalOpBar implements VideoImageShowView.PlayTimeListener,
		GPUVideoView.OnFingerClickListener, VideoImageShowView.MagicOpListener,
		PreViewSeekBar.VisibilityListener, MagicEffectSizeBar.EffectSizeListener,
		VideoImageShowView.BarCommonCallback, MagicTipOne.DismissListener {

	/**
	 * True when the last finished stroke had exactly one segment. The next startTrack reads it to
	 * choose which task to post to the input operator.
	 */
	private boolean singleTrack = false;

	private PreViewSeekBar seekBar;
	
	/**
	 * Undoes the newest stroke in the renderer and the newest cover together, so strokes and
	 * covers stay in step. It acts only while the finger manager holds at least one track.
	 */
	@Override
	public void onBarCommon() {
		if (videoView.getMagicFingerManager() != null
				&& videoView.getMagicFingerManager().getTrackCount() > 0) {

			if (videoView != null && coverView != null) {
				videoView.undoLastMagicStroke();
				coverView.removeLastCover();
			}
		}
	}

	public MagicOpBar(Context context) {
		super(context);
	}

	public MagicOpBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MagicOpBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Detaches the bar and returns the view to plain playback. The covers drawn here are handed to
	 * coverContainer under MAGIC before the local list is cleared, so that order must stay, and
	 * setCoverContainer must have been called first.
	 */
	private void releaseViews() {
		videoView.removePlayTimeListener(this);
		videoView.setBarCommonCallback(null);
		if (seekBar != null) {
			seekBar.recycleBitmaps();
		}
		videoView.setRenderPaused(false);
		videoView.play();
		videoView.setOnFingerClickListener(null);

		coverContainer.addMaterialCovers(coverView.getCovers(),
				CategoryAdapter.Category.MAGIC, true);
		coverView.clearCovers();
		videoView.setButtonsVisibility(View.GONE, View.GONE);
		removeCallbacks(updateTask);
		if (effectSizeBar != null && effectSizeBar.getVisibility() == View.VISIBLE) {
			effectSizeBar.hide();
		}
	}

	private FrameLayout fullTool;

	/**
	 * Shows the first tip once, tracked by the "tip_key_magic" preference. If fullTool is not set
	 * yet, nothing is shown and the key stays unset, so a later call can still show it.
	 */
	final void showFirstTip() {
		if (TipPreferences.isShown(getContext(),
				"tip_key_magic")) {

		} else {
			if (fullTool != null) {
				MagicTipOne tip = new MagicTipOne(getContext());
				tip.setListener(this);
				fullTool.addView(tip);
				TipPreferences.setShown(getContext(),
						"tip_key_magic");
			}
		}
	}

	/**
	 * Values outside 0 to 1 are ignored and the previous value is kept. The stored value goes to
	 * each new ParticleTrack and to the size bar.
	 */
	@Override
	public void setScalar(float seekbarScalar) {
		if (seekbarScalar >= 0 && seekbarScalar <= 1) {
			this.seekbarScalar = seekbarScalar;			
		}
	}

	@Override
	public void addTrackSegment(float x1, float y1, float x2, float y2) {
		// Adds a segment stamped with the current play time. It does nothing between strokes,
		// because endTrack nulls particleTrack.
		if (videoView != null) {
			// A paused video is resumed so the segment's timestamp moves with playback.
			if (!videoView.isPlaying()) {
				videoView.resume();
			}
			if (particleTrack != null) {
				particleTrack.addTrack(new ParticleTrack.Track(new PointF(x1, y1),
						new PointF(x2, y2), videoView.getCurPlayMs()));
			}
		}
	}

	/**
	 * The effect that startTrack builds each new ParticleTrack from.
	 */
	MagicBean magicBean;
	/**
	 * Latch set once play time comes within 200 ms of the end, so a stroke is closed there only
	 * once per pass.
	 */
	boolean reachedEnd = false;

	/**
	 * Turns milliseconds into a 0 to 1 fraction, e.g. 3000 of 12000 ms gives 0.25. The 1.0f factor
	 * forces float division.
	 */
	public void setSeekPosition(int currentTime, int totalTime) {
		if (seekBar != null) {
			seekBar.setSeekBarPosition(1.0f * currentTime / totalTime);
		}
	}

	/**
	 * Runs from the NormalOpBar constructor, before this class's field initializers. Fields
	 * assigned here must therefore have no initializer, or they would be overwritten when this
	 * constructor continues.
	 */
	@Override
	protected void initLayout(Context ctx) {
		LayoutInflater.from(ctx).inflate(2131493177, this,
				true);

		seekBar = (PreViewSeekBar) findViewById(2131297072);
		RecyclerView recyclerView = (RecyclerView) findViewById(2131297068);
		// Orientation 0 is horizontal, not reversed.
		LinearLayoutManager layoutManager = new LinearLayoutManager(ctx, 0,
				false);
		recyclerView.setLayoutManager(layoutManager);
		// 15 dp in pixels is used for all three spacing arguments.
		int dp_15 = ScreenUtil.dip2px(getContext(), 15.0F);
		ItemSpacingDecoration decoration = new ItemSpacingDecoration(dp_15,
				dp_15, dp_15);
		recyclerView.addItemDecoration(decoration);

		adapter = new MagicOpAdapter(getContext());
		adapter.setListener(new MagicSelectHandler(this));
		recyclerView.setAdapter(adapter);

		coverView = (ColorCoverView) findViewById(2131296560);

		// This override replaces the base initLayout, so it must bind the buttons itself.
		bindButtons();
	}

	/**
	 * Begins a stroke. The first segment has zero length at the touch point. The cover starts and
	 * ends at the play position as a fraction of total time, e.g. 4000 of 16000 ms gives 0.25.
	 */
	@Override
	public void startTrack(float x, float y) {
		if (videoView != null) {

			particleTrack = new ParticleTrack(magicBean);
			particleTrack.setRatio(seekbarScalar);
			// The track starts at the current play position.
			particleTrack.startTime = videoView.getCurPlayMs();
			if (!videoView.isPlaying()) {
				videoView.resume();
			}
			particleTrack.addTrack(new ParticleTrack.Track(new PointF(x, y),
					new PointF(x, y), videoView.getCurPlayMs()));
			// singleTrack was set by the previous endTrack, so the stroke before this one picks
			// the sync or reset task.
			if (singleTrack) {
				videoView.getInputOperator().post(new PlayerSyncTask(this));
			} else {
				videoView.getInputOperator().post(new PlayerResetTask(this));
			}
			videoView.getInputOperator().runPendingTasks();

			currentCover = new ColorCoverView.CoverItem(getRandomColor());
			currentCover.start = videoView.getCurPlayMs() * 1.0f
					/ videoView.getTotalTimeMs();
			currentCover.end = currentCover.start;

			if (coverView != null) {
				coverView.addCover(currentCover);
				coverView.invalidate();
			}
			// Starts the update loop that endTrack and onPlayTime later cancel.
			post(updateTask);
			if (effectSizeBar != null
					&& effectSizeBar.getVisibility() == View.VISIBLE) {
				effectSizeBar.hide();
			}
		}
	}

	/**
	 * Recomputes total duration on each tick and posts a SeekRangeTask to run on the UI thread.
	 * Anything within 200 ms of the end counts as the end: with a 10000 ms total, 9800 counts and
	 * 9799 does not.
	 */
	@Override
	public void onPlayTime(int curTimeMs) {
		if (videoView != null && videoView.getInputOperator() != null) {
			int totalTime = videoView.getInputOperator().updateTotalDuration();
			boolean inPlayEnd = (curTimeMs + 200) >= totalTime;
			post(new SeekRangeTask(this, curTimeMs, totalTime));

			// Once play time is back before the end window, the latch is rearmed.
			if (!inPlayEnd && reachedEnd) {
				reachedEnd = false;
			}
			if (inPlayEnd && !reachedEnd) {
				if (particleTrack != null) {
					// duration 0 means the stroke is still open. Reaching the end closes it at
					// totalTime and stops the ticking.
					if (particleTrack.duration == 0) {
						particleTrack.duration = totalTime - particleTrack.startTime;
						removeCallbacks(updateTask);
						post(finishTask);
					}
				}
				reachedEnd = true;
			}
		}
	}

	/**
	 * Strip of colored covers, one per stroke, each spanning start to end as fractions of the
	 * video.
	 */
	ColorCoverView coverView;
	private CoverStore coverContainer;

	@Override
	public void onVisibilityChanged() {
		if (coverView != null) {
			coverView.invalidate();
		}
	}

	/**
	 * Each runnable is created once and reused, so removeCallbacks cancels the same instance that
	 * was posted.
	 */
	Runnable updateTask = new ProgressTickTask(this);
	Runnable finishTask = new ProgressStopTask(this);
	/**
	 * Cover of the stroke in progress; null between strokes.
	 */
	ColorCoverView.CoverItem currentCover;
	/**
	 * Closes the current stroke. A cover whose end never moved is widened by 0.02 of the timeline
	 * so a tap still leaves a mark, e.g. 0.30 becomes 0.30 to 0.32.
	 */
	@Override
	public void endTrack() {
		// A stroke already closed by onPlayTime keeps the duration it was given there.
		if (particleTrack != null && particleTrack.duration == 0) {
			particleTrack.duration = videoView.getCurPlayMs() - particleTrack.startTime;
		}
		if (coverView != null) {

			if (currentCover.start == currentCover.end) {
				currentCover.end = currentCover.start + 0.02f;
				coverView.invalidate();
			}
		}
		// A one-segment stroke has identical first and last points. Nudging the last point by 0.01
		// on each axis gives it length, and singleTrack records this case for the next stroke.
		if (particleTrack.getTrackCount() == 1) {
			PointF p = particleTrack.getTracks().get(0).lastPoint;
			p.x += 0.01f;
			p.y += 0.01f;
			singleTrack = true;
		} else {
			singleTrack = false;
		}
		removeCallbacks(updateTask);
		// With both cleared, addTrackSegment and onPlayTime's end check do nothing until the next
		// startTrack.
		particleTrack = null;
		currentCover = null;
	}

	ParticleTrack particleTrack;
	float seekbarScalar = 0.5f;

	/**
	 * Assigned after initLayout has run and only attached in setVideoInfo.
	 */
	private PreViewSeekBar.SeekActionListener seekListener = new MagicSeekListener(this);

	/**
	 * After the first tip closes, a second tip is added. Its image comes from the selected
	 * MagicRes: through app resources when resType is 0, and through the context otherwise.
	 * Without a MagicRes the tip gets no image.
	 */
	@Override
	public void onDismiss() {
		if (fullTool != null) {
			MagicTipTwo tip = new MagicTipTwo(getContext());

			if (magicBean != null && magicBean instanceof MagicRes) {
				if (((MagicRes) magicBean).resType == 0) {
					tip.setResource(ResourceLoader.load(getContext().getResources(),
							((MagicRes) magicBean).tip));
				} else {
					tip.setResource(ResourceLoader.load(getContext(),
							((MagicRes) magicBean).tip));
				}
			}
			fullTool.addView(tip);
		}
	}

	private MagicOpAdapter adapter;
	private MagicEffectSizeBar effectSizeBar;
	
	/**
	 * Toggles the effect size bar. It is found in the video view, not in this bar, on first use
	 * and then remembered. Each toggle first syncs it to the current scalar.
	 */
	@Override
	public void onMagicOp() {
		if (videoView != null) {
			if (effectSizeBar == null) {
				effectSizeBar = (MagicEffectSizeBar) videoView
						.findViewById(2131297066);
				effectSizeBar.setEffectSizeBarListener(this);
			}

			if (effectSizeBar != null) {
				effectSizeBar.setSeekbarScalar(seekbarScalar);
				if (effectSizeBar.getVisibility() == View.VISIBLE) {
					effectSizeBar.hide();
				} else {
					effectSizeBar.show();
				}
			}
		}
	}

	@Override
	protected String getTile() {
		return getContext().getResources().getString(R.string.magic_finger1);
	}

	/**
	 * Pause and exit release the same way, before the bar removes itself.
	 */
	@Override
	protected void onPause() {
		releaseViews();
		hideWithAnimation();
	}

	@Override
	protected void onExit() {
		releaseViews();
		hideWithAnimation();
	}

	/**
	 * Any touch on the bar hides an open size bar. The base class calls this on ACTION_DOWN.
	 */
	@Override
	protected void onTouchDown() {
		super.onTouchDown();

		if (effectSizeBar != null
				&& effectSizeBar.getVisibility() == View.VISIBLE) {
			effectSizeBar.hide();
		}
	}

	public void resetAdapter() {
		if (adapter != null) {
			adapter.refreshMagics();
		}
	}

	/**
	 * Replaces the covers on screen with those stored under MAGIC. With no stored list the strip
	 * stays empty.
	 */
	public void setCoverContainer(CoverStore coverContainer) {
		this.coverContainer = coverContainer;

		if (coverView != null) {
			coverView.clearCovers();
			List<ColorCoverView.CoverItem> covers = coverContainer
					.getMaterialCovers(CategoryAdapter.Category.MAGIC);
			if (covers == null) {
				return;
			}
			for (ColorCoverView.CoverItem item : covers) {
				coverView.addCover(item);
			}
		}
	}

	public void setDefaultSeekBallPosition(float progress) {
		if (seekBar != null) {
			seekBar.setSeekBarPosition(progress);
		}
	}

	public void setFullTool(FrameLayout fullTool) {
		this.fullTool = fullTool;
	}

	VideoImageShowView videoView;

	/**
	 * Only stores the reference unless the view has an input operator and the layout is inflated.
	 * A shared TrackFilterManager is installed only if the view has none. The seek bar gets a
	 * preview source only when the first input resource has type 0.
	 */
	public void setVideoInfo(VideoImageShowView videoInfo) {
		this.videoView = videoInfo;
		if (videoView != null && videoView.getInputOperator() != null
				&& seekBar != null) {
			if (videoView.getMagicFingerManager() == null) {
				TrackFilterManager magicFingerManager = TrackFilterManager
						.getInstance();
				videoView.setMagicFingerManager(magicFingerManager);
			}
			videoView.setPlayTimeListener(this);
			videoView.setOnFingerClickListener(this);

			videoView.setButtonsVisibility(View.VISIBLE, View.GONE);
			videoView.setMagicOpListener(this);
			videoView.setBarCommonCallback(this);

			seekBar.setActionListener(seekListener);
			seekBar.setVisibleListener(this);

			InputRes res = videoView.getInputOperator().getResAt(0);
			if (res != null) {
				if (res.type == 0) {
					seekBar.setSource(res.name, res.fadeTime);
				}
			}
		}
	}
}
