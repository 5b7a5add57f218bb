/*
 * Handles a tap on a category cell. It resolves the holder's current position and reports that
 * category to the adapter's listener if one is set. When the new-effect flag is on and EFFECT was
 * tapped, it also records the flag as seen through FeatureFlags. All shared state is read through
 * the holder's adapter reference.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.view.View;

import com.dorvatro.beauty.videoeditor.animation.FeatureFlags;

class CategoryClickListener implements View.OnClickListener {
    final CategoryAdapter.CategoryViewHolder holder;
    final CategoryAdapter adapter;

    CategoryClickListener(CategoryAdapter.CategoryViewHolder holder, CategoryAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int position = this.holder.getAdapterPosition();
        // getAdapterPosition returns a negative value when the holder has no current position, so
        // this bounds check drops such taps.
        if (position >= 0 && position < this.holder.adapter.categories.length) {
            if (this.holder.adapter.categoryListener != null) {
                this.holder.adapter.categoryListener.onCategorySelected(this.holder.adapter.categories[position]);
            }
            if (this.holder.adapter.newEffectEnabled && this.holder.adapter.categories[position].equals(CategoryAdapter.Category.EFFECT)) {
                FeatureFlags.markSeen(this.holder.badge.getContext(), "new_effect");
            }
        }
    }
}
