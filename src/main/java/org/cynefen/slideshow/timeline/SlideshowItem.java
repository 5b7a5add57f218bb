package org.cynefen.slideshow.timeline;

import org.galmerix.lib.sticker.material.MaterialItem;

/**
 * A sticker's place on the slideshow: shown from startRatio to endRatio of the total time (a new
 * one runs to the end). The app also calls it StickerHolder.
 */
public class SlideshowItem {
    public MaterialItem material;
    public String name;
    public int type;
    public int stickerId = -1;
    public float startRatio;
    public float endRatio = 1.0f;
}
