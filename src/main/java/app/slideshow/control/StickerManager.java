/*
 * Connects a sticker canvas view to the editor: it adds GIF stickers to the view, tracks the
 * selected sticker, and passes the view's StickerCallback events on. Those events go to one
 * StickerListener and to a list of StickerCallback subscribers. Selection lives in selectedSticker
 * and selectedId, with -1 meaning none. updateVisibility shows or hides each sticker from an
 * attached StickerTimeline, using the playback position as a fraction of the total time.
 */
package app.slideshow.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.cynefen.slideshow.sticker.GifSticker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.galmerix.lib.sticker.drawonview.BMStickerCanvasView;
import org.galmerix.lib.stickerkit.callback.StickerCallback;
import org.galmerix.lib.sticker.material.MaterialItem;
import org.cynefen.slideshow.timeline.SlideshowItem;
import org.cynefen.slideshow.timeline.StickerTimeline;

public class StickerManager implements StickerCallback {
    private BMStickerCanvasView canvasView;
    private MaterialItem selectedSticker;
    private List<Bitmap> bitmaps = new ArrayList<>();
    private int selectedId = -1;

    /**
     * Created only when the constructor gets a view, which is why each loop over it checks for
     * null first.
     */
    private List<StickerCallback> stickerListeners;

    StickerTimeline timeline;

    /**
     * Clears the view's stickers, shows them and registers this manager as its callback, so the
     * view's events reach the overrides below.
     */
    public StickerManager(BMStickerCanvasView view) {
        canvasView = view;
        if (canvasView != null) {
            canvasView.clearStickers();
            canvasView.showStickers();
            canvasView.setStickerCallBack(this);
            stickerListeners = new ArrayList<>();
        }
    }

    public interface StickerListener {
        void onSelected(int stickerId);

        void onDeselected();

        void onDeleted(int stickerId);

        void onEdited();
    }

