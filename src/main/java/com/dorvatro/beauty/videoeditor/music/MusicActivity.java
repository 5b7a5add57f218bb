/*
 * Screen that hosts the music fragment and its search box. On create it wires the confirm and
 * history buttons, finds the MusicFragment in the layout, passes it the "rhythm" flag from the
 * intent, and registers itself as the search box's text watcher. Each text change is forwarded to
 * the fragment's history, any touch drops the search focus, and a key press first gives the
 * fragment a chance to close its search.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.activity.BaseActivity;

public class MusicActivity extends BaseActivity implements TextWatcher {

    MusicFragment fragment;
    EditText searchBox;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (fragment != null && editable != null) {
            // This runs after every edit, so each intermediate text, including an empty one,
            // reaches addToHistory.
            fragment.addToHistory(editable.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is cleared before the event is dispatched, so any touch, even one on the search
        // box itself, first takes focus away.
        if (searchBox != null && searchBox.isFocused()) {
            searchBox.clearFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_music_act);
        findViewById(R.id.btn_sure).setOnClickListener(new ConfirmClickListener(this));
        findViewById(R.id.history).setOnClickListener(
                new HistoryClickListener(this));
        android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
        if (manager != null) {
            Fragment f = manager.findFragmentById(R.id.fragment);
            if (f instanceof MusicFragment) {
                this.fragment = ((MusicFragment) f);
                // When the intent has no "rhythm" extra, the flag defaults to false.
                this.fragment.setTrimmed(getIntent().getBooleanExtra("rhythm", false));
            }
        }

        searchBox = (EditText) findViewById(R.id.search);
        searchBox.addTextChangedListener(this);
        searchBox.setOnFocusChangeListener(
                new SearchFocusChangeListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Any key on ACTION_DOWN is checked here, not only back. If the fragment reports that
            // it closed its search, the key is consumed and the search box is emptied.
            if (fragment != null && fragment.closeSearch()) {
                if (searchBox != null) {
                    searchBox.clearFocus();
                    // Setting the text to empty fires afterTextChanged, so addToHistory also
                    // receives an empty string.
                    searchBox.setText("");
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
