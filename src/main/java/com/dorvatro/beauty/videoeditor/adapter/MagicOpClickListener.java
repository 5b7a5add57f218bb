/*
 * Handles a tap on a MagicRes cell of MagicOpAdapter. A null entry is ignored, and the NoneRes
 * entry makes MagicEffectManager load with the adapter's context without changing the selection. A
 * resource with resType 1 must be downloaded first: a tap starts the download, and a tap during
 * the download is dropped. Once downloaded, the resource gets its frame naming from the local
 * config.json if that is missing. Only then, and for any other resType, is the listener told and
 * the highlight moved to this holder.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.text.TextUtils;
import android.view.View;

import app.effect.magic.MagicEffectManager;

import org.cynefen.lib.filter.gpu.magicfinger.magic.MagicConfigLoader;
import org.cynefen.lib.filter.gpu.magicfinger.magic.MagicRes;

class MagicOpClickListener implements View.OnClickListener {
    final MagicOpAdapter.MagicHolder holder;
    final MagicOpAdapter adapter;

    MagicOpClickListener(MagicOpAdapter.MagicHolder holder, MagicOpAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        MagicRes magicRes = this.holder.adapter.magics.get(this.holder.getAdapterPosition());
        if (magicRes == null) {
            return;
        } else if (magicRes instanceof MagicOpAdapter.NoneRes) {
            MagicEffectManager.getInstance().load(this.holder.adapter.context);
            return;
        } else {
            if (magicRes.resType == 1){
                if (holder.adapter.magicManager.isDownloaded(magicRes)) {
                    // parse the downloaded config when the resource has no frame naming yet
                    if (TextUtils.isEmpty(magicRes.prefix) || TextUtils.isEmpty(magicRes.postfix)) {
                        // The config path is the resource's local path with config.json appended,
                        // with no separator added between them.
                        String config = MagicConfigLoader.readConfig(this.holder.adapter.context, this.holder.adapter.magicManager.getLocalPath(magicRes) + "config.json");
                        MagicConfigLoader.getInstance(this.holder.adapter.context).parseConfig(this.holder.adapter.magicManager.getLocalPath(magicRes), config, magicRes);
                    }
                }else if(holder.adapter.magicManager.isDownloading(magicRes)) {
                    return;
                }else{
                    // The download reports progress to this holder's listener. This tap returns
                    // without selecting, so selection waits for a later tap after the download is
                    // done.
                    holder.adapter.magicManager.download(magicRes, holder.progressListener, holder.adapter.context);
                    return;
                }
            }
            if (this.holder.adapter.listener != null) {
                this.holder.adapter.listener.onMagicSelected(magicRes);
            }
            if (this.holder.adapter.selectedHolder != null) {
                this.holder.adapter.selectedHolder.iconView.setSelected(false);
            }
            this.holder.adapter.selectedHolder = this.holder;
            this.holder.adapter.selectedHolder.iconView.setSelected(true);
            this.holder.adapter.selectedPosition = this.holder.getAdapterPosition();
            return;
        }
    }
}
