package org.galmerix.lib.color;

/**
 * The background colours offered by the canvas bars, in list order.
 */
public class ColorPalette {
    private static final int[] COLORS = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFFF0000, 0xFFFF9800, 0xFFFFEB3B, 0xFF8BC34A,
            0xFF4CAF50, 0xFF00BCD4, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0, 0xFFE91E63, 0xFF795548};

    public static int colorCount = COLORS.length;

    /** Index 0 to colorCount - 1. */
    public static int getColor(int index) {
        return COLORS[index];
    }
}
