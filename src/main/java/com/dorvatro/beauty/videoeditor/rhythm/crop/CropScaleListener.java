package com.dorvatro.beauty.videoeditor.rhythm.crop;

import com.yalantis.ucrop.view.GestureCropImageView;

/**
 * Zooms the photo to the ruler's value: value / 9 times its scale when the ruler first moved (the
 * photo filling the crop frame), kept covering the frame.
 */
class CropScaleListener implements RuleView.ScaleChangeListener {
    final CropOpBar bar;
    private float baseScale;

    CropScaleListener(CropOpBar bar) {
        this.bar = bar;
    }

    @Override
    public void onScaleChanged(float value) {
        GestureCropImageView view = bar.cropImageView;
        if (view == null || view.getDrawable() == null) {
            return;
        }
        if (baseScale == 0) {
            baseScale = view.getCurrentScale();
        }
        float scale = baseScale * value / RuleView.MIN_VALUE;
        if (scale > view.getCurrentScale()) {
            view.zoomInImage(scale);
        } else {
            view.zoomOutImage(scale);
        }
        view.setImageToWrapCropBounds(false);
    }
}
