/*
 * Posted by CropOpBar for the 16:9 ratio; when run, it sets the view's fit state to 6 if the view
 * is set.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

class FitStateTask implements Runnable {

    final CropOpBar bar;

    FitStateTask(CropOpBar bar) {
        this.bar = bar;
    }
    @Override
    public void run() {
        if (bar.showView == null) {
            return;
        }

        bar.showView.setFitState(6);
    }
}
