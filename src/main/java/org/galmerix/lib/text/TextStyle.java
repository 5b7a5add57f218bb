package org.galmerix.lib.text;

/**
 * The styles a text panel sets on a text: its alignment and the side its shadow falls on.
 */
public class TextStyle {

    public enum TextAlign {
        LEFT, CENTER, RIGHT
    }

    public enum PaintShadowLayer {
        NONE, LEFT_TOP, LEFT_BOTTOM, BOTTOM, RIGHT_TOP, RIGHT_BOTTOM, TOP
    }
}
