/*
 * Groups the attribute IDs read by the SYSUtil_HorizontalListView styleable into one array, with a
 * constant giving each attribute's index in it.
 */
package org.galmerix.sysutillib;

public final class R$styleable {
    public static final int SYSUtil_HorizontalListView_android_divider = 1;
    public static final int SYSUtil_HorizontalListView_android_fadingEdgeLength = 0;
    public static final int SYSUtil_HorizontalListView_android_requiresFadingEdge = 2;
    public static final int SYSUtil_HorizontalListView_sysutil_dividerWidth = 3;
    /**
     * Index 3 holds the same ID as R$attr.sysutil_dividerWidth, which matches the
     * sysutil_dividerWidth index constant.
     */
    public static final int[] SYSUtil_HorizontalListView = { 16842976, 16843049, 16843685,
            2130969114 };

    private R$styleable() {
    }
}
