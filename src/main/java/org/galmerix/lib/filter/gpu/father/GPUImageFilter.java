package org.galmerix.lib.filter.gpu.father;

/**
 * The maker's base filter. No shader runs here (the preview draws with a Canvas), so a filter is
 * the record of its parameters that the tools set and the exporter reads.
 */
public class GPUImageFilter {
    private float mix = 1.0f;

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
}
