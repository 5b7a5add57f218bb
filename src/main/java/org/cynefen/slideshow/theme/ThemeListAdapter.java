/*
 * Supplies the row views of a horizontal theme picker from a ThemeManager, mixing ordinary themes
 * with native ad rows. getView reuses rows through a ViewHolder and resets each row to a plain
 * state. It then fills the row either as an ad or as a theme with thumbnail, title and lock icon.
 * viewCache maps each position to the row last bound to it, so hideLockIcon and
 * setSelectedPosition can change a visible row in place. selectedTitle and selectedBackground
 * remember the highlighted row so its colors can be reset when the selection moves.
 */
package org.cynefen.slideshow.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cynefen.slideshow.view.MyImageView;
import org.videoplus.musicvideo.slideshowtemp.R;

public class ThemeListAdapter extends BaseAdapter {

    /**
     * Caches the child views of one row so that reused rows skip findViewById.
     */
    private static class ViewHolder {
        public MyImageView thumbnail;
        public MyImageView lockIcon;
        public TextView titleView;
        public TextView actionButton;
        public ViewGroup adContainer;
        public View adView;
        public View actionBackground;
        public View thumbnailContainer;

        /**
         * Clears the image before recycling its bitmap, so the view never draws a recycled bitmap.
         * The cast requires every drawable set on these views to be a BitmapDrawable, and a bitmap
         * shown here must not be used elsewhere afterwards.
         */
        private void releaseImage(MyImageView view) {
            if (view == null) {
                return;
            }
            Drawable drawable = view.getDrawable();
            view.setImageBitmap(null);
            if (drawable != null) {
                BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
                bmpDrawable.setCallback(null);
                Bitmap bmp = bmpDrawable.getBitmap();
                // \u6700\u540e\u68c0\u67e5\u4e00\u4e0bbitmap\u6ca1\u88ab\u56de\u6536
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }

        /**
         * Only the thumbnail is released; the lock icon keeps its image.
         */
        public void recycle() {
            releaseImage(thumbnail);
        }
    }

    private Context context;
    private LayoutInflater inflater;
    private List<ViewHolder> holders = new ArrayList<ViewHolder>();
    /**
     * Starts at 0, so the first theme is highlighted until another is chosen.
     */
    private int selectedPosition = 0;