    /**
     * Type 0 loads from app assets and other types from a file path; a failed load is only
     * printed, and the sticker is still added. The scale makes the sticker half the view width,
     * e.g. 2 for a 270 px sticker in a 1080 px view. For a 1080 x 1920 view the offset is (432,
     * 768), from (w - w/5)/2 and (h - h/5)/2.
     */
    public MaterialItem addSticker(Context context, int type, String path, int viewWidth, int viewHeight) {
        float w = (float) viewWidth;
        float wo = w / 5.0f;
        float h = (float) viewHeight;
        float ho = h / 5.0f;
        GifSticker mStickerMaterialItem = new GifSticker(viewWidth);

        try {
            if (type == 0) {
                mStickerMaterialItem.load(context.getAssets(), path);
            } else {
                mStickerMaterialItem.load(path);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        float scale = (w / 2) / mStickerMaterialItem.getWidth();

        Matrix mat = new Matrix();
        Matrix trans = new Matrix();
        Matrix scal = new Matrix();
        scal.postScale(scale, scale);
        trans.postTranslate((w - wo) / 2.0F, (h - ho) / 2.0F);
        canvasView.addSticker(mStickerMaterialItem, mat, trans, scal);
        // selectedSticker now points at the new sticker while selectedId keeps its old value.
        canvasView.clearSelection();
        selectedSticker = mStickerMaterialItem;
        canvasView.invalidate();
        return mStickerMaterialItem;
    }

    @Override
    public void onSelectionCleared() {
        this.selectedSticker = null;
        this.selectedId = -1;
        if (null != this.stickerListeners) {
            for (StickerCallback subscriber : this.stickerListeners) {
                subscriber.onSelectionCleared();
            }
        }
    }

    /**
     * Shows a sticker while the ratio lies within its inclusive startRatio..endRatio and hides it
     * otherwise, clearing the view's selection if it hides the selected one. Current 2500 of 10000
     * gives 0.25, inside 0.2..0.5. A zero totalTime with current 0 gives NaN, which fails both
     * tests and hides every sticker.
     */
    public void updateVisibility(int current, int totalTime) {
        if (timeline != null) {
            // Multiplying by 1.0F makes the division float; integer 2500 / 10000 would be 0.
            float ratio = current * 1.0F / totalTime;
            if (timeline.getCount() > 0 && timeline != null && canvasView != null) {
                SlideshowItem mwItem;
                for (int i = 0; i < timeline.getCount(); i++) {
                    mwItem = timeline.getItem(i);
                    if (ratio >= mwItem.startRatio && ratio <= mwItem.endRatio) {
                        canvasView.showSticker(mwItem.stickerId);
                    } else {
                        canvasView.hideSticker(mwItem.stickerId);
                        if (mwItem.stickerId == selectedId) {
                            canvasView.clearSelection();
                        }
                    }
                }
                canvasView.invalidate();
            }
        }
    }

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    /**
     * A null item clears both selection fields; subscribers get the call either way, but the
     * listener only gets it for a non-null item.
     */
    @Override
    public void onStickerSelected(MaterialItem stickerMaterialItem) {
        if (stickerMaterialItem != null) {
            selectedSticker = stickerMaterialItem;
            selectedId = selectedSticker.id;
        } else {
            selectedSticker = null;
            selectedId = -1;
        }
        if (null != this.stickerListeners) {
            for (StickerCallback subscriber : this.stickerListeners) {
                subscriber.onStickerSelected(stickerMaterialItem);
            }
        }
        if (listener != null && stickerMaterialItem != null) {
            listener.onSelected(stickerMaterialItem.id);
        }
    }

    public StickerListener listener;

    public void setTimeline(StickerTimeline timeline) {
        this.timeline = timeline;
    }

    @Override
    public void onEditClicked() {
        if (null != this.stickerListeners) {
            for (StickerCallback subscriber : this.stickerListeners) {
                subscriber.onEditClicked();
            }
        }
        if (listener != null) {
            listener.onEdited();
        }
    }

    @Override
    public void onStickerTouched(MaterialItem stickerMaterialItem) {
        this.selectedSticker = stickerMaterialItem;
    }

    /**
     * Only the listener is told; the selection fields and subscribers are left unchanged.
     */
    @Override
    public void onStickerDeselected() {
        StickerListener mStickerListener;
        mStickerListener = listener;
        if (mStickerListener != null) {
            mStickerListener.onDeselected();
        }
    }


    /**
     * Sets both fields and highlights the sticker by id on the view; null clears both fields
     * without touching the view.
     */
    public void selectSticker(MaterialItem materialItem) {
        selectedSticker = materialItem;
        if (selectedSticker != null) {
            selectedId = selectedSticker.id;
            if (canvasView != null) {
                canvasView.clearSelection();
                canvasView.setCurSelected(selectedId);
                canvasView.invalidate();
            }
        } else {
            selectedId = -1;
        }
    }

    /**
     * With a selection, removes it from the view, recycles its bitmap if the bitmaps list holds
     * it, and clears both fields. The listener then gets that sticker's id, or else the current
     * selectedId.
     */
    @Override
    public void onStickerDeleted() {
        int stickerId = selectedId;
        if (selectedSticker != null) {
            canvasView.deleteSelectedSticker();
            stickerId = selectedSticker.id;
            Bitmap bitmap = selectedSticker.getBitmap();
            for (int i = 0; i < bitmaps.size(); i++) {
                // Matches by reference; the break stops the loop once removal has shifted the
                // list.
                if (bitmap == bitmaps.get(i)) {
                    bitmaps.remove(bitmap);
                    bitmap.recycle();
                    stickerId = selectedSticker.id;
                    break;
                }
            }
            selectedSticker = null;
            selectedId = -1;
        }
        if (listener != null) {
            listener.onDeleted(stickerId);
        }
        if (null != stickerListeners) {
            for (StickerCallback subscriber : stickerListeners) {
                subscriber.onStickerDeleted();
            }
        }
    }

    public int getSelectedId() {
        return selectedId;
    }



    public int getStickerCount() {
        return canvasView != null ? canvasView.getStickersCount() : 0;
    }



}
