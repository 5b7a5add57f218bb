package org.cynefen.slideshow.filter.effect;

import java.util.ArrayList;
import java.util.List;

/**
 * The special effects laid over the slideshow, each over its own span of the play position
 * (0 to 1). The app also calls it SpecialEffectShowManager.
 */
public class EffectChain {
    private final List<SpecialEffectRes> effects = new ArrayList<>();

    public synchronized void addEffect(SpecialEffectRes effect) {
        effects.add(effect);
    }

    public synchronized void setEffects(List<SpecialEffectRes> list) {
        effects.clear();
        effects.addAll(list);
    }

    /**
     * The effect at index, or null when there is none there.
     */
    public synchronized SpecialEffectRes getEffect(int index) {
        return index >= 0 && index < effects.size() ? effects.get(index) : null;
    }

    public synchronized void removeLastEffect() {
        if (!effects.isEmpty()) {
            effects.remove(effects.size() - 1);
        }
    }

    public synchronized int size() {
        return effects.size();
    }

    /**
     * The effect shown at a play position: the last one added whose span holds it, or null.
     */
    public synchronized SpecialEffectRes getEffectAt(float position) {
        for (int i = effects.size() - 1; i >= 0; i--) {
            SpecialEffectRes res = effects.get(i);
            if (position >= res.getStartShowPosition() && position <= res.getEndShowPosition()) {
                return res;
            }
        }
        return null;
    }

    public synchronized void release() {
        effects.clear();
    }
}
