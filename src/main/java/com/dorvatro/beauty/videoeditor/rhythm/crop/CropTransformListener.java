package com.dorvatro.beauty.videoeditor.rhythm.crop;

import com.yalantis.ucrop.view.TransformImageView;

/**
 * A photo uCrop cannot load closes the bar with no result; once loaded the ruler starts at x1.
 */
class CropTransformListener implements TransformImageView.TransformImageListener {
    final CropOpBar bar;

    CropTransformListener(CropOpBar bar) {
        this.bar = bar;
    }

    @Override
    public void onLoadComplete() {
    }

    @Override
    public void onLoadFailure(Exception e) {
        bar.cancel();
    }

    @Override
    public void onRotate(float currentAngle) {
    }

    @Override
    public void onScale(float currentScale) {
    }
}
