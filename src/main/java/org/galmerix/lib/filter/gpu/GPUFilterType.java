package org.galmerix.lib.filter.gpu;

/**
 * Kinds of GPU filter; NOFILTER leaves the image as it is, BLEND_SCREEN screens a picture over
 * it, the others change its colours (AudioComposer makes each).
 */
public enum GPUFilterType {
    NOFILTER, BLEND_SCREEN, GRAYSCALE, SEPIA, VIVID, WARM, COOL, INVERT
}
