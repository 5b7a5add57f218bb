package com.dorvatro.beauty.videoeditor.music;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.music.bean.MusicBean;
import com.dorvatro.beauty.videoeditor.music.bean.MusicGroupBean;

import java.util.List;

/**
 * The search panel over the library: its list (search_list) shows the matching songs as library
 * rows, so each can be previewed, downloaded and picked there.
 */
public class MusicSearch extends FrameLayout {
    private MusicFragment fragment;
    private RecyclerView list;

    public MusicSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        list = findViewById(R.id.search_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setInfo(MusicFragment fragment) {
        this.fragment = fragment;
    }

    public void setMusic(List<MusicBean> music) {
        MusicGroupBean group = new MusicGroupBean();
        group.setConf(music);
        list.setAdapter(fragment.new MusicAdapter(group));
    }
}
