/*
 * Refreshes the main bar's seek-bar preview data and total time after a clip edit changes the
 * video, reaching the main bar through the function listener that created this callback.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

import com.dorvatro.beauty.videoeditor.widget2.ProgressHelper;

class EditStateCallback implements VideoClipOpBar.EditStateListener {
    final FunctionSelectListener holder;

    EditStateCallback(FunctionSelectListener holder) {
        this.holder = holder;
    }

    @Override
    public void onEditStateChanged() {
        // Skipped when the video view, seek bar or input operator is missing, because the preview
        // data is built from the input operator.
        if (this.holder.mainBar.videoView != null && this.holder.mainBar.seekBar != null &&
                this.holder.mainBar.videoView.getInputOperator() != null) {
            this.holder.mainBar.seekBar.setPreviewData(ProgressHelper.getInstance().getPreviewData(this.holder.mainBar.videoView.getInputOperator()),
                    this.holder.mainBar.videoView.getTotalTimeMs());
        }

    }
}
