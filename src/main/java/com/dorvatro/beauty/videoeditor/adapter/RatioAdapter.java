/*
 * Shows the AspectRatio choices in declaration order, each as a background drawable and a label.
 * RatioClickListener reads and writes selectedPosition and selectedHolder to move the highlight.
 * Binding restores the highlight from selectedPosition when rows are reused.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvatro.beauty.videoeditor.R;

public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioHolder> {

    RatioSelectListener listener;
    /**
     * Row i shows ratios[i], so the declaration order of AspectRatio fixes the row order and puts
     * ORIGINAL at row 0.
     */
    AspectRatio[] ratios = AspectRatio.values();
    RatioHolder selectedHolder;
    /**
     * -1 means no ratio is highlighted. The click listener also sets it to -1 when ORIGINAL is
     * tapped.
     */
    int selectedPosition = -1;
    private Context context;

    public RatioAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return ratios.length;
    }

    public void setListener(RatioSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RatioHolder holder, int position) {
        holder.backgroundView.setBackgroundResource(ratios[position].backgroundRes);
        holder.labelView.setText(ratios[position].labelRes);
        // Both views are cleared first because a recycled holder may still be highlighted from
        // another row.
        holder.backgroundView.setSelected(false);
        holder.labelView.setSelected(false);
        if (selectedPosition == position) {
            // selectedHolder moves to the holder now showing the selected row, so the click
            // listener unhighlights the right views.
            selectedHolder = holder;
            holder.backgroundView.setSelected(true);
            holder.labelView.setSelected(true);
        }
    }

    @Override
    public RatioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RatioHolder(LayoutInflater.from(context).inflate(R.layout.item_ratio, parent, false));
    }

    /**
     * Each choice pairs the drawable used as the row background with the string resource of its
     * label.
     */
    public enum AspectRatio {
        ORIGINAL(R.drawable.bg_ratio_original, R.string.label_ratio_original),
        SCALE_1_1(R.drawable.bg_ratio_1_1, R.string.ratio_1_1),
        SCALE_1_2(R.drawable.bg_ratio_1_2, R.string.ratio_1_2),
        SCALE_2_1(R.drawable.bg_ratio_2_1, R.string.ratio_2_1),
        SCALE_3_4(R.drawable.bg_ratio_3_4, R.string.ratio_3_4),
        SCALE_3_5(R.drawable.bg_ratio_3_5, R.string.ratio_3_5),
        SCALE_4_3(R.drawable.bg_ratio_4_3, R.string.ratio_4_3),
        SCALE_4_5(R.drawable.bg_ratio_4_5, R.string.ratio_4_5),
        SCALE_5_3(R.drawable.bg_ratio_5_3, R.string.ratio_5_3),
        SCALE_5_4(R.drawable.bg_ratio_5_4, R.string.ratio_5_4),
        SCALE_9_16(R.drawable.bg_ratio_9_16, R.string.ratio_9_16),
        SCALE_16_9(R.drawable.bg_ratio_16_9, R.string.ratio_16_9);

        int backgroundRes;
        int labelRes;

        AspectRatio(int backgroundRes, int labelRes) {
            this.backgroundRes = backgroundRes;
            this.labelRes = labelRes;
        }
    }

    public interface RatioSelectListener {
        void onRatioSelected(AspectRatio ratio);

        /**
         * Reported instead of onRatioSelected when the already highlighted ratio is tapped again.
         */
        void onSameRatioClicked();
    }

    class RatioHolder extends RecyclerView.ViewHolder {
        View backgroundView;
        TextView labelView;

        public RatioHolder(View itemView) {
            super(itemView);
            backgroundView = itemView.findViewById(R.id.image_ratio_bg);
            labelView = (TextView) itemView.findViewById(R.id.text_ratio_label);
            itemView.setOnClickListener(new RatioClickListener(this, RatioAdapter.this));
        }
    }
}
