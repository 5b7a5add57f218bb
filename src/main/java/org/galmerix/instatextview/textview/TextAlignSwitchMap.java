/*
 * Holds two lookup tables that turn a shadow-layer or text-align constant into a small case
 * number, indexed by the constant's ordinal. Both arrays are filled once in the static block when
 * the class is first used, so readers always see finished tables.
 */
package org.galmerix.instatextview.textview;

class TextAlignSwitchMap {

    /**
     * Sized to the number of PaintShadowLayer constants; NONE maps to 1 through TOP to 7, and any
     * ordinal never assigned stays 0.
     */
    static final /* synthetic */ int[] $SwitchMap$org$galmerix$lib$text$TextStyle$PaintShadowLayer = new int[org.galmerix.lib.text.TextStyle.PaintShadowLayer.values().length];
    /**
     * Same scheme for TextAlign: LEFT maps to 1, CENTER to 2, RIGHT to 3.
     */
    static final /* synthetic */ int[] $SwitchMap$org$galmerix$lib$text$TextStyle$TextAlign = new int[org.galmerix.lib.text.TextStyle.TextAlign.values().length];

    static {
        // Each assignment sits in its own try, so a constant missing from the enum at run time
        // (NoSuchFieldError) skips only that entry and leaves its slot at 0, while the remaining
        // entries still fill in.
        try {
            $SwitchMap$org$galmerix$lib$text$TextStyle$PaintShadowLayer[org.galmerix.lib.text.TextStyle.PaintShadowLayer.NONE.ordinal()] = 1;

        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$org$galmerix$lib$text$TextStyle$PaintShadowLayer[org.galmerix.lib.text.TextStyle.PaintShadowLayer.LEFT_TOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$org$galmerix$lib$text$TextStyle$PaintShadowLayer[org.galmerix.lib.text.TextStyle.PaintShadowLayer.LEFT_BOTTOM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$org$galmerix$lib$text$TextStyle$PaintShadowLayer[org.galmerix.lib.text.TextStyle.PaintShadowLayer.BOTTOM.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$org$galmerix$lib$text$TextStyle$PaintShadowLayer[org.galmerix.lib.text.TextStyle.PaintShadowLayer.RIGHT_TOP.ordinal()] = 5;
        } catch (NoSuchFieldError e) {

        }

        try {
            $SwitchMap$org$galmerix$lib$text$TextStyle$PaintShadowLayer[org.galmerix.lib.text.TextStyle.PaintShadowLayer.RIGHT_BOTTOM.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$org$galmerix$lib$text$TextStyle$PaintShadowLayer[org.galmerix.lib.text.TextStyle.PaintShadowLayer.TOP.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$org$galmerix$lib$text$TextStyle$TextAlign[org.galmerix.lib.text.TextStyle.TextAlign.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$org$galmerix$lib$text$TextStyle$TextAlign[org.galmerix.lib.text.TextStyle.TextAlign.CENTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$org$galmerix$lib$text$TextStyle$TextAlign[org.galmerix.lib.text.TextStyle.TextAlign.RIGHT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
