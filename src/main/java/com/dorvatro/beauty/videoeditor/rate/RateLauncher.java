package com.dorvatro.beauty.videoeditor.rate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page to rate it: the store app, else the store's web page.
 */
public class RateLauncher {
    private final Activity activity;

    public RateLauncher(Activity activity) {
        this.activity = activity;
    }

    public void launch() {
        String pkg = activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
        }
        activity.startActivity(intent);
    }
}
