/*
 * Reads the intent's extra_function string and preselects the matching op bar category: filter,
 * magic or music.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.text.TextUtils;

import com.dorvatro.beauty.videoeditor.adapter.CategoryAdapter;
import com.dorvatro.beauty.videoeditor.widget2.opbar.VideoMainOpBar2;

class DefaultFunctionTask implements Runnable {
    final PhotoMainActivity activity;

    DefaultFunctionTask(PhotoMainActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {
        // TextUtils.equals accepts null, so a missing extra, or any other value such as
        // function_text, falls through all three branches and leaves the op bar's default function
        // unchanged.
        String function = activity.getIntent().getStringExtra("extra_function");
        if (TextUtils.equals(function, "function_filter")) {
            activity.opBar.setDefaultFunction(CategoryAdapter.Category.FILTER);
        } else if (TextUtils.equals(function, "function_magic")) {
            activity.opBar.setDefaultFunction(CategoryAdapter.Category.MAGIC);
        } else if (TextUtils.equals(function, "function_music")) {
            activity.opBar.setDefaultFunction(CategoryAdapter.Category.MUSIC);
        }
    }
}
