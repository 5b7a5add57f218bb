package org.galmerix.lib.filter.gpu;

/**
 * Kinds of GPU filter; NOFILTER leaves the image as it is, BLEND_SCREEN screens a picture over
 * it. The filter part adds the other kinds.
 */
public enum GPUFilterType {
    NOFILTER, BLEND_SCREEN
}
