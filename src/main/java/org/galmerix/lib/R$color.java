package org.galmerix.lib;

/**
 * Integer resource ids for four colors; the private constructor prevents creating instances.
 */
public final class R$color {

    private R$color() {
    }

    public static final int bg_brown1 = 2131099693;
    public static final int bg_fresh1 = 2131099702;
    public static final int black = 2131099722;
    public static final int white = 2131100042;
}
