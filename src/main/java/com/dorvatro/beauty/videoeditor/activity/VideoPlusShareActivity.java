/*
 * Share screen opened by the editor with the export parameters. On creation it loads a native ad
 * for the "SHARE_NATIVE" placement, and it releases that ad on destroy. When the base share screen
 * reports onRhythmReady, it launches ShareLauncher with false.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.os.Bundle;

import com.dorvatro.beauty.videoeditor.ad.level.AdLevelConfig;
import com.dorvatro.beauty.videoeditor.ad.level.NativeLevel;
import com.dorvatro.beauty.videoeditor.rate.ShareLauncher;

import org.cynefen.slideshow.activity.ShareActivity;

public class VideoPlusShareActivity extends ShareActivity {

    NativeLevel nativeLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadNativeAd();
    }

    private void loadNativeAd() {
        // createNativeLevel may return null, in which case no ad is loaded or released.
        nativeLevel = AdLevelConfig.getInstance().createNativeLevel("SHARE_NATIVE");
        if (nativeLevel != null) {
            nativeLevel.loadNative(this, new NativeAdLoadListener(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeLevel != null) {
            nativeLevel.release();
        }
    }

    @Override
    protected void onRhythmReady() {
        new ShareLauncher(false).launch(this);
    }
}
