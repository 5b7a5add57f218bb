/*
 * Builds a static lookup table that maps each RatioAdapter.AspectRatio constant, by its ordinal,
 * to a case number from 1 to 12. The numbers follow the order ORIGINAL, SCALE_1_1, SCALE_1_2 and
 * so on up to SCALE_16_9. The table is filled once, when the class is first initialized. Each
 * entry is set in its own try block, so a constant missing at run time raises NoSuchFieldError,
 * which is ignored; that slot stays 0 and the remaining entries are still filled.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import com.dorvatro.beauty.videoeditor.adapter.RatioAdapter;

/* synthetic */ class RatioSwitchMap {
    /**
     * Sized from AspectRatio.values(), so it has one slot per constant; any constant not assigned
     * below keeps 0.
     */
    static final /* synthetic */ int[] $SwitchMap$com$dorvatro$beauty$videoeditor$adapter$RatioAdapter$AspectRatio = new int[RatioAdapter.AspectRatio.values().length];

    static {
        try {
            // Whatever ordinal ORIGINAL has, its slot holds 1, and SCALE_16_9's slot ends up
            // holding 12.
            $SwitchMap$com$dorvatro$beauty$videoeditor$adapter$RatioAdapter$AspectRatio[RatioAdapter.AspectRatio.ORIGINAL.ordinal()] = 1;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            $SwitchMap$com$dorvatro$beauty$videoeditor$adapter$RatioAdapter$AspectRatio[RatioAdapter.AspectRatio.SCALE_1_1.ordinal()] = 2;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            $SwitchMap$com$dorvatro$beauty$videoeditor$adapter$RatioAdapter$AspectRatio[RatioAdapter.AspectRatio.SCALE_1_2.ordinal()] = 3;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            $SwitchMap$com$dorvatro$beauty$videoeditor$adapter$RatioAdapter$AspectRatio[RatioAdapter.AspectRatio.SCALE_2_1.ordinal()] = 4;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            $SwitchMap$com$dorvatro$beauty$videoeditor$adapter$RatioAdapter$AspectRatio[RatioAdapter.AspectRatio.SCALE_3_4.ordinal()] = 5;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            $SwitchMap$com$dorvatro$beauty$videoeditor$adapter$RatioAdapter$AspectRatio[RatioAdapter.AspectRatio.SCALE_3_5.ordinal()] = 6;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            $SwitchMap$com$dorvatro$beauty$videoeditor$adapter$RatioAdapter$AspectRatio[RatioAdapter.AspectRatio.SCALE_4_3.ordinal()] = 7;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            $SwitchMap$com$dorvatro$beauty$videoeditor$adapter$RatioAdapter$AspectRatio[RatioAdapter.AspectRatio.SCALE_4_5.ordinal()] = 8;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            $SwitchMap$com$dorvatro$beauty$videoeditor$adapter$RatioAdapter$AspectRatio[RatioAdapter.AspectRatio.SCALE_5_3.ordinal()] = 9;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            $SwitchMap$com$dorvatro$beauty$videoeditor$adapter$RatioAdapter$AspectRatio[RatioAdapter.AspectRatio.SCALE_5_4.ordinal()] = 10;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            $SwitchMap$com$dorvatro$beauty$videoeditor$adapter$RatioAdapter$AspectRatio[RatioAdapter.AspectRatio.SCALE_9_16.ordinal()] = 11;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            // This is the last entry, so a constant added to the enum without a line here maps to
            // 0.
            $SwitchMap$com$dorvatro$beauty$videoeditor$adapter$RatioAdapter$AspectRatio[RatioAdapter.AspectRatio.SCALE_16_9.ordinal()] = 12;
        } catch (NoSuchFieldError ignore) {
        }
    }
}
