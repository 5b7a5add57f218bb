/*
 * Posted by CropOpBar for the original ratio; when run with a view set, it keeps the view's blur
 * size but raises 0 to 1, then sets fit state 1.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

class BlurFitTask implements Runnable {

    final CropOpBar bar;

    BlurFitTask(CropOpBar bar) {
        this.bar = bar;
    }
    @Override
    public void run() {
        if (bar.showView == null) {
            return;
        }
        int blurSize = bar.showView.getBlurSize();
        blurSize = blurSize == 0 ? 1 : blurSize;
        bar.showView.setBlurSize(blurSize);
        bar.showView.setFitState(1);
    }
}
