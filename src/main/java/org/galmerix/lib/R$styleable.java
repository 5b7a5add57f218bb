/*
 * Attribute arrays for two horizontal list views, each paired with index constants that give the
 * position of one attribute inside its array.
 */
package org.galmerix.lib;

public final class R$styleable {

    private R$styleable() {
    }

    public static final int BMHorizontalListView_android_fadingEdgeLength = 0;
    public static final int BMHorizontalListView_android_requiresFadingEdge = 2;
    public static final int[] BMHorizontalListView;

    public static final int BMHorizontalListView_android_divider = 1;

    public static final int SYSUtil_HorizontalListView_android_fadingEdgeLength = 0;
    public static final int SYSUtil_HorizontalListView_android_requiresFadingEdge = 2;
    /**
     * Each SYSUtil_HorizontalListView_* index names a position here; index 3 holds the same value
     * as R$attr.sysutil_dividerWidth, matching SYSUtil_HorizontalListView_sysutil_dividerWidth.
     */
    public static final int[] SYSUtil_HorizontalListView = new int[]{
            16842976,
            16843049,
            16843685,
            2130969114
    };

    public static final int SYSUtil_HorizontalListView_android_divider = 1;

    public static final int SYSUtil_HorizontalListView_sysutil_dividerWidth = 3;

    public static final int BMHorizontalListView_res_fiterDividerWidth = 4;

    static {
        // Filled in the static block; index 4 holds the value of R$attr.res_fiterDividerWidth,
        // matching BMHorizontalListView_res_fiterDividerWidth, and index 3 is the entry
        // BMHorizontalListView_fiterDividerWidth points to.
        BMHorizontalListView = new int[]{
                16842976,
                16843049,
                16843685,
                2130968815,
                2130969050
        };
    }

    public static final int BMHorizontalListView_fiterDividerWidth = 3;
}
