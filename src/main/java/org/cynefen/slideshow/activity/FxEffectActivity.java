/*
 * Hosts the special-effect picker and hands the last tapped effect back to the caller. Each tap
 * stores the effect in a field, and confirm turns that field into the result before finishing.
 */
package org.cynefen.slideshow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.cynefen.slideshow.filter.effect.SpecialEffectRes;
import org.cynefen.slideshow.filter.view.SpecialEffectView;
import org.videoplus.musicvideo.slideshowtemp.R;

/**
 * The special-effect screen: back and close leave it; the picker's confirm leaves it with the
 * effect chosen (extra "effect", its name), its cancel without.
 */
public class FxEffectActivity extends Activity implements SpecialEffectView.SpecialEffectListener {
    public static final String EXTRA_EFFECT = "effect";

    /**
     * Each tap in the picker overwrites this, so a later tap replaces an earlier one; it stays
     * null until the first tap.
     */
    private SpecialEffectRes chosen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fx_effect);
        findViewById(R.id.fx_back).setOnClickListener(new FxEffectBackListener(this));
        findViewById(R.id.fx_close).setOnClickListener(new FxEffectCloseListener(this));
        ((SpecialEffectView) findViewById(R.id.fx_effects)).setSpecialEffectViewListener(this);
    }

    @Override
    public void onEffectSelected(int position, SpecialEffectRes effect) {
        chosen = effect;
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onConfirm() {
        // With no tap before confirm, no result is set, so the caller sees the default cancelled
        // result, as after cancel.
        if (chosen != null) {
            // Only the name travels back; the effect's span and filter are not in the result.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_EFFECT, chosen.getName()));
        }
        finish();
    }
}
