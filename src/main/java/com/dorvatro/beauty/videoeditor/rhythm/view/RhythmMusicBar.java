/*
 * Lists music in a horizontal RecyclerView and relays music chosen elsewhere through EventBus.
 * setupList copies the repository list and places the music cached under key 20 at position 1, or
 * at 0 when the list is empty. While the bar is registered, each MusicEvent caches its music under
 * key 20, places it at adapter position 1 and reports its range to the listener at that position.
 * Registration happens in initLayout and is removed in hideWithAnimation.
 */
package com.dorvatro.beauty.videoeditor.rhythm.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.adapter.MusicStoreAdapter;
import com.dorvatro.beauty.videoeditor.adapter.decoration.ItemSpacingDecoration;
import com.dorvatro.beauty.videoeditor.music2.MusicRepository;
import com.dorvatro.beauty.videoeditor.music.MusicEvent;
import com.dorvatro.beauty.videoeditor.widget.opbar.NormalOpBar;
import com.cynefen.videoeditor.material.store.music.MusicEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.galmerix.lib.util.ScreenUtil;

public class RhythmMusicBar extends NormalOpBar implements View.OnClickListener {
    private MusicStoreAdapter musicAdapter;
    /**
     * Kept for relaying events; the adapter is given the same listener separately in
     * setRhythmMusic.
     */
    private MusicStoreAdapter.MusicStoreListener musicListener;
    private MusicEntity selectedMusic;

    /**
     * 构造函数
     * @param context 上下文
     */
    public RhythmMusicBar(Context context) {
        super(context);
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param attrs 属性
     */
    public RhythmMusicBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param attrs 属性
     * @param defStyle 样式
     */
    public RhythmMusicBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void setupList() {
        RecyclerView musicList = (RecyclerView)findViewById(R.id.music_store_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        musicList.setLayoutManager(layoutManager);

        // 15 dp spacing is applied to all three spacing arguments of the decoration.
        int spaceValue = ScreenUtil.dip2px(getContext(), 15);
        musicList.addItemDecoration(new ItemSpacingDecoration(spaceValue, spaceValue, spaceValue));

        List<MusicEntity> myMusicList = MusicRepository.getInstance().refreshMusicList();
        // The list is copied so that the insertion below does not change the list returned by the
        // repository.
        List<MusicEntity> cloneList = new ArrayList<>();
        if (myMusicList != null) {
            cloneList.addAll(myMusicList);
        }
        // cache
        MusicEntity micMusic = MusicRepository.getInstance().getMusic(20);
        if (micMusic != null) {
            // Example: a list of 3 gets the cached music as its second entry, giving 4; an empty
            // list gets it as its only entry.
            if (cloneList.size() > 0) {
                cloneList.add(1, micMusic);
            } else {
                cloneList.add(micMusic);
            }
        }
        musicAdapter = new MusicStoreAdapter(getContext(), cloneList, musicList);
        musicList.setAdapter(musicAdapter);
    }

    @Override
    protected void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.per_op_bar_rsp_music, this, true);
        setupList();
        bindButtons();
        // EventBus throws if this object is already registered; catching it lets layout setup
        // finish.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getTile() {
        return "Music";
    }

    @Override
    protected void onPause() {
        hideWithAnimation();
    }

    @Override
    protected void onExit() {
        hideWithAnimation();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void hideWithAnimation() {
        super.hideWithAnimation();
        // Unregisters after every hide, so a hidden bar receives no further MusicEvents.
        EventBus.getDefault().unregister(this);
    }

    public void setCurSelectedPos(int pos) {
        if (musicAdapter != null) {
            musicAdapter.setSelectedPosition(pos);
            // Only the new position is redrawn here.
            musicAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * 设置音乐回调
     * @param listener 回调
     */
    public void setRhythmMusic(MusicStoreAdapter.MusicStoreListener listener) {
        this.musicListener = listener;
        if (musicAdapter != null) {
            musicAdapter.setListener(listener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMessageEvent(MusicEvent event) {
        if (event == null) return;
        if (event.music == null) return;

        selectedMusic = event.music;
        // Key 20 is the same slot setupList reads, so the next list build shows this music at
        // position 1.
        MusicRepository.getInstance().cacheMusic(20, selectedMusic);

        if (musicAdapter != null) {
            // Position 1 matches the slot setupList uses for the cached music.
            musicAdapter.insertOrReplaceItem(1, event.music);
        }
        if (musicListener != null) {
            musicListener.onItemProgress(1, event.music, event.startMs, event.endMs);
        }
    }
}
