/*
 * Holds a photo cell's scale at 1 on both axes when its tap animation starts, ends or is
 * cancelled, so the view returns to full size however the animation stops; repeats need no
 * handling.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.animation.Animator;
import android.view.View;

class ScaleResetAnimatorListener implements Animator.AnimatorListener {
    final PhotoItemClickListener listener;
    final View view;

    ScaleResetAnimatorListener(final PhotoItemClickListener listener, final View view) {
        this.listener = listener;
        this.view = view;
    }

    public void onAnimationCancel(final Animator animator) {
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }

    public void onAnimationEnd(final Animator animator) {
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }

    public void onAnimationRepeat(final Animator animator) {
    }

    public void onAnimationStart(final Animator animator) {
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }
}
