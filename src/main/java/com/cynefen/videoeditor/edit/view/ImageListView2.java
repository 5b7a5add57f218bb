/*
 * The same list panel as ImageListView, but built on a plain GridView from view_image_list2 with
 * no order-change listener, so items can be tapped but not reordered. It reuses
 * ImageListView.ImageListViewListener and also reports each touch-down anywhere inside the panel.
 * setInputOperator binds the data and resets the selection to the first resource. setCurSelect
 * scrolls and selects unless suppressScroll skips one call.
 */
package com.cynefen.videoeditor.edit.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.slideshow.control.SlideShowManager;

import com.cynefen.videoeditor.resouce.InputRes;

import java.util.List;

import org.videoplus.musicvideo.slideshowtemp.R;

public class ImageListView2 extends LinearLayout {

    ImageListAdapter adapter;

    GridView gridView;

    Context context;

    /**
     * Manager bound by setInputOperator; null until then.
     */
    SlideShowManager inputOperator = null;

    boolean expanded = false;

    private TextView totalText;

    ImageListView.ImageListViewListener listener;

    boolean ready = false;

    Button mutiSelButton = null;

    // when set, the next setCurSelect call is skipped
    boolean suppressScroll = false;

    Handler handler = new Handler();

    public ImageListView2(Context context) {
        super(context);
        initView(context);
    }

    public ImageListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageListView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every child looked up here must exist in view_image_list2, since pushView and mutiSelButton
     * are used without null checks.
     */
    private void initView(Context context){
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_image_list2, this, true);

        gridView = (GridView) findViewById(R.id.gridView);
        totalText = (TextView) findViewById(R.id.total_text);

        View pushView = findViewById(R.id.push_view);
        pushView.setOnClickListener(new ImageList2PushClickListener(this));

        mutiSelButton = (Button) findViewById(R.id.muti_sel);
        mutiSelButton.setText(context.getText(R.string.muti_sel));
        mutiSelButton.setOnClickListener(new ImageList2MultiSelClickListener(this));
        adapter = new ImageListAdapter(context);
        adapter.setListener(new ImageList2AdapterCallback(this));
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new ImageList2ItemClickListener(this));
    }

    /**
     * ACTION_DOWN is reported before any child sees the event. The event is always passed on, so
     * the callback cannot consume it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN && listener != null){
            listener.onTouchDown();
        }
        return super.dispatchTouchEvent(ev);
    }

    public List<InputRes> getSelectList() {
        if(adapter != null){
            return adapter.getSelectedInputs();
        }
        return null;
    }

    /**
     * Same one-shot rule as ImageListView: a call made with suppressScroll set only clears the
     * flag. Otherwise it scrolls, and it redraws only when selectPosition reports a change.
     */
    public void setCurSelect(int curSelIndex){
        if(suppressScroll){
            suppressScroll = false;
            return;
        }

        if(gridView != null) {
            gridView.smoothScrollToPositionFromTop(curSelIndex, 0);
        }

        if(adapter != null){
            if(adapter.selectPosition(curSelIndex)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The expanded state is shown only through the selected state of push_imgview.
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

    public void setImageListViewListener(ImageListView.ImageListViewListener listener){
        this.listener = listener;
    }

    /**
     * Rebinding resets the adapter's selection and redraws. With a null manager the count label
     * keeps its old text, and Total_Cnt needs one integer placeholder for the count.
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
