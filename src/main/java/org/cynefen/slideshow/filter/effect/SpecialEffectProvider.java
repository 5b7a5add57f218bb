package org.cynefen.slideshow.filter.effect;

/**
 * The special effects the effect bars offer, each with its icon asset.
 */
public class SpecialEffectProvider {
    private static final String[] NAMES = {"Glitch", "Flash", "Shake"};
    private final SpecialEffectRes[] effects = new SpecialEffectRes[NAMES.length];

    public SpecialEffectProvider() {
        for (int i = 0; i < NAMES.length; i++) {
            effects[i] = new SpecialEffectRes();
            effects[i].setName(NAMES[i]);
            effects[i].setIconFileName("particle/" + NAMES[i].toLowerCase() + "_1.jpg");
        }
    }

    public int getCount() {
        return effects.length;
    }

    /**
     * The effect at index, or null when there is none there.
     */
    public SpecialEffectRes getRes(int index) {
        return index >= 0 && index < effects.length ? effects[index] : null;
    }
}
