/*
 * Handles a tap on a palette row: moves the highlight in the shared ColorAdapter state, then tells
 * the adapter's listener what was chosen.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.view.View;

import org.galmerix.lib.color.ColorPalette;

class ColorClickListener implements View.OnClickListener {
    final ColorAdapter.ColorHolder holder;
    final ColorAdapter adapter;

    ColorClickListener(ColorAdapter.ColorHolder holder, ColorAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int selectedPosition = holder.getAdapterPosition();

        // The highlight is moved directly on the holders. ColorAdapter.onBindViewHolder restores
        // it from selectedPosition whenever rows are bound again.
        int previousPosition = adapter.selectedPosition;
        if (adapter.selectedHolder != null) {
            adapter.selectedHolder.colorView.setSelected(false);
        }
        adapter.selectedHolder = holder;
        adapter.selectedHolder.colorView.setSelected(true);
        adapter.selectedPosition = selectedPosition;
        // Rebinding the old row clears its highlight even if its holder now shows another row.
        // This is skipped when the same row is tapped again.
        if (previousPosition >= 0 && previousPosition != selectedPosition) {
            adapter.notifyItemChanged(previousPosition);
        }
        // Row 0 means no color. Any other row maps to palette index row minus one, so tapping row
        // 3 reports ColorPalette.getColor(2).
        if (selectedPosition == 0) {
            if (adapter.listener != null) {
                adapter.listener.onNoneSelected();
            }
        } else {
            if (adapter.listener != null) {
                adapter.listener.onColorSelected(ColorPalette.getColor(selectedPosition - 1));
            }
        }
    }
}
