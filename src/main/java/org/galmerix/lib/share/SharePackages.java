package org.galmerix.lib.share;

/**
 * Packages of the apps a saved file is shared to.
 */
public class SharePackages {
    public static final String INSTAGRAM = "com.instagram.android";
    /** The other Instagram app: Instagram Lite. */
    public static final String INSTAGRAM_LITE = "com.instagram.lite";
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String WHATSAPP = "com.whatsapp";
    public static final String EMAIL = "com.google.android.gm";
    public static final String YOUTUBE = "com.google.android.youtube";
}
