package org.cynefen.slideshow.save;

import media.kit.video.save.slideshow.export.ExportProgress;

class ProgressForwardListener implements ExportProgress.Listener {
    final VideoConverter converter;
    final float offset;
    
    ProgressForwardListener(final VideoConverter converter, final float offset) {
        this.converter = converter;
        this.offset = offset;
    }
    
    @Override
    public void onProgress(float progress) {
    	// Maps this stage's progress into the overall range; for example, complement 0.8, offset
    	// 0.2 and progress 0.5 give 0.6.
    	float p = progress * converter.complement + offset;
        int per = (int) (100.0f * p);
        // Forwards only when the whole percent changes, and lastPercent is shared on the
        // converter. The value forwarded is p, not the percent.
        if (per != converter.lastPercent) {
            converter.lastPercent = per;
            if (converter.listener != null) {
                converter.listener.onProgress(p);
            }
        }
    }
}
