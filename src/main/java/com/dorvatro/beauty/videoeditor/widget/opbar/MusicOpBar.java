/*
 * Lets the user pick background music for the video from a horizontal list, a none button, or a
 * separate music screen. Choices arrive three ways: onItemAdded from the adapter, OnMessageEvent
 * from the EventBus, and onClick on the none button. The first two set looping audio and stop
 * playback, while the third removes the audio. The bar registers on the EventBus while building
 * its layout and unregisters in hideWithAnimation. The last EventBus choice is cached in
 * MusicRepository under key 18, so a new bar lists it near the front. Play time is mirrored to the
 * seek bar through posted MusicSeekTask runnables.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.adapter.MusicStoreAdapter;
import com.dorvatro.beauty.videoeditor.adapter.decoration.ItemSpacingDecoration;
import com.dorvatro.beauty.videoeditor.animation.Analytics;
import com.dorvatro.beauty.videoeditor.music2.MusicRepository;
import com.dorvatro.beauty.videoeditor.music.MusicActivity;
import com.dorvatro.beauty.videoeditor.music.MusicEvent;
import com.dorvatro.beauty.videoeditor.widget.PreViewSeekBar;
import com.cynefen.videoeditor.material.store.music.MusicEntity;
import com.cynefen.videoeditor.material.store.music.MusicFileCache;
import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.widget.VideoImageShowView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.galmerix.lib.util.ScreenUtil;

public class MusicOpBar extends NormalOpBar implements VideoImageShowView.PlayTimeListener,
		MusicStoreAdapter.MusicStoreListener, View.OnClickListener {

	public MusicOpBar(Context context) {
		super(context);
	}

	public MusicOpBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MusicOpBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Adds the view at full parent size and slides it up from this bar's height over 300 ms. Does
	 * nothing while the bar is detached.
	 */
	private void showOverlay(View view) {

		ViewGroup parent = (ViewGroup) getParent();
		if (getParent() != null) {
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			parent.addView(view, lp);

			Animation show = new TranslateAnimation(0, 0, getHeight(), 0);
			show.setDuration(300);
			view.startAnimation(show);

		}
	}

	/**
	 * Builds the list from the repository's music and inserts the entity cached under key 18 at
	 * index 1, or at 0 when the list is empty. For example, cached [A, B] plus saved C gives [A,
	 * C, B].
	 */
	private void initList() {
		RecyclerView recyclerView = (RecyclerView) findViewById(2131297114);
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getContext(), 0, false);
		recyclerView.setLayoutManager(layoutManager);
		int dp_15 = ScreenUtil.dip2px(getContext(), 15.0F);
		ItemSpacingDecoration decoration = new ItemSpacingDecoration(dp_15,
				dp_15, dp_15);
		recyclerView.addItemDecoration(decoration);

		List<MusicEntity> cachedMusicList = MusicRepository.getInstance()
				.refreshMusicList();
		List<MusicEntity> merge = new ArrayList<>();
		if (cachedMusicList != null) {
			merge.addAll(cachedMusicList);
		}
		MusicEntity oldSelected = MusicRepository.getInstance().getMusic(18);
		if (oldSelected != null) {
			if (merge.size() > 0) {
				merge.add(1, oldSelected);
			} else {
				merge.add(oldSelected);
			}
		}

		musicAdapter = new MusicStoreAdapter(getContext(), merge, recyclerView);
		musicAdapter.setListener(this);

		recyclerView.setAdapter(musicAdapter);
		
	}

	private MusicStoreAdapter musicAdapter;

	/**
	 * Stops play-time callbacks and frees the preview bitmaps. EventBus unregistration happens in
	 * hideWithAnimation instead.
	 */
	private void releaseViews() {
		videoView.removePlayTimeListener(this);
		if (seekBar != null) {
			seekBar.recycleBitmaps();
		}
	}

	/**
	 * Handles a picked track on the main thread. The track is cached under key 18 for initList,
	 * put into list slot 1, and set as looping audio between the event's start and end times.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void OnMessageEvent(MusicEvent event) {
		if (event != null && event.music != null) {
			currentMusic = event.music;
			MusicRepository.getInstance().cacheMusic(18, currentMusic);
			if (musicAdapter != null) {
				musicAdapter.insertOrReplaceItem(1, event.music);
			}
			if (videoView != null) {
				videoView.setAudioRange(0, 100);
				videoView.setAudio(event.music.getUrl(), event.startMs, event.endMs);
				videoView.setCycleAudio(true);
				videoView.stop();
			}
		}
	}

	private MusicEntity currentMusic;

	/**
	 * Same conversion as elsewhere: 3000 of 12000 ms places the ball at 0.25.
	 */
	public void setSeekPosition(int currentTime, int totalTime) {
		if (seekBar != null) {
			seekBar.setSeekBarPosition(1.0f * currentTime / totalTime);
		}
	}

	/**
	 * For type 35 the URL is used directly as the path. Other types are resolved to a local file
	 * through MusicFileCache. The audio ends at time times 1000, so a time of 30 gives 30000.
	 */
	@Override
	public void onItemAdded(int position, MusicEntity entity) {
		if (entity == null) {
			return;
		}
		setNoneView(false);
		currentMusic = entity;
		String pureFileName;
		if (entity.getType() == 35) {
			pureFileName = entity.getUrl();
		} else {
			MusicFileCache cache = new MusicFileCache(getContext());
			pureFileName = cache.getMusicFilePath(entity);
		}
		if (videoView != null) {
			videoView.setAudioRange(0, 100);
			videoView.setAudio(pureFileName, 0, entity.getTime() * 1000);
			videoView.setCycleAudio(true);
			videoView.stop();
		}
		Analytics.logEvent(getContext(), "Magic",
				"Music", entity.getName());
	}

	@Override
	public void onItemProgress(int position, MusicEntity entity, int current,
			int total) {

	}

	private PreViewSeekBar seekBar;

	/**
	 * Runs from the NormalOpBar constructor, so fields assigned here must have no initializers.
	 * EventBus registration comes last, and its failures are printed and ignored.
	 */
	@Override
	protected void initLayout(Context ctx) {
		LayoutInflater.from(ctx).inflate(2131493179, this,
				true);

		seekBar = (PreViewSeekBar) findViewById(2131297131);
		initNoneView();

		initList();

		bindButtons();

		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void initNoneView() {
		noneBackground = findViewById(2131297187);
		noneLabel = (TextView) findViewById(2131297188);
		noneButton = findViewById(R.id.none);
		noneButton.setOnClickListener(this);

	}

	/**
	 * Clears the none state and opens MusicActivity. A missing context or a failed start is
	 * printed and ignored.
	 */
	@Override
	public void onDownloadStart() {
		setNoneView(false);
		try {
			Context ctx = getContext();
			if (ctx != null) {
				ctx.startActivity(new Intent(ctx, MusicActivity.class));
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Posting moves the seek bar update onto the UI thread.
	 */
	@Override
	public void onPlayTime(int curTimeMs) {
		if (videoView != null && videoView.getInputOperator() != null) {
			post(new MusicSeekTask(this, curTimeMs));
		}
	}

	/**
	 * Opens a trim bar over this bar's parent, sharing the same video view. It gets a title and
	 * duration only when a current music exists.
	 */
	@Override
	public void onDownloadEnd() {
		MusicTrimOpBar trimOpBar = new MusicTrimOpBar(getContext());
		if (currentMusic != null) {
			trimOpBar.setTitle(currentMusic.getName());
			trimOpBar.setMusicDuration(currentMusic.getTime());
		}
		trimOpBar.setVideoInfo(videoView);
		showOverlay(trimOpBar);
	}

	@Override
	protected String getTile() {
		return getContext().getResources().getString(2131755503);
	}

	/**
	 * Hides before releasing; releaseViews needs only videoView and seekBar, which remain set.
	 */
	@Override
	protected void onPause() {
		hideWithAnimation();
		releaseViews();
	}

	@Override
	protected void onExit() {
		hideWithAnimation();
		releaseViews();
	}

	private FrameLayout fullTool;
	private View noneButton;
	private View noneBackground;
	private TextView noneLabel;

	/**
	 * The none button clears the selection and drops the audio with a null path and end -1. It
	 * then sets the range to 100, 0, the reverse of the 0, 100 used when music is chosen. Nothing
	 * happens before the adapter exists.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.none) {
			if (musicAdapter != null) {
				musicAdapter.clearSelection();
				setNoneView(true);
				if (videoView != null) {
					videoView.setAudio(null, 0, -1);
					videoView.setAudioRange(100, 0);
				}
			}
		}
	}

	/**
	 * Adding unregistration here means both onPause and onExit stop event delivery.
	 */
	@Override
	public void hideWithAnimation() {
		super.hideWithAnimation();
		EventBus.getDefault().unregister(this);
	}

	public void setDefaultSeekBallPosition(float progress) {
		if (seekBar != null) {
			seekBar.setSeekBarPosition(progress);
		}
	}

	public void setFullTool(FrameLayout fullTool) {
		this.fullTool = fullTool;
	}

	/**
	 * Switches the none button between its selected and unselected looks. Does nothing until
	 * initNoneView has found both views.
	 */
	public void setNoneView(boolean isNone) {
		if (noneBackground != null && noneLabel != null) {
			if (isNone) {
				noneBackground.setBackgroundResource(2131623990);
				noneLabel.setTextColor(-61031);
			} else {
				noneBackground
						.setBackgroundResource(2131623989);
				noneLabel.setTextColor(-13421773);
			}
		}
	}

	VideoImageShowView videoView;

	/**
	 * Only stores the reference unless the view has an input operator and the seek bar is
	 * inflated. A preview source is set only for a type-0 first resource.
	 */
	public void setVideoInfo(VideoImageShowView videoInfo) {
		this.videoView = videoInfo;
		if (videoView != null && videoView.getInputOperator() != null
				&& seekBar != null) {
			videoView.setPlayTimeListener(this);

			seekBar.setActionListener(seekListener);

			InputRes res = videoView.getInputOperator().getResAt(0);
			if (res != null) {
				if (res.type == 0) {
					seekBar.setSource(res.name, res.fadeTime);
				}

			}
		}
	}

	/**
	 * Assigned after initLayout has run, so it is only attached later, in setVideoInfo.
	 */
	private PreViewSeekBar.SeekActionListener seekListener = new MusicSeekListener(
			this);

}
