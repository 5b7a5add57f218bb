/*
 * Holds the integer resource IDs of the message and spinnerImageView views.
 */
package org.galmerix.sysutillib;

public final class R$id {
    public static final int message = 2131297093;
    public static final int spinnerImageView = 2131297461;

    private R$id() {
    }
}
