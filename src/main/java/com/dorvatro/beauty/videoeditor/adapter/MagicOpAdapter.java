/*
 * Lists magic effect resources for picking. The list holds the built-in entries from
 * MagicResManager, plus either an online load started with a MagicResLoadListener or, when
 * MagicEffectManager is empty, a trailing NoneRes row. Each row shows an icon through Glide, a
 * name, and a downloaded mark taken from MagicCache. Each holder carries a MagicOpProgressListener
 * and a MagicOpClickListener. selectedPosition and selectedHolder track the highlighted row and
 * are kept current by binding, while refreshMagics reloads and redraws the list.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.widget.CircularProgressView;
import com.dorvatro.beauty.videoeditor.widget.RoundCornerTransform;

import java.util.ArrayList;
import java.util.List;

import app.net.download.core.DownloadListener;
import app.effect.magic.MagicCache;
import app.effect.magic.MagicEffectManager;

import org.cynefen.lib.filter.gpu.magicfinger.magic.MagicRes;
import org.cynefen.lib.filter.gpu.magicfinger.magic.MagicResManager;
import org.cynefen.lib.filter.gpu.magicfinger.model.MagicBean;

public class MagicOpAdapter extends RecyclerView.Adapter<MagicOpAdapter.MagicHolder> {

    Context context;
    MagicCache magicManager;
    MagicSelectListener listener;
    MagicHolder selectedHolder;
    /**
     * -1 while no row is highlighted.
     */
    int selectedPosition = -1;
    List<MagicRes> magics = new ArrayList<>();

    public MagicOpAdapter(Context context) {
        this.context = context;
        this.magicManager = new MagicCache(context);
        loadMagics(context);
    }

    private void loadMagics(Context context) {
        // Cleared first so that repeated loads do not duplicate the built-in entries.
        magics.clear();
        magics.addAll(MagicResManager.getInstance(context).getResList());
        // The online load's listener receives this adapter. The NoneRes row is added only when
        // that load is not started.
        if (MagicEffectManager.getInstance().size() > 0) {
            MagicResManager.getInstance(context).loadOnlineRes(new MagicResLoadListener(this));
        } else {
            magics.add(new NoneRes());
        }
    }

    @Override
    public int getItemCount() {
        return magics.size();
    }

    @Override
    public void onBindViewHolder(MagicHolder holder, int position) {
        try {
            // Cleared, then restored from selectedPosition, because holders are reused across
            // rows. selectedHolder follows whichever holder now shows the selected row.
            holder.iconView.setSelected(false);
            if (selectedPosition == position) {
                holder.iconView.setSelected(true);
                selectedHolder = holder;
            }

            MagicRes magicRes = magics.get(position);
            // A null entry keeps the holder's earlier icon and name.
            if (null == magicRes)
                return;
            float width = context.getResources().getDimension(R.dimen.item_sticker_height);
            RequestOptions options = new RequestOptions()
                    .centerCrop().placeholder(R.drawable.ic_loading_effect).priority(Priority.HIGH).transform(new RoundCornerTransform(width));
            if (magicRes instanceof NoneRes) {
                // Clearing cancels any Glide load still pending for this reused view, so that load
                // cannot replace the static icon afterwards.
                Glide.with(context).clear(holder.iconView);
                holder.iconView.setImageResource(R.drawable.ic_none_effect);
                holder.nameView.setText("");
            } else {
                // Type 0 icons load from the app's assets; any other type loads from the path as
                // given.
                if (magicRes.resType == 0) {
                    RequestBuilder<Drawable> drawableTypeRequest = Glide.with(context)
                            .load("file:///android_asset/" + magicRes.getIconPath());
                    drawableTypeRequest.apply(options);
                    drawableTypeRequest.into(holder.iconView);
                } else {
                    RequestBuilder<Drawable> drawableTypeRequest = Glide.with(context).load(magicRes.getIconPath());
                    drawableTypeRequest.apply(options);
                    drawableTypeRequest.into(holder.iconView);
                }
                holder.nameView.setText(magicRes.getMagicName());

            }
            // The holder's progress listener is bound to the zip path on every bind, including for
            // NoneRes rows. The mark then shows only when MagicCache has the zip.
            magicManager.bindListener(holder.progressListener, magicRes.zipPath);
            holder.downloadedMark.setVisibility(View.GONE);
            if (magicManager.hasZip(magicRes)) {
                holder.downloadedMark.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setListener(MagicSelectListener ll) {
        this.listener = ll;
    }

    @Override
    public MagicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MagicHolder(LayoutInflater.from(parent
                .getContext()).inflate(R.layout.item_magic, parent, false));
    }

    public void refreshMagics() {
        // Reloads only while the list holds no more than the built-in magics and the retry row,
        // then redraws the list.
        if (null == magics || magics.size() <= MagicResManager.getInstance(context).getResList().size() + 1) {
            loadMagics(context);
            notifyDataSetChanged();
        }
    }

    public interface MagicSelectListener {
        void onMagicSelected(MagicBean magic);
    }

    /**
     * Placeholder entry with no fields of its own. Binding shows a fixed icon and an empty name
     * for it.
     */
    static class NoneRes extends MagicRes {

    }

    /**
     * Row holder. It carries one MagicOpProgressListener for its lifetime and a back reference to
     * the adapter.
     */
    class MagicHolder extends RecyclerView.ViewHolder {
        final MagicOpAdapter adapter = MagicOpAdapter.this;
        ImageView iconView;
        private TextView nameView;
        View downloadedMark;
        CircularProgressView progressView;
        DownloadListener progressListener = new MagicOpProgressListener(this);

        public MagicHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.image_magic_icon);
            this.nameView = (TextView) itemView.findViewById(R.id.id_magic_name);
            downloadedMark = itemView.findViewById(R.id.image_mark_downloaded);
            progressView = (CircularProgressView) itemView.findViewById(R.id.progress_download_sticker);
            itemView.setOnClickListener(new MagicOpClickListener(this,MagicOpAdapter.this));
        }
    }


}
