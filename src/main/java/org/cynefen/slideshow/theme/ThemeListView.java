/*
 * A frame layout that inflates a horizontal list and binds it to a ThemeListAdapter, forwarding
 * selection, lock and manager changes to the adapter. The adapter is created during construction
 * while themeManager is still null, so the list shows no rows until setThemeManager hands a
 * manager on. Taps go through ThemeItemClickListener, which reads the package-private
 * themeManager, listener and adapter fields.
 */
package org.cynefen.slideshow.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.galmerix.lib.resource.widget.BMWBHorizontalListView;
import org.videoplus.musicvideo.slideshowtemp.R;

public class ThemeListView extends FrameLayout {
    private BMWBHorizontalListView listView;
    protected ThemeListAdapter adapter;
    ThemeManager themeManager;

    public interface ThemeSelectListener {
        /**
         * Called when the user made a selection.
         *
         * @param position The index of the selection
         * @param item     The theme
         */
        void onThemeSelected(int position, ThemeItem item);
    }

    ThemeSelectListener listener;
    private Context context;

    public ThemeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.theme_list_view, this, true);
        initListView();
    }

    private void initListView() {
        listView = (BMWBHorizontalListView) findViewById(R.id.hrzFilter);
        // Clicks are handled by ThemeItemClickListener, which needs themeManager to look up the
        // tapped item.
        listView.setOnItemClickListener(new ThemeItemClickListener(this));

        adapter = new ThemeListAdapter(getContext(), themeManager);

        listView.setAdapter(adapter);
    }

    /**
     * The adapter updates only a row that is currently cached.
     */
    public void setCurNoLock(int index) {
        if (adapter != null) {
            adapter.hideLockIcon(index);
        }
    }

    public void setCurSelect(int index) {
        if (adapter != null) {
            adapter.setSelectedPosition(index);
        }
    }

    /**
     * Without a listener, taps select nothing, and no highlight is shown either.
     */
    public void setThemeListViewListener(ThemeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Stored here for the click listener and passed to the adapter, which then redraws the list.
     */
    public void setThemeManager(ThemeManager themeManager) {
        this.themeManager = themeManager;
        if (adapter != null) {
            adapter.setThemeManager(this.themeManager);
        }
    }

}
