/*
 * FrameLayout that stacks a GPU image view and a GIF sticker canvas from its layout. It creates a
 * PreviewRenderer over a shared filter chain and wires the renderer back to itself through
 * PlayerCallbackAdapter. Playback queries and settings are forwarded to that renderer, with
 * defaults returned when it is null. As the sticker canvas callback, it tracks the current sticker
 * and relays each event to its StickerCallback list and its StickerChangedListener. Sticker
 * visibility and redraws are posted to its handler as play time advances.
 */
package org.cynefen.slideshow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cynefen.slideshow.sticker.GifStickerCanvasView;

import java.util.ArrayList;
import java.util.List;

import org.galmerix.lib.filter.gpu.GPUImageView;
import org.galmerix.lib.filter.gpu.father.FilterChain;
import org.galmerix.lib.sticker.drawonview.BMStickerCanvasView;
import org.galmerix.lib.stickerkit.callback.StickerCallback;
import org.galmerix.lib.sticker.material.MaterialItem;
import org.cynefen.slideshow.filter.effect.EffectChain;
import org.cynefen.slideshow.timeline.StickerTimeline;
import org.cynefen.slideshow.theme.ThemeItem;
import org.cynefen.slideshow.utils.VideoImageRes;
import org.videoplus.musicvideo.slideshowtemp.R;

public class SlideView extends FrameLayout implements StickerCallback {
    /**
     * This is inflated as a GifStickerCanvasView, and StickerTimeRunnable casts it back, so a
     * replacement set through setSfcView_faces must be of that type too.
     */
    BMStickerCanvasView stickerView;
    /**
     * Read by the adapter's runnables, which skip their work when it is null.
     */
    GPUImageView imageView;
    /**
     * Null until setSlideViewListener is called; every forward checks it first.
     */
    SlideViewListener slideViewListener = null;
    private Context context = null;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, and all
     * posted sticker, filter and render work runs there.
     */
    Handler handler = new Handler();
    /**
     * Handed to the renderer at construction, so the view and the renderer share this chain.
     */
    private FilterChain filterList = new FilterChain(new ArrayList());
    PreviewRenderer player = null;
    /**
     * onStickerDeleted recycles a sticker's bitmap only if that exact object is found in this
     * list.
     */
    private List<Bitmap> bitmapList = new ArrayList();
    /**
     * Set by selection, touch and setCurSelSticker, and cleared by selection clearing and
     * deletion; deletion reads its id and bitmap.
     */
    private MaterialItem curSticker;
    /**
     * Created in initView; each sticker event is relayed to every entry in list order.
     */
    private List<StickerCallback> stickerListeners;
    public StickerChangedListener stickerChangedListener;
    /**
     * When null, updateStickersForTime posts nothing, so play time shows or hides no stickers.
     */
    StickerTimeline stickerManager;

    /**
     * Slide events the adapter forwards from the renderer; onSlidePosition receives milliseconds.
     */
    public interface SlideViewListener {
        void onSlideEnd();

        void onSlideIndexChanged(int index);

        void onSlidePosition(int ms);

        void onSlideReady();

        void onSlideStart();

        void onSlideTransition(int nextIndex, int nextImageId, int nextImageWidth, int nextImageHeight, String fromImagePath, float degree, float ratio);
    }

    /**
     * Sticker edits reported outward; onStickerSelected also receives -1 after a delete with no
     * current sticker.
     */
    public interface StickerChangedListener {
        void onStickerAdded();

        void onStickerChanged(int stickerId);

        void onStickerRemoved();

        void onStickerSelected(int stickerId);
    }

    /**
     * Both constructors run initView, so the renderer and both child views exist as soon as the
     * view is built.
     */
    public SlideView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    public SlideView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    /**
     * The visibility pass runs later on the handler's thread, not during this call.
     */
    void updateStickersForTime(float time) {
        if (stickerManager != null) {
            handler.post(new StickerUpdateRunnable(this, time));
        }
    }

    /**
     * A canvas redraw is posted even when no sticker timeline is set.
     */
    void updateStickerTime(int playTimeMs) {
        handler.post(new StickerTimeRunnable(this, playTimeMs));
    }

