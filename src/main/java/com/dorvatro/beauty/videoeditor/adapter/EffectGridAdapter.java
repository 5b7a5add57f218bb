/*
 * Shows each effect from a SpecialEffectProvider as a grid cell with its name and a round-cornered
 * icon loaded from the app assets. Selection comes from press-and-hold rather than clicks: each
 * view holder installs an EffectFingerListener on its image. That listener and its delayed
 * EffectSelectRunnable read the package-private effects and listener fields directly to report to
 * the EffectListener.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.widget.EffectItemImageView;
import com.dorvatro.beauty.videoeditor.widget.RoundCornerTransform;

import org.cynefen.slideshow.filter.effect.SpecialEffectProvider;
import org.cynefen.slideshow.filter.effect.SpecialEffectRes;

public class EffectGridAdapter extends RecyclerView.Adapter<EffectGridAdapter.EffectViewHolder> {
    private Context context;
    /**
     * Read by EffectSelectRunnable to look up the effect at the held position.
     */
    SpecialEffectProvider effects ;
    /**
     * Null until setListener is called; the finger listener and the delayed runnable both check it
     * before calling back.
     */
    EffectListener listener;

    public EffectGridAdapter(Context context){
        this.context = context;
        effects = new SpecialEffectProvider();
    }

    @Override
    public int getItemCount() {
        // A null provider yields an empty grid instead of an exception.
        if(effects != null)
            return effects.getCount();
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        SpecialEffectRes res = effects.getRes(position);
        // A missing resource returns early, so the recycled holder keeps whatever name and image
        // it showed before.
        if (res == null) {
            return;
        }
        holder.name.setText(res.getName());
        // getDimension returns the corner radius in pixels, which RoundCornerTransform applies
        // after the center crop.
        float radius = context.getResources().getDimension(R.dimen.corner);
        RequestOptions requestOptions = new RequestOptions().centerCrop()
                .transform(new RoundCornerTransform(radius));
        RequestBuilder<Drawable> q = Glide.with(context).load("file:///android_asset/" + res.getIconFileName());
        // Options must be applied to the builder before into() starts the request, or they would
        // not affect this load.
        q.apply(requestOptions);
        q.into(holder.image);
    }

    public void setListener(EffectListener listener) {
        this.listener = listener;
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_special_effect_grid, parent, false));
    }

    class EffectViewHolder extends RecyclerView.ViewHolder {
        EffectItemImageView image;
        TextView name;

        public EffectViewHolder(View itemView) {
            super(itemView);
            image = (EffectItemImageView) itemView.findViewById(R.id.grid_effect_image);
            name = (TextView) itemView.findViewById(R.id.grid_effect_name);
            // The finger listener keeps this holder so the delayed runnable can ask for its
            // adapter position when it fires.
            image.setFingerAction(new EffectFingerListener(this, EffectGridAdapter.this, itemView));
        }
    }

    /**
     * onEffectSelected fires after a 150 ms hold; onSelectionCleared fires when the finger lifts
     * after such a hold.
     */
    public interface EffectListener{
        void onSelectionCleared();
        void onEffectSelected(SpecialEffectRes effect);
    }
}
