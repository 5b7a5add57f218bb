/*
 * Lays out image buckets as grid sections. Each section has a cell count and a first position in
 * sectionLayout, and may end with empty filler cells after its last image. getItemViewType and
 * getItem map a flat adapter position to a section, using the cached indexes sectionIndex and
 * currentSection as starting points. Image cells load through Glide and show a selection mark
 * whenever the selections map holds any positive span size, so selections must be set before image
 * cells bind. Taps go to PhotoItemClickListener, and a selection recorded at another position is
 * handed to PhotoSelectRunnable on the main thread.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.activity.SinglePhotoActivity;
import com.dorvatro.beauty.videoeditor.model.ImageBucket;

import java.util.List;

import org.galmerix.lib.service.BMImageMediaItem;

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int columns;
    private Context context;
    private List<ImageBucket> items;
    OnPhotoSelectListener photoSelectListener;

    /**
     * Keyed by image path hashCode; each value carries a span size and the position it was
     * recorded for.
     */
    SparseArray<SinglePhotoActivity.SpanState> selections;
    /**
     * Recomputed on each image bind; it is true when the span sizes summed across selections
     * exceed zero.
     */
    boolean selectionActive = false;
    boolean selectMode = false;
    /**
     * For counts {4, 3} and starts {0, 4}, section 0 covers positions 0 to 3 and section 1 covers
     * 4 to 6, and getItemCount sums the counts to 7.
     */
    private int[][] sectionLayout;

    public interface OnPhotoSelectListener {
        void onPhotoSelected(BMImageMediaItem bMImageMediaItem);
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View selectionMark;

        PhotoViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            selectionMark = itemView.findViewById(R.id.v_selected_mask);
        }
    }

    class SpaceViewHolder extends RecyclerView.ViewHolder {
        SpaceViewHolder(View v) {
            super(v);
        }
    }

    public PhotoGridAdapter(Context context, List<ImageBucket> dates, int[][] sections, int columns) {
        this.context = context;
        items = dates;
        this.columns = columns;
        sectionLayout = sections;
    }

    public void setSelections(SparseArray<SinglePhotoActivity.SpanState> selections) {
        this.selections = selections;
    }

    public void setOnPhotoSelectListener(OnPhotoSelectListener photoSelectListener) {
        this.photoSelectListener = photoSelectListener;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public int getItemViewType(int pos) {
        int viewType = -1;
        if (this.items == null) {
            return super.getItemViewType(pos);
        }
        if (this.items.size() >= this.sectionIndex) {
            this.sectionIndex = 0;
        }
        // The first search runs from sectionIndex to the last section and the second covers the
        // sections before sectionIndex. If neither finds the position, RecyclerView's default type
        // applies.
        viewType = this.findSectionType(pos, this.sectionIndex, this.items.size(), viewType);
        if (viewType != -1) {
            return viewType;
        }
        viewType = this.findSectionType(pos, 0, this.sectionIndex, viewType);
        return viewType == -1 ? super.getItemViewType(pos) : viewType;
    }

    // sectionLayout[0] holds the cell count of each section, sectionLayout[1] its first position;
    // returns 0 for an image cell and 1 for a filler cell after the section's last image
    private int findSectionType(int position, int from, int to, int defaultValue) {
        int pos = position;
        for (int i = from; i < to; i++) {
            int[] tmp = this.sectionLayout[1];
            int startIndex = tmp[i];
            int itemSize = this.sectionLayout[0][i];
            if (startIndex <= pos && pos < startIndex + itemSize) {
                if (i != this.sectionIndex) {
                    this.sectionIndex = i;
                }
                // items and sectionLayout are indexed by the same section number, so the two must
                // stay in step.
                int sectionCount = this.items.get(i).getCount();
                // A section whose cell count equals its image count has no fillers, so every
                // position in it is an image.
                if (itemSize == sectionCount) {
                    return 0;
                }
                // For a section of 4 cells starting at 4 that holds 3 images, positions 4 to 6
                // give 0 and position 7 gives 1.
                return (startIndex + sectionCount > pos ? 1 : 0) != 0 ? 0 : 1;
            }
        }
        return defaultValue;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView's default view type is also 0, so a position outside every section gets an
        // image cell; its bind then finds no item and returns.
        if (viewType == 0) {
            return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bucket, parent, false));
        }
        // Filler cells are a bare Space, and onBindViewHolder skips them.
        return new SpaceViewHolder(new Space(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof PhotoViewHolder)) {
            return;
        }
        PhotoViewHolder ph = (PhotoViewHolder) holder;
        final BMImageMediaItem image = this.getItem(position);
        if (image == null) {
            return;
        }
        // Runs on every image bind, summing over all selections each time, so the mark appears as
        // soon as any selection exists.
        refreshSelectionState();
        if (selectionActive) {
            ph.selectionMark.setVisibility(View.VISIBLE);
            SinglePhotoActivity.SpanState span = selections.get(image.getPath().hashCode());
            if (span != null) {
                // A positive span size marks the cell selected; an entry with size 0 leaves it
                // unselected.
                ph.selectionMark.setSelected(span.getSpanSize() > 0);
                if (span.getSpanIndex() != position) {
                    // Posting to the main looper runs PhotoSelectRunnable after the current bind
                    // pass instead of inside it.
                    new Handler(context.getMainLooper()).post(new PhotoSelectRunnable(this, span, holder));
                }
            } else {
                ph.selectionMark.setSelected(false);
            }
        } else {
            ph.selectionMark.setVisibility(View.INVISIBLE);
        }

        Uri imageUri = image.getUri();
        RequestBuilder<Drawable> drawableTypeRequest = Glide.with(context).load(imageUri);
        drawableTypeRequest.into(ph.image);
        // A new listener on each bind carries the holder and the image bound to it.
        ph.image.setOnClickListener(new PhotoItemClickListener(this, holder, image));
    }

    // tries the cached section first, then searches the sections before or after it
    private BMImageMediaItem getItem(int position) {
        if (this.items == null) {
            return null;
        }

        if (this.currentSection > this.items.size()) {
            this.currentSection = 0;
        }

        // Position 0 always resets the cache to the first section and returns its first image.
        if (position == 0) {
            this.currentSection = 0;
            return this.items.get(this.currentSection).getItem(0);
        }

        int startPos = this.sectionLayout[1][this.currentSection];
        int endPos = this.sectionLayout[0][this.currentSection] + startPos;
        // Fast path: the position lies in the cached section, as when scrolling within one
        // section.
        if (startPos <= position && position < endPos) {
            return this.items.get(this.currentSection).getItem(position - startPos);
        }

        // Positions before the cached section restart the search at section 0; later positions
        // search from the next section onward. A match updates currentSection.
        if (startPos > position) {
            if (this.findSection(position, 0)) {
                return this.items.get(this.currentSection).getItem(
                    position - this.sectionLayout[1][this.currentSection]);
            }
        } else if (this.findSection(position, this.currentSection + 1)) {
            return this.items.get(this.currentSection).getItem(
                position - this.sectionLayout[1][this.currentSection]);
        }
        // Null when no section contains the position; onBindViewHolder then leaves the cell as it
        // is.
        return null;
    }

    private int currentSection = 0;
    private int sectionIndex = 0;

    /**
     * Scans sections from the given index to the end and caches the first one whose range contains
     * the position.
     */
    private boolean findSection(int position, int from) {
        for (int i = from; i < this.items.size(); i++) {
            int startPos = this.sectionLayout[1][i];
            int endPos = this.sectionLayout[0][i] + startPos;
            if (position >= startPos && position < endPos) {
                this.currentSection = i;
                return true;
            }
        }
        return false;
    }

    public void refreshSelectionState() {
        int selectCount = 0;
        // Sums span sizes rather than counting entries, so entries with size 0 do not count: sizes
        // 0 and 2 give 2, which activates selection.
        for (int i = 0; i < this.selections.size(); i++) {
            selectCount += this.selections.valueAt(i).getSpanSize();
        }
        selectionActive = selectCount > 0;
    }

    public boolean isSelectionActive() {
        return selectionActive;
    }

    @Override
    public int getItemCount() {
        // Counts cells, fillers included, from sectionLayout alone; with no layout the grid is
        // empty even if items are set.
        int count = 0;
        if (this.sectionLayout != null) {
            for (int rowCount : this.sectionLayout[0]) {
                count += rowCount;
            }
        }

        return count;
    }
}
