/*
 * Connects the preview seek bar to the effect bar's video view. Starting a drag pauses playback,
 * and each progress change pauses again and seeks to that fraction of the total time.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

import com.dorvatro.beauty.videoeditor.widget2.PreViewSeekBar2;

class EffectSeekListener implements PreViewSeekBar2.SeekActionListener {
   final  EffectOpBar2 opBar;
   EffectSeekListener(EffectOpBar2  opBar){
       this.opBar = opBar;
   }
    @Override
    public void onSeekStart() {
        if(opBar.videoView!= null && opBar.videoView.isPlaying()){
                opBar.videoView.pause();


        }
    }

    @Override
    public void onProgressChanged(float progress, boolean fromUser) {
        // The change is ignored unless both a view and its input operator are present.
        if(opBar.videoView != null && opBar.videoView.getInputOperator() != null && opBar.videoView!= null){
            if(opBar.videoView.isPlaying()){
                opBar.videoView.pause();
            }
            float totalTimeMs = opBar.videoView.getTotalTimeMs();
            // Both branches seek to the same time, so fromUser is just passed on as the second
            // seekTo argument. For example, 0.5 of 20000 ms seeks to 10000.
            if(fromUser){
                opBar.videoView.seekTo((int) (totalTimeMs * progress),true);
            }else{
                opBar.videoView.seekTo((int) (totalTimeMs * progress),false);
            }
        }
    }

}
