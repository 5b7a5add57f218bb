/*
 * A single-photo picker for the rhythm feature. When an image is chosen, it resolves the item's
 * content URI to a file path. If started with rhythm_user_result true, it returns the path as
 * rhythm_user; otherwise it opens RhythmActivity with that path and the incoming s_1 and s_2
 * extras. When an interstitial was created in onCreate, that ad is shown first and
 * ImageSelectCallback gets the path. The ad is released in onDestroy.
 */
package com.dorvatro.beauty.videoeditor.rhythm.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.ad.level.AdLevelConfig;
import com.dorvatro.beauty.videoeditor.ad.level.InterstitialLevel;
import com.dorvatro.beauty.videoeditor.activity.SinglePhotoActivity;
import com.dorvatro.beauty.videoeditor.rhythm.RhythmActivity;

import org.galmerix.lib.file.UriPathResolver;
import org.galmerix.lib.service.BMImageMediaItem;

/**
 * 选择图片Activity
 */
public class RhythmPhoto extends SinglePhotoActivity {

    private InterstitialLevel interstitialAd2;
    private boolean returnResult = false;

    /**
     * 加载插屏广告
     */
    private void loadInterstitial() {
        interstitialAd2 = AdLevelConfig.getInstance().createInterstitialLevel("MAIN_INTER");
        if (interstitialAd2 != null) {
            interstitialAd2.loadInterstitial(this);
        }
    }

    @Override
    protected void addToPanel(BMImageMediaItem item) {
        // A null item or an empty URI sets RESULT_CANCELED but does not finish, so the picker
        // stays open.
        if (item == null) {
            setResult(RESULT_CANCELED);
            return;
        }
        String url = item.getContentUri();
        if (TextUtils.isEmpty(url)) {
            setResult(RESULT_CANCELED);
            return;
        }
        String path = new UriPathResolver(this).getPath(Uri.parse(url));
        if (returnResult) {
            setResult(RESULT_OK, new Intent().putExtra("rhythm_user", path));
        } else {
            if (interstitialAd2 != null) {
                interstitialAd2.show(new ImageSelectCallback(this, path));
                // Returns before finish(); finishing on this path is left to what
                // ImageSelectCallback does.
                return;
            }else {
                int key = getIntent().getIntExtra("s_2", 0);
                startActivity(new Intent(this, RhythmActivity.class)
                        .putExtra("rhythm_user", path)
                        .putExtra("s_1", getIntent().getIntExtra("s_1", 0))
                        .putExtra("s_2", key));
            }
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it is already true while the base activity sets itself up.
        selectionMode = true;
        super.onCreate(savedInstanceState);
        // Hides this view if the inherited layout contains it.
        View ll = findViewById(R.id.rhythm);
        if (ll != null){
            ll.setVisibility(View.GONE);
        }
        // Read once here; addToPanel uses it to choose between returning a result and opening
        // RhythmActivity.
        returnResult = getIntent().getBooleanExtra("rhythm_user_result", false);
        loadInterstitial();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != interstitialAd2) {
            interstitialAd2.release();
        }
    }
}
