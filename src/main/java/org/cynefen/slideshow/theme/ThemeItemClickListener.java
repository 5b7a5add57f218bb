/*
 * Turns a tap in the theme list into a selection. It looks up the theme at the tapped position and
 * ignores positions with no item. When a listener is set, it notifies the listener and highlights
 * that position in the adapter; without one, nothing is highlighted.
 */
package org.cynefen.slideshow.theme;

import android.view.View;
import android.widget.AdapterView;

class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    final ThemeListView owner;

    ThemeItemClickListener(ThemeListView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ThemeItem item = owner.themeManager.getItem(position);
        if (item == null) {
            return;
        }
        if (owner.listener != null) {
            owner.listener.onThemeSelected(position, item);
            owner.adapter.setSelectedPosition(position);
        }
    }
}
