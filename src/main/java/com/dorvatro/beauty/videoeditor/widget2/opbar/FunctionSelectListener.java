/*
 * Routes a selected editing function to its op bar on the main bar, then logs an analytics event
 * named after the type. Filter, music, time, magic and finger bars are opened by main-bar methods.
 * Effect, sticker and edit bars are built here, given the shared video view, and shown with the
 * main bar's animation.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

import com.dorvatro.beauty.videoeditor.adapter.EffectAdapter;
import com.dorvatro.beauty.videoeditor.animation.Analytics;
import com.dorvatro.beauty.videoeditor.widget2.PreViewSeekBar2;
import com.dorvatro.beauty.videoeditor.widget2.StickerOpBar3;

class FunctionSelectListener implements EffectAdapter.FilterItemListener {
    final VideoMainOpBar2 mainBar;

    FunctionSelectListener(VideoMainOpBar2 mainBar) {
        this.mainBar = mainBar;
    }

    @Override
    public void onEffectSelected(EffectAdapter.EffectType type) {
        // A null type returns early, and a type matched by no case leaves event null, so no
        // analytics event is logged in either case.
        if (type == null) {
            return;
        }

        String event = null;
        switch(type) {
            case FILTER:
                this.mainBar.openFilterBar();
                event = "FILTER";
                break;
            case EFFECT:
                EffectOpBar2 effectBar = new EffectOpBar2(this.mainBar.getContext());
                effectBar.setCoverContainer(this.mainBar.coverContainer);
                effectBar.setVideoInfo(this.mainBar.videoView);
                // The full tool is handed over 500 ms later by a posted task.
                effectBar.postDelayed(new EffectFullToolTask(this, effectBar), 500L);
                // While paused, the new bar's seek ball starts at the main bar's position; while
                // playing, the bar's own default is kept.
                if (this.mainBar.videoView != null && !this.mainBar.videoView.isPlaying() && this.mainBar.seekBar != null) {
                    effectBar.setDefaultSeekBallPosition(this.mainBar.seekBar.getSeekBarPosition());
                }

                this.mainBar.showWithAnimation(effectBar);
                event = "EFFECT";
                break;
            case STICKER:
                // Stored on the main bar, unlike the effect bar, which is held only locally.
                this.mainBar.stickerBar = new StickerOpBar3(this.mainBar.getContext());
                this.mainBar.stickerBar.setVideoInfo(this.mainBar.videoView);
                this.mainBar.stickerBar.setMainOpBar(this.mainBar);
                // The add-click listener is passed on only when the main bar has one.
                if (this.mainBar.addClickListener != null) {
                    this.mainBar.stickerBar.setOnStickAddClickListener(this.mainBar.addClickListener);
                }

                if (this.mainBar.videoView != null && !this.mainBar.videoView.isPlaying()) {
                    this.mainBar.stickerBar.setDefaultSeekBallPosition(this.mainBar.seekBar.getSeekBarPosition());
                }

                this.mainBar.showWithAnimation(this.mainBar.stickerBar);
                event = "STICKER";
                break;
            case MUSIC:
                this.mainBar.openMusicBar();
                event = "MUSIC";
                break;
            case TIME:
                this.mainBar.openTimeBar();
                event = "TIME";
                break;
            case EDIT:
                VideoClipOpBar clipBar = new VideoClipOpBar(this.mainBar.getContext());
                // The callback refreshes the main seek bar's preview whenever the clip bar reports
                // an edit.
                clipBar.setOnEditStateChangeListener(new EditStateCallback(this));
                clipBar.setVideoInfo(this.mainBar.videoView);
                this.mainBar.showWithAnimation(clipBar);
                event = "EDIT";
                break;
            case MAGIC:
                this.mainBar.openMagicBar();
                event = "MAGIC";
                break;
            case FINGER:
                this.mainBar.openMagicFingerBar();
                event = "FINGER";
        }

        if (event != null) {
            Analytics.logEvent(this.mainBar.getContext(), "Magic", "Function", event);
        }

    }
}
