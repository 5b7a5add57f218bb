/*
 * Builds a slideshow from the image and video items passed in the launching intent, previews it in
 * a VideoImageShowView with an operation bar, and exports it through a share activity. initEvents
 * converts the items into InputRes entries for a SlideShowManager that drives the preview. A save
 * runs in three steps: startSave pauses playback and fills a VideoConvertParam. It then posts
 * message 290 or 291 to the weak handler, which calls startShareActivity. That method adds GIF
 * sticker placement, special effects and particle tracks to the param and launches the share
 * screen with request code 258. Flags shared across these steps keep only one share launch in
 * flight and schedule a preview refresh when the activity resumes.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.gms.ads.AdListener;
import app.slideshow.control.SlideShowManager;
import app.effect.magic.MagicEffectManager;
import meltavik.best.libfacestickercamera.util.SaveFileUtil;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.ad.level.InterstitialLevel;
import com.dorvatro.beauty.videoeditor.animation.ToastUtil;
import com.dorvatro.beauty.videoeditor.application.VideoPlusApplication;
import com.dorvatro.beauty.videoeditor.widget.opbar.NormalOpBar;
import com.dorvatro.beauty.videoeditor.widget2.opbar.VideoMainOpBar2;
import com.cynefen.slideshow.save.VideoGif;
import com.cynefen.slideshow.sticker.GifSticker;
import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.widget.VideoImageShowView;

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
import org.cynefen.slideshow.filter.effect.SpecialEffectRes;
import org.cynefen.slideshow.filter.effect.EffectChain;
import org.cynefen.slideshow.trans.TransRes;
import org.cynefen.slideshow.trans.TransResManager;

@Route(path = "/app/photo_main_activity")
public class PhotoMainActivity extends BaseActivity {

    /**
     * Attached to the preview view in initViews.
     */
    private View.OnClickListener clickListener = new BindPhotoToggleClickListener(this);
    private List<BMImageMediaItem> mediaItems;

    private SlideShowManager slideshow = null;
    VideoImageShowView videoShowView;
    VideoMainOpBar2 opBar;
    /**
     * Reaches the activity only through a WeakReference, so messages delivered after the activity
     * has been collected are dropped instead of touching a dead screen.
     */
    private Handler handler = new WeakActivityHandler(this);

    /**
     * Filled when message 290 captures stickers; message 292 reuses this list without capturing
     * again.
     */
    List<SavedStickerInfo> stickerList;
    /**
     * Set when the share activity is launched and cleared only when request 258 returns, so
     * repeated save messages cannot launch the share screen twice.
     */
    private boolean saveInProgress = false;

    private VideoConvertParam convertParam;

    /**
     * While false, startSave rebuilds convertParam and captures stickers again through message
     * 290; addStickerFromIntent resets it to false after adding a sticker.
     */
    private boolean stickerChanged = false;
    private RelativeLayout rootLayout;
    InterstitialLevel adManager;
    private FrameLayout fullToolContainer;

    private int screenHeight;
    private int screenWidth;

    /**
     * Returns an empty string when external storage is not mounted, and startSave treats that as
     * "no sdcard". Otherwise it creates the directory if needed and returns "<external
     * root>/.picsjoin/<package>/myvideo/".
     */
    private String getVideoDir() {
        String videodir = "";
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            videodir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/.picsjoin";
            videodir += "/" + this.getPackageName() + "/myvideo/";
            File sampleDir = new File(videodir);
            if (!sampleDir.exists()) {
                sampleDir.mkdirs();
            }
        }
        return videodir;
    }

    /**
     * Creates the operation bar, wires it to the preview view and the full-screen tool container,
     * and adds it to rootLayout. That makes it one of the root children that closeTopOverlay
     * counts. A default task is posted on the bar after one second.
     */
    private void setupOpBar() {
        opBar = new VideoMainOpBar2(this);
        opBar.setVideoInfo(videoShowView);

        opBar.setFullTool(fullToolContainer);

        opBar.setAddClickListener(new StickerSelectionListener(this));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (rootLayout != null) {
            rootLayout.addView(opBar, params);
        }

        opBar.postDelayed(new DefaultFunctionTask(this), 1000L);
    }

    /**
     * Message codes: 290 captures stickers to a temp directory and then shares; 291 shares with no
     * sticker list, so no GIF entries are exported; 292 shares with the list captured earlier.
     */
    static class WeakActivityHandler extends Handler {
        WeakReference<PhotoMainActivity> activityRef;

        public WeakActivityHandler(PhotoMainActivity activity) {
            activityRef = new WeakReference<PhotoMainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PhotoMainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            List<SavedStickerInfo> list = null;

            switch (msg.what) {

                case 290:
                    File f = null;
                    // The temp directory is derived from the app name, so the saved sticker images
                    // land under "<external storage>/.<app_name>/tmp". It is emptied (or created)
                    // before each capture.
                    String tmpStickerDir = String.format("%s/.%s/tmp", Environment.getExternalStorageDirectory().toString(), activity.getResources().getString(R.string.app_name));
                    f = new File(tmpStickerDir);
                    try {
                        // If clearing the old files throws, the error is printed and the directory
                        // is created only when it is missing, so the capture still goes ahead.
                        if (f.exists())
                            for (File old : f.listFiles()) old.delete();
                        f.mkdirs();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(!f.exists())
                             f.mkdirs();
                    }

                    // Uses the sticker container size when the view exists, otherwise the screen
                    // size. A non-positive result falls back to a square of the screen width, e.g.
                    // 1080x1080 on a 1080-pixel-wide screen.
                    int containerWidth = activity.screenWidth;
                    int containerHeight = activity.screenHeight;
                    if (activity.videoShowView != null) {
                        containerWidth = activity.videoShowView.getStickerContainerViewWidth();
                        containerHeight = activity.videoShowView.getStickerContainerViewHeight();
                    }
                    if (containerWidth <= 0 || containerHeight <= 0) {
                        containerWidth = activity.screenWidth;
                        containerHeight = activity.screenWidth;
                    }
                    // Depends on convertParam having been built by startSave, because its
                    // videoSize is read here.
                    activity.stickerList = activity.videoShowView.findStickers(activity.getApplicationContext(),  tmpStickerDir, "video_sticker", containerWidth, containerHeight, activity.convertParam.videoSize,
                            null);

                    list = activity.stickerList;
                    activity.startShareActivity(list);
                    break;

                case 291:
                    // The list is still null here, so startShareActivity sets gifList to null.
                    activity.startShareActivity(list);
                    break;

                case 292:
                    activity.startShareActivity(activity.stickerList);
                    break;
            }
        }
    }

    /**
     * Must run after buildSlideshow; before that, slideshow is null.
     */
    final void applyInputOperator() {
        if (videoShowView != null)
            videoShowView.setInputOperator(slideshow);
    }

    /**
     * Each non-null item becomes one InputRes: videos as type 0 covering their full duration on a
     * blurred black background, images as type 1 lasting 3000 ms. The manager renders at 720x720.
     * With no items, or a total duration of zero or less, the method shows a toast and finishes
     * the activity.
     */
    private void buildSlideshow() {

        if (mediaItems != null && mediaItems.size() > 0) {
            TransResManager.init(this.getApplicationContext());
            Random rnd = new Random(System.currentTimeMillis());
            List<InputRes> inputs = new ArrayList<InputRes>();
            InputRes input;
            for (BMMediaItemRes item : mediaItems) {
                if (item != null) {


                    if (item instanceof BMVideoMediaItem) {
                        input = new InputRes();
                        input.name = item.getPath();
                        // Type 0 marks video inputs; startSave relies on this value to copy the
                        // volume into video inputs.
                        input.type = 0;
                        input.startTime = 0;
                        input.endTime = ((BMVideoMediaItem) item).getDuration();
                        input.offsetX = ((BMVideoMediaItem) item).getOffsetX();
                        input.offsetY = ((BMVideoMediaItem) item).getOffsetY();

                        input.layerIndex = ((BMVideoMediaItem) item).getLayerIndex();
                        input.fadeTime = ((BMVideoMediaItem) item).getDuration();
                        input.rotation = ((BMVideoMediaItem) item).getRotation();
                        input.setTransRes((TransRes) null);
                        input.setAudioEnabled(true);
                        input.frameType = 1;

                        input.blurBackground = true;


                        input.bgColor = Color.BLACK;
                        input.blurSize = 16;

                        input.mediaItem = (BMVideoMediaItem) item ;
                    } else {

                        // Every item that is not a BMVideoMediaItem is cast to BMImageMediaItem.
                        input = new InputRes();
                        input.type = 1;
                        input.setImageItem((BMImageMediaItem) item);

                        input.durationMs = 3000;
                        // Start and end use the same scale 1.0 and centre (0,0), so each image
                        // keeps the same framing for its whole 3000 ms.
                        input.setEndScale(1.0f);
                        input.setEndCenter(new PointF(0, 0));

                        input.setStartScale(1.0f);
                        input.setStartCenter(new PointF(0, 0));

                        input.setTransRes((TransRes) null);
                    }

                    inputs.add(input);
                }
            }

            slideshow = new SlideShowManager(inputs);
            // For example, a 1080-pixel-wide screen gives (1080 - 40) / 4 = 260.
            slideshow.setLoaderPosition(((ScreenUtil.getScreenWidth(this) - 40) / 4));
            slideshow.setSize(720, 720);


            if(slideshow.updateTotalDuration() <= 0)
            {
                ToastUtil.show(this, R.string.string_no_input_video_image, Toast.LENGTH_LONG);
                finish();
            }

        } else {
            ToastUtil.show(this, R.string.string_no_input_video_image, Toast.LENGTH_LONG);
            finish();
        }
    }

     /**
      * Needs a slideshow with at least one resource and a preview of at least 1000 ms. It rebuilds
      * the output parameters only when stickers are unchanged or no param exists yet. It then
      * hands off to the handler after 50 ms instead of launching the share screen directly.
      */
     final void startSave() {


        if (slideshow == null || slideshow.getResCount() <= 0) {
            ToastUtil.show(this, "No Input Video or Image!", Toast.LENGTH_LONG);
            return;
        }

        if (videoShowView != null) {
            videoShowView.pause();
        }

        if (videoShowView != null && videoShowView.getTotalTimeMs() >= 1000) {

            if (!stickerChanged || convertParam == null) {
                convertParam = videoShowView.getOutputParam();

                convertParam.mediaType = 4;
                convertParam.watermark = null;
                convertParam.watermarkPosition = 0;

                String dir = getVideoDir();

                // An empty path comes from getVideoDir when external storage is not mounted.
                if (dir == null || dir.length() <= 0) {
                    ToastUtil.show(this, "no sdcard", Toast.LENGTH_LONG);
                    return;
                }

                File f = new File(dir);
                if (!f.exists()) {
                    f.mkdirs();
                }

                // Uses the helper's file when it returns one; otherwise the output goes to the
                // video directory as "<app_name>_<current millis>.mp4".
                File saveFile = SaveFileUtil.createSaveFile(this, 3);
                String savePath = null;
                if (saveFile != null) {
                    savePath = saveFile.getAbsolutePath();
                } else {
                    StringBuilder sBuilder = new StringBuilder();
                    sBuilder.append(getResources().getString(R.string.app_name)).append("_").append(System.currentTimeMillis()).append(".mp4");
                    saveFile = new File(dir, sBuilder.toString());
                    savePath = saveFile.getPath();
                }

                convertParam.outputPath = savePath;

                ArrayList<InputRes> quicks = new ArrayList<InputRes>();
                slideshow.runPendingTasks();
                List<InputRes> slideshowResList = slideshow.getResources();
                for (InputRes res : slideshowResList) {
                    if (res != null) {
                        // For video inputs (type 0), the preview's volume value is written into
                        // the resource's speed field.
                        if (res.type == 0) {
                            if (videoShowView != null) {
                                res.speed = videoShowView.getVideoVolume();
                            }
                        }
                        quicks.add(res);
                    }
                }

                convertParam.inputResList = quicks;
                convertParam.musicList = null;
                // The export uses fixed settings: 25 frames per second, no rotation, one audio
                // channel and no music list.
                convertParam.tempDir = SlideshowDirs.tempDir;
                convertParam.frameRate = 25;
                convertParam.rotation = 0;
                convertParam.audioChannels = 1;

            }


            // Stickers are captured only when the preview has any and they are unchanged;
            // otherwise the share screen opens without sticker capture.
            if (videoShowView.getStickerCount() > 0 && !stickerChanged) {
                handler.sendEmptyMessageDelayed(290, 50);
            } else {
                handler.sendEmptyMessageDelayed(291, 50);
            }
        } else {
            ToastUtil.show(this, String.format(getResources().getString(R.string.video_duration_less), 1), Toast.LENGTH_LONG);
        }

    }
    /**
     * Set when the share screen is launched and the preview filter is cleared; onResume consumes
     * it to schedule a single refresh.
     */
    boolean resumePending;

    /**
     * Returns at once while a share launch is in flight. Otherwise it completes convertParam with
     * GIF stickers, special effects, particle tracks and function filter helpers, then starts the
     * share activity for result 258.
     */
    private void startShareActivity(List<SavedStickerInfo> list) {
        if (saveInProgress) {
            return;
        }
        saveInProgress = true;
        if (list != null && videoShowView != null && videoShowView.getStickerManager() != null) {
            convertParam.gifList = new ArrayList<VideoGif>();
            for (int i = 0; i < list.size(); i++) {
                SavedStickerInfo sticker = list.get(i);
                if (sticker == null) {
                    continue;
                }
                // Only stickers whose material is a GifSticker become VideoGif entries; other
                // materials are skipped here.
                SlideshowItem showSticker = videoShowView.getStickerManager().findItem(sticker.key);
                Object object = showSticker.material;

                if (object instanceof GifSticker) {
                    VideoGif gif = new VideoGif();

                    gif.filePath = ((GifSticker) object).getGifPath();
                    gif.iconPath = ((GifSticker) object).getIconPath();


                    // The ratios are scaled by the output duration, e.g. ratios 0.25 and 0.5 of
                    // 8000 ms give 2000 to 4000 ms. An end ratio of exactly 1 assigns durationMs
                    // directly.
                    gif.startTime = showSticker.startRatio * convertParam.durationMs;
                    gif.endTime = showSticker.endRatio * convertParam.durationMs;
                    if (showSticker.endRatio == 1)
                        gif.endTime = convertParam.durationMs;

                    int imageWidth = showSticker.material.getWidth();
                    int imageHeight = showSticker.material.getHeight();
                    // Four corners as x,y pairs in image space: bottom-left, bottom-right,
                    // top-left, top-right. They are then mapped through the sticker's matrix into
                    // view coordinates.
                    float p[] = {0, imageHeight, imageWidth, imageHeight, 0, 0, imageWidth, 0};
                    showSticker.material.matrix.mapPoints(p);
                    // Map the sticker corners to normalized device coordinates (-1..1, y up)
                    for (int j = 0; j < p.length; j++) {
                        p[j] = p[j] / videoShowView.getSfcView_faces().getWidth();
                        p[j] = 2.0f * p[j] - 1;

                        // The extra increment makes each pass handle one x,y pair. For example, on
                        // a 1080x1080 view, x = 270 gives 0.25 and then -0.5, while y = 270 gives
                        // 0.25 and then flips to 0.5.
                        j++;

                        p[j] = p[j] / videoShowView.getSfcView_faces().getHeight();
                        p[j] = - (2.0f * p[j] - 1);
                    }

                    gif.vertices = p;

                    convertParam.gifList.add(gif);
                }
            }

        } else {
            convertParam.gifList = null;
        }

        // Each effect is copied and the copy's filter is set to null before it is added to the
        // export list. With no manager or no effects, specialEffects is null.
        EffectChain manager = videoShowView.getSpecialEffectShowManager();
        if (manager != null) {
            int count = manager.size();
            if (count > 0) {
                ArrayList<SpecialEffectRes> specialEffectResArrayList = new ArrayList<SpecialEffectRes>();
                for (int i = 0; i < count; i++) {
                    SpecialEffectRes effect = manager.getEffect(i);
                    SpecialEffectRes tofx = effect.copyRes();
                    tofx.setFilter(null);
                    specialEffectResArrayList.add(tofx);
                }
                convertParam.specialEffects = specialEffectResArrayList;
            } else {
                convertParam.specialEffects = null;
            }
        } else {
            convertParam.specialEffects = null;
        }

        // Starts from null and stays null unless the shared track manager reports valid tracks.
        // Copies that come back null are skipped.
        convertParam.particleTracks = null;
        TrackFilterManager trackManager = TrackFilterManager.getInstance();
        if (trackManager != null) {
            ArrayList<ParticleTrack> tracklist = trackManager.getValidTracks();
            if (tracklist != null && tracklist.size() > 0) {
                ArrayList<ParticleTrack> list1 = new ArrayList<>(tracklist.size());
                for (ParticleTrack track : tracklist) {
                    ParticleTrack newTrack = track.copy();
                    if (newTrack != null) {
                        list1.add(newTrack);
                    }
                }
                convertParam.particleTracks = list1;
            }
        }

        // Only overwritten when the bar returns helpers; otherwise any value already on
        // convertParam is kept.
        if (opBar != null && opBar.getFunctionFilterHelpers() != null) {
            convertParam.functionFilterHelpers = opBar.getFunctionFilterHelpers();
        }


        Intent intent = new Intent(PhotoMainActivity.this, VideoPlusShareActivity.class);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Bundle bundle = new Bundle();
        bundle.putParcelable("param", convertParam);
        intent.putExtras(bundle);
        intent.putExtra("isSaved", false);
        VideoPlusApplication.sEnabled = false;
        // resumePending is set only when the preview exists, so onResume refreshes only after the
        // filter has actually been cleared.
        if (videoShowView != null) {
            resumePending = true;
            videoShowView.clearFilter();
            System.gc();
        }
        // Request code 258 is handled in onActivityResult, which clears saveInProgress.
        this.startActivityForResult(intent, 258);
    }

    /**
     * Ignores results without "filePath"; "fileType" defaults to 0. The sticker is added to the
     * view, and also to the timeline as a type 3 item starting at ratio 0 when both the timeline
     * and the material exist. stickerChanged is then reset so the next save captures stickers
     * again.
     */
    private void addStickerFromIntent(Intent data) {
        int type = data.getIntExtra("fileType", 0);
        String path = data.getStringExtra("filePath");
        if (path == null) {
            return;
        }
        MaterialItem res = videoShowView.addSticker(type, path);

        StickerTimeline mainViewStickerM = videoShowView.getStickerManager();
        if (mainViewStickerM != null && res != null) {
            stickerChanged = false;
            SlideshowItem stickerRes = new SlideshowItem();
            stickerRes.name = res.name;
            stickerRes.material = res;
            stickerRes.type = 3;
            stickerRes.startRatio = 0.0f;

            mainViewStickerM.addSticker(stickerRes);
        }


    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Request 258 always ends the save guard, and result code 305 also closes this screen. Request
     * 513 adds a sticker only on RESULT_OK with data, but the bar's sticker list is refreshed in
     * every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 258) {
            saveInProgress = false;
            if (resultCode == 305) {
                finish();
            }
        }
        if (requestCode == 513) {
            if (resultCode == RESULT_OK && data != null) {
                addStickerFromIntent(data);
            }
            if (opBar != null) {
                opBar.refreshSticker();
            }
        }
    }

    /**
     * Back first closes the topmost overlay. With an interstitial available, it shows the ad and
     * finishes instead of using default back handling.
     */
    @Override
    public void onBackPressed() {
        if (closeTopOverlay()) {
            return;
        }
        if (adManager != null) {
            adManager.show((AdListener) null);
            finish();
            return;
        }
        super.onBackPressed();
    }

    /**
     * The process-wide TrackFilterManager is cleared here because startShareActivity later exports
     * its valid tracks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent(R.layout.activity_video_main_plus, savedInstanceState);
        VideoPlusApplication application = (VideoPlusApplication) getApplication();
        if (application != null) {
            adManager = application.getBackInterstitialAd();
        }
        TrackFilterManager particleTrackManager = TrackFilterManager.getInstance();
        if (particleTrackManager != null) {
            particleTrackManager.clear();
        }
    }

    /**
     * Releases the preview, the slideshow, temp files, the operation bar and the ad holder before
     * the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        if (videoShowView != null) {
            videoShowView.release();
        }
        if(slideshow != null)
        {
            slideshow.release();
            slideshow = null;
        }
        clearTempFiles();
        if (opBar != null) {
            opBar.releaseResources();
        }

        if (adManager != null) {
            adManager.release();
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoShowView != null && videoShowView.isPlaying()) {
            videoShowView.pause();
        }
    }

    /**
     * A missing slideshow is replaced by an empty manager so its resource count can be read. The
     * refresh is posted only when that count is positive.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumePending) {
            resumePending = false;
            if (slideshow == null) {
                slideshow = new SlideShowManager();
            }
            if (slideshow.getResCount() > 0) {
                handler.postDelayed(new PhotoMainRefreshTask(this), 50);
            }

        }
    }

    /**
     * Reads the media list from the "image_data" extra and finishes when it is absent. It relies
     * on videoShowView having been set by initViews. The order matters: the slideshow must exist
     * before it is applied to the view and before the operation bar is wired to that view.
     */
    @Override
    protected void initEvents() {

        screenHeight = ScreenUtil.getScreenHeight(this);
        screenWidth = ScreenUtil.getScreenWidth(this);
        Intent intent = getIntent();
        if (intent != null) {
            mediaItems = intent.getParcelableArrayListExtra("image_data");
            if (mediaItems == null) {
                finish();
            }
        }

        buildSlideshow();
        applyInputOperator();
        // Queued on the view's message queue rather than run immediately.
        videoShowView.post(new ContainerSizeTask(this));

        setupOpBar();
         // Observing with this activity as lifecycle owner stops updates once the activity is
         // destroyed.
         MagicEffectManager.getInstance().getLiveData().observe(this, new BarUpdateObserver(this));
    }

    @Override
    protected void initViews() {
        videoShowView = (VideoImageShowView) findViewById(R.id.mainVideoView);
        rootLayout = (RelativeLayout) findViewById(R.id.videoshow_root);
        videoShowView.setOnClickListener(clickListener);

        findViewById(R.id.saveBtn).setOnClickListener(new PhotoMainClickListener(this));
        findViewById(R.id.closeBtn).setOnClickListener(new ExitClickListener(this));


        fullToolContainer = (FrameLayout) findViewById(R.id.full_tool_container);
    }

    /**
     * Deletes only plain files directly inside the slideshow temp directory, leaving
     * subdirectories in place. It creates the directory when missing, and any exception is printed
     * rather than thrown.
     */
    public void clearTempFiles() {

        try {

            File f = new File(SlideshowDirs.tempDir);
            if (f.exists()) {
                File[] fs = f.listFiles();
                for (int i = 0; i < fs.length; i++) {
                    if (fs[i].isFile()) {
                        File f2 = new File(fs[i].getPath());
                        f2.delete();
                    }
                }

            } else {
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the topmost child of the full-screen tool container, or else the last child of
     * rootLayout while it has more than one child. A NormalOpBar is hidden with its animation; any
     * other view is removed. Returns true when something was closed.
     */
    final boolean closeTopOverlay() {
        if (fullToolContainer != null && fullToolContainer.getChildCount() > 0) {
            View tool = fullToolContainer.getChildAt(fullToolContainer.getChildCount() - 1);
            if (tool instanceof NormalOpBar) {
                ((NormalOpBar) tool).hideWithAnimation();
            } else {
                fullToolContainer.removeViewAt(fullToolContainer.getChildCount() - 1);
            }
            return true;
        } else if (rootLayout != null && rootLayout.getChildCount() > 1) {
            View tool = rootLayout.getChildAt(rootLayout.getChildCount() - 1);
            if (tool instanceof NormalOpBar) {
                ((NormalOpBar) tool).hideWithAnimation();
            } else {
                rootLayout.removeViewAt(rootLayout.getChildCount() - 1);
            }
            return true;
        }
        return false;
    }
}
