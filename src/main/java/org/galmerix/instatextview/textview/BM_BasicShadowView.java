/*
 * A text style panel inflates its layout and wires three alignment buttons and five shadow buttons
 * to their own listener classes, each given this panel. setTextView stores the text and mirrors
 * its current alignment and shadow in the buttons' selected state, and resetShadowButtons clears
 * the shadow row. textView stays null until setTextView is called.
 */
package org.galmerix.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorvatro.beauty.videoeditor.R;

import org.galmerix.lib.text.TextStyle;

/**
 * Text style panel: three alignment buttons that act as a radio group, and five shadow buttons of
 * which at most one is on. Each applies to the text given with setTextView.
 */
public class BM_BasicShadowView extends FrameLayout {

    /**
     * The fields are package-private, so listener classes in this package can reach the text and
     * the buttons through the panel they are given.
     */
    StyledTextView textView;
    View alignLeftButton, alignCenterButton, alignRightButton;
    LinearLayout leftTopShadowButton, leftBottomShadowButton, rightTopShadowButton, rightBottomShadowButton, topShadowButton;

    public BM_BasicShadowView(Context context) {
        this(context, null);
    }

    public BM_BasicShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this with true attaches the inflated layout as a child of this frame, so the
        // findViewById calls below find the buttons inside it.
        LayoutInflater.from(context).inflate(R.layout.text_basic_shadow_view, this, true);
        alignLeftButton = findViewById(R.id.align_left);
        alignCenterButton = findViewById(R.id.align_center);
        alignRightButton = findViewById(R.id.align_right);
        leftTopShadowButton = findViewById(R.id.shadow_left_top);
        leftBottomShadowButton = findViewById(R.id.shadow_left_bottom);
        rightTopShadowButton = findViewById(R.id.shadow_right_top);
        rightBottomShadowButton = findViewById(R.id.shadow_right_bottom);
        topShadowButton = findViewById(R.id.shadow_top);
        alignLeftButton.setOnClickListener(new AlignLeftClickListener(this));
        alignCenterButton.setOnClickListener(new AlignCenterClickListener(this));
        alignRightButton.setOnClickListener(new AlignRightClickListener(this));
        leftTopShadowButton.setOnClickListener(new LeftTopShadowClickListener(this));
        leftBottomShadowButton.setOnClickListener(new LeftBottomShadowClickListener(this));
        rightTopShadowButton.setOnClickListener(new RightTopShadowClickListener(this));
        rightBottomShadowButton.setOnClickListener(new RightBottomShadowClickListener(this));
        topShadowButton.setOnClickListener(new TopShadowClickListener(this));
    }

    /** The text the buttons style; the buttons show its current style. */
    public void setTextView(StyledTextView text) {
        textView = text;
        // One alignment button ends up selected when the alignment is LEFT, CENTER or RIGHT; any
        // other value leaves all three unselected.
        TextStyle.TextAlign align = text.getTextAlign();
        alignLeftButton.setSelected(align == TextStyle.TextAlign.LEFT);
        alignCenterButton.setSelected(align == TextStyle.TextAlign.CENTER);
        alignRightButton.setSelected(align == TextStyle.TextAlign.RIGHT);
        // After the reset, each button is selected only if it matches the text's layer, so NONE or
        // any other value leaves all five unselected.
        resetShadowButtons();
        TextStyle.PaintShadowLayer layer = text.getPaintShadowLayer();
        leftTopShadowButton.setSelected(layer == TextStyle.PaintShadowLayer.LEFT_TOP);
        leftBottomShadowButton.setSelected(layer == TextStyle.PaintShadowLayer.LEFT_BOTTOM);
        rightTopShadowButton.setSelected(layer == TextStyle.PaintShadowLayer.RIGHT_TOP);
        rightBottomShadowButton.setSelected(layer == TextStyle.PaintShadowLayer.RIGHT_BOTTOM);
        topShadowButton.setSelected(layer == TextStyle.PaintShadowLayer.TOP);
    }

    /**
     * Clears all five shadow buttons. Combined with the comparisons in setTextView, this leaves at
     * most one shadow button selected.
     */
    void resetShadowButtons() {
        leftTopShadowButton.setSelected(false);
        leftBottomShadowButton.setSelected(false);
        rightTopShadowButton.setSelected(false);
        rightBottomShadowButton.setSelected(false);
        topShadowButton.setSelected(false);
    }
}
