/*
 * Gallery screen that queries MediaStore for every external image, newest first, groups the rows
 * into ImageBucket sections and shows them in a four-column grid with section headers and a bottom
 * selection panel. onCreate wires the views and ad slots and starts loader 18. onLoadFinished
 * builds the buckets and hands them to populateGrid, which computes a per-section span table
 * shared by the adapter and the header decoration. The selection map is shared with each new
 * adapter, and showAdThenOpen passes the chosen photos to the next activity, behind an
 * interstitial when one exists.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.ad.level.AdLevelConfig;
import com.dorvatro.beauty.videoeditor.ad.level.BannerLevel;
import com.dorvatro.beauty.videoeditor.ad.level.InterstitialLevel;
import com.dorvatro.beauty.videoeditor.adapter.PhotoGridAdapter;
import com.dorvatro.beauty.videoeditor.adapter.decoration.SectionHeaderDecoration;
import com.dorvatro.beauty.videoeditor.model.ImageBucket;
import com.dorvatro.beauty.videoeditor.widget2.BottomPhotoSelectPanel;

import java.util.ArrayList;
import java.util.List;

import org.galmerix.lib.service.BMImageMediaItem;
import org.galmerix.lib.util.ScreenUtil;

public class SinglePhotoActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Columns requested from MediaStore; onLoadFinished reads each by name, and the three read
     * with getColumnIndexOrThrow must stay in this list or loading throws.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_MODIFIED
    };

    /**
     * Shared with PhotoGridPreDrawListener, which later gives it the bottom panel's height as
     * extra bottom offset.
     */
    SectionHeaderDecoration itemDecoration;
    RecyclerView recyclerView;
    /**
     * Handed to every adapter built in populateGrid, so a reload keeps the same selection object;
     * cleared in onDestroy.
     */
    SparseArray<SinglePhotoActivity.SpanState> selection = new SparseArray<>();
    AdView adView;
    BottomPhotoSelectPanel bottomPanel;
    BannerLevel bannerAd;
    FrameLayout adContainer;
    private InterstitialLevel interstitialAd;
    /**
     * When true, each newly built adapter starts in select mode.
     */
    protected boolean selectionMode = false;
    private PhotoGridAdapter.OnPhotoSelectListener photoClickListener;

    /**
     * Fills table[0][w] with bucket w's count rounded up to whole rows and table[1][w] with the
     * rounded total of all earlier buckets, which is where bucket w starts. Example with spanCount
     * 4 and counts 5 and 3: table[0] = {8, 4}, table[1] = {0, 8}. A null bucket counts as 0.
     */
    private void fillSpanTable(List<ImageBucket> imageBuckets, int spanCount, int[][] table) {
        if (imageBuckets != null) {
            int workflowTotal = 0;
            for (int w = 0; w < imageBuckets.size(); w++) {
                final ImageBucket workflow = imageBuckets.get(w);
                int total = roundUpToMultiple(workflow == null ? 0 : workflow.getCount(), spanCount);
                workflowTotal += total;
                table[0][w] = total;
                table[1][w] = workflowTotal - total;
            }
        }
    }

    private void populateGrid(List<ImageBucket> images) {

        // Skips loading when the grid view is not yet set.
        if (recyclerView == null) {
            return;
        }
        int spanCount = 4;
        final int[][] table = new int[2][images == null ? 0 : images.size()];
        fillSpanTable(images, spanCount, table);
        // The same table goes to the adapter and the decoration, so both work from the same
        // section sizes and start positions.
        final PhotoGridAdapter adapter = new PhotoGridAdapter(this, images, table, spanCount);
        adapter.setSelections(selection);
        // The decoration is created only on the first load; later loads update it in place instead
        // of stacking a second one.
        if (recyclerView.getItemDecorationCount() == 0) {
            itemDecoration = new SectionHeaderDecoration(ScreenUtil.dpToPx(this, 1.0F),
                    ScreenUtil.spToPx(this, 10.0F), spanCount, images, table);
            recyclerView.addItemDecoration(itemDecoration);
        } else if (itemDecoration != null) {
            itemDecoration.setGroups(table);
            itemDecoration.setItems(images);
        }
        adapter.setOnPhotoSelectListener(photoClickListener);
        if (selectionMode) {
            adapter.setSelectMode(true);
        }
        recyclerView.setAdapter(adapter);

        // A fresh one-shot listener is registered on every load, so the bottom offset is set again
        // after the panel is laid out.
        bottomPanel.getViewTreeObserver().addOnPreDrawListener(new PhotoGridPreDrawListener(SinglePhotoActivity.this));

    }

    /**
     * Rounds up to the next multiple: 5 with 4 gives 5 - 1 + 4 = 8, 8 stays 8, 0 stays 0. Expects
     * a non-negative count; a multiple of zero throws ArithmeticException.
     */
    private int roundUpToMultiple(int numToRound, int multiple) {
        int remainder = numToRound % multiple;
        if (remainder == 0) {
            return numToRound;
        }
        return numToRound - remainder + multiple;
    }

    private void initBannerAd() {
        adContainer = findViewById(R.id.ad_container);
        // Either ad level may be null when the config provides none, so every later use is
        // guarded.
        bannerAd = AdLevelConfig.getInstance().createBannerLevel("GALLERY_BANNER");
        if (bannerAd != null) {
            bannerAd.loadBanner(this, new SinglePhotoAdListener(this));
        }
    }

    private void initInterstitialAd() {
        interstitialAd = AdLevelConfig.getInstance().createInterstitialLevel("MAIN_INTER");
        if (interstitialAd != null) {
            interstitialAd.loadInterstitial(this);
        }
    }

    private void onEmptyCursor() {
    }

    private void onCursorError() {
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null or closed cursor ends here without touching the grid.
        if (cursor == null || cursor.isClosed()) {
            onCursorError();
            return;
        }

        if (cursor.moveToFirst()) {

            List<ImageBucket> newImageBuckets = new ArrayList<>();
            ImageBucket imageBucket = null;
            do {
                BMImageMediaItem imageItem = new BMImageMediaItem();

                int columnIndexId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int columnIndexData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int columnIndexBucketId =
                        cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int columnIndexBucketName =
                        cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int columnIndexModified =
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
                int columnIndexOrientation =
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
                int columnIndexSize = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

                imageItem.setId(String.valueOf(cursor.getInt(columnIndexId)));
                imageItem.setPath(cursor.getString(columnIndexData));
                imageItem.setBucketId(cursor.getString(columnIndexBucketId));
                imageItem.setBucketDisplayName(cursor.getString(columnIndexBucketName));
                // MediaStore stores DATE_MODIFIED in seconds, so it is multiplied by 1000 to give
                // milliseconds.
                imageItem.setDateModified(cursor.getLong(columnIndexModified) * 1000);
                imageItem.setOrientation(cursor.getInt(columnIndexOrientation));
                imageItem.setSize(cursor.getInt(columnIndexSize));

                String absolutePath = imageItem.getPath();
                // Rows without an absolute path are dropped; continue in a do-while still runs the
                // moveToNext check.
                if (absolutePath == null || !absolutePath.startsWith("/")) {
                    continue;
                }

                // A new bucket is started whenever the current one does not accept the item
                if (imageBucket == null) {
                    imageBucket = new ImageBucket(imageItem);
                } else {
                    // If the current bucket accepts the item, nothing is appended; otherwise a new
                    // bucket starts and is appended below, so the list follows the date sort.
                    if (imageBucket.addItem(imageItem)) {
                        continue;
                    }
                    imageBucket = new ImageBucket(imageItem);
                }
                newImageBuckets.add(imageBucket);
            } while (cursor.moveToNext());
            // Runs whenever the cursor had a row, even if every row was skipped, in which case the
            // grid gets an empty list.
            populateGrid(newImageBuckets);
        } else {
            onEmptyCursor();
        }
    }

    /**
     * With an interstitial, navigation waits for the ad to close through AdClosedListener2;
     * without one it happens at once. Both paths put the photos under "image_data" and finish this
     * activity.
     */
    public void showAdThenOpen(ArrayList<BMImageMediaItem> photos) {
        if (interstitialAd != null) {
            interstitialAd.show(new AdClosedListener2(this, photos));
        } else {
            Intent intent = new Intent(SinglePhotoActivity.this, getNextActivity());
            intent.putParcelableArrayListExtra("image_data", photos);
            startActivity(intent);
            SinglePhotoActivity.this.finish();
        }
    }

    /**
     * Needs bottomPanel, which onCreate sets.
     */
    protected void addToPanel(BMImageMediaItem item) {
        bottomPanel.addPhoto(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);

        initBannerAd();
        initInterstitialAd();

        findViewById(R.id.iv_close).setOnClickListener(new CloseClickListener(this));

        recyclerView = findViewById(R.id.recyclerView);

        // onCreateLoader builds the same query whatever the id, and results arrive in
        // onLoadFinished.
        getSupportLoaderManager().initLoader(18, null, this);

        // Four columns, matching spanCount in populateGrid, which the section sizes are rounded
        // to.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        bottomPanel = findViewById(R.id.photo_select_panel);
        bottomPanel.setPhotoSelectPanelClickListener(new PhotoSelectListener(this));


        photoClickListener = new SinglePhotoItemListener(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader =
                new CursorLoader(this);

        cursorLoader.setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        cursorLoader.setProjection(PROJECTION);
        // Newest first, so the buckets and sections come out in that order.
        cursorLoader.setSortOrder(MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        return cursorLoader;

    }

    @Override
    protected void onDestroy() {
        // Ad levels are released before super.onDestroy, and the selections are cleared after it.
        if (bannerAd != null) {
            bannerAd.release();
        }
        if (interstitialAd != null) {
            interstitialAd.release();
        }
        super.onDestroy();
        if (selection != null) {
            selection.clear();
        }
    }

    @Override
    protected void onPause() {
        // adView is paused and resumed only when it has been set.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Target of both navigation paths in showAdThenOpen; a subclass can override it to send the
     * chosen photos elsewhere.
     */
    public Class getNextActivity() {
        return PhotoMainActivity.class;
    }

    /**
     * Value type of the selection map, holding a span size and a span index, both starting at 0.
     */
    public static class SpanState {
        private int spanSize = 0;
        private int spanIndex;

        public int getSpanSize() {
            return spanSize;
        }

        public void setSpanSize(int spanSize) {
            this.spanSize = spanSize;
        }

        public int getSpanIndex() {
            return spanIndex;
        }

        public void setSpanIndex(int spanIndex) {
            this.spanIndex = spanIndex;
        }
    }

}
