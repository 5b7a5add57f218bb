/*
 * Handles a click by starting MusicHistoryActivity from the activity it holds, with no extras in
 * the intent; the clicked view is ignored.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.content.Intent;
import android.view.View;

class HistoryClickListener implements View.OnClickListener {
    final MusicActivity activity;

    HistoryClickListener(MusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, MusicHistoryActivity.class));
    }
}
