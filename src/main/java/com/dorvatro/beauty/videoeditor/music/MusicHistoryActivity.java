/*
 * Shows the music history layout, and one of its views closes the screen through
 * BackClickListener; the three init hooks do nothing.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.os.Bundle;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.activity.BaseActivity;

public class MusicHistoryActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_music);
        findViewById(2131297123).setOnClickListener(new BackClickListener(this));
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvents() {

    }
}
