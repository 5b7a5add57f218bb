/*
 * A TextView keeps an alignment and a shadow side and turns them into gravity and a paint shadow
 * layer. It starts centred with no shadow.
 */
package org.galmerix.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import org.galmerix.lib.text.TextStyle;

/**
 * A text that the style panel (BM_BasicShadowView) aligns and shades. The shadow is cast a tenth of
 * the text size towards the chosen side.
 */
public class StyledTextView extends TextView {

    private TextStyle.TextAlign textAlign = TextStyle.TextAlign.CENTER;
    private TextStyle.PaintShadowLayer shadowLayer = TextStyle.PaintShadowLayer.NONE;

    public StyledTextView(Context context) {
        this(context, null);
    }

    public StyledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applies the default CENTER here, so the gravity matches textAlign from the start.
        setTextAlign(textAlign);
    }

    public TextStyle.TextAlign getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(TextStyle.TextAlign align) {
        textAlign = align;
        int gravity;
        // Cases 1 and 3 give left and right gravity. Every other case gives horizontal centring,
        // and vertical centring is always added.
        switch (TextAlignSwitchMap.$SwitchMap$org$galmerix$lib$text$TextStyle$TextAlign[align.ordinal()]) {
            case 1:
                gravity = Gravity.LEFT;
                break;
            case 3:
                gravity = Gravity.RIGHT;
                break;
            default:
                gravity = Gravity.CENTER_HORIZONTAL;
        }
        setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    public TextStyle.PaintShadowLayer getPaintShadowLayer() {
        return shadowLayer;
    }

    public void setPaintShadowLayer(TextStyle.PaintShadowLayer layer) {
        shadowLayer = layer;
        // Both the offset and the blur radius are a tenth of the text size at call time, so a
        // later size change keeps the old shadow. For example, 40px text gives d = 4, and case 2
        // casts the shadow 4px left and 4px up.
        float d = getTextSize() / 10f;
        float dx = 0, dy = 0;
        switch (TextAlignSwitchMap.$SwitchMap$org$galmerix$lib$text$TextStyle$PaintShadowLayer[layer.ordinal()]) {
            case 2: dx = -d; dy = -d; break;
            case 3: dx = -d; dy = d; break;
            case 4: dy = d; break;
            case 5: dx = d; dy = -d; break;
            case 6: dx = d; dy = d; break;
            case 7: dy = -d; break;
            default:
                // Cases outside 2 to 7 clear the shadow and return before the shared call below.
                setShadowLayer(0, 0, 0, 0);
                return;
        }
        // The shadow colour is black with alpha 0x99.
        setShadowLayer(d, dx, dy, 0x99000000);
    }
}
