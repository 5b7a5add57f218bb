/*
 * Fills each cell with an ImageView, 56 dp square with one-eighth padding. setSelectedPosition
 * redraws every cell, and the matching one gets the selected state and a blue background.
 */
package meltavik.best.libfacestickercamera.Border.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.galmerix.lib.util.ScreenUtil;

/**
 * The border icons of a border bar, one square cell each; the selected border is marked.
 */
public class FrameBorderAdapter extends BaseAdapter {

    private final Context context;
    private final int[] iconResIds;
    /**
     * -1 matches no position, so nothing is marked until a selection is set.
     */
    private int selectedPosition = -1;

    public FrameBorderAdapter(Context context, int[] iconResIds) {
        this.context = context;
        this.iconResIds = iconResIds;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return iconResIds.length;
    }

    @Override
    public Integer getItem(int position) {
        return iconResIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only recycled ImageViews are reused; any other view is replaced.
        ImageView icon = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = ScreenUtil.dip2px(context, 56);
        icon.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        icon.setPadding(size / 8, size / 8, size / 8, size / 8);
        icon.setImageResource(iconResIds[position]);
        icon.setSelected(position == selectedPosition);
        // Colour 0 clears the mark on recycled cells that were selected before.
        icon.setBackgroundColor(position == selectedPosition ? 0xFF1775E6 : 0);
        return icon;
    }
}
