package org.galmerix.libnativemanager.nativead;

/**
 * Told how a native-ad request ended (the ad stand-ins never answer one).
 */
public interface NativeAdRequestListener {
}
