package com.dorvatro.beauty.videoeditor.widget.opbar;

/**
 * Sets fit state 6 after the delay, but only if showView is still set.
 */
class FitStateTask implements Runnable {

    final CropOpBar _CropOpBar;

    FitStateTask(CropOpBar _CropOpBar) {
        this._CropOpBar = _CropOpBar;
    }
    @Override
    public void run() {
        if (_CropOpBar.showView == null) {
            return;
        }

        _CropOpBar.showView.setFitState(6);
    }
}
