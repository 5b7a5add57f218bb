/*
 * Animates a drawable by compositing two loaded bitmaps into a new frame about every 60 ms, and
 * exposes the loop through the Animatable and MediaPlayerControl interfaces. A shared
 * single-thread scheduler runs FrameUpdateTask. That task builds the frame under the drawable's
 * lock, records pendingFrameTime and posts message -1 to a main-thread FrameHandler. The handler
 * calls invalidateSelf, which requests a redraw and then passes pendingFrameTime to
 * scheduleNextFrame to queue the next update. draw scales currentFrame into the bounds and
 * recycles the frame it replaced. The playing flag gates FrameUpdateTask and scheduleNextFrame,
 * and stop or releaseBitmaps end the cycle by clearing it and cancelling queued work.
 */
package com.dorvatro.beauty.videoeditor.animation;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.widget.MediaController;

import com.dorvatro.beauty.videoeditor.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BitmapAnimDrawable extends Drawable implements Animatable, MediaController.MediaPlayerControl {

	/**
	 * Supplies the source bitmaps; this class reads the first two entries and builds no frame when
	 * fewer come back.
	 */
	public static interface FrameLoader {
		public Bitmap[] loadFrames(int frames);
	}

	/**
	 * Uptime in ms that advanceFrame measures the cycle from; it stays 0 until start() runs, so
	 * before then the cycle phase follows raw uptime.
	 */
	long startTime;
	ScheduledFuture<?> pendingTask;
	/**
	 * Starts true, so the constructor's first update runs and start() returns at once until stop()
	 * has been called; volatile because both the scheduler thread and the main thread read it.
	 */
	volatile boolean playing = true;

	private PorterDuffColorFilter tintFilter;
	private ColorStateList tintList;
	private PorterDuff.Mode tintMode;

	/**
	 * currentFrame is what draw() shows; previousFrame holds the bitmap it replaced until the next
	 * draw() recycles it; firstFrame and secondFrame are the loaded sources.
	 */
	Bitmap currentFrame;
	Bitmap previousFrame;
	Bitmap firstFrame;
	Bitmap secondFrame;
	Rect frameRect;

	final boolean enabled = true;
	int frameWidth;
	int frameHeight;
	ScheduledThreadPoolExecutor scheduler;
	FrameLoader frameLoader;
	/**
	 * One worker thread shared by all instances through the lazy holder idiom, so updates of every
	 * drawable run one at a time; tasks the executor rejects are dropped silently by
	 * DiscardPolicy.
	 */
	static final class FrameScheduler extends ScheduledThreadPoolExecutor {
		private FrameScheduler() {
			super(1, new ThreadPoolExecutor.DiscardPolicy());
		}

		static FrameScheduler getInstance() {
			return SchedulerHolder.INSTANCE;
		}

		private static final class SchedulerHolder {
			private static final FrameScheduler INSTANCE = new FrameScheduler();
		}
	}

	/**
	 * Uptime at which the next update is due; Long.MIN_VALUE means nothing is waiting, which makes
	 * scheduleNextFrame a no-op, so each built frame queues at most one follow-up.
	 */
	long pendingFrameTime = Long.MIN_VALUE;
	/**
	 * Destination rectangle for draw(), copied in onBoundsChange.
	 */
	private final Rect bounds = new Rect();

	protected final Paint paint = new Paint(6);

	/**
	 * Creates the drawable and renders its first frame.
	 * 
	 * @param frameLoader
	 *            supplies the source bitmaps of the animation
	 */
	public BitmapAnimDrawable(BitmapAnimDrawable.FrameLoader frameLoader) {
		// Created before the null check so the final field is set on every path.
		frameUpdater = new FrameUpdateTask(this);

		//判断参数
		if (frameLoader == null) {
			return;
		}
		try {
			scheduler = FrameScheduler.getInstance();

			this.frameLoader = frameLoader;
			Bitmap[] frames = frameLoader.loadFrames(R.drawable.demo_btn_adjust_none);

			// With fewer than two frames the constructor leaves no frame, no handler and a zero
			// intrinsic size; draw() then paints nothing.
			if(frames.length < 2){
				return;
			}

			firstFrame = frames[0];
			secondFrame = frames[1];

			// This blank bitmap only fixes the frame size for frameRect and the intrinsic size;
			// advanceFrame replaces it with a composed frame.
			currentFrame = Bitmap.createBitmap(firstFrame.getWidth(), firstFrame.getHeight(), Bitmap.Config.ARGB_8888);
			frameRect = new Rect(0, 0, currentFrame.getWidth(), currentFrame.getHeight());

			// The handler must exist before doFrame(), which posts to it.
			handler = new FrameHandler(this);
			// Builds the first frame synchronously on the calling thread and, if visible, posts a
			// redraw, which starts the scheduler loop.
			frameUpdater.doFrame();
			frameWidth = currentFrame.getWidth();
			frameHeight = currentFrame.getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Renders the next frame: the second bitmap is revealed over the first
	 * one from left to right during the first 60% of each cycle.
	 */
	protected synchronized void advanceFrame() {
		long now = SystemClock.uptimeMillis();
		float percent = 1;
		if (now - startTime > 0) {
			// Phase within the 2500 ms cycle: 3250 ms after startTime gives 3250 % 2500 = 750, so
			// percent = 0.3; when no time has passed, percent stays 1, a fully revealed frame.
			percent = ((float) (now - startTime) % getDuration()) / (float) getDuration();
		}

		// The 0.01 floor gives a minimum reveal of 0.01 / 0.6 ≈ 1.7% of the width, which is 1 px
		// for a 60 px wide frame.
		if (percent <= 0.01f) {
			percent = 0.01f;
		}

		float optPercent = 0f;
		// The reveal spans the first 60% of the cycle and then holds: percent 0.3 gives 0.5, so
		// half of secondFrame shows; from 0.6 on, the whole bitmap shows for the remaining 1000
		// ms.
		if (percent >= 0f && percent < 0.6f) {
			optPercent = percent * (1 / 0.6f);
		} else {
			optPercent = 1f;
		}

		// Reloads the sources after releaseBitmaps or any recycling, so a restarted animation
		// works again; with fewer than two frames it returns and keeps the old frame.
		if (firstFrame == null || firstFrame.isRecycled() || secondFrame == null || secondFrame.isRecycled()) {
			final Bitmap[] frames = frameLoader.loadFrames(R.drawable.demo_btn_adjust_none);

			if(frames.length < 2){
				return;
			}

			firstFrame = frames[0];
			secondFrame = frames[1];

			currentFrame = Bitmap.createBitmap(firstFrame.getWidth(), firstFrame.getHeight(), Bitmap.Config.ARGB_8888);
			frameRect = new Rect(0, 0, currentFrame.getWidth(), currentFrame.getHeight());
			frameWidth = currentFrame.getWidth();
			frameHeight = currentFrame.getHeight();
		}
		// A new bitmap per call; the old currentFrame becomes previousFrame so draw() can recycle
		// it after the new one is shown.
		Bitmap newBmp = Bitmap.createBitmap(firstFrame.getWidth(), firstFrame.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBmp);

		// Left-hand crop of secondFrame, its width truncated to int, laid over the full firstFrame
		// so the reveal grows from left to right.
		Bitmap trimBmp = Bitmap.createBitmap(secondFrame, 0, 0, (int) (secondFrame.getWidth() * optPercent),
				secondFrame.getHeight());

		canvas.drawBitmap(firstFrame, 0, 0, paint);
		canvas.drawBitmap(trimBmp, 0, 0, paint);
		previousFrame = currentFrame;
		currentFrame = newBmp;
	}

	FrameHandler handler;

	/**
	 * Resolves the tint list against the current drawable state, falling back to transparent;
	 * returns null when the list or the mode is missing, which turns tinting off in draw().
	 */
	private PorterDuffColorFilter createTintFilter(ColorStateList tint, PorterDuff.Mode tintMode) {
		if (tint == null || tintMode == null) {
			return null;
		}
		final int color = tint.getColorForState(getState(), Color.TRANSPARENT);
		return new PorterDuffColorFilter(color, tintMode);
	}

	/**
	 * cancel(false) lets an update that is already running finish; removing message -1 drops any
	 * queued redraw and the scheduling that redraw would trigger.
	 */
	private void cancelPendingFrame() {
		if (pendingTask != null)
			pendingTask.cancel(false);
		if (handler != null)
			handler.removeMessages(-1);
	}

	private final FrameUpdateTask frameUpdater;

	/**
	 * The argument is unused. pendingFrameTime 0 makes scheduleNextFrame compute max(0, 0 - now) =
	 * 0, and a message timed at uptime 0 is already due, so the main thread invalidates and queues
	 * an update right away.
	 */
	void postInitialFrame(long startTime) {
		pendingFrameTime = 0;
		handler.sendEmptyMessageAtTime(-1, 0);
	}

	/**
	 * Runs on the main thread from invalidateSelf; clearing pendingFrameTime before queueing means
	 * later invalidations, such as tint or filter changes, queue nothing until the next frame sets
	 * it again.
	 */
	private void scheduleNextFrame() {
		if (!playing || pendingFrameTime == Long.MIN_VALUE)
			return;
		long delay = Math.max(0, pendingFrameTime - SystemClock.uptimeMillis());
		pendingFrameTime = Long.MIN_VALUE;
		scheduler.remove(frameUpdater);
		pendingTask = scheduler.schedule(frameUpdater, delay, TimeUnit.MILLISECONDS);
	}

	/**
	 * A fixed count used only by the seek capability checks.
	 */
	public int getFrameCount() {
		return 10;
	}

	/**
	 * Stops the animation and recycles the bitmaps held by this drawable.
	 */
	public synchronized void releaseBitmaps() {
		stopFrameUpdates();
		if (currentFrame != null) {
			currentFrame.recycle();
		}
		currentFrame = null;
		if (firstFrame != null) {
			firstFrame.recycle();
		}
		firstFrame = null;
		if (secondFrame != null) {
			secondFrame.recycle();
		}
		secondFrame = null;

	}

	/**
	 * Same as cancelPendingFrame, but it also clears playing without taking the lock.
	 */
	private void stopFrameUpdates() {
		playing = false;
		if (pendingTask != null)
			pendingTask.cancel(false);
		if (handler != null)
			handler.removeMessages(-1);
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return getFrameCount() > 1;
	}

	@Override
	public boolean canSeekForward() {
		return getFrameCount() > 1;
	}

	@Override
	public void draw(Canvas canvas) {

		boolean restorePaint = false;
		// The tint applies only when no color filter was set through setColorFilter, and it is
		// removed after drawing so getColorFilter still returns null.
		if (tintFilter != null && paint.getColorFilter() == null) {
			paint.setColorFilter(tintFilter);
			restorePaint = true;
		}
		if (currentFrame != null)
			canvas.drawBitmap(currentFrame, frameRect, bounds, paint);
		if (restorePaint)
			paint.setColorFilter(null);
		try {
			// Recycles the frame replaced by the last advanceFrame now that the newer one has been
			// drawn; clearing the field means each replaced frame is recycled once.
			if (previousFrame != null && !previousFrame.isRecycled()) {
				previousFrame.recycle();
				previousFrame = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getAlpha() {
		return paint.getAlpha();
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	@Override
	public int getBufferPercentage() {
		return 100;
	}

	@Override
	public ColorFilter getColorFilter() {
		return paint.getColorFilter();
	}

	@Override
	public int getCurrentPosition() {
		return 10;
	}

	/**
	 * A fixed value that also sets the 2500 ms cycle length used by advanceFrame.
	 */
	@Override
	public int getDuration() {
		return 2500;
	}

	@Override
	public int getIntrinsicHeight() {
		return frameHeight;
	}

	@Override
	public int getIntrinsicWidth() {
		return frameWidth;
	}

	@Override
	public int getOpacity() {
		// OPAQUE only when a frame exists, has no alpha channel and the paint alpha is 255.
		return currentFrame == null || currentFrame.hasAlpha() || paint.getAlpha() < 255 ? PixelFormat.TRANSLUCENT
				: PixelFormat.OPAQUE;
	}

	@Override
	public void invalidateSelf() {
		super.invalidateSelf();
		scheduleNextFrame();
	}

	@Override
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public boolean isRunning() {
		return playing;
	}

	@Override
	public boolean isStateful() {
		return super.isStateful() || (tintList != null && tintList.isStateful());
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		this.bounds.set(bounds);
	}

	@Override
	protected boolean onStateChange(int[] stateSet) {
		if (tintList != null && tintMode != null) {
			tintFilter = createTintFilter(tintList, tintMode);
			return true;
		}
		return false;
	}

	@Override
	public void pause() {
		this.stop();
	}

	@Override
	public void seekTo(int pos) {
		if (pos < 0)
			throw new IllegalArgumentException("Position is not positive");

		scheduler.execute(new ClearMessageTask(this, this));
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	@Deprecated
	public void setDither(boolean dither) {
		paint.setDither(dither);
		invalidateSelf();
	}

	@Override
	public void setFilterBitmap(boolean filter) {
		paint.setFilterBitmap(filter);
		invalidateSelf();
	}

	/**
	 * Sets a tint list. The color in the tint list is applied using the
	 * current tint mode; without a tint mode no tint is applied.
	 * <p>
	 * Use <code>null</code> to remove a tint list.
	 * </p>
	 * 
	 * @param tint
	 *            the tint color list or <code>null</code> to remove the tint
	 */
	@Override
	public void setTintList(ColorStateList tint) {
		tintList = tint;
		tintFilter = createTintFilter(tint, tintMode);
		invalidateSelf();
	}

	/**
	 * Sets the tint mode for the tint color list. The previous tint will be
	 * replaced by the new tint.
	 * 
	 * @param tintMode
	 *            the tint blending mode, or <code>null</code> to remove the tint
	 */
	@Override
	public void setTintMode(PorterDuff.Mode tintMode) {
		this.tintMode = tintMode;
		tintFilter = createTintFilter(tintList, tintMode);
		invalidateSelf();
	}

	@Override
	public boolean setVisible(final boolean visible, final boolean restart) {

		return super.setVisible(visible, restart);
	}

	/**
	 * Restarts the animation from the beginning and posts a redraw.
	 */
	@Override
	public void start() {
		// The lock makes the check-and-set atomic against stop() and the update task; resetting
		// startTime below restarts the reveal at its start.
		synchronized (this) {
			if (playing)
				return;
			playing = true;
		}

		startTime = SystemClock.uptimeMillis();
		postInitialFrame(0);
	}

	@Override
	public void stop() {
		synchronized (this) {
			if (!playing)
				return;
			playing = false;
		}
		cancelPendingFrame();
	}

	/**
	 * Reports any throwable to the default uncaught-exception handler, then rethrows it so the
	 * executor running the task still sees the failure.
	 */
	static abstract class GuardedFrameTask implements Runnable {
		final BitmapAnimDrawable drawable;

		GuardedFrameTask(BitmapAnimDrawable drawable) {
			this.drawable = drawable;
		}

		abstract void doFrame();

		public final void run() {
			try {
				doFrame();
			} catch (Throwable throwable) {
				Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
				if (oldHandler != null) {
					oldHandler.uncaughtException(Thread.currentThread(), throwable);
				}
				throw throwable;
			}
		}
	}

	static class FrameUpdateTask extends GuardedFrameTask {

		FrameUpdateTask(BitmapAnimDrawable drawable) {
			super(drawable);
		}

		@Override
		public void doFrame() {
			try {
				// Checking playing and building the frame under the drawable's lock means that a
				// stop() completed before this point cannot be followed by one more frame.
				synchronized (drawable) {
					if (!drawable.playing)
						return;
					drawable.advanceFrame();
				}
				// The next frame is due 60 ms from now, about 16 frames per second;
				// scheduleNextFrame later turns this into a delay.
				drawable.pendingFrameTime = SystemClock.uptimeMillis() + 60;

				// Posting only while visible pauses the loop while the drawable is hidden, leaving
				// pendingFrameTime set so the next invalidateSelf resumes it; the hasMessages
				// check keeps redraw messages from piling up.
				if (drawable.isVisible() && !drawable.handler.hasMessages(-1)) {
					drawable.handler.sendEmptyMessageAtTime(-1, 0);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				// A failed frame ends the loop: with pendingFrameTime cleared and playing false,
				// scheduleNextFrame does nothing until start().
				drawable.pendingFrameTime = Long.MIN_VALUE;
				drawable.playing = false;
			}
		}
	}

	/**
	 * seekTo passes the same drawable as both the drawable and the target.
	 */
	static class ClearMessageTask extends GuardedFrameTask {

		private final BitmapAnimDrawable target;

		public ClearMessageTask(BitmapAnimDrawable drawable, BitmapAnimDrawable target) {
			super(drawable);

			this.target = target;
		}

		@Override
		void doFrame() {

			drawable.advanceFrame();
			drawable.pendingFrameTime = SystemClock.uptimeMillis() + 60;

			target.scheduleNextFrame();
			if (drawable.handler != null && !drawable.handler.hasMessages(-1)) {
				drawable.handler.sendEmptyMessageAtTime(-1, 0);
			}
		}
	}

	/**
	 * Invalidates the drawable on the main thread.
	 */
	static class FrameHandler extends Handler {

		/**
		 * The weak reference keeps queued messages from holding a dropped drawable alive; messages
		 * for a collected drawable are ignored.
		 */
		private final WeakReference<BitmapAnimDrawable> drawableRef;

		public FrameHandler(BitmapAnimDrawable drawable) {
			// The main looper makes invalidateSelf and scheduleNextFrame run on the UI thread,
			// whichever thread posted the message.
			super(Looper.getMainLooper());

			drawableRef = new WeakReference<>(drawable);
		}

		@Override
		public void handleMessage(Message msg) {
			BitmapAnimDrawable drawable = drawableRef.get();

			if (drawable == null) {
				return;
			}

			switch (msg.what) {
			case -1:
				drawable.invalidateSelf();
				break;
			}
		}
	}

}
