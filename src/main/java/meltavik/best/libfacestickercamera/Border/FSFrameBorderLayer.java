/*
 * Lists border choices horizontally from the bar_bmenu_layer layout and keeps the chosen index in
 * pos. setPos must come before setListAdapter for the value to become the initial selection.
 * setListAdapter marks that index in the adapter and hooks this view up for clicks. Each later
 * click updates the adapter's selection and pos together.
 */
package meltavik.best.libfacestickercamera.Border;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.dorvatro.beauty.videoeditor.R;
import meltavik.best.libfacestickercamera.Border.adapter.FrameBorderAdapter;

import org.galmerix.lib.resource.widget.BMWBHorizontalListView;

public class FSFrameBorderLayer extends FrameLayout implements AdapterView.OnItemClickListener {

    private BMWBHorizontalListView itemList;
    private FrameBorderAdapter listAdapter;
    /**
     * Starts at 0, so without a setPos call the first entry is preselected.
     */
    private int pos;

    public FSFrameBorderLayer(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true adds the layout as children, which findViewById then
        // searches.
        inflater.inflate(R.layout.bar_bmenu_layer, this, true);
        itemList = (BMWBHorizontalListView) findViewById(R.id.itemList);
    }

    public FSFrameBorderLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // This listener exists only once setListAdapter has run, so listAdapter is never null
            // here.
            this.listAdapter.setSelectedPosition(position);
            this.pos = position;
    }

    private OnFrameBorderItemsClickedListener frameBorderListener;

    public void setListAdapter(FrameBorderAdapter listAdapter) {
        this.listAdapter = listAdapter;
        listAdapter.getCount();
        // The border at pos (setPos) starts selected.
        listAdapter.setSelectedPosition(pos);
        itemList.setAdapter(listAdapter);
        itemList.setOnItemClickListener(this);
    }



    /**
     * Sets the {@link OnFrameBorderItemsClickedListener}.
     *
     */
    public void setOnFrameBorderItemsClickedListener(
            OnFrameBorderItemsClickedListener frameBorderListener) {
        this.frameBorderListener = frameBorderListener;
    }

    /**
     * Only stores the index. It becomes the adapter's selection when setListAdapter is next
     * called.
     */
    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * The interface that apps use if they want to listen for events.
     */
    public static interface OnFrameBorderItemsClickedListener {

    }


}
