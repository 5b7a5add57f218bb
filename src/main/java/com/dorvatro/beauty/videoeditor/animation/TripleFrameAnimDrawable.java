/*
 * Extends the two-bitmap animation with a third source. firstFrame is the background; secondFrame
 * is rotated and moved around a circle centred on the bottom edge; thirdFrame appears in a lower
 * corner while the moving bitmap passes that side. Scheduling, drawing and recycling of replaced
 * frames come unchanged from the base class.
 */
package com.dorvatro.beauty.videoeditor.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;

import com.dorvatro.beauty.videoeditor.R;

public class TripleFrameAnimDrawable extends BitmapAnimDrawable{

	private Bitmap thirdFrame;
	private Paint paint2 = new Paint();
	/**
	 * The base constructor already calls this class's advanceFrame before paint2 is assigned and
	 * while thirdFrame is null, so the first frame always takes the reload branch and is drawn
	 * with a null paint.
	 */
	public TripleFrameAnimDrawable(FrameLoader frameLoader) {
		super(frameLoader);
		paint2.setDither(true);
		paint2.setAntiAlias(true);
	}

	@Override
	protected synchronized void advanceFrame() {

		if (firstFrame == null || firstFrame.isRecycled() || secondFrame == null || secondFrame.isRecycled()|| thirdFrame == null || thirdFrame.isRecycled()) {

			// Needs three sources; with fewer, it returns without building a new frame.
			final Bitmap[] frames = frameLoader.loadFrames(R.drawable.demo_btn_adjust_brightness);

			if(frames.length < 3){
				return;
			}

			firstFrame = frames[0];
			secondFrame = frames[1];
			thirdFrame = frames[2];

			currentFrame = Bitmap.createBitmap(firstFrame.getWidth(), firstFrame.getHeight(), Bitmap.Config.ARGB_8888);
			frameRect = new Rect(0, 0, currentFrame.getWidth(), currentFrame.getHeight());
			frameWidth = currentFrame.getWidth();
			frameHeight = currentFrame.getHeight();
		}
		Bitmap newBmp = Bitmap.createBitmap(firstFrame.getWidth(), firstFrame.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBmp);

		try {
			canvas.drawBitmap(firstFrame, 0, 0, paint2);
			int height = canvas.getHeight();
			int width = canvas.getWidth();
			float radius = width * 0.3f;

			float length = width * 0.4f;

			// 90 degrees per second, one full turn every 4 s: 1500 ms after startTime gives 135.
			float angle = ((SystemClock.uptimeMillis() - startTime) / 1000f * 90) % 360;

			// Centre on a circle of radius 0.3 × width around the bottom-centre point; y grows
			// downward, so angles from 0 to 180 lie above the bottom edge. For width 100 at 90
			// degrees, the centre is (50, height − 30) and the 0.8 × width square spans x from 10
			// to 90.
			float coreX = (float) ((radius * Math.cos(Math.toRadians(angle))) + width / 2f);
			float coreY = (float) (height - radius * Math.sin(Math.toRadians(angle)));

			Matrix matrix = new Matrix();
			// Rotating by −angle with filtering turns the bitmap along with its position; the
			// rotated copy is recycled once drawn.
			matrix.postRotate(-angle, secondFrame.getWidth() / 2f, secondFrame.getHeight() / 2f);

			Bitmap secondMatrixBmp = Bitmap.createBitmap(secondFrame, 0, 0, secondFrame.getWidth(),secondFrame.getHeight(), matrix, true);
			canvas.drawBitmap(secondMatrixBmp, null, new RectF(coreX - length, coreY - length, coreX + length, coreY + length), paint2);
			secondMatrixBmp.recycle();

			// draw the third bitmap at the side the rotating bitmap is passing
			if ((angle >= 0 && angle <= 45) || (angle >= 315 && angle <= 360)) {
				// The width is radius and the height keeps the aspect ratio, so a 200×100 bitmap
				// with radius 30 becomes 30×15; it sits bottom-right near 0 degrees and
				// bottom-left between 135 and 225 degrees.
				float thirdHeight = radius / (thirdFrame.getWidth() / (float) thirdFrame.getHeight());
				canvas.drawBitmap(thirdFrame, null, new RectF(width - radius, height - thirdHeight, width, height), paint2);
			}
			if (angle >= 135 && angle < 225) {
				float thirdHeight = radius / (thirdFrame.getWidth() / (float) thirdFrame.getHeight());
				canvas.drawBitmap(thirdFrame, null, new RectF(0, height - thirdHeight, radius, height), paint2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If drawing threw, the partly drawn bitmap still becomes currentFrame.
		previousFrame = currentFrame;
		currentFrame = newBmp;
	}

	/**
	 * Stops the animation and recycles the bitmaps held by this drawable.
	 */
	@Override
	public synchronized void releaseBitmaps() {
		super.releaseBitmaps();
		if (thirdFrame != null && !thirdFrame.isRecycled()) {
			thirdFrame.recycle();
			thirdFrame = null;
		}
	}
}
