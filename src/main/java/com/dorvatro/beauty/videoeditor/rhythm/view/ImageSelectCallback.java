package com.dorvatro.beauty.videoeditor.rhythm.view;

import android.content.Intent;

import com.dorvatro.beauty.videoeditor.rhythm.RhythmActivity;
import com.google.android.gms.ads.AdListener;

/**
 * When the interstitial closes (at once when none is loaded), opens RhythmActivity on the picked
 * photo with the picker's s_1 and s_2, and closes the picker.
 */
class ImageSelectCallback extends AdListener {
    final RhythmPhoto activity;
    final String path;

    ImageSelectCallback(RhythmPhoto activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        Intent intent = activity.getIntent();
        activity.startActivity(new Intent(activity, RhythmActivity.class)
                .putExtra("rhythm_user", path)
                .putExtra("s_1", intent.getIntExtra("s_1", 0))
                .putExtra("s_2", intent.getIntExtra("s_2", 0)));
        activity.finish();
    }
}
