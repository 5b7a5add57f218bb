/*
 * Displays the editor categories from the Category enum as a strip of cells, each one sixth of the
 * screen wide, and reports the tapped category to an optional listener. The constructor reads the
 * "new_effect" feature flag once. While that flag is on, the EFFECT cell shows a badge, and
 * CategoryClickListener marks the flag as seen when EFFECT is tapped. Item order and count come
 * straight from Category.values(), so reordering the enum reorders the strip.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.animation.FeatureFlags;

import org.galmerix.lib.util.ScreenUtil;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private Context context;
    /**
     * Each constant pairs an icon selector drawable with a title string, and declaration order is
     * display order.
     */
    public enum Category{MAGIC(R.mipmap.selector_category_magic, R.string.category_magic),
        FINGER(R.mipmap.selector_category_finger, R.string.category_finger),
        EFFECT(R.mipmap.selector_category_effect, R.string.category_effect),
        MUSIC(R.mipmap.selector_category_music, R.string.category_music),
        FILTER(R.mipmap.selector_category_filter, R.string.category_filter),
        STICKER(R.mipmap.selector_category_sticker, R.string.category_sticker),
        EDIT(R.mipmap.selector_category_edit, R.string.category_edit);

        int iconRes;
        int titleRes;

        Category(int iconRes, int titleRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }
    };
    /**
     * Indexed by adapter position both when binding and in CategoryClickListener, so its length is
     * the item count.
     */
    Category[] categories = Category.values();
    class CategoryViewHolder extends RecyclerView.ViewHolder{
        final CategoryAdapter adapter = CategoryAdapter.this;
        View icon;
        TextView title;
        View badge;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // On a 1080 px wide screen each cell is 180 px, so the seven categories take 1260 px,
            // more than the screen width. The params are not null because the layout is inflated
            // against the parent.
            params.width = ScreenUtil.getScreenWidth(context) / 6;
            itemView.setLayoutParams(params);
            icon = itemView.findViewById(R.id.iv_icon);
            title = (TextView) itemView.findViewById(R.id.tv_text);
            badge = itemView.findViewById(R.id.badge);
            // One listener per holder; it resolves the position when the tap happens, so a
            // recycled holder reports its current category.
            itemView.setOnClickListener(new CategoryClickListener(this, CategoryAdapter.this));
        }
    }

    public interface OnCategoryClickListener{
        void onCategorySelected(Category category);
    }

    OnCategoryClickListener categoryListener;

    public CategoryAdapter(Context c) {
        context = c;
        // Field initializers run before the constructor body, so the false initializer declared
        // below is overwritten by this flag value.
        newEffectEnabled = FeatureFlags.isEnabled(c, "new_effect");
    }

    boolean newEffectEnabled = false;

    @Override
    public int getItemCount() {
        return categories.length;
    }


    public void setOnCategoryClickListener(OnCategoryClickListener l){
        this.categoryListener = l;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.icon.setBackgroundResource(categories[position].iconRes);
        holder.title.setText(categories[position].titleRes);
        // The badge is shown only for EFFECT, and only when the flag was on at construction. Every
        // other case sets GONE so a recycled holder never keeps an old badge.
        if (categories[position].equals(Category.EFFECT) && newEffectEnabled) {
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }
    }

    @Override
    public CategoryViewHolder  onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_category, parent, false));
    }
}
