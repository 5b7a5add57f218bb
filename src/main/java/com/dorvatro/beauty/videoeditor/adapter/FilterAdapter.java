/*
 * Lists filter groups, each shown as one header until expanded; the group's remaining filters then
 * appear as item rows right after its header. expandedGroup holds all layout state: -1 means every
 * group is collapsed, and otherwise it is the expanded group's index. Every position calculation
 * shifts by that group's size minus one. GroupHeaderClickListener changes expandedGroup, while
 * FilterSelectRunnable reads it to map a held row back to its filter.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.widget.EffectItemImageView;
import com.dorvatro.beauty.videoeditor.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.galmerix.lib.bitmap.BitmapUtil;
import org.cynefen.lib.filter.gpu.funcfilter.entity.PlusFilterRes;

public class FilterAdapter extends RecyclerView.Adapter {
    private Context context;
    FilterListener listener;
    /**
     * Each inner list is one group; its first filter supplies the header's name and icon, so
     * get(0) on an empty group would throw.
     */
    List<ArrayList<PlusFilterRes>> groups;
    /**
     * Built in the constructor from assets and passed along with every asynchronous icon load for
     * type 1 filters.
     */
    private final Bitmap placeholderBitmap;

    /**
     * Distinct view type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private int headerType = 0x100, itemType = 0x200;
    /**
     * -1 when no group is expanded; otherwise the group index, which is also the adapter position
     * of that group's header.
     */
    int expandedGroup = -1;

    public FilterAdapter(Context c, List<ArrayList<PlusFilterRes>> datas) {
        groups = datas;
        context = c;
        placeholderBitmap = BitmapUtil.getImageFromAssets(context.getResources(), "filter/mm.png");
    }

    /**
     * With expandedGroup 2 and a group of 4 filters, positions 0 to 2 are headers, 3 to 5 show
     * that group's filters 1 to 3, and 6 onward are the later headers.
     */
    private boolean isGroupHeader(int position) {

        if (expandedGroup == -1)
            return true;
        if (position <= expandedGroup)
            return true;
        if (position > expandedGroup && position <= expandedGroup + groups.get(expandedGroup).size() - 1)
            return false;
        if (position > expandedGroup + groups.get(expandedGroup).size() - 1)
            return true;

        return false;
    }

    @Override
    public int getItemCount() {
        // Collapsed, there is one row per group; expanded adds the group's filters except the
        // first, which the header already shows. With 5 groups and an expanded group of 4, that is
        // 5 + 3 = 8 rows.
        if (expandedGroup == -1) {
            if (groups != null)
                return groups.size();
        } else {
            if (groups != null)
                return groups.size() + groups.get(expandedGroup).size() - 1;
        }
        return 0;
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (isGroupHeader(position)) {
            return headerType;
        } else
            return itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == headerType) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_filter_group_header, parent, false);
            return new GroupHeaderViewHolder(v);
        } else if (viewType == itemType) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_filter_item, parent, false);
            return new FilterItemViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isGroupHeader(position)) {
            PlusFilterRes filter;
            // Headers after the expanded group shift back by the inserted rows: with expandedGroup
            // 2 and a group of 4, position 6 maps to group 6 - 3 = 3.
            if (expandedGroup != -1 && position > expandedGroup) {
                int realPos = position - (groups.get(expandedGroup).size() - 1);
                filter = groups.get(realPos).get(0);
            } else {
                // When collapsed, or at or before the expanded header, a position equals its group
                // index.
                filter = groups.get(position).get(0);
            }

            if (filter == null) {
                return;
            }

            // Skips binding when the holder is not a header holder, so the casts below cannot
            // throw.
            if (!(holder instanceof GroupHeaderViewHolder)) {
                return;
            }
            Glide.with(context).load("file:///android_asset/" + filter.getIconName())
                    .into(((GroupHeaderViewHolder) holder).image);
            ((GroupHeaderViewHolder) holder).title.setText(filter.getName());
        } else {
            // Item rows index the expanded group directly: position 3 with expandedGroup 2 is
            // filter 1, since filter 0 is shown by the header.
            PlusFilterRes filter = groups.get(expandedGroup).get(position - expandedGroup);
            if (filter == null) {
                return;
            }
            if (!(holder instanceof FilterItemViewHolder)) {
                return;
            }
            // Type 1 icons come back asynchronously through FilterBitmapCallback, and types 2 and
            // 3 are asset files loaded by Glide. Any other type leaves the image as the recycled
            // holder had it.
            if (filter.getResType() == 1) {
                filter.getAsyncIconBitmap(new FilterBitmapCallback(this, holder), placeholderBitmap, context);
            } else if (filter.getResType() == 2 || filter.getResType() == 3) {
                Glide.with(context).load("file:///android_asset/" + filter.getIconName())
                        .into(((FilterItemViewHolder) holder).image);
            }
            ((FilterItemViewHolder) holder).title.setText(filter.getName());
        }
    }

    class FilterItemViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        EffectItemImageView image;

        public FilterItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.filter_item_name);
            image = (EffectItemImageView) itemView.findViewById(R.id.filter_item_image);
            // The finger listener keeps this holder so the delayed runnable can read its adapter
            // position.
            image.setFingerAction(new FilterFingerListener(this, FilterAdapter.this, itemView));
        }
    }

    class GroupHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RoundImageView image;

        public GroupHeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.group_filter_name);
            image = (RoundImageView) itemView.findViewById(R.id.group_filter_thumb);
            // A header click expands, collapses or switches groups through
            // GroupHeaderClickListener.
            itemView.setOnClickListener(new GroupHeaderClickListener(this, FilterAdapter.this));
        }
    }

    /**
     * onFilterSelected follows a hold on an item row, onSelectionCleared a lift after that hold,
     * and onGroupChanged a header click that expands a group.
     */
    public interface FilterListener {
        void onSelectionCleared();

        void onFilterSelected(PlusFilterRes filter);

        void onGroupChanged(int groupIndex);
    }

    /**
     * Acts only while every group is collapsed and g is below the group count; otherwise the call
     * does nothing. It inserts the group's size-1 rows after header g and, unlike a header click,
     * does not call onGroupChanged.
     */
    public void expandGroup(int g) {
        if (expandedGroup == -1) {
            if (g < groups.size()) {
                expandedGroup = g;
                notifyItemRangeInserted(g + 1, groups.get(g).size() - 1);
            }
        }
    }

}
