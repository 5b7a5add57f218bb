/*
 * Integer resource ids for two attributes, both also listed in the styleable arrays.
 */
package org.galmerix.lib;

public final class R$attr {

    private R$attr() {
    }

    public static final int res_fiterDividerWidth = 2130969050;
    public static final int sysutil_dividerWidth = 2130969114;
}
