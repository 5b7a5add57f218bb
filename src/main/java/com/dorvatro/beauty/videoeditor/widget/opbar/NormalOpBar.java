/*
 * Base for bottom operation bars. Each constructor calls initLayout, which inflates a layout and
 * binds the title, cancel and confirm buttons; subclasses override it to inflate their own layout.
 * Each first-finger touch is reported to onTouchDown before normal dispatch. It also provides
 * slide-out removal and random colors.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

public abstract class NormalOpBar extends RelativeLayout {

	/**
	 * initLayout runs here, before subclass field initializers, so overrides see those fields
	 * unassigned.
	 */
	public NormalOpBar(Context context) {
		super(context);
		initLayout(context);
	}

	public NormalOpBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	public NormalOpBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayout(context);
	}

	protected void initLayout(Context ctx) {
		LayoutInflater.from(ctx).inflate(2131493190, this,
				true);
		bindButtons();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Masking strips the pointer index, so only the first finger down triggers onTouchDown.
		// The event is still dispatched either way.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			onTouchDown();
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Picks a uniform index: a 6-color array yields 0 to 5. An empty array makes nextInt throw.
	 */
	protected int getRandomColor() {
		int[] colors = getResources().getIntArray(2130903060);
		Random random = new Random();
		int index = random.nextInt(colors.length);
		return colors[index];
	}
	
	protected abstract String getTile();
	protected abstract void onPause();
	protected abstract void onExit();

	/**
	 * Requires the layout to contain the title and both buttons. getTile is called here, during
	 * construction.
	 */
	protected void bindButtons() {
		TextView name = (TextView) findViewById(2131297203);
		name.setText(getTile());

		findViewById(2131297201).setOnClickListener(
				new NormalOpBarCancelListener(this));
		findViewById(2131297202).setOnClickListener(
				new NormalOpBarConfirmListener(this));
		setOnClickListener(new NormalOpBarBackgroundClickListener(this));
	}

	protected void onTouchDown() {

	}

	protected void onTouchUp() {

	}

	/**
	 * Does nothing when the bar has no parent.
	 */
	public void hideWithAnimation() {
		ViewGroup parent = (ViewGroup) getParent();
		if (getParent() != null) {

			Animation hide = new TranslateAnimation(0, 0, 0, getHeight());
			hide.setDuration(300);
			startAnimation(hide);

			parent.removeView(this);
		}
	}
	
	public void setTitle(String title) {
		TextView nameTextView = (TextView) findViewById(2131297203);
		nameTextView.setText(title);
	}

}
