/*
 * An op bar with five circular style items, types 0 to 4, at most one of which is shown selected.
 * initLayout inflates the layout, tags each found item with its type and routes clicks to onClick.
 * onClick marks the clicked item selected and then reports its type to the FilterListener.
 * postSetup and setIRhythmFiler queue FilterItemsLoader and FilterInitTask on the view's message
 * queue, so they run after the current call returns. sourceBitmap is recycled and cleared on both
 * onPause and onExit.
 */
package com.dorvatro.beauty.videoeditor.rhythm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.widget.opbar.NormalOpBar;

public class RhythmFilterView extends NormalOpBar implements View.OnClickListener {
    public interface FilterListener {
        /**
         * @param type 选中样式类型
         */
        void onFilterSelected(int type);
    }

    /**
     * 原图
     */
    RhythmFilterItem itemType0;
    /**
     * 黑白
     */
    RhythmFilterItem itemType1;
    /**
     * 缩放
     */
    RhythmFilterItem itemType2;
    /**
     * 黑白并缩放
     */
    RhythmFilterItem itemType3;
    /**
     * Type 4: gray at scale 1 and scaled otherwise, per RhythmFilterItem.
     */
    RhythmFilterItem itemType4;

    /**
     * 样式回调
     */
    private FilterListener filterListener;
    /**
     * 缓存原始图片
     */
    Bitmap sourceBitmap;

    /**
     * Holds the time of the last setTopTime(true) call in milliseconds; it is not read here.
     */
    long topTime;

    /**
     * 构造
     *
     * @param context 上下文
     */
    public RhythmFilterView(Context context) {
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public RhythmFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param attrs    属性
     * @param defStyle 样式
     */
    public RhythmFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.per_op_bar_rsp_filter, this, true);

        // INIT
        itemType0 = (RhythmFilterItem)findViewById(R.id.item_type_0);
        // Each lookup is null-checked so the bar still works with a layout that lacks an item;
        // setSelectType guards the same way.
        if (itemType0 != null) {
            itemType0.setType(0);
            // listener
            itemType0.setOnClickListener(this);
        }

        itemType1 = (RhythmFilterItem)findViewById(R.id.item_type_1);
        if (itemType1 != null) {
            itemType1.setType(1);
            // listener
            itemType1.setOnClickListener(this);
        }

        itemType2 = (RhythmFilterItem)findViewById(R.id.item_type_2);
        if (itemType2 != null) {
            itemType2.setType(2);
            // listener
            itemType2.setOnClickListener(this);
        }

        itemType3 = (RhythmFilterItem)findViewById(R.id.item_type_3);
        if (itemType3 != null) {
            itemType3.setType(3);
            // listener
            itemType3.setOnClickListener(this);
        }

        itemType4 = (RhythmFilterItem)findViewById(R.id.item_type_4);
        if (itemType4 != null) {
            itemType4.setType(4);
            // listener
            itemType4.setOnClickListener(this);
        }

        bindButtons();
    }

    /**
     * 初始化样式图片
     *
     * @param context 上下文
     */
    public void postSetup(Context context) {
        // A null context is ignored and nothing is queued.
        if (context == null) {
            return;
        }
        post(new FilterItemsLoader(this, context));
    }

    @Override
    protected String getTile() {
        return "Style";
    }

    @Override
    protected void onPause() {
        hideWithAnimation();
        // After closing, sourceBitmap is null, so any code that reads it afterwards must handle
        // null.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }

    @Override
    protected void onExit() {
        hideWithAnimation();
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on other views, such as bound buttons, are ignored. The selection is updated
        // before the listener runs, so the listener sees the new state.
        if (view instanceof RhythmFilterItem) {
            RhythmFilterItem item = (RhythmFilterItem) view;
            setSelectType(item.getType());

            if (filterListener != null) {
                filterListener.onFilterSelected(item.getType());
            }
        }
    }

    /**
     * 设置样式回调
     *
     * @param listener 回调
     */
    public void setIRhythmFiler(FilterListener listener) {
        this.filterListener = listener;
        // A new FilterInitTask is queued each time a listener is set.
        post(new FilterInitTask(this));
    }

    /**
     * 设置选择样式
     *
     * @param type 样式
     */
    public void setSelectType(int type) {
        // Clears every item first, so an unknown type such as 7, or a missing item, leaves nothing
        // selected.
        if (itemType0 != null) {
            itemType0.setSelected(false);
        }
        if (itemType1 != null) {
            itemType1.setSelected(false);
        }
        if (itemType2 != null) {
            itemType2.setSelected(false);
        }
        if (itemType3 != null) {
            itemType3.setSelected(false);
        }
        if (itemType4 != null) {
            itemType4.setSelected(false);
        }

        if (type == 0) {
            if (itemType0 == null) {
                return;
            }
            itemType0.setSelected(true);
        } else if (type == 1) {
            if (itemType1 == null) {
                return;
            }
            itemType1.setSelected(true);
        } else if (type == 2) {
            if (itemType2 == null) {
                return;
            }
            itemType2.setSelected(true);
        } else if (type == 3) {
            if (itemType3 == null) {
                return;
            }
            itemType3.setSelected(true);
        } else if (type == 4) {
            if (itemType4 == null) {
                return;
            }
            itemType4.setSelected(true);
        }
    }

    /**
     * Passing false leaves the previous time in place.
     */
    public void setTopTime(boolean top) {
        if (top) {
            topTime = System.currentTimeMillis();
        }
    }
}