    private void initView(Context context) {
        // The application context, not the one passed in, is kept and later handed to the
        // renderer.
        this.context = context.getApplicationContext();
        Log.i("SlideShow", "SlideView initView");
        ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.view_slide, this, true);
        // The cast makes the canvas's actual type a requirement of the layout.
        stickerView = (GifStickerCanvasView) findViewById(R.id.sticker_view);
        stickerView.clearStickers();
        stickerView.showStickers();
        stickerView.setStickerCallBack(this);
        stickerListeners = new ArrayList();
        imageView = (GPUImageView) findViewById(R.id.gpuImageView);
        imageView.setCleanBeforeDraw(false);
        // The renderer is built only after both views exist, and its listener is the adapter that
        // reaches back into this view.
        player = new PreviewRenderer(this.context, filterList);
        player.setRendererListener(new PlayerCallbackAdapter(this));
    }

    @Override
    public void onSelectionCleared() {
        // Clearing the selection forgets the current sticker before any listener hears of it.
        curSticker = null;
        if (stickerListeners != null) {
            for (StickerCallback listener : stickerListeners) {
                listener.onSelectionCleared();
            }
        }
    }

    @Override
    public void onStickerSelected(MaterialItem materialItem) {
        curSticker = materialItem;
        if (stickerListeners != null) {
            for (StickerCallback listener : stickerListeners) {
                listener.onStickerSelected(materialItem);
            }
        }
        // The outward listener hears of a change only when the item is non-null.
        if (stickerChangedListener != null) {
            if (materialItem != null) {
                stickerChangedListener.onStickerChanged(materialItem.id);
            }
        }
    }

    @Override
    public void onEditClicked() {
        if (stickerListeners != null) {
            for (StickerCallback listener : stickerListeners) {
                listener.onEditClicked();
            }
        }
        // An edit click is reported outward as a sticker added.
        if (stickerChangedListener != null) {
            stickerChangedListener.onStickerAdded();
        }
    }

    @Override
    public void onStickerTouched(MaterialItem materialItem) {
        // A touch updates the current sticker without telling any listener.
        curSticker = materialItem;
    }

    @Override
    public void onStickerDeselected() {
        // Deselection is reported outward as a removal.
        if (stickerChangedListener != null) {
            stickerChangedListener.onStickerRemoved();
        }
    }

    @Override
    public void onStickerDeleted() {
        int stickerIndex;
        // With no current sticker or no canvas, nothing is deleted and the outward listener gets
        // -1.
        if (curSticker == null || stickerView == null) {
            stickerIndex = -1;
        } else {
            stickerIndex = curSticker.id;
            stickerView.deleteSelectedSticker();
            Bitmap bitmap = curSticker.getBitmap();
            int pos = 0;
            // recycle the deleted sticker's bitmap if this view owns it
            while (true) {
                if (pos < bitmapList.size()) {
                    // The comparison is by identity, so only that very bitmap object is removed
                    // and recycled; e.g. for a list [a, b] where the sticker holds b, b is found
                    // at pos 1, recycled, and the loop stops.
                    if (bitmap == bitmapList.get(pos)) {
                        bitmapList.remove(bitmap);
                        bitmap.recycle();
                        break;
                    }
                    pos++;
                } else {
                    break;
                }
            }
            curSticker = null;
        }
        // The deleted id is sent through onStickerSelected, not onStickerRemoved.
        if (stickerChangedListener != null) {
            stickerChangedListener.onStickerSelected(stickerIndex);
        }
        if (stickerListeners != null) {
            for (StickerCallback listener : stickerListeners) {
                listener.onStickerDeleted();
            }
        }
    }

    /**
     * Each renderer getter falls back to a neutral value when the renderer is null: 0 for times,
     * null for paths and resources, and 1.0 for volume.
     */
    public int getAudioDuration() {
        if (player != null) {
            return player.getAudioDuration();
        }
        return 0;
    }

    public int getAudioEndTime() {
        if (player != null) {
            return player.getAudioEndTime();
        }
        return 0;
    }

    public String getAudioPath() {
        if (player != null) {
            return player.getAudioPath();
        }
        return null;
    }

    public int getAudioStartTime() {
        if (player != null) {
            return player.getAudioStartTime();
        }
        return 0;
    }

    public int getAudioTotalDuration() {
        if (player != null) {
            return player.getAudioTotalDuration();
        }
        return 0;
    }

    public float getAudioVolume() {
        if (player != null) {
            return player.getAudioVolume();
        }
        return 1.0f;
    }

    public Bitmap getCurBitmap() {
        // This reads the image view directly, without the null guard the renderer getters have.
        return imageView.getImage();
    }

    public VideoImageRes getCurImageRes() {
        if (player != null) {
            return player.getCurImageRes();
        }
        return null;
    }

    public int getCurPlayTimeMs() {
        if (player != null) {
            return player.getCurPlayTimeMs();
        }
        return 0;
    }

    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public Bitmap getResultSticker() {
        if (stickerView != null) {
            return stickerView.getResultBitmap();
        }
        return null;
    }

    public BMStickerCanvasView getSfcView_faces() {
        return stickerView;
    }

    public int getStickerCount() {
        if (stickerView != null) {
            return stickerView.getStickersCount();
        }
        return 0;
    }

    /**
     * Setters forward to the renderer and are silently dropped when it is null.
     */
    public void setAudioStartTime(int startMs) {
        if (player != null) {
            player.setAudioStartTime(startMs);
        }
    }

    public void setAudioVolume(float volume) {
        if (player != null) {
            player.setAudioVolume(volume);
        }
    }

    public void setCurPlayTimeMs(int curPlayTimeMs) {
        if (player != null) {
            player.setCurPlayTimeMs(curPlayTimeMs);
        }
    }

    public void setCurSelSticker(MaterialItem materialItem) {
        curSticker = materialItem;
    }

    public void setCycleAudio(boolean isCycle) {
        if (player != null) {
            player.setCycleAudio(isCycle);
        }
    }

    public void setOnStickerChangedListener(StickerChangedListener listener) {
        stickerChangedListener = listener;
    }

    public void setSfcView_faces(BMStickerCanvasView canvasView) {
        stickerView = canvasView;
    }

    public void setSlideViewListener(SlideViewListener listener) {
        slideViewListener = listener;
    }

    public void setSpecialEffectShowManager(EffectChain effectShowManager) {
        if (player != null) {
            player.setSpecialEffectShowManager(effectShowManager);
        }
    }

    /**
     * The list goes to the renderer, and the first-image runnables later read its index 0.
     */
    public void setSrcList(List<VideoImageRes> imageList) {
        if (player != null) {
            player.setSrcList(imageList);
        }
    }

    public void setStickerManager(StickerTimeline manager) {
        stickerManager = manager;
    }

    /**
     * The theme decides whether ContinuousPlayRunnable and ShowThemeImageRunnable treat the start
     * and end parts specially.
     */
    public void setTheme(ThemeItem themeItem) {
        if (player != null) {
            player.setTheme(themeItem);
        }
    }
}
