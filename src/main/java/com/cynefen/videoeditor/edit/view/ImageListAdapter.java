/*
 * Feeds a grid of resource thumbnails from a SlideShowManager, followed by one extra trailing tile
 * with an add icon, and tracks which resources are selected. getView builds or recycles each tile.
 * It sets the thumbnail, delete icon, duration label and selection overlay, and stores the row
 * index as a string tag. toggleSelection and DeleteClickListener read that tag back to map a view
 * to a resource. selectedList, selectedPosition and selectedView are shared by these paths.
 * Missing thumbnails and delete taps go out through ImageListAdapterListener rather than being
 * handled here.
 */
package com.cynefen.videoeditor.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.slideshow.control.SlideShowManager;

import com.cynefen.videoeditor.resouce.InputRes;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.galmerix.lib.util.ScreenUtil;
import org.cynefen.slideshow.view.MyImageView;
import org.videoplus.musicvideo.slideshowtemp.R;

public class ImageListAdapter extends BaseAdapter {

    private Context context;

    private SlideShowManager dataSource = null;

    /**
     * Resources currently highlighted. setDataSource seeds it with the first resource, and
     * single-select taps replace its whole contents.
     */
    private List<InputRes> selectedList = new ArrayList<>();

    /**
     * Every row view getView has inflated, so a single-select tap can hide the overlay on all of
     * them, not just on selectedView.
     */
    private List<View> views = new ArrayList<View>();

    private DeleteClickListener deleteListener = new DeleteClickListener();

    /**
     * Add-tile icon, decoded from assets on first use and decoded again if it has been recycled.
     */
    private Bitmap addBitmap = null;

    /**
     * Row view whose overlay was last turned on. It is null after a deselect, which lets getView
     * pick it up again on the next draw.
     */
    private View selectedView = null;

    /**
     * Index of the single selected row, or -1 after a tap deselects. selectPosition compares
     * against it to skip reselecting the same index.
     */
    private int selectedPosition = 0;

    private boolean multiSelect = false;

    /**
     * When false, resource tiles hide their delete icon.
     */
    boolean showDelete = true;

    /**
     * Callbacks for events the adapter does not resolve itself: a delete tap, with the index taken
     * from the icon's tag, and a resource whose thumbnail is absent from the loader cache.
     */
    public interface ImageListAdapterListener{
        void onItemDelete(int index);

        void onImageMissing(InputRes res);
    }

    private ImageListAdapterListener listener;

    public ImageListAdapter(Context context){
        this.context = context;
    }

    public List<InputRes> getSelectedInputs(){
        return selectedList;
    }

    /**
     * Handles a tap on a tile. Only FrameLayout rows count, and the trailing add tile is ignored.
     * The resource comes from the view's tag, so the tag must be the numeric string getView sets,
     * or parseInt throws. Tapping a selected resource removes it and hides its overlay. Otherwise,
     * single-select mode hides every overlay, makes this the only selection and returns, while
     * multi-select mode adds it to the list.
     */
    public void toggleSelection(View v, int pos) {
        if (v instanceof FrameLayout) {
            if ((selectedList != null) && (pos != getCount() - 1)) {
                int posNew = Integer.parseInt((String) v.getTag());
                final InputRes res = getItem(posNew);
                if (res != null) {
                    if (selectedList.contains(res)) {
                        final View selectView = v.findViewById(R.id.selectView);
                        selectedList.remove(res);

                        if (selectView != null) {
                            selectView.setVisibility(View.GONE);
                        }
                        // Nulling v makes the shared assignment to selectedView at the end clear
                        // it.
                        v = null;
                        selectedPosition = -1;
                    } else {
                        if(!multiSelect) {
                            if (views != null){
                               for(View o:views){
                                   View selectView = o.findViewById(R.id.selectView);
                                   if(selectView.getVisibility() ==  View.VISIBLE){
                                       selectView.setVisibility(View.GONE);
                                       o.invalidate();
                                   }
                               }
                            }
                            if (selectedView != null) {
                                View selectView = selectedView.findViewById(R.id.selectView);
                                if(selectView != null){
                                    selectView.setVisibility(View.GONE);
                                }
                                selectedView.invalidate();
                            }
                            selectedView = v;
                            selectedPosition = posNew;
                            View selectView = selectedView.findViewById(R.id.selectView);
                            if(selectView != null){
                                selectView.setVisibility(View.VISIBLE);
                            }
                            selectedList.clear();
                            selectedList.add(res);
                            return;
                        }else{
                            selectedList.add(res);
                            final View selectView = v.findViewById(R.id.selectView);
                            if (selectView != null) {
                                selectView.setVisibility(View.VISIBLE);
                            }
                            selectedPosition = posNew;
                        }
                    }
                    selectedView = v;
                }
            }
        }
    }