    /**
     * Changes a row only if the row for index is currently cached. The lock shows again on the
     * next getView if the item is still locked.
     */
    public void hideLockIcon(int index) {
        View vi = viewCache.get(index);
        if (vi != null) {
            ViewHolder holder = (ViewHolder) vi.getTag();
            holder.lockIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the position for later getView calls. If that row is cached, it gives the previous
     * title normal colors and paints the new title with the assistant color. The previous
     * thumbnail container gets a transparent background, while the new container is only recorded.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;

        View vi = viewCache.get(position);
        if (vi == null) {
            return;
        }
        ViewHolder currentSelectedHolder = (ViewHolder) vi.getTag();
        TextView selectedTitle = currentSelectedHolder.titleView;
        View selectedContainer = currentSelectedHolder.thumbnailContainer;
        // Identity comparison: choosing the highlighted row again skips the reset and just
        // repaints it.
        if (selectedTitle != this.selectedTitle) {
            if (this.selectedTitle != null) {
                this.selectedTitle
                        .setTextColor(context.getResources().getColor(R.color.theme_main_color));
                this.selectedTitle
                        .setBackgroundColor(context.getResources().getColor(R.color.white));
                this.selectedTitle.invalidate();
            }
            this.selectedTitle = selectedTitle;

        }

        if (selectedContainer != this.selectedBackground) {
            if (this.selectedBackground != null) {
                this.selectedBackground
                        .setBackgroundColor(context.getResources().getColor(R.color.transparent));
                this.selectedBackground.invalidate();
            }
            this.selectedBackground = selectedContainer;

        }
        if (this.selectedTitle != null) {
            this.selectedTitle.setTextColor(context.getResources().getColor(R.color.white));
            this.selectedTitle
                    .setBackgroundColor(context.getResources().getColor(R.color.theme_assistant_color));
            this.selectedTitle.invalidate();
        }
    }

    TextView selectedTitle;
    View selectedBackground;
    /**
     * Position to row view; getView removes a reused row's old entry before adding the new one, so
     * no two positions share a row.
     */
    HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

    private ThemeManager themeManager = null;

    /**
     * notifyDataSetChanged makes the list rebind with the new manager's count and items.
     */
    public void setThemeManager(ThemeManager themeManager) {
        this.themeManager = themeManager;
        notifyDataSetChanged();
    }

    public ThemeListAdapter(Context context, ThemeManager themeManager) {
        this.context = context;
        this.themeManager = themeManager;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    String tag = "ThemeListViewAdapter";
    NativeAd nativeAd;
    String placementId = slideshow.ads.AdConfig.placementId;
    /**
     * One listener is shared by every ad shown.
     */
    ImpressionListener adListener = new AdLoggingListener(this);

    @Override
    public int getCount() {
        // There are no rows until a manager is set.
        if (themeManager != null) {
            return themeManager.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        if (themeManager != null) {
            return themeManager.getItem(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        View ret = null;
        // A null convertView means a new row: it is inflated and its ViewHolder is stored as the
        // view's tag, so later reuse can find it.
        if (view == null) {
            ret = inflater.inflate(R.layout.theme_list_adapter_item, viewGroup, false);
            MyImageView thumbnail = (MyImageView) ret.findViewById(R.id.img_main);
            MyImageView lockIcon = (MyImageView) ret.findViewById(R.id.img_lock);
            thumbnail.setName("ThemeListVidewAdapter");
            TextView titleView = (TextView) ret.findViewById(R.id.txt_name);
            FrameLayout thumbnailContainer = (FrameLayout) ret.findViewById(R.id.ly_img_main);
            FrameLayout adContainer = (FrameLayout) ret.findViewById(R.id.adchoicesLayout);
            TextView button = (TextView) ret.findViewById(R.id.btn_view);
            View adView = ret.findViewById(R.id.img_ad);
            View buttonBg = ret.findViewById(R.id.btn_view_bg);
            holder = new ViewHolder();
            holder.thumbnail = thumbnail;
            holder.thumbnailContainer = thumbnailContainer;
            holder.titleView = titleView;
            holder.actionButton = button;
            holder.adContainer = adContainer;
            holder.lockIcon = lockIcon;
            holder.adView = adView;
            holder.actionBackground = buttonBg;
            ret.setTag(holder);
            holders.add(holder);
        } else {
            ret = view;
            holder = (ViewHolder) ret.getTag();
        }
        // Only a reused view that carries no holder tag reaches this branch, and it yields null.
        if (holder == null) {
            return null;
        }
        viewCache.values().remove(ret);
        // Without a manager, the row is cached and returned without binding.
        if (themeManager == null) {
            viewCache.put(i, ret);
            return ret;
        }
        // A reused row may have shown a different kind of item, so every optional part is reset
        // first. The old thumbnail bitmap is recycled and the ad widgets, lock and highlight are
        // cleared.
        holder.recycle();
        ret.setVisibility(View.VISIBLE);
        holder.actionButton.setVisibility(View.GONE);
        holder.adContainer.setVisibility(View.GONE);
        holder.adView.setVisibility(View.GONE);
        holder.actionBackground.setVisibility(View.GONE);
        holder.lockIcon.setVisibility(View.GONE);
        holder.titleView.setTextColor(context.getResources().getColor(R.color.theme_main_color));
        holder.titleView.setBackgroundColor(context.getResources().getColor(R.color.white));

        ThemeItem ti = (ThemeItem) getItem(i);
        // An ad row with no loaded ad keeps only the reset state.
        if (ti.isAd()) {
            if (ti.getNativeAd() != null) {
                // Each bound ad row overwrites this field, so it holds the most recently shown ad.
                this.nativeAd = ti.getNativeAd();
                holder.titleView.setText(nativeAd.getAdTitle());
                if (holder.actionButton != null) {
                    holder.actionButton.setText(nativeAd.getAdCallToAction());
                    holder.actionButton.setVisibility(View.VISIBLE);
                    // Registering the call-to-action button makes taps on it go to the ad.
                    nativeAd.registerViewForInteraction(holder.actionButton);
                    holder.actionBackground.setVisibility(View.VISIBLE);
                }
                nativeAd.setImpressionListener(adListener);
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), holder.thumbnail);
                holder.adView.setVisibility(View.VISIBLE);
                // A new AdChoices view replaces whatever the container held; failures here are
                // swallowed so the row still appears.
                AdChoicesView adView = new AdChoicesView(context, nativeAd, true);
                try {
                    holder.adContainer.removeAllViews();
                    holder.adContainer.setVisibility(View.VISIBLE);
                    holder.adContainer.addView(adView);
                } catch (Throwable t) {
                }
            }
        } else {
            // A null or recycled thumbnail leaves the image empty after the reset.
            Bitmap bmp = ti.loadThumbnail(context);
            if (bmp != null && !bmp.isRecycled()) {
                holder.thumbnail.setImageBitmap(bmp);
            }
            String title = null;
            // A titleResId of 0 means no title, and a reused row then keeps its previous text.
            if (ti.titleResId != 0) {
                title = context.getString(ti.titleResId);
            }
            if (title != null) {
                holder.titleView.setText(title);
            }
            if (ti.isLocked()) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.GONE);
            }
            // Binding the selected position records its title and container as the highlighted
            // ones, so setSelectedPosition can reset them later.
            if (i == selectedPosition) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
                holder.titleView
                        .setBackgroundColor(context.getResources().getColor(R.color.theme_assistant_color));
                this.selectedTitle = holder.titleView;
                this.selectedBackground = holder.thumbnailContainer;
            } else {
                holder.titleView
                        .setTextColor(context.getResources().getColor(R.color.theme_main_color));
                holder.titleView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }


        viewCache.put(i, ret);
        return ret;
    }
}
