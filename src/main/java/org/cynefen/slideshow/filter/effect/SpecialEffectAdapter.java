/*
 * Feeds the picker grid from a fixed array of effects and one selected index, which setSelected
 * changes and which redraws the rows. getView reuses a recycled row and sets its icon, name and
 * colour again each time.
 */
package org.cynefen.slideshow.filter.effect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.galmerix.lib.resource.ResourceLoader;
import org.videoplus.musicvideo.slideshowtemp.R;

/**
 * The special-effect picker's row: each effect's icon (an asset) and name, the chosen one's name
 * in the accent colour.
 */
public class SpecialEffectAdapter extends BaseAdapter {
    private final Context context;
    private final SpecialEffectRes[] effects;
    /**
     * -1 marks no selection, so every name starts in the main colour.
     */
    private int selected = -1;

    public SpecialEffectAdapter(Context context, SpecialEffectRes[] effects) {
        this.context = context;
        this.effects = effects;
    }

    public void setSelected(int position) {
        selected = position;
        // Redraws the visible rows so the old choice loses the accent colour and the new one gains
        // it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return effects.length;
    }

    @Override
    public Object getItem(int position) {
        return effects[position];
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids because the array is set once in the constructor and is not
        // reordered here.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row still holds the icon, name and colour of the item it last showed, so the
        // lines below set every part again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_special_effect_grid, parent, false);
        }
        ((ImageView) view.findViewById(R.id.grid_effect_image)).setImageBitmap(ResourceLoader.load(context, effects[position].getIconFileName()));
        TextView name = (TextView) view.findViewById(R.id.grid_effect_name);
        name.setText(effects[position].getName());
        // Both branches set a colour; if they did not, a recycled row that was once chosen would
        // keep the accent.
        name.setTextColor(context.getResources().getColor(position == selected ? R.color.theme_assistant_color : R.color.theme_main_color));
        return view;
    }
}
