package com.dorvatro.beauty.videoeditor.rhythm.crop;

/**
 * Passes the ruler's scroll view movements to the ruler.
 */
class CropScrollListener implements MyHorizontalScrollView.OnScrollListener {
    final CropOpBar bar;

    CropScrollListener(CropOpBar bar) {
        this.bar = bar;
    }

    @Override
    public void onScrollChanged(int scrollX) {
        bar.ruleView.onScrolled(scrollX);
    }

    @Override
    public void onTouchUp() {
        bar.ruleView.onScrollReleased();
    }
}