    /**
     * Binds the manager and resets the selection to its first resource, or to nothing when the
     * manager is null or empty. It does not redraw; ImageListView calls notifyDataSetChanged right
     * after.
     */
    public void setDataSource(SlideShowManager o){
        this.dataSource = o;
        selectedList.clear();
        if (this.dataSource != null) {
            if (this.dataSource.getResCount() > 0) {
                selectedList.add(this.dataSource.getResAt(0));
            }
        }
    }

    public void setListener(ImageListAdapterListener o){
        this.listener = o;
    }

    public void setMultiSelect(boolean bMultiSelect){
        this.multiSelect = bMultiSelect;
    }

    /**
     * Makes pos the only selection. It returns true only when a source is bound, pos differs from
     * selectedPosition, and 0 <= pos < getResCount(). Example: with 5 resources and
     * selectedPosition 2, selectPosition(2) and selectPosition(5) return false, while
     * selectPosition(3) returns true. Overlays and selectedView are untouched, so the caller must
     * redraw.
     */
    public boolean selectPosition(int pos) {
        if (dataSource != null){
            if (selectedPosition != pos) {
                if (selectedList == null) {
                    selectedList = new ArrayList<>();
                }
                if (pos >= 0 && pos < dataSource.getResCount()) {
                    selectedList.clear();
                    selectedPosition = pos;
                    selectedList.add(dataSource.getResAt(pos));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends every resource without clearing the list first and without redrawing.
     */
    public void selectAll() {
        if (selectedList == null) {
            selectedList = new ArrayList<InputRes>();
        }
        if(dataSource != null) {
            selectedList.addAll(dataSource.getResources());
        }
    }

    public void clearSelection() {
        if (selectedList == null) {
            selectedList = new ArrayList<InputRes>();
        }
        selectedList.clear();
    }

    /**
     * One more than the resource count, for the trailing add tile. With no source the grid shows
     * only that tile.
     */
    @Override
    public int getCount() {
        if(dataSource != null) {
            return dataSource.getResCount() + 1;
        }
        return 1;
    }

    /**
     * Returns null for the add tile's index and whenever no source is bound.
     */
    @Override
    public InputRes getItem(int i) {
        if(dataSource != null) {
            if (i < dataSource.getResCount())
                return dataSource.getResAt(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_video_edit_image_list_item, parent, false);
            // 改变Item高度
            int itemHeight = (ScreenUtil.getScreenWidth(this.context) - 40) / 4;
            // A 1080-px-wide screen gives (1080 - 40) / 4 = 260 px per row.
            convertView.getLayoutParams().height = itemHeight;
            // Only newly inflated views are recorded; recycled ones are already in the list.
            views.add(convertView);
        }
        // This row index string is what toggleSelection parses to find the resource.
        convertView.setTag("" + i);
        final InputRes inputRes = getItem(i);
        // Before anything is tapped, drawing row 0 claims selectedPosition 0, and also
        // selectedView if that resource is selected.
        if (selectedView == null && i == 0) {
            if (inputRes != null) {
                if (selectedList.contains(inputRes)) {
                    selectedView = convertView;
                }
                selectedPosition = i;
            }
        }

        MyImageView imgView = (MyImageView) convertView.findViewById(R.id.imgView);
        imgView.setName("ImageListAdapter");
        ImageView delBtn = (ImageView) convertView.findViewById(R.id.delete_icon);
        ImageView resTypeView = (ImageView) convertView.findViewById(R.id.resType);

        if (imgView == null || delBtn == null) {
            Log.e("ImageListAdapter", "imgView==null || delBtn==null");
        } else {
            // 最后一个itemView应该显示加号
            if (i == getCount() - 1) {
                imgView.setBackgroundColor(Color.TRANSPARENT);
                if (resTypeView != null) {
                    resTypeView.setVisibility(View.INVISIBLE);
                }
                imgView.setTag("ImageListView" + imgView.hashCode() + i);
                // The icon is decoded lazily. A failed decode leaves addBitmap null and the tile
                // blank.
                if(addBitmap == null || addBitmap.isRecycled()) {
                    try (InputStream in = context.getAssets().open("add.png")) {
                        addBitmap = BitmapFactory.decodeStream(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(addBitmap != null && !addBitmap.isRecycled()) {
                    imgView.setImageBitmap(addBitmap);
                }else {
                    imgView.setImageBitmap(null);
                }
                delBtn.setTag("65535");
                delBtn.setVisibility(View.INVISIBLE);
                // The add icon is smaller than the tile: the row height less
                // ScreenUtil.dip2px(context, 20f). On a 1080-px screen where that call returns 60,
                // the icon is 200 px square.
                int itemWidth = (ScreenUtil.getScreenWidth(this.context) - 40) / 4 - ScreenUtil.dip2px(context, 20f);
                imgView.getLayoutParams().width = itemWidth;
                imgView.getLayoutParams().height = itemWidth;
            } else {
                if(resTypeView != null) {
                    resTypeView.setVisibility(View.VISIBLE);
                    resTypeView.setSelected(false);
                }
                // Without a resource or a loader, the tile falls back to a black square with a tag
                // unique to the view object.
                if(inputRes != null && dataSource != null && dataSource.resourceLoader != null) {
                    if(resTypeView != null && inputRes.type == 0){
                        resTypeView.setSelected(true);
                    }
                    imgView.setTag("ImageListView" + inputRes.id);
                    // Type 2 resources have no bitmap and are drawn as their bgColor.
                    if (inputRes.type == 2) {
                        imgView.setImageBitmap(null);
                        imgView.setBackgroundColor(inputRes.bgColor);
                    } else {
                        // Only the loader's cache is consulted. A miss is reported through
                        // onImageMissing, and the tile's image is left as it was.
                        Bitmap bitmap = dataSource.resourceLoader.getCachedBitmap(inputRes.getIconPath());
                        if(bitmap == null || bitmap.isRecycled()){
                            if(listener != null) {
                                listener.onImageMissing(inputRes);
                            }
                        }else {
                            imgView.setImageBitmap(bitmap);
                        }
                    }
                }else {
                    imgView.setTag("ImageListView" + imgView.hashCode() + i);
                    imgView.setImageBitmap(null);
                    imgView.setBackgroundColor(Color.BLACK);
                }
                // This resets the fixed size a recycled add tile may have set.
                imgView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                imgView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                // The icon's tag carries the row index that DeleteClickListener parses.
                if(showDelete) {
                    delBtn.setVisibility(View.VISIBLE);
                    delBtn.setTag("" + i);
                    delBtn.setOnClickListener(deleteListener);
                }else{
                    delBtn.setVisibility(View.INVISIBLE);
                }
            }
        }

        final TextView textView = (TextView) convertView.findViewById(R.id.show_duration);
        if (textView == null) {
            Log.e("ImageListAdapter", "textView==null");
        } else {
            // The add tile, and any row without a resource, hides the duration.
            if(inputRes != null && i != getCount() - 1) {
                textView.setVisibility(View.VISIBLE);
                // playTime less the transition, in ms. 75430 ms shows as 01:15.43; hundredths are truncated.
                int duration = inputRes.playTime - inputRes.getTransTime();
                int sec = duration / 1000;
                int min = sec / 60;
                sec %= 60;
                int mSec = duration % 1000;
                mSec = mSec / 10;
                textView.setText(String.format("%02d:%02d.%02d", min, sec, mSec));
            }else{
                textView.setVisibility(View.INVISIBLE);
            }
        }

        View selectView = convertView.findViewById(R.id.selectView);
        if (selectView == null) {
            Log.e("ImageListAdapter", "selectView==null");
        } else {
            // The overlay follows membership in selectedList, so notifyDataSetChanged after
            // changing the list redraws all highlights. A selected row also becomes selectedView
            // when none is set and exactly one item is selected.
            if(inputRes != null && selectedList != null && selectedList.contains(inputRes)){
                selectView.setVisibility(View.VISIBLE);
                if(selectedView == null){
                    if(selectedList != null && selectedList.size() == 1){
                        selectedView = convertView;
                    }
                }
            } else {
                selectView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    // handles clicks on an item's delete icon
    class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(v == null || dataSource == null){
                return;
            }
            // The tag set in getView gives the row. The resource leaves the selection here, but
            // removing it from the data is left to onItemDelete.
            int i = Integer.parseInt((String) v.getTag());

            if(i >= 0 && i < dataSource.getResCount() && selectedList != null){
                InputRes res = dataSource.getResAt(i);
                if(selectedList.contains(res)){
                    selectedList.remove(res);
                }
            }

            // The listener is notified even when the index was out of range for the data.
            if(listener != null){
                listener.onItemDelete(i);
            }
        }
    }
}
