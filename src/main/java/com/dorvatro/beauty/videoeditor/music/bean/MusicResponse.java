package com.dorvatro.beauty.videoeditor.music.bean;

import java.util.List;

/**
 * The getGroupAudioNew answer: {status, data: [group...]}.
 */
public class MusicResponse {
    private List<MusicGroupBean> data;

    public List<MusicGroupBean> getData() {
        return data;
    }
}
