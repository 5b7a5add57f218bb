package org.galmerix.libnativemanager;

/**
 * Told by a native-ad view that its ad has loaded (the ad stand-ins never load one).
 */
public interface NativeAdLoadSuccessListener {
}
