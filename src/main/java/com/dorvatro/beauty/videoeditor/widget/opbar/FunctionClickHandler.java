/*
 * Routes a category chosen in CategoryAdapter to the matching tool on VideoMainOpBar and logs an
 * analytics event named after that category. Most cases call a show method on the main bar.
 * STICKER and EDIT build their bar here, wire it to the main bar's video view and add it with
 * addBarView. A null category is ignored, and any category without a case does nothing.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import com.dorvatro.beauty.videoeditor.adapter.CategoryAdapter;
import com.dorvatro.beauty.videoeditor.animation.Analytics;
import com.dorvatro.beauty.videoeditor.widget.PreViewSeekBar;
import com.dorvatro.beauty.videoeditor.widget2.StickerOpBar3;

class FunctionClickHandler implements CategoryAdapter.OnCategoryClickListener {

    final VideoMainOpBar mainBar;

    FunctionClickHandler(VideoMainOpBar mainBar) {
        this.mainBar = mainBar;
    }

    @Override
    public void onCategorySelected(CategoryAdapter.Category category) {
        if (category == null) return;
        switch (category) {
            case MAGIC: {
                mainBar.showMagicBar();
                Analytics.logEvent(mainBar.getContext(), "Magic", "Function", "MAGIC");
                break;
            }
            case FILTER: {
                mainBar.showFilterBar();
                Analytics.logEvent(mainBar.getContext(), "Magic", "Function", "FILTER");
                break;
            }
            case STICKER: {
                // A new sticker bar is created on every selection and replaces the main bar's
                // stickerBar reference, so later code reaches only the latest one.
                mainBar.stickerBar = new StickerOpBar3(mainBar.getContext());
                mainBar.stickerBar.setVideoInfo(mainBar.videoView);
                mainBar.stickerBar.setMainOpBar(mainBar);
                // The add-click listener is forwarded only when the main bar has one.
                if (mainBar.addClickListener != null) {
                    mainBar.stickerBar.setOnStickAddClickListener(mainBar.addClickListener);
                }
                PreViewSeekBar seekBar = null;
                if (mainBar.videoView != null) {
                    // When playback is paused, the sticker bar's seek ball starts at the main seek
                    // bar's position; during playback it keeps its default position.
                    if (!mainBar.videoView.isPlaying()) {
                        seekBar = mainBar.seekBar;
                        mainBar.stickerBar.setDefaultSeekBallPosition(seekBar.getSeekBarPosition());
                    }
                }
                mainBar.addBarView(mainBar.stickerBar);
                Analytics.logEvent(mainBar.getContext(), "Magic", "Function", "STICKER");
                break;
            }
            case EFFECT: {
                mainBar.showEffectBar();
                Analytics.logEvent(mainBar.getContext(), "Magic", "Function", "EFFECT");
                break;
            }
            case FINGER: {
                mainBar.showFingerBar();
                Analytics.logEvent(mainBar.getContext(), "Magic", "Function", "FINGER");
                break;
            }
            case MUSIC: {
                mainBar.showMusicBar();
                Analytics.logEvent(mainBar.getContext(), "Magic", "Function", "MUSIC");
                break;
            }
            case EDIT: {
                // The crop bar is not stored on the main bar; it is only added as the current bar
                // view.
                CropOpBar cropOpBar = new CropOpBar(mainBar.getContext());
                cropOpBar.setVideoInfo(mainBar.videoView);
                mainBar.addBarView(cropOpBar);
                Analytics.logEvent(mainBar.getContext(), "Magic", "Function", "EDIT");
                break;
            }
        }
    }
}
