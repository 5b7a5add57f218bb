package org.galmerix.lib.filter.gpu.father;

import android.graphics.ColorMatrix;

/**
 * The maker's base filter. No shader runs here (the preview draws with a Canvas), so a filter is
 * the record of its parameters that the tools set and the exporter reads, with the colour matrix
 * a Canvas can draw it by.
 */
public class GPUImageFilter {
    private float mix = 1.0f;
    private ColorMatrix colorMatrix;

    public GPUImageFilter() {
    }

    /**
     * How strongly the filter covers the unfiltered picture, 0 to 1.
     */
    public void setMix(float mix) {
        this.mix = mix;
    }

    public float getMix() {
        return mix;
    }

    /**
     * The colour change this filter makes now; null leaves the picture as it is.
     */
    public ColorMatrix getColorMatrix() {
        return colorMatrix;
    }

    public void setColorMatrix(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
    }
}
