/*
 * Shows a list of BaseBean items in a RecyclerView, each row binding the bean's name to a text
 * view and loading its icon file name through Glide into a rounded image. Rows are inflated from
 * item_bean_layout. Each holder wires its click area to an ItemClickListener that is given the
 * holder and this adapter, while the item-click callback is stored through setItemListener. The
 * list passed in is held, not copied, so remove changes the caller's list too.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.music.bean.BaseBean;
import com.dorvatro.beauty.videoeditor.widget.CornerImageView;

import java.util.List;

/**
 * 音乐列表列表的适配器
 */

public class BeanAdapter<T extends BaseBean> extends RecyclerView.Adapter<BeanAdapter.ItemViewHolder> {
    List<T> beans;
    ItemListener<T> itemListener;

    public BeanAdapter(List<T> beans) {
        this.beans = beans;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return beans != null ? beans.size() : 0;
    }


    public void remove(T bean) {
        if (bean != null) {
            // indexOf uses equals, so the first equal bean is removed; a bean not in the list
            // gives -1 and nothing changes.
            int idx = beans.indexOf(bean);
            if (idx >= 0) {
                beans.remove(idx);
                // Notifying just the removed index updates only that row rather than rebinding the
                // whole list.
                notifyItemRemoved(idx);
            }
        }
    }


    @Override
    public void onBindViewHolder(BeanAdapter.ItemViewHolder holder, int position) {
        if (beans != null) {
            T bean = beans.get(position);
            // A null entry is skipped, so its row is left as it was before binding.
            if (bean != null) {
                holder.title.setText(bean.getName());
                Glide.with(holder.itemView.getContext()).load(bean.getIconFileName()).into(holder.cover);
            }
        }
    }

    public void setItemListener(ItemListener<T> itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bean_layout, parent, false));
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private CornerImageView cover;
        private TextView title;
        private View clickView;

        ItemViewHolder(View inflate) {
            super(inflate);
            cover = (CornerImageView) inflate.findViewById(R.id.cover);
            title = (TextView) inflate.findViewById(R.id.title);
            clickView = inflate.findViewById(R.id.click_view);
            // The click listener is attached once per holder here, not in onBindViewHolder, so a
            // recycled row keeps the same listener.
            clickView.setOnClickListener(new ItemClickListener(this, BeanAdapter.this));
        }
    }

    /**
     * Callback for a tapped row, typed to the adapter's bean type.
     */
    public interface ItemListener<T extends BaseBean> {
        void onItemClick(T bean);
    }
}
