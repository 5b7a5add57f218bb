/*
 * Ends an animation on PlusCameraActivity by hiding the mirror preview and showing the controls
 * again.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.view.View;
import android.view.animation.Animation;

import com.dorvatro.beauty.videoeditor.R;

class AnimationEndListener implements Animation.AnimationListener {
    final PlusCameraActivity activity;

    AnimationEndListener(PlusCameraActivity act) {
        this.activity = act;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE keeps the preview's layout space; the lookup can return null, and the controls
        // are restored either way.
        View mirrorView = activity.findViewById(R.id.mirror_preview);
        if (mirrorView != null) {
            mirrorView.setVisibility(View.INVISIBLE);
        }
        activity.setControlsVisible(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
