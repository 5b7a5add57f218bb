/*
 * Builds the filter bars' three groups once, on the first getResList call, and hands back the same
 * list after that. The groups are seven color filters, three screen-blend leaks and three
 * lookup-table films. Each helper makes one PlusFilterRes: color gives resType 1, leak gives
 * resType 2 and lut gives resType 3.
 */
package org.cynefen.lib.filter.gpu.funcfilter.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cynefen.lib.filter.gpu.funcfilter.entity.PlusFilterRes;
import org.galmerix.lib.filter.gpu.GPUFilterType;

/**
 * The filter bars' groups. The first entry of each group names it and gives its icon (the
 * group's header); the rest are its filters.
 */
public class FunctionFilterResMgr {
    /**
     * leak fills in its number: 27 gives filter/leak/effect_screen_leak_27/img_main_icon.data,
     * which is used as both the icon and the blend picture.
     */
    private static final String LEAK = "filter/leak/effect_screen_leak_%d/img_main_icon.data";
    private static final FunctionFilterResMgr INSTANCE = new FunctionFilterResMgr();
    private List<ArrayList<PlusFilterRes>> groups;

    public static FunctionFilterResMgr getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so two first calls cannot both build the groups.
     */
    public synchronized List<ArrayList<PlusFilterRes>> getResList(Context context) {
        if (groups == null) {
            groups = new ArrayList<>();
            groups.add(group(color("Color", GPUFilterType.NOFILTER), color("Mono", GPUFilterType.GRAYSCALE),
                    color("Sepia", GPUFilterType.SEPIA), color("Vivid", GPUFilterType.VIVID),
                    color("Warm", GPUFilterType.WARM), color("Cool", GPUFilterType.COOL),
                    color("Invert", GPUFilterType.INVERT)));
            // The header repeats its first filter's number and percent, so the group shows that
            // filter's picture.
            groups.add(group(leak("Leak", 27, 60), leak("Leak 1", 27, 60), leak("Leak 2", 28, 80)));
            groups.add(group(lut("Film", 1), lut("Film 1", 1), lut("Film 2", 2)));
        }
        return groups;
    }

    private static ArrayList<PlusFilterRes> group(PlusFilterRes... res) {
        return new ArrayList<>(Arrays.asList(res));
    }

    private static PlusFilterRes color(String name, GPUFilterType type) {
        return new PlusFilterRes(name, "filter/mm.png", 1, type, null, null);
    }

    private static PlusFilterRes leak(String name, int number, int percent) {
        String image = String.format(LEAK, number);
        return new PlusFilterRes(name, image, 2, GPUFilterType.BLEND_SCREEN, image, percent);
    }

    /**
     * For example, 2 gives filter/lut/film_2.png as both the icon and the table.
     */
    private static PlusFilterRes lut(String name, int number) {
        String table = "filter/lut/film_" + number + ".png";
        return new PlusFilterRes(name, table, 3, GPUFilterType.NOFILTER, table, null);
    }
}
