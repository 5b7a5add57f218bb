/*
 * Shows the device's videos in a ViewPager, with a banner and an interstitial ad level looked up
 * by placement name. onCreate reads the open mode, wires the close button, starts both ad loads
 * and hands every pick from the pager's fragments to a MediaSelectListener. The lifecycle methods
 * pause and resume the banner's AdView once it exists, and onDestroy releases both ad levels.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.ad.level.AdLevelConfig;
import com.dorvatro.beauty.videoeditor.ad.level.BannerLevel;
import com.dorvatro.beauty.videoeditor.ad.level.InterstitialLevel;
import com.dorvatro.beauty.videoeditor.adapter.VideoPagerAdapter;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.galmerix.lib.media.BMMediaItemRes;

/**
 * The video picker: the device's videos (DeviceVideoFragment through VideoPagerAdapter). A pick
 * is prepared off the main thread (MediaSelectListener), then opens targetClass with
 * "video_and_image" and "extra_function" (openMode 1, the default) or goes back as the result.
 */
public class SingleGalleryActivity extends AppCompatActivity {

    /**
     * The items of the current pick, filled and read by the selection path rather than here.
     */
    ArrayList<BMMediaItemRes> selectedItems = new ArrayList<>();
    /**
     * Read from the "openMode" extra; a caller that sends none gets 1.
     */
    int openMode;
    /**
     * The screen opened with the pick when it is not returned as a result.
     */
    Class targetClass = VideoMainActivity.class;
    InterstitialLevel interstitialAd;
    BannerLevel bannerAdManager;
    /**
     * Stays null until a banner view is set elsewhere, so the pause and resume calls below do
     * nothing before that.
     */
    AdView adView;
    ViewGroup adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_gallery);
        openMode = getIntent().getIntExtra("openMode", 1);
        findViewById(R.id.iv_close).setOnClickListener(new FinishClickListener(this));

        adContainer = findViewById(R.id.ad_container);
        // The config may have no level for a placement; a null result means no banner and no
        // release later.
        bannerAdManager = AdLevelConfig.getInstance().createBannerLevel("GALLERY_BANNER");
        if (bannerAdManager != null) {
            bannerAdManager.loadBanner(this, new BannerAdListener(this));
        }
        interstitialAd = AdLevelConfig.getInstance().createInterstitialLevel("MAIN_INTER");
        if (interstitialAd != null) {
            interstitialAd.loadInterstitial(this);
        }

        // Uses the support fragment manager so the pager's fragments are kept across configuration
        // changes.
        VideoPagerAdapter pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());
        // Taps in any page go through this one listener back to this activity.
        pagerAdapter.setOnAlbumClickListener(new MediaSelectListener(this));
        ViewPager pager = findViewById(R.id.view_pager);
        pager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, so it runs only
        // while the activity is in the foreground.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // Both levels are released before super.onDestroy; a null level was never created and is
        // skipped.
        if (bannerAdManager != null) {
            bannerAdManager.release();
        }
        if (interstitialAd != null) {
            interstitialAd.release();
        }
        super.onDestroy();
    }
}
