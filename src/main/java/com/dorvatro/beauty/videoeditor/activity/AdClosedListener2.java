/*
 * Interstitial ad listener that, once the ad is closed, starts the activity's next screen with the
 * photo list under the "image_data" extra and then finishes the activity, doing the same as the
 * no-ad path in showAdThenOpen.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;

class AdClosedListener2 extends AdListener {
    final SinglePhotoActivity activity;
    final ArrayList photos;

    AdClosedListener2(SinglePhotoActivity activity, ArrayList photos) {
        this.activity = activity;
        this.photos = photos;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        Intent intent = new Intent(activity, activity.getNextActivity());
        intent.putParcelableArrayListExtra("image_data", photos);
        activity.startActivity(intent);
        activity.finish();
    }
}
