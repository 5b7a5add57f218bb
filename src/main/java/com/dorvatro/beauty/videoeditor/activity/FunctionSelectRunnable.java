/*
 * Preselects a tool category on the editor's operation bar from the "extra_function" string of the
 * launch intent. setupOpBar posts it one second after the bar is created.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.text.TextUtils;

import com.dorvatro.beauty.videoeditor.adapter.CategoryAdapter;

class FunctionSelectRunnable implements Runnable {
    final VideoMainActivity activity;

    FunctionSelectRunnable(VideoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String function = activity.getIntent().getStringExtra("extra_function");
        // TextUtils.equals accepts null, so a missing extra or any unlisted value matches no
        // branch and leaves the bar's default category in place.
        if (TextUtils.equals(function, "function_filter")) {
            activity.opBar.setDefaultFunction(CategoryAdapter.Category.FILTER);
        } else if (TextUtils.equals(function, "function_magic")) {
            activity.opBar.setDefaultFunction(CategoryAdapter.Category.MAGIC);
        } else if (TextUtils.equals(function, "function_finger")) {
            activity.opBar.setDefaultFunction(CategoryAdapter.Category.FINGER);
        } else if (TextUtils.equals(function, "function_music")) {
            activity.opBar.setDefaultFunction(CategoryAdapter.Category.MUSIC);
        } else if (TextUtils.equals(function, "function_effect")) {
            activity.opBar.setDefaultFunction(CategoryAdapter.Category.EFFECT);
        }
    }
}
