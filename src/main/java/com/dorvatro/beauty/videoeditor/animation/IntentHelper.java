/*
 * Builds intents that hand work to other apps: sharing a store link, composing an e-mail and
 * viewing a URL.
 */
package com.dorvatro.beauty.videoeditor.animation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dorvatro.beauty.videoeditor.R;

/**
 * Intents to other apps: share this app, write an e-mail, open a web page.
 */
public class IntentHelper {

    public static void shareApp(Activity activity, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The shared text is the Play Store page of whatever package is running, so it follows the
        // application id.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    public static void sendEmail(Activity activity, String[] to, String cc, String subject, String body) {
        // The "mailto:" data limits the handlers to e-mail apps; without a chooser, a device with
        // no such app makes startActivity throw ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        // A null or empty cc adds no EXTRA_CC, and a single cc address is wrapped as a one-element
        // array.
        if (cc != null && cc.length() > 0) {
            intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(intent);
    }

    public static void openUrl(Activity activity, String url, String chooserTitle) {
        // A chooser is always shown, even when only one browser could open the URL.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), chooserTitle));
    }
}
