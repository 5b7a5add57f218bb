/*
 * Receives MagicRes entries loaded by MagicConfigLoader, appends them to the MagicOpAdapter's list
 * and refreshes the whole list. Existing entries stay, so each callback adds to the end.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import java.util.List;

import org.cynefen.lib.filter.gpu.magicfinger.magic.MagicConfigLoader;
import org.cynefen.lib.filter.gpu.magicfinger.magic.MagicRes;

class MagicResLoadListener implements MagicConfigLoader.OnResLoadedListener {
    final MagicOpAdapter adapter;

    MagicResLoadListener(MagicOpAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResLoaded(List<MagicRes> magicBeen) {
        this.adapter.magics.addAll(magicBeen);
        this.adapter.notifyDataSetChanged();

    }
}
