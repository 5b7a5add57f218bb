package com.dorvatro.beauty.videoeditor.widget.opbar;

/**
 * A blur size of 0 is raised to 1 before fit state 1 is set.
 */
class BlurFitTask implements Runnable {

    final CropOpBar _CropOpBar;

    BlurFitTask(CropOpBar _CropOpBar) {
        this._CropOpBar = _CropOpBar;
    }
    @Override
    public void run() {
        if (_CropOpBar.showView == null) {
            return;
        }
        int blurSize = _CropOpBar.showView.getBlurSize();
        blurSize = blurSize == 0 ? 1 : blurSize;
        _CropOpBar.showView.setBlurSize(blurSize);
        _CropOpBar.showView.setFitState(1);
    }
}
