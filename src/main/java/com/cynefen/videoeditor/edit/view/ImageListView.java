/*
 * Hosts a drag-reorderable grid of slideshow resources, together with a total-count label, a push
 * control and a multi-select button, and uses an ImageListAdapter as the grid's data. All three
 * constructors inflate the layout and wire the adapter and the click, item and order-change
 * handlers, each built with a reference back to this view. setInputOperator must bind a
 * SlideShowManager before any resources appear. setCurSelect then moves both the scroll position
 * and the adapter's single selection, unless suppressScroll asks it to skip one call.
 */
package com.cynefen.videoeditor.edit.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.slideshow.control.SlideShowManager;

import com.cynefen.videoeditor.resouce.InputRes;

import java.util.List;

import org.cynefen.slideshow.edit.view.DragGridView;
import org.videoplus.musicvideo.slideshowtemp.R;

public class ImageListView extends LinearLayout {

    DragGridView dragGridView;

    ImageListAdapter adapter;

    Context context;

    /**
     * Manager bound by setInputOperator; null until then.
     */
    SlideShowManager inputOperator = null;

    boolean expanded = false;

    private TextView totalText;

    ImageListViewListener listener;

    boolean ready = false;

    Button mutiSelButton = null;

    /**
     * Events the host screen receives from this list; ImageListView2 uses the same interface.
     */
    public interface ImageListViewListener{
        void onItemDeleted(int index);

        void onPositionSelected(int index);

        void onPushViewClicked();

        void onTouchDown();

        void onMultiSelectToggled();
    }

    Handler handler = new Handler();

    // when set, the next setCurSelect call is skipped
    boolean suppressScroll = false;

    public ImageListView(Context context) {
        super(context);
        initView(context);
    }

    public ImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every child looked up here must exist in view_image_list, since pushView and mutiSelButton
     * are used without null checks. The adapter gets its listener before it is attached to the
     * grid.
     */
    private void initView(Context context){
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_image_list, this, true);

        dragGridView = (DragGridView) findViewById(R.id.gridView);
        totalText = (TextView) findViewById(R.id.total_text);

        View pushView = findViewById(R.id.push_view);
        pushView.setOnClickListener(new ImageListPushClickListener(this));

        mutiSelButton = (Button) findViewById(R.id.muti_sel);
        mutiSelButton.setText(context.getText(R.string.muti_sel));
        mutiSelButton.setOnClickListener(new ImageListMultiSelClickListener(this));
        adapter = new ImageListAdapter(context);
        adapter.setListener(new ImageListAdapterCallback(this));
        dragGridView.setAdapter(adapter);
        dragGridView.setOnChangeListener(new ImageListOrderChangeListener(this));

        dragGridView.setOnItemClickListener(new ImageListItemClickListener(this));
    }

    public List<InputRes> getSelectList() {
        if(adapter != null){
            return adapter.getSelectedInputs();
        }
        return null;
    }

    /**
     * A call made while suppressScroll is set only clears the flag, so the next call acts
     * normally. Otherwise it scrolls the index to the top and redraws only if selectPosition
     * actually changed the selection.
     */
    public void setCurSelect(int curSelIndex){
        if(suppressScroll){
            suppressScroll = false;
            return;
        }

        if(dragGridView != null) {
            dragGridView.smoothScrollToPositionFromTop(curSelIndex, 0);
        }

        if(adapter != null){
            if(adapter.selectPosition(curSelIndex)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The expanded state is shown only through the selected state of push_imgview; the expanded
     * field is not touched here.
     */
    public void setExpandStatu(boolean bNeedExpand){
        if(findViewById(R.id.push_imgview) != null){
            if(bNeedExpand){
                findViewById(R.id.push_imgview).setSelected(true);
            }else{
                findViewById(R.id.push_imgview).setSelected(false);
            }
        }
    }

    public void setImageListViewListener(ImageListViewListener listener){
        this.listener = listener;
    }

    /**
     * Rebinding resets the adapter's selection to the first resource and redraws. The label
     * formats Total_Cnt with the resource count, so that string needs one integer placeholder.
     * With a null manager the label keeps its old text.
     */
    public void setInputOperator(SlideShowManager o){
        this.inputOperator = o;
        if(adapter != null){
            adapter.setDataSource(inputOperator);
            adapter.notifyDataSetChanged();
        }

        if(inputOperator != null){
            String total = context.getString(R.string.Total_Cnt);
            totalText.setText(String.format(total, inputOperator.getResCount()));
        }
    }


}
