/*
 * Shows a palette as a pick list whose row 0 is a "none" entry and whose rows 1 to colorCount show
 * ColorPalette colors. A row's color index is the row minus one. Each ColorHolder gets a
 * ColorClickListener, which moves the highlight and reports the pick. selectedPosition and
 * selectedHolder are shared with that listener, and binding reapplies the highlight from
 * selectedPosition.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.widget.ColorCircleDrawable;
import com.dorvatro.beauty.videoeditor.widget.RoundImageView;

import org.galmerix.lib.color.ColorPalette;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    /**
     * -1 means nothing has been picked; otherwise this is the row of the pick, including row 0.
     */
    int selectedPosition = -1;
    ColorHolder selectedHolder;
    ColorSelectListener listener;

    @Override
    public int getItemCount() {
        // One extra row for the "none" entry at position 0.
        return ColorPalette.colorCount + 1;
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        if (position == 0) {
            holder.colorView.setImageResource(R.drawable.ic_close_gray);
        } else {
            int color = ColorPalette.getColor(position - 1);
            holder.colorView.setImageDrawable(new ColorCircleDrawable(holder.itemView.getContext(), color));
        }

        // Cleared first because a recycled holder may still show the highlight of an earlier row.
        holder.colorView.setSelected(false);
        if (position == selectedPosition) {
            holder.colorView.setSelected(true);
        }
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image_color, parent, false));
    }

    public interface ColorSelectListener {
        void onColorSelected(int color);

        void onNoneSelected();
    }

    class ColorHolder extends RecyclerView.ViewHolder {
        RoundImageView colorView;

        public ColorHolder(View itemView) {
            super(itemView);
            colorView = (RoundImageView) itemView.findViewById(R.id.image_color);
            itemView.setOnClickListener(new ColorClickListener(this, ColorAdapter.this));
        }
    }
}
