/*
 * Opens the privacy policy page in whichever app handles ACTION_VIEW for that address.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class PrivacyPolicyClickListener implements View.OnClickListener {
    final LauncherActivity activity;

    PrivacyPolicyClickListener(LauncherActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Any failure, such as no app being able to view the link, is caught and ignored, so the
        // click then does nothing.
        try {
            Uri uri = Uri.parse("http://203.0.113.10/Policy/Android/VideoPlus/PrivacyPolicy.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Throwable e) {

        }
    }
}
