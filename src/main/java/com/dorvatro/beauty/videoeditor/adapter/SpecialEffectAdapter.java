/*
 * Lists each effect from a SpecialEffectProvider as a clickable cell with its name and a
 * round-cornered asset icon, highlighting one cell as selected. SpecialEffectClickListener reports
 * the clicked effect, moves the highlight and records selectedPosition and selectedHolder. Binding
 * reapplies the highlight to whichever holder shows selectedPosition, and clearSelection removes
 * it.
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.widget.RoundCornerTransform;

import org.cynefen.slideshow.filter.effect.SpecialEffectProvider;
import org.cynefen.slideshow.filter.effect.SpecialEffectRes;

public class SpecialEffectAdapter extends RecyclerView.Adapter<SpecialEffectAdapter.SpecialEffectViewHolder> {
    private Context context;
    /**
     * Read by SpecialEffectClickListener to look up the clicked effect.
     */
    SpecialEffectProvider effects;
    SpecialEffectSelectListener selectListener;

    public SpecialEffectAdapter(Context context){
        this.context = context;
        effects = new SpecialEffectProvider();
    }

    @Override
    public int getItemCount() {
        if(effects != null)
            return effects.getCount();
        else
            return 0;
    }

    public void setSelectListener(SpecialEffectSelectListener listener){
        this.selectListener = listener;
    }
    /**
     * -1 means nothing is selected; otherwise it is the adapter position last clicked.
     */
    int selectedPosition = -1;
    /**
     * Holder currently drawn highlighted, so the highlight can be removed without rebinding;
     * clearSelection un-highlights it but keeps the reference.
     */
    SpecialEffectViewHolder selectedHolder;
    @Override
    public void onBindViewHolder(SpecialEffectViewHolder holder, int position) {
        try {
            // Each bind first resets the unselected look, because a recycled holder may still
            // carry the highlight from another position.
            holder.iconView.setSelected(false);
            holder.nameView.setTextColor(0xFF333333);
            if(selectedPosition == position){
                holder.iconView.setSelected(true);
                holder.nameView.setTextColor(0xFFFF1199);
                // Whichever holder now binds the selected position becomes the one clearSelection
                // and the click listener un-highlight.
                selectedHolder = holder;
            }
            SpecialEffectRes effectRes = effects.getRes(position);

            if (effectRes == null) {
                return;
            }
            holder.nameView.setText(effectRes.getName());
            float radius = context.getResources().getDimension(R.dimen.corner);
            RequestOptions requestOptions = new RequestOptions().centerCrop()
                    .transform(new RoundCornerTransform(radius));
            RequestBuilder<Drawable> q = Glide.with(context).load("file:///android_asset/" + effectRes.getIconFileName());
            q.apply(requestOptions);
            q.into(holder.iconView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public SpecialEffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_special_effect, parent, false);
        return new SpecialEffectViewHolder(view);
    }

    class SpecialEffectViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        public SpecialEffectViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.thumbnail);
            nameView = (TextView) itemView.findViewById(R.id.special_effect_name);
            itemView.setOnClickListener(new SpecialEffectClickListener(this, SpecialEffectAdapter.this));
        }
    }

    /**
     * Resets the highlight directly on the remembered holder and clears the position without
     * notifying the adapter.
     */
    public void clearSelection() {
        if(selectedHolder != null) {
            selectedHolder.iconView.setSelected(false);
            selectedHolder.nameView.setTextColor(0xFF333333);
        }
        selectedPosition = -1;
    }

    public interface SpecialEffectSelectListener{
        void onEffectSelected(SpecialEffectRes effectRes);
    }

}
