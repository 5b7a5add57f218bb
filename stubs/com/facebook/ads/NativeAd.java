// Stand-in for Facebook Audience Network NativeAd: shows no ads; it never loads, so it has no
// title, call to action or icon, and registering views or listeners does nothing.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    public String getAdTitle() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public void registerViewForInteraction(View view) {
    }

    public void setImpressionListener(ImpressionListener listener) {
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public static class Image {

        private Image() {
        }
    }
}
