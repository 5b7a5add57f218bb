/*
 * MusicResponseCallback posts this to the main thread executor along with the Retrofit response.
 * Non-empty group data is sorted and appended to the fragment's groups, and then the fragment
 * shows tabs for all groups, or its empty state when there are none. A missing body or empty data
 * adds nothing but still goes through the same display logic.
 */
package com.dorvatro.beauty.videoeditor.music;

import com.dorvatro.beauty.videoeditor.music.bean.MusicGroupBean;
import com.dorvatro.beauty.videoeditor.music.bean.MusicResponse;

import java.util.Collections;
import java.util.List;

class NetworkResponseHandler implements Runnable{

    final MusicResponseCallback holder;
    final retrofit2.Response result;

    NetworkResponseHandler(MusicResponseCallback holder, retrofit2.Response result) {
        super();
        this.holder=holder;
        this.result=result;
    }

    @Override
    public void run() {
        if (result != null&&result.body()!=null) {
            MusicResponse data = (MusicResponse) result.body();
            if (data.getData() != null && data.getData().size() > 0) {
                List<MusicGroupBean> groups = data.getData();
                // Only the new groups are sorted, using their own ordering, and they are appended
                // after any groups already present.
                Collections.sort(groups);
                holder.fragment.groups.addAll(groups);
            }
        }
        if (holder.fragment.groups.size() > 0) {
            holder.fragment.showContent();
            holder.fragment.setupTabs(holder.fragment.groups);
        } else {
            holder.fragment.showEmpty();
        }
    }
}
