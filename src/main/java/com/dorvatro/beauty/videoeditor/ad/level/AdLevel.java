/*
 * Base for ad waterfalls: it holds the ad unit ids to try in order, the index of the next one, and
 * the percent chance that a waterfall run starts at all.
 */
package com.dorvatro.beauty.videoeditor.ad.level;

import java.util.Random;

public abstract class AdLevel {

    private int percent;
    protected int index;
    protected String[] adUnitIds;

    public AdLevel(int percent, String[] adUnitIds) {
        this.percent = percent;
        this.adUnitIds = adUnitIds;
    }

    // Rolls 1..100 against the configured percent.
    protected boolean shouldLoad() {
        Random random = new Random();
        int x = 1 + random.nextInt(100);

        // Example: percent 30 passes for rolls 1 to 30, about three calls in ten. Percent 0 never
        // passes, and 100 or more always passes.
        if(x <= percent) {
            return true;
        }

        return false;
    }
}
