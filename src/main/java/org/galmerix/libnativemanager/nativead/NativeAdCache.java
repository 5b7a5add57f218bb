package org.galmerix.libnativemanager.nativead;

/**
 * The native ads the cards share once loaded; the ad stand-ins load none, so it stays empty.
 */
public class NativeAdCache {
}
