/*
 * Builds a fixed catalogue of camera filters and serves it as a ResManager by position and count,
 * with lookup and wrap-around stepping by FilterType. Each entry is a FilterItem holding a
 * localized name, an asset icon path and a FilterType. FilterFactory turns a FilterType into a new
 * GPU filter built from an asset, using a LUT, overlay or tone-curve builder. A FilterItem renders
 * its preview lazily: getAsyncIconBitmap applies its filter to the icon, and IconBitmapCallback
 * stores the result so later requests reuse it. visibleFilters drives positions, while allFilters
 * is a copy taken after construction that promoteByName draws from.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;

import com.dorvatro.beauty.videoeditor.R;
import meltavik.best.libfacestickercamera.util.BitmapLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.galmerix.instafilter.FilterBitmapRenderer;
import org.galmerix.instafilter.FilterRes;
import org.galmerix.lib.filter.gpu.adjust.ToneCurveFilter;
import org.galmerix.lib.filter.gpu.lut.LutFilter;
import org.galmerix.lib.resource.BitmapLoadCallback;
import org.galmerix.lib.resource.ResItem;
import org.galmerix.lib.resource.ResManager;

public class FilterListAdapter implements ResManager {
    /**
     * Maps each FilterType constant to a new filter instance on every call, reading its asset
     * again each time. The prefix does not pick the builder: LUT_5 and LUT_6 go through the
     * overlay builder, while LUT_1 and the LUT_FUZHOUT types use the LUT builder.
     */
    public static class FilterFactory {
        public static GPUImageFilter createFilter(Context context, FilterType filterType) {
            switch (filterType) {
                case NO_FILTER:
                    return new GPUImageFilter();

                case LUT_1:
                    return createLutFilter(context, "filter/camera_filter/lut_1.png");

                case LUT_5:
                    return createOverlayFilter(context, "filter/camera_filter/lut_5.png");

                case LUT_6:
                    return createOverlayFilter(context, "filter/camera_filter/lut_6.png");

                case MT_8:
                    return createOverlayFilter(context, "filter/camera_filter/mt_8.png");

                case MT_3:
                    return createOverlayFilter(context, "filter/camera_filter/mt_3.png");

                case MT_4:
                    return createOverlayFilter(context, "filter/camera_filter/mt_4.png");

                case MT_6:
                    return createOverlayFilter(context, "filter/camera_filter/mt_6.png");

                case MT_9:
                    return createOverlayFilter(context, "filter/camera_filter/mt_9.png");

                case MT_2:
                    return createOverlayFilter(context, "filter/camera_filter/mt_2.png");

                case MT_5:
                    return createOverlayFilter(context, "filter/camera_filter/mt_5.png");

                case WT_3:
                    return createOverlayFilter(context, "filter/camera_filter/wt_3.png");

                case WT_9:
                    return createOverlayFilter(context, "filter/camera_filter/wt_9.png");

                case WT_13:
                    return createOverlayFilter(context, "filter/camera_filter/wt_13.png");

                case WT_6:
                    return createOverlayFilter(context, "filter/camera_filter/wt_6.png");

                case WT_7:
                    return createOverlayFilter(context, "filter/camera_filter/wt_7.png");

                case WT_4:
                    return createOverlayFilter(context, "filter/camera_filter/wt_4.png");

                case WT_14:
                    return createOverlayFilter(context, "filter/camera_filter/wt_14.png");

                case WT_12:
                    return createOverlayFilter(context, "filter/camera_filter/wt_12.png");

                case WT_10:
                    return createOverlayFilter(context, "filter/camera_filter/wt_10.png");

                case LS_MOREN:
                    return createToneCurveFilter(context, "filter/camera_filter/21moren.acv");

                case LUT_FUZHOUT_2:
                    return createLutFilter(context, "filter/camera_filter/lut_fuzhout_2.png");

                case LUT_FUZHOUT_5:
                    return createLutFilter(context, "filter/camera_filter/lut_fuzhout_5.png");

                case LS_SNNSHINE:
                    return createToneCurveFilter(context, "filter/camera_filter/17snnshine.acv");

                case LUT_FUZHOUT_4:
                    return createLutFilter(context, "filter/camera_filter/lut_fuzhout_4.png");

                case LS_CHOCOLATE:
                    return createToneCurveFilter(context, "filter/camera_filter/4chocolate.acv");

            }

            // Reached only by a constant without a case, and every current constant has one. A
            // null filterType throws before any case is matched.
            return new GPUImageFilter();
        }


        /**
         * Both bitmap builders pass the same 0.8f to setMix. Changing one alone makes LUT and overlay
         * items differ.
         */
        private static GPUImageFilter createLutFilter(Context context, String path) {
            LutFilter filter = new LutFilter();
            // The path is an asset path. The decoded image becomes the filter's lookup or overlay
            // texture before the mix is set.
            filter.setBitmap(BitmapLoader.loadAssetBitmap(context.getResources(), path));
            filter.setMix(.8f);
            return filter;
        }

        private static GPUImageFilter createOverlayFilter(Context context, String path) {
            OverlayFilter filter = new OverlayFilter();
            filter.setBitmap(BitmapLoader.loadAssetBitmap(context.getResources(), path));
            filter.setMix(.8f);
            return filter;
        }

        // Tone-curve (.acv) filter; falls back to a plain filter when the asset can't be read
        private static GPUImageFilter createToneCurveFilter(Context context, String path) {
            ToneCurveFilter filter = new ToneCurveFilter();
            try {
                InputStream is = context.getResources().getAssets().open(path);
                filter.setFromCurveFileInputStream(is);
            } catch (IOException e) {
                return new GPUImageFilter();
            }
            return filter;
        }
    }

    /**
     * A FilterRes entry that adds a FilterType and two bitmaps: the source icon and the filtered
     * preview rendered from it.
     */
    public static class FilterItem extends FilterRes {

        private Bitmap iconBitmap;
        /**
         * Package-private so IconBitmapCallback can store the rendered preview. When it is null or
         * recycled, the preview must be rendered again.
         */
        Bitmap filteredBitmap;

        private FilterType filterType;

        /**
         * Only the icon is replaced. filteredBitmap is kept, so an already rendered preview is
         * still returned after a new icon is set.
         */
        @Override
        public void setIconBitmap(Bitmap iconBitmap) {
            this.iconBitmap = iconBitmap;

        }

        /**
         * Clears both bitmaps so images made for the previous type are not reused. setIconBitmap must
         * supply the icon again before getAsyncIconBitmap can render.
         */
        public void setFilterType(FilterType filterType) {
            this.filterType = filterType;
            this.iconBitmap = null;
            this.filteredBitmap = null;
        }

        public FilterType getFilterType() {
            return filterType;
        }

        @Override
        public void getAsyncIconBitmap(BitmapLoadCallback listener) {
            // A recycled bitmap cannot be drawn, so it counts as missing and leads to a fresh
            // render.
            if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
                listener.onBitmapLoaded(filteredBitmap);
            } else {
                try {
                    // With iconBitmap still null this throws, and the catch below passes the
                    // unfiltered icon to the listener. Callers holding the same bitmap object take
                    // turns here.
                    synchronized (iconBitmap) {

                        // context comes from the FilterRes parent and is set by addFilter through
                        // setContext. A new filter, with freshly loaded assets, is built for every
                        // render.
                        GPUImageFilter gpuImageFilter = FilterFactory.createFilter(context, filterType);
                        // The result reaches the listener through IconBitmapCallback, which first
                        // caches it on this item. On this path the listener is not called
                        // directly.
                        FilterBitmapRenderer.filterAsync(iconBitmap, gpuImageFilter, new IconBitmapCallback(this, listener));

                    }
                } catch (Throwable e) {
                    // the icon is left unfiltered when rendering fails
                    listener.onBitmapLoaded(iconBitmap);
                }

            }
        }
    }

    /**
     * Keys that FilterFactory maps to asset files. Each constant has exactly one case there, and
     * the constructor lists each constant exactly once, in an order unrelated to this declaration
     * order.
     */
    public enum FilterType {
        NO_FILTER,
        LS_CHOCOLATE,
        LS_SNNSHINE,
        LS_MOREN,
        LUT_1,
        LUT_5,
        LUT_6,
        LUT_FUZHOUT_2,
        LUT_FUZHOUT_4,
        LUT_FUZHOUT_5,
        MT_2,
        MT_3,
        MT_4,
        MT_5,
        MT_6,
        MT_8,
        MT_9,
        WT_3,
        WT_4,
        WT_6,
        WT_7,
        WT_9,
        WT_10,
        WT_12,
        WT_13,
        WT_14,
    }

    private Context context;
    /**
     * Read by positions, counts and navigation. It holds only FilterItem objects, and the casts in
     * the methods below rely on that.
     */
    public List<FilterRes> visibleFilters;
    /**
     * The catalogue as built by the constructor. No method here changes it afterwards.
     */
    private List<FilterRes> allFilters;

    public FilterListAdapter(Context context) {
        this.visibleFilters = new ArrayList();
        this.allFilters = new ArrayList();
        this.context = context;
        visibleFilters.clear();

        // The order of these calls is the display order: Original is at position 0 and Dusk at 25.
        // Every entry shares one icon asset, so the entries differ only in the filter applied to
        // it.
        this.addFilter(R.string.camera_filter_name_Original, "filter/icon/filter_icon2.png", FilterType.NO_FILTER);
        this.addFilter(R.string.camera_filter_name_Natural, "filter/icon/filter_icon2.png", FilterType.WT_9);
        this.addFilter(R.string.camera_filter_name_Breeze, "filter/icon/filter_icon2.png", FilterType.LUT_6);
        this.addFilter(R.string.camera_filter_name_Gorgeous, "filter/icon/filter_icon2.png", FilterType.LUT_FUZHOUT_2);
        this.addFilter(R.string.camera_filter_name_Glossy, "filter/icon/filter_icon2.png", FilterType.LUT_5);
        this.addFilter(R.string.camera_filter_name_lucid, "filter/icon/filter_icon2.png", FilterType.WT_13);
        this.addFilter(R.string.camera_filter_name_Pure, "filter/icon/filter_icon2.png", FilterType.WT_6);
        this.addFilter(R.string.camera_filter_name_Charm, "filter/icon/filter_icon2.png", FilterType.MT_5);
        this.addFilter(R.string.camera_filter_name_Splendid, "filter/icon/filter_icon2.png", FilterType.MT_6);
        this.addFilter(R.string.camera_filter_name_Queen, "filter/icon/filter_icon2.png", FilterType.MT_4);
        this.addFilter(R.string.camera_filter_name_Paris, "filter/icon/filter_icon2.png", FilterType.LUT_1);
        this.addFilter(R.string.camera_filter_name_Romantic, "filter/icon/filter_icon2.png", FilterType.MT_8);
        this.addFilter(R.string.camera_filter_name_Frozen, "filter/icon/filter_icon2.png", FilterType.LUT_FUZHOUT_4);
        this.addFilter(R.string.camera_filter_name_Cream, "filter/icon/filter_icon2.png", FilterType.LUT_FUZHOUT_5);
        this.addFilter(R.string.camera_filter_name_Noble, "filter/icon/filter_icon2.png", FilterType.LS_CHOCOLATE);
        this.addFilter(R.string.camera_filter_name_Luna, "filter/icon/filter_icon2.png", FilterType.WT_14);
        this.addFilter(R.string.camera_filter_name_Kiss, "filter/icon/filter_icon2.png", FilterType.WT_4);
        this.addFilter(R.string.camera_filter_name_Marryme, "filter/icon/filter_icon2.png", FilterType.LS_SNNSHINE);
        this.addFilter(R.string.camera_filter_name_Pink, "filter/icon/filter_icon2.png", FilterType.LS_MOREN);
        this.addFilter(R.string.camera_filter_name_Lovely, "filter/icon/filter_icon2.png", FilterType.MT_3);
        this.addFilter(R.string.camera_filter_name_Mellow, "filter/icon/filter_icon2.png", FilterType.WT_10);
        this.addFilter(R.string.camera_filter_name_Milk, "filter/icon/filter_icon2.png", FilterType.WT_12);
        this.addFilter(R.string.camera_filter_name_Cocoa, "filter/icon/filter_icon2.png", FilterType.MT_2);
        this.addFilter(R.string.camera_filter_name_Sophie, "filter/icon/filter_icon2.png", FilterType.WT_3);
        this.addFilter(R.string.camera_filter_name_Noir, "filter/icon/filter_icon2.png", FilterType.MT_9);
        this.addFilter(R.string.camera_filter_name_Dusk, "filter/icon/filter_icon2.png", FilterType.WT_7);

        // ArrayList.clone is shallow, so both lists share the same FilterItem objects. A preview
        // cached on one item shows through either list, but inserts into visibleFilters leave
        // allFilters unchanged.
        this.allFilters = (List) ((ArrayList) visibleFilters).clone();
    }

    /**
     * The resolved string serves as both name and shown text, so promoteByName must be given the
     * localized name. setFilterType runs last; on a new item it only records the type, since both
     * bitmaps start as null.
     */
    private FilterRes addFilter(int strID, String iconPath, FilterType filterType) {
        FilterItem filterItem = new FilterItem();
        String name = context.getResources().getString(strID);
        filterItem.setContext(context);
        filterItem.setName(name);
        filterItem.setIconFileName(iconPath);
        filterItem.setIconType(ResItem.IconType.ASSERT);
        filterItem.setIsShowText(true);
        filterItem.setShowText(name);
        filterItem.setFilterType(filterType);
        visibleFilters.add(filterItem);
        return filterItem;
    }


    /**
     * A linear scan that returns the first position holding the type. It returns -1 when the list
     * is empty or does not hold the type. After promoteByName, the promoted type is found at 0.
     */
    public int indexOf(FilterType filterType) {
        if (visibleFilters != null && visibleFilters.size() > 0) {
            FilterItem item = (FilterItem) visibleFilters.get(0);

            for (int i = 0; i < visibleFilters.size(); i++) {
                item = (FilterItem) visibleFilters.get(i);
                if (item.getFilterType() == filterType) {
                    return i;

                }
            }
        }
        return -1;
    }


    @Override
    public ResItem getRes(int i) {
        // i must lie in 0..getCount()-1, because List.get throws outside that range.
        return visibleFilters.get(i);
    }

    // Puts the filter with the given name from the full list at the front of the visible list
    public void promoteByName(String filterName) {
        // Stops at the first allFilters item whose name equals filterName. With no match, index
        // ends at allFilters.size() and the get below throws IndexOutOfBoundsException, so the
        // name must be present.
        int index = 0;
        for (; index < allFilters.size(); index++) {
            FilterRes itemMeta = allFilters.get(index);
            if (itemMeta.getName().equals(filterName)) {
                break;
            }
        }
        // The item is inserted, not moved, so it keeps its old slot too and every other position
        // shifts up by one. Example: promoting Dusk gives 27 entries, with Dusk at 0 and 26 and
        // Original at 1.
        visibleFilters.add(0, allFilters.get(index));
    }

    // Item after the given type, wrapping to the first; the first item if the type isn't listed
    public FilterItem nextFilter(FilterType filterType) {
        // With [A, B, C], B yields C and C wraps to A, while an unlisted type yields A. An empty
        // or null list returns null.
        if (visibleFilters != null && visibleFilters.size() > 0) {
            FilterItem item = (FilterItem) visibleFilters.get(0);

            for (int i = 0; i < visibleFilters.size(); i++) {
                if (((FilterItem) visibleFilters.get(i)).getFilterType() == filterType) {
                    // Takes the element after the match, or the first element when the match is
                    // last. A single-element list returns that element.
                    item = i + 1 < visibleFilters.size() ? (FilterItem) visibleFilters.get(i + 1) : (FilterItem) visibleFilters.get(0);
                    break;
                }
            }

            return item;
        } else {
            return null;
        }
    }

    // Item before the given type, wrapping to the last; the last item if the type isn't listed
    public FilterItem previousFilter(FilterType filterType) {
        // With [A, B, C], B yields A and A wraps to C. An unlisted type leaves item on the last
        // element once the loop ends. An empty or null list returns null.
        if (visibleFilters != null && visibleFilters.size() > 0) {
            FilterItem item = (FilterItem) visibleFilters.get(0);

            for (int i = 0; i < visibleFilters.size(); i++) {
                // prevItem trails item by one position. At i == 0 it is the first element itself,
                // because item starts there.
                FilterItem prevItem = item;
                item = (FilterItem) visibleFilters.get(i);
                if (item.getFilterType() == filterType) {
                    item = prevItem;
                    // A match at position 0 wraps to the last element. With only one element, the
                    // element itself is returned.
                    if (i == 0 && visibleFilters.size() - 1 > 0) {
                        item = (FilterItem) visibleFilters.get(visibleFilters.size() - 1);
                    }
                    break;
                }
            }
            return item;
        }
        return null;
    }

    @Override
    public int getCount() {
        // Counts visibleFilters, including any second copy that promoteByName inserted.
        return visibleFilters.size();
    }
}
