/*
 * Impression listener for the native ads in the theme list that only logs each impression under
 * the owning adapter's tag.
 */
package org.cynefen.slideshow.theme;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.ImpressionListener;

class AdLoggingListener implements ImpressionListener {

    final ThemeListAdapter owner;

    AdLoggingListener(ThemeListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.i(owner.tag, "onLoggingImpression");
    }
}
