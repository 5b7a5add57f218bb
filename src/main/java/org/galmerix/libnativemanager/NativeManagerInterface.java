package org.galmerix.libnativemanager;

/**
 * A native-ad view that a rotating layout shows and hides; the views form a chain through
 * getNextButtonAdManager.
 */
public interface NativeManagerInterface {

    /** The ad slots (screens) a native ad can be placed in. */
    enum AdType {
        HOMETOP, SHARE, SAVE, BACK, BANNER, CHARGE, EXIT
    }

    NativeManagerInterface getNextButtonAdManager();

    boolean getIsSuccess();

    boolean getIsShow();

    void hideAd();

    void showAd();

    String getClassName();

    void setBigImageLightShow(boolean show);
}
