/*
 * Shows a fixed list of magic effects as rounded thumbnails with names and keeps a single selected
 * item. Each effect is loaded from config.json in a bundled asset folder. Selection state is
 * shared with MagicClickListener: selectedPosition is reapplied on every bind so it survives
 * recycling, while selectedHolder lets a tap clear the previous highlight without a rebind. Taps
 * reach an optional OnMagicSelectListener. Each holder also owns a MagicProgressListener, which
 * shows the holder's overlay and progress ring during a download and asks for a rebind when the
 * download ends.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.download.core.DownloadListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.widget.CircularProgressView;

import java.util.ArrayList;
import java.util.List;

import org.cynefen.lib.filter.gpu.magicfinger.model.MagicBean;

public class MagicAdapter extends RecyclerView.Adapter<MagicAdapter.MagicViewHolder> {
    private Context context;
    /**
     * Package-visible so MagicClickListener can look up the bean for a tapped position; a null
     * entry is skipped on bind and ignored on click.
     */
    List<MagicBean> magicBeans = new ArrayList();

    public interface OnMagicSelectListener {
        void onMagicSelected(MagicBean magicBean);
    }

    class MagicViewHolder extends RecyclerView.ViewHolder {
        final MagicAdapter adapter = MagicAdapter.this;
        /**
         * Download progress for this cell is routed through this listener, which reaches back to
         * the holder's overlay and progress ring.
         */
        private DownloadListener callback = new MagicProgressListener(this);
        ImageView icon;
        private TextView nameText;
        View overlay;
        CircularProgressView progressView;

        public MagicViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_text);
            this.overlay = itemView.findViewById(R.id.mask);
            this.progressView = (CircularProgressView) itemView.findViewById(R.id.progress);
            // Created once per holder; the bean is looked up from the holder's position at click
            // time, not captured when the holder is bound.
            itemView.setOnClickListener(new MagicClickListener(this, MagicAdapter.this));
        }
    }

    /**
     * A value of -1 means nothing is selected. The selection is kept as a position so the
     * highlight can be restored on whichever holder is later bound to it.
     */
    int selectedPosition = -1;
    /**
     * The holder currently showing the highlight, kept so the next tap can unselect it directly.
     */
    MagicViewHolder selectedHolder;
    OnMagicSelectListener magicSelectListener;

    public MagicAdapter(Context context) {
        this.context = context;
        // Thirteen asset folders. Each is combined with the asset base URL and config.json by
        // MagicBean.loadConfig, and list order follows this array.
        String[] paths = new String[]{"magic/bubble/","magic/love/","magic/star/","magic/fire/","magic/balloon/","magic/jellyfish/","magic/snow/","magic/stardust/","magic/note/","magic/rose/","magic/lips/","magic/heart/","magic/flyheart/"};
        magicBeans.add(MagicBean.loadConfig(context, "file:///android_asset/",
                paths[0], "config.json"));
        magicBeans.add(MagicBean.loadConfig(context, "file:///android_asset/",
                paths[1], "config.json"));
        magicBeans.add(MagicBean.loadConfig(context, "file:///android_asset/",
                paths[2], "config.json"));
        magicBeans.add(MagicBean.loadConfig(context, "file:///android_asset/",
                paths[3], "config.json"));
        magicBeans.add(MagicBean.loadConfig(context, "file:///android_asset/",
                paths[4], "config.json"));
        magicBeans.add(MagicBean.loadConfig(context, "file:///android_asset/",
                paths[5], "config.json"));
        magicBeans.add(MagicBean.loadConfig(context, "file:///android_asset/",
                paths[6], "config.json"));
        magicBeans.add(MagicBean.loadConfig(context, "file:///android_asset/",
                paths[7], "config.json"));
        magicBeans.add(MagicBean.loadConfig(context, "file:///android_asset/",
                paths[8], "config.json"));
        magicBeans.add(MagicBean.loadConfig(context, "file:///android_asset/",
                paths[9], "config.json"));
        magicBeans.add(MagicBean.loadConfig(context, "file:///android_asset/",
                paths[10], "config.json"));
        magicBeans.add(MagicBean.loadConfig(context, "file:///android_asset/",
                paths[11], "config.json"));
        magicBeans.add(MagicBean.loadConfig(context, "file:///android_asset/",
                paths[12], "config.json"));
    }

    @Override
    public int getItemCount() {
        return this.magicBeans.size();
    }

    @Override
    public void onBindViewHolder(MagicViewHolder holder, int position) {
        try {
            // Cleared first because holders are recycled; only the cell at selectedPosition turns
            // the highlight back on and becomes selectedHolder.
            holder.icon.setSelected(false);
            if (this.selectedPosition == position) {
                holder.icon.setSelected(true);
                this.selectedHolder = holder;
            }
            MagicBean magic = this.magicBeans.get(position);
            // A missing bean stops binding here, after the selection state is set but before the
            // image and name are updated.
            if (magic == null) {
                return;
            }
            Resources r = context.getResources();
            // The corner radius comes from a dimension resource in pixels and is truncated to int
            // for RoundedCorners.
            float px = r.getDimension(R.dimen.filter_thumb_corner_radius);
            RoundedCorners transformation = new RoundedCorners((int) px);
            // The rounded-corner transform is registered a second time for WebpDrawable, because
            // animated WebP images are decoded to that type and need WebpDrawableTransformation.
            // optionalTransform skips resource types it cannot handle instead of failing the load.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .optionalTransform(transformation)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transformation))
                    .placeholder(R.mipmap.default_image)
                    .priority(Priority.HIGH);
            RequestBuilder<Drawable> drawableTypeRequest = Glide.with(context)
                    .load(magic.getIconPath());
            // apply changes this builder in place and returns it, so the options take effect even
            // though the return value is ignored.
            drawableTypeRequest.apply(options);
            drawableTypeRequest.into(holder.icon);

            holder.nameText.setText(magic.getMagicName());
            // The download overlay is hidden on every successful bind; MagicProgressListener shows
            // it again when a download reports start or progress.
            holder.overlay.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public void setOnMagicSelectListener(OnMagicSelectListener magicSelectListener) {
        this.magicSelectListener = magicSelectListener;
    }

    @Override
    public MagicAdapter.MagicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MagicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_filter, parent, false));
    }
}
