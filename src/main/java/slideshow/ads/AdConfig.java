package slideshow.ads;

/**
 * The Audience Network placement of the theme list's native ad rows; this build names none.
 */
public class AdConfig {
    public static String placementId = "";
}
