/*
 * Hosts the editing screen: it turns the videos and images from the launch intent into a slideshow
 * composition, binds it to the preview view and adds the operation bar. Export fills a
 * VideoConvertParam from the preview, then posts a message to MainHandler, which may first
 * snapshot stickers into a temp folder. applyStickersAndExport then gathers GIF stickers, special
 * effects, particle tracks and filter helpers and starts the share screen for request 258. The
 * stickersApplied flag blocks a second launch until that request returns, and returningFromShare
 * makes onResume rebind the composition.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.ad.level.InterstitialLevel;
import com.dorvatro.beauty.videoeditor.animation.ToastUtil;
import com.dorvatro.beauty.videoeditor.application.VideoPlusApplication;
import com.dorvatro.beauty.videoeditor.widget.opbar.NormalOpBar;
import com.dorvatro.beauty.videoeditor.widget.opbar.VideoMainOpBar;
import com.cynefen.slideshow.save.VideoGif;
import com.cynefen.slideshow.sticker.GifSticker;
import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.widget.VideoImageShowView;

import meltavik.best.libfacestickercamera.util.SaveFileUtil;
import app.effect.magic.MagicEffectManager;
import app.slideshow.control.SlideShowManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.aurona.slideshow.save.VideoConvertParam;
import org.galmerix.lib.media.BMMediaItemRes;
import org.galmerix.lib.service.BMImageMediaItem;
import org.galmerix.lib.sticker.material.MaterialItem;
import org.galmerix.lib.sticker.save.SavedStickerInfo;
import org.galmerix.lib.util.ScreenUtil;
import org.galmerix.lib.video.service.BMVideoMediaItem;
import org.cynefen.lib.filter.gpu.magicfinger.model.ParticleTrack;
import org.cynefen.lib.filter.gpu.magicfinger.model.TrackFilterManager;
import org.cynefen.slideshow.activity.SlideshowDirs;
import org.cynefen.slideshow.timeline.SlideshowItem;
import org.cynefen.slideshow.timeline.StickerTimeline;
import org.cynefen.slideshow.filter.effect.EffectChain;
import org.cynefen.slideshow.filter.effect.SpecialEffectRes;
import org.cynefen.slideshow.trans.TransRes;
import org.cynefen.slideshow.trans.TransResManager;

public class VideoMainActivity extends BaseActivity {

    /**
     * Root container; removeTopOverlay always keeps its first child and treats any later children
     * as dismissible overlays.
     */
    private RelativeLayout rootLayout;
    /**
     * Preview player and sticker host; package-private because the listener and runnable classes
     * in this package read it.
     */
    VideoImageShowView previewView;
    private SlideShowManager composition = null;
    VideoMainOpBar opBar;
    private int screenWidth;
    private int screenHeight;
    /**
     * Full-screen tool layer handed to the operation bar; removeTopOverlay dismisses its children
     * before anything in rootLayout.
     */
    private FrameLayout fullToolContainer;
    /**
     * Interstitial taken from the application in onCreate, shown when leaving through back,
     * released in onDestroy.
     */
    InterstitialLevel adLoader;
    /**
     * Items read from the "video_and_image" extra in initEvents; a null or empty list ends the
     * activity.
     */
    private List<BMMediaItemRes> mediaItems;

    /**
     * Runs the export steps on the main thread. It holds the activity weakly so a queued message
     * cannot keep a destroyed activity alive, and it drops messages once the activity is gone.
     * Message 290 snapshots stickers first, 291 exports without stickers and 292 reuses the last
     * snapshot.
     */
    static class MainHandler extends Handler {
        WeakReference<VideoMainActivity> activityRef;

        public MainHandler(VideoMainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoMainActivity activity = this.activityRef.get();
            if (activity != null) {
                int what = msg.what;
                if (what == 290) {
                    // Sticker images are written under the hidden "<storage>/.<app_name>/tmp"
                    // folder, which is emptied (or created) for each export.
                    String inputPath = String.format("%s/.%s/tmp", new Object[]{Environment.getExternalStorageDirectory().toString(), activity.getResources().getString(R.string.app_name)});
                    File inputFolder = new File(inputPath);
                    try {
                        if (inputFolder.exists()) {
                            for (File old : inputFolder.listFiles()) old.delete();
                        }
                        inputFolder.mkdirs();
                    } catch (Exception e) {
                        // If clearing the old files fails, the folder is still created so the
                        // snapshot has somewhere to be written.
                        e.printStackTrace();
                        if (!inputFolder.exists()) {
                            inputFolder.mkdirs();
                        }
                    }
                    // The snapshot size comes from the sticker container when the preview exists,
                    // and otherwise from the screen.
                    int width = activity.screenWidth;
                    int height = activity.screenHeight;
                    if (activity.previewView != null) {
                        width = activity.previewView.getStickerContainerViewWidth();
                        height = activity.previewView.getStickerContainerViewHeight();
                    }
                    // A container that has not been laid out yet reports zero; a square of screen
                    // width is then used, e.g. 1080 by 1080 on a 1080-pixel-wide screen.
                    if (width <= 0 || height <= 0) {
                        width = activity.screenWidth;
                        height = activity.screenWidth;
                    }
                    // The snapshot is kept on the activity so a 292 message can export the same
                    // stickers again without redrawing them.
                    activity.stickers = activity.previewView.findStickers(activity.getApplicationContext(), inputPath, "video_sticker", width, height, activity.convertParam.videoSize, null);
                    activity.applyStickersAndExport(activity.stickers);
                } else if (what != 291) {
                    if (what == 292) {
                        activity.applyStickersAndExport(activity.stickers);
                    }
                } else {
                    activity.applyStickersAndExport(null);
                }
            }
        }
    }

    private Handler handler = new MainHandler(this);
    /**
     * Last sticker snapshot written by the 290 message and read again by 292.
     */
    List<SavedStickerInfo> stickers;
    /**
     * Set when the share screen is launched and cleared when request 258 returns, so repeated
     * export messages start only one share screen.
     */
    private boolean stickersApplied = false;
    /**
     * When true and convertParam exists, exportVideo reuses that param and skips the sticker
     * snapshot; addStickerFromIntent clears it.
     */
    private boolean gifPending = false;
    /**
     * Export settings built in exportVideo, completed in applyStickersAndExport and passed to the
     * share screen as the "param" extra.
     */
    private VideoConvertParam convertParam;
    /**
     * Set just before the share screen starts; onResume clears it and rebinds the composition to
     * the preview.
     */
    boolean returningFromShare;

    private View.OnClickListener previewClickListener = new BindToggleClickListener(this);

    /**
     * Returns "<external storage>/<app_name>", creating the folder if needed, or an empty string
     * when storage is not mounted; exportVideo reports the empty string as no sdcard.
     */
    private String getSaveDirectory() {
        if (Environment.getExternalStorageState().equals("mounted")) {
            String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name);
            File dir = new File(file_path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return file_path;
        }
        return "";
    }

    /**
     * Reads previewView and fullToolContainer, so it must run after initViews. The one-second
     * delayed FunctionSelectRunnable then applies any tool preselected by the launch intent.
     */
    private void setupOpBar() {
        opBar = new VideoMainOpBar(this);
        opBar.setVideoInfo(previewView);
        opBar.setFullTool(fullToolContainer);
        opBar.setAddClickListener(new GifLibraryOpener(this));
        // The bar spans the full width and wraps its height; it is added only when the root layout
        // was found.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (rootLayout != null) {
            rootLayout.addView(opBar, lp);
        }
        opBar.postDelayed(new FunctionSelectRunnable(this), 1000);
    }

    /**
     * Hands the current composition to the preview as its input; called at startup and again after
     * the share screen returns.
     */
    final void bindInputOperator() {
        if (previewView != null) {
            previewView.setInputOperator(composition);
        }
    }

    /**
     * Converts each non-null media item into an InputRes. Video items (type 0) keep their trimmed
     * range and their audio, over a blurred black background; every other item is treated as an
     * image (type 1). A toast is shown and the activity ends when there is no input or the built
     * composition has no duration.
     */
    private void buildComposition() {
        List<BMMediaItemRes> list = mediaItems;
        if (list == null || list.size() <= 0) {
            ToastUtil.show(this, R.string.input_noinput, Toast.LENGTH_LONG);
            finish();
            return;
        }
        TransResManager.init(getApplicationContext());
        new Random(System.currentTimeMillis());
        List<InputRes> reslist = new ArrayList<>();
        for (BMMediaItemRes item : mediaItems) {
            if (item != null) {
                InputRes res = null;
                if (item instanceof BMVideoMediaItem) {
                    res = new InputRes();
                    res.name = item.getPath();
                    res.type = 0;
                    res.startTime = 0;
                    BMVideoMediaItem videoMediaItem = (BMVideoMediaItem) item;
                    res.startTime = videoMediaItem.getVideoRangeStartTime();
                    res.fadeTime = videoMediaItem.getVideoDuration();
                    res.endTime = videoMediaItem.getVideoRangeEndTime();
                    res.layerIndex = videoMediaItem.getRotateAngle();
                    res.startTime = videoMediaItem.getVideoRangeStartTime();
                    res.fadeTime = videoMediaItem.getOriginalDuration();
                    res.setTransRes((TransRes) null);
                    res.setAudioEnabled(true);
                    res.frameType = 1;
                    res.blurBackground = true;
                    res.bgColor = Color.BLACK;
                    res.blurSize = 16;
                    res.mediaItem = videoMediaItem;
                } else {
                    res = new InputRes();
                    res.type = 1;
                    res.setImageItem((BMImageMediaItem) item);
                    // Each image is shown for 1000 ms, zooming from scale 1.0 to 1.05 while its
                    // center moves by about -0.025 on both axes.
                    res.durationMs = 1000;
                    res.setStartScale(1.0f);
                    res.setStartCenter(new PointF(0.0f, 0.0f));
                    res.setEndScale(1.05f);
                    res.setEndCenter(new PointF(-0.024999976f, -0.024999976f));
                    res.setTransRes((TransRes) null);
                }
                reslist.add(res);
            }
        }
        composition = new SlideShowManager(reslist);
        // Integer arithmetic: on a 1080-pixel-wide screen the loader position is (1080 - 40) / 4 =
        // 260.
        composition.setLoaderPosition((ScreenUtil.getScreenWidth(this) - 40) / 4);
        composition.setSize(720, 720);
        // updateTotalDuration recomputes the length from all inputs; zero or less means nothing
        // can be played, so the activity closes.
        if (composition.updateTotalDuration() <= 0) {
            ToastUtil.show(this, R.string.input_noinput, Toast.LENGTH_LONG);
            finish();
        }
    }

    /**
     * Checks the input, builds or reuses convertParam, then hands the rest to the handler after 50
     * ms; the share screen itself is started by applyStickersAndExport.
     */
    final void exportVideo() {
        SlideShowManager manager = composition;
        if (manager == null || manager.getResCount() <= 0) {
            ToastUtil.show(this, "No Input Video or Image!", Toast.LENGTH_LONG);
            return;
        }
        if (previewView != null) {
            previewView.pause();
        }
        // Exports shorter than 1000 ms are refused; the toast formats the one-second minimum into
        // the video_too_small string.
        if (previewView == null || previewView.getTotalTimeMs() < 1000) {
            ToastUtil.show(this, String.format(getResources().getString(R.string.video_too_small), new Object[]{1}), Toast.LENGTH_LONG);
            return;
        }
        // A fresh param is built unless a pending GIF export already has one.
        if (!gifPending || convertParam == null) {
            convertParam = previewView.getOutputParam();
            convertParam.mediaType = 4;
            convertParam.musicRes = null;
            convertParam.musicStart = 0;
            String savePath = getSaveDirectory();
            if (savePath == null || savePath.length() <= 0) {
                ToastUtil.show(this, "no sdcard", Toast.LENGTH_LONG);
                return;
            }
            File saveFolder = new File(savePath);
            if (!saveFolder.exists()) {
                saveFolder.mkdirs();
            }
            // SaveFileUtil picks the output file; when it returns null the path falls back to
            // "<save dir>/<app_name>_<millis>.mp4".
            File savefile = SaveFileUtil.createSaveFile(this, 3);
            String outPath = savefile != null ? savefile.getAbsolutePath() : new File(savePath, getResources().getString(R.string.app_name) + "_" + System.currentTimeMillis() + ".mp4").getPath();
            convertParam.coverPath = null;
            convertParam.outputPath = outPath;
            ArrayList<InputRes> inputList = new ArrayList<>();
            // Pending composition tasks run first so the resource list read below reflects them.
            composition.runPendingTasks();
            for (InputRes resInput : composition.getResources()) {
                if (resInput != null) {
                    if (resInput.type == 0 && previewView != null) {
                        resInput.speed = previewView.getVideoVolume();
                    }
                    inputList.add(resInput);
                }
            }
            convertParam.inputResList = inputList;
            convertParam.captionList = null;
            convertParam.tempDir = SlideshowDirs.tempDir;
            // Output is encoded at 25 frames per second, starting at time zero and stepping one
            // frame at a time.
            convertParam.frameRate = 25;
            convertParam.startOffset = 0;
            convertParam.frameStep = 1;
        }
        // A sticker snapshot (290) is needed only when the preview holds stickers and no GIF
        // export is pending; otherwise 291 exports directly.
        if (previewView.getStickerCount() <= 0 || gifPending) {
            handler.sendEmptyMessageDelayed(291, 50);
        } else {
            handler.sendEmptyMessageDelayed(290, 50);
        }
    }

    /**
     * Fills the remaining export fields and starts the share screen; the stickersApplied guard
     * makes it run once per share round trip.
     */
    private void applyStickersAndExport(List<SavedStickerInfo> stickers) {
        if (stickersApplied) {
            return;
        }
        stickersApplied = true;
        // With no sticker list or no sticker manager, gifList is cleared so no GIF overlays are
        // exported.
        if (stickers == null || previewView == null || previewView.getStickerManager() == null) {
            convertParam.gifList = null;
        } else {
            convertParam.gifList = new ArrayList<>();
            int i = 0;
            while (i < stickers.size()) {
                SavedStickerInfo info = stickers.get(i);
                if (info != null) {
                    // Each saved sticker is matched back to its timeline item by key; only GIF
                    // materials become VideoGif entries, and other stickers are skipped here.
                    SlideshowItem item = previewView.getStickerManager().findItem(info.key);
                    if (item.material instanceof GifSticker) {
                        VideoGif videoGif = new VideoGif();
                        videoGif.filePath = ((GifSticker) item.material).getGifPath();
                        videoGif.iconPath = ((GifSticker) item.material).getIconPath();
                        // Times scale the item's ratios by the export length: for 10000 ms and a
                        // start ratio of 0.25, the GIF starts at 2500 ms.
                        videoGif.startTime = ((float) convertParam.durationMs) * item.startRatio;
                        videoGif.endTime = ((float) convertParam.durationMs) * item.endRatio;
                        // An end ratio of exactly 1 is pinned to the full duration so float
                        // rounding cannot end the GIF early.
                        if (item.endRatio == 1.0f) {
                            videoGif.endTime = (float) convertParam.durationMs;
                        }
                        int width = item.material.getWidth();
                        int height = item.material.getHeight();
                        // The four corners of the material in the order (0,h), (w,h), (0,0),
                        // (w,0), which mapPoints moves into view pixels with the sticker's matrix.
                        float[] points = {0.0f, (float) height, (float) width, (float) height, 0.0f, 0.0f, (float) width, 0.0f};
                        item.material.matrix.mapPoints(points);
                        // convert the mapped corners to normalized device coordinates
                        int k = 0;
                        // Each x, y pair is divided by the face surface size, then mapped to -1..1
                        // with y flipped: on a 1080 by 1920 surface, the pixel (540, 0) becomes
                        // (0, 1).
                        while (k < points.length) {
                            points[k] = points[k] / ((float) previewView.getSfcView_faces().getWidth());
                            points[k] = (points[k] * 2.0f) - 1.0f;
                            int k2 = k + 1;
                            points[k2] = points[k2] / ((float) previewView.getSfcView_faces().getHeight());
                            points[k2] = -1.0f * ((points[k2] * 2.0f) - 1.0f);
                            k = k2 + 1;
                        }
                        videoGif.vertices = points;
                        convertParam.gifList.add(videoGif);
                    }
                }
                i++;
            }
        }
        // Each special effect is copied and its filter cleared before being stored; a missing or
        // empty chain leaves specialEffects null.
        EffectChain chain = previewView.getSpecialEffectShowManager();
        int count;
        if (chain == null || (count = chain.size()) <= 0) {
            convertParam.specialEffects = null;
        } else {
            ArrayList<SpecialEffectRes> effects = new ArrayList<>();
            for (int i2 = 0; i2 < count; i2++) {
                SpecialEffectRes res = chain.getEffect(i2).copyRes();
                res.setFilter(null);
                effects.add(res);
            }
            convertParam.specialEffects = effects;
        }
        // Particle tracks from the shared manager are copied one by one; null copies are dropped,
        // and the field stays null when there are no valid tracks.
        convertParam.particleTracks = null;
        TrackFilterManager filterManager = TrackFilterManager.getInstance();
        if (filterManager != null) {
            ArrayList<ParticleTrack> tracks = filterManager.getValidTracks();
            if (tracks != null && tracks.size() > 0) {
                ArrayList<ParticleTrack> trackList = new ArrayList<>(tracks.size());
                for (ParticleTrack track : tracks) {
                    ParticleTrack t = track.copy();
                    if (t != null) {
                        trackList.add(t);
                    }
                }
                convertParam.particleTracks = trackList;
            }
        }
        // Filter helpers are only overwritten when the bar provides them.
        if (!(opBar == null || opBar.getFunctionFilterHelpers() == null)) {
            convertParam.functionFilterHelpers = opBar.getFunctionFilterHelpers();
        }
        // The param travels as the "param" parcelable with isSaved false; the answer to request
        // 258 is handled in onActivityResult.
        Intent intent = new Intent(this, VideoPlusShareActivity.class);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("param", convertParam);
        intent.putExtras(mBundle);
        intent.putExtra("isSaved", false);
        VideoPlusApplication.sEnabled = false;
        // Before leaving, the preview's filter is cleared and returningFromShare is set so
        // onResume rebinds the composition.
        if (previewView != null) {
            returningFromShare = true;
            previewView.clearFilter();
            System.gc();
        }
        startActivityForResult(intent, 258);
    }

    /**
     * Adds the picked file to the preview as a sticker and registers it on the sticker timeline as
     * a type 3 item starting at ratio 0, the same type GifLibraryOpener counts to build its used
     * list.
     */
    private void addStickerFromIntent(Intent data) {
        int type = data.getIntExtra("fileType", 0);
        String path = data.getStringExtra("filePath");
        if (path != null) {
            MaterialItem item = previewView.addSticker(type, path);
            StickerTimeline manager = previewView.getStickerManager();
            if (manager != null && item != null) {
                gifPending = false;
                SlideshowItem item2 = new SlideshowItem();
                item2.material = item;
                item2.name = item.name;
                item2.type = 3;
                item2.startRatio = 0.0f;
                manager.addSticker(item2);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the share screen re-arms export; result code 305 also closes the editor.
        if (requestCode == 258) {
            stickersApplied = false;
            if (resultCode == 305) {
                finish();
            }
        }
        // On return from the GIF library (513), a successful pick adds the sticker, and the
        // sticker bar refreshes in every case.
        if (requestCode == 513) {
            if (resultCode == RESULT_OK && data != null) {
                addStickerFromIntent(data);
            }
            if (opBar != null) {
                opBar.refreshSticker();
            }
        }
    }

    @Override
    protected void initData(Bundle intentBundle) {
    }

    /**
     * Dismisses the topmost overlay and reports whether it did: the last child of
     * fullToolContainer comes first, otherwise the last child of rootLayout when it has more than
     * one. NormalOpBar views are hidden with their animation; other views are removed outright.
     */
    final boolean removeTopOverlay() {
        if (fullToolContainer != null && fullToolContainer.getChildCount() > 0) {
            View lastChild = fullToolContainer.getChildAt(fullToolContainer.getChildCount() - 1);
            if (lastChild instanceof NormalOpBar) {
                ((NormalOpBar) lastChild).hideWithAnimation();
            } else {
                fullToolContainer.removeViewAt(fullToolContainer.getChildCount() - 1);
            }
            return true;
        } else if (rootLayout == null || rootLayout.getChildCount() <= 1) {
            return false;
        } else {
            View lastChild2 = rootLayout.getChildAt(rootLayout.getChildCount() - 1);
            if (lastChild2 instanceof NormalOpBar) {
                ((NormalOpBar) lastChild2).hideWithAnimation();
            } else {
                rootLayout.removeViewAt(rootLayout.getChildCount() - 1);
            }
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves only when nothing was dismissed; if an interstitial exists, it is shown and
        // the activity finishes directly instead of using the default handling.
        if (!removeTopOverlay()) {
            if (adLoader != null) {
                adLoader.show((AdListener) null);
                finish();
                return;
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent(R.layout.activity_video_preview, savedInstanceState);
        VideoPlusApplication app = (VideoPlusApplication) getApplication();
        if (app != null) {
            adLoader = app.getBackInterstitialAd();
        }
        // The particle track manager is a shared singleton; clearing it here keeps tracks from an
        // earlier editing session out of this session's export.
        TrackFilterManager mgr = TrackFilterManager.getInstance();
        if (mgr != null) {
            mgr.clear();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the preview, the composition, the ad and the bar's editors, and empties the
        // temp directory.
        if (previewView != null) {
            previewView.release();
        }
        if (composition != null) {
            composition.release();
            composition = null;
        }
        if (adLoader != null) {
            adLoader.release();
        }
        clearTempFiles();
        if (opBar != null) {
            opBar.releaseEditors();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (previewView != null && previewView.isPlaying()) {
            previewView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding waits 50 ms and happens only when the composition has inputs; a missing
        // composition is replaced by an empty one, which skips the rebind.
        if (returningFromShare) {
            returningFromShare = false;
            if (composition == null) {
                composition = new SlideShowManager();
            }
            if (composition.getResCount() > 0) {
                handler.postDelayed(new InputOperatorRunnable(this), 50);
            }
        }
    }

    @Override
    protected void initEvents() {
        // Screen size is stored for the sticker-snapshot fallback in MainHandler.
        screenHeight = ScreenUtil.getScreenHeight(this);
        screenWidth = ScreenUtil.getScreenWidth(this);
        Intent intent = getIntent();
        if (intent != null) {
            mediaItems = intent.getParcelableArrayListExtra("video_and_image");
            if (mediaItems == null) {
                finish();
            }
        }
        // Order matters: the composition must exist before it is bound, and the preview setup runs
        // after layout through post.
        buildComposition();
        bindInputOperator();
        previewView.post(new PreviewInitRunnable(this));
        setupOpBar();
        // Tied to this activity's lifecycle, so the observer stops when the activity is destroyed.
        MagicEffectManager.getInstance().getLiveData().observe(this, new OpBarRefreshObserver(this));
    }

    @Override
    protected void initViews() {
        previewView = (VideoImageShowView) findViewById(R.id.videoPreview);
        rootLayout = (RelativeLayout) findViewById(R.id.rootlayout);
        previewView.setOnClickListener(previewClickListener);
        findViewById(R.id.btn_export).setOnClickListener(new ExportClickListener(this));
        findViewById(R.id.back_image).setOnClickListener(new BackClickListener(this));
        fullToolContainer = (FrameLayout) findViewById(R.id.full_tool_container);
    }

    /**
     * Deletes the plain files directly inside SlideshowDirs.tempDir and leaves subfolders, or
     * creates the folder when it is missing; errors are only logged.
     */
    public void clearTempFiles() {
        try {
            File tempDir = new File(SlideshowDirs.tempDir);
            if (tempDir.exists()) {
                File[] files = tempDir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        new File(files[i].getPath()).delete();
                    }
                }
                return;
            }
            tempDir.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
