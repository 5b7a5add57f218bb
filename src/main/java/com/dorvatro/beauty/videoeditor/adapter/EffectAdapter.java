/*
 * Shows one tile per EffectType constant, in declaration order, in a RecyclerView. The constructor
 * reads the "new_effect" flag once, and onBindViewHolder uses it to show a badge only on the
 * EFFECT tile. Each view holder sets its item width to a sixth of the screen width and attaches an
 * EffectClickListener built from the holder and this adapter. The listener passed to
 * setOnEffectSelectedListener is kept in a package-visible field.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.animation.FeatureFlags;

import org.galmerix.lib.util.ScreenUtil;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {

    private Context context;

    /**
     * Adapter positions follow enum declaration order, so position 0 is MAGIC and position 7 is
     * STICKER, and getItemCount returns 8.
     */
    EffectType[] effectTypes = EffectType.values();

    /**
     * Read only in the constructor, so a flag change after the adapter is built does not show
     * until a new adapter is created.
     */
    boolean newEffectEnabled = false;

    /**
     * Each constant pairs the tile's background drawable with its title string; reordering
     * constants reorders the tiles.
     */
    public enum EffectType {
        MAGIC(R.drawable.ic_effect_magic, R.string.tab_magic),
        FINGER(R.drawable.ic_effect_finger, R.string.tab_finger),
        EFFECT(R.drawable.ic_effect_effect, R.string.tab_effect),
        MUSIC(R.drawable.ic_effect_music, R.string.tab_music),
        FILTER(R.drawable.ic_effect_filter, R.string.tab_filter),
        TIME(R.drawable.ic_effect_time, R.string.tab_time),
        EDIT(R.drawable.ic_effect_edit, R.string.tab_trim),
        STICKER(R.drawable.ic_effect_sticker, R.string.tab_sticker);

        int iconRes;
        int titleRes;

        EffectType(int iconRes, int titleRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }
    }

    public interface FilterItemListener {
        void onEffectSelected(EffectType effectType);
    }

    /**
     * Stored through setOnEffectSelectedListener; nothing in this class calls it.
     */
    FilterItemListener listener;

    public EffectAdapter(Context context) {
        this.context = context;
        newEffectEnabled = FeatureFlags.isEnabled(context, "new_effect");
    }

    @Override
    public int getItemCount() {
        return effectTypes.length;
    }

    public void setOnEffectSelectedListener(FilterItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        holder.background.setBackgroundResource(effectTypes[position].iconRes);
        holder.title.setText(effectTypes[position].titleRes);
        // The badge is set to GONE in every other case because holders are recycled, and a holder
        // that showed the EFFECT badge may be rebound to another type.
        if (effectTypes[position].equals(EffectType.EFFECT) && newEffectEnabled) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the item layout params from
        // the parent, which the holder constructor then reads and changes.
        return new EffectViewHolder(LayoutInflater.from(context).inflate(R.layout.item_effect, parent, false));
    }

    class EffectViewHolder extends RecyclerView.ViewHolder {

        View background;

        TextView title;

        View newBadge;

        public EffectViewHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // On a 1080 px wide screen each tile is 180 px wide, so the eight tiles total 1440 px.
            params.width = ScreenUtil.getScreenWidth(context) / 6;
            itemView.setLayoutParams(params);

            background = itemView.findViewById(R.id.background);
            title = (TextView) itemView.findViewById(R.id.title);
            newBadge = itemView.findViewById(R.id.badge_new);
            itemView.setOnClickListener(new EffectClickListener(this, EffectAdapter.this));
        }
    }
}
