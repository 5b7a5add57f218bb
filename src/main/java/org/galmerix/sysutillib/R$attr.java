/*
 * Holds the integer resource ID of the sysutil_dividerWidth attribute.
 */
package org.galmerix.sysutillib;

public final class R$attr {
    public static final int sysutil_dividerWidth = 2130969114;

    private R$attr() {
    }
}
