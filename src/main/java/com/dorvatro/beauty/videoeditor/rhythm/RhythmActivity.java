/*
 * Builds and previews a beat slideshow from a single photo, then passes its render settings to the
 * share screen. onCreate reads the photo path, style and song row from the intent, wires the five
 * buttons and opens the crop bar. Each later change of crop, style, song or range goes through
 * buildPreview, which writes fresh frame JPEGs into the cache's rhythm folder and gives a new
 * SlideShowManager to the preview. Option bars stack in the bars frame and Back closes the top one
 * first; save reads the last built slideshow, so it needs one successful buildPreview before it.
 */
package com.dorvatro.beauty.videoeditor.rhythm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.slideshow.control.SlideShowManager;
import com.cynefen.videoeditor.material.store.music.MusicEntity;
import com.cynefen.videoeditor.material.store.music.MusicFileCache;
import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.widget.VideoImageShowView;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.activity.VideoPlusShareActivity;
import com.dorvatro.beauty.videoeditor.adapter.MusicStoreAdapter;
import com.dorvatro.beauty.videoeditor.animation.ToastUtil;
import com.dorvatro.beauty.videoeditor.music.MusicActivity;
import com.dorvatro.beauty.videoeditor.rhythm.crop.CropOpBar;
import com.dorvatro.beauty.videoeditor.rhythm.view.RhythmFilterView;
import com.dorvatro.beauty.videoeditor.rhythm.view.RhythmMusicAdjustBar;
import com.dorvatro.beauty.videoeditor.rhythm.view.RhythmMusicBar;
import com.dorvatro.beauty.videoeditor.widget.opbar.NormalOpBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import meltavik.best.libfacestickercamera.util.SaveFileUtil;
import org.aurona.slideshow.save.VideoConvertParam;
import org.cynefen.slideshow.activity.SlideshowDirs;

/**
 * The beat video of one photo ("rhythm_user"): crop it to 9:16, pick a style ("s_1" preselects
 * it) and a song with its range ("s_2" marks a row of the song list); the preview switches
 * between the style's two frames every beat for the song's range, and save hands it to the share
 * screen with rhythm=true.
 */
public class RhythmActivity extends AppCompatActivity implements View.OnClickListener, CropOpBar.CropListener,
        RhythmFilterView.FilterListener, MusicStoreAdapter.MusicStoreListener, RhythmMusicAdjustBar.AdjustListener {
    /** How much the zoomed styles enlarge the photo. */
    public static final float ZOOM = 1.2f;
    /**
     * Each frame of a two-frame style lasts one beat, so the 10 s default video holds 20 inputs.
     */
    static final int BEAT_MS = 500;
    static final int MIN_MS = 2000;
    static final int MAX_MS = 25000;
    /** The video's length while no song is picked. */
    static final int DEFAULT_MS = 10000;

    private String photoPath;
    private int style;
    /**
     * Row to mark when the music bar opens; onItemAdded and onItemProgress update it.
     */
    private int musicPosition;
    private MusicEntity music;
    /**
     * A local file or a URL for the preview's audio; kept so onAdjusted can change only the range.
     */
    private String musicPath;
    /**
     * The range in ms is read only while music is non-null.
     */
    private int musicStartMs;
    private int musicEndMs;
    /**
     * Replaced by each successful buildPreview; save reads its resources and onDestroy releases
     * the last one.
     */
    SlideShowManager slideshow;
    VideoImageShowView preview;
    /**
     * The last child is the topmost bar, which onBackPressed closes.
     */
    private FrameLayout bars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rhythm);
        // Without these extras the style is 0, a single plain frame, and song row 0 is marked.
        photoPath = getIntent().getStringExtra("rhythm_user");
        style = getIntent().getIntExtra("s_1", 0);
        musicPosition = getIntent().getIntExtra("s_2", 0);
        // A missing or absent photo closes the screen before any view is bound, so later methods
        // can rely on photoPath.
        if (TextUtils.isEmpty(photoPath) || !new File(photoPath).exists()) {
            finish();
            return;
        }
        preview = findViewById(R.id.rhythm_preview);
        bars = findViewById(R.id.rhythm_bars);
        for (int id : new int[]{R.id.rhythm_close, R.id.rhythm_save, R.id.rhythm_crop, R.id.rhythm_style, R.id.rhythm_music}) {
            findViewById(id).setOnClickListener(this);
        }
        // Sizes the preview each time its own bounds change.
        preview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A 9:16 video, as large as the preview's area allows.
                int size = Math.min(bottom - top, (right - left) * 16 / 9);
                // Only a changed width or height resizes, e.g. a 1080x1600 area gives min(1600,
                // 1080*16/9 = 1920) = 1600.
                if (size > 0 && (bottom - top != oldBottom - oldTop || right - left != oldRight - oldLeft)) {
                    preview.setContainerWidthAndHeight(size);
                    preview.applyVideoRate(3, size, 9, 16);
                }
            }
        });
        // The preview is built first; the crop bar then opens full height over it, and a crop
        // result rebuilds the preview through onCropped.
        buildPreview();
        openCrop();
    }

    public String getPhotoPath() {
        return photoPath;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rhythm_close) {
            finish();
        } else if (id == R.id.rhythm_save) {
            save();
        } else if (id == R.id.rhythm_crop) {
            openCrop();
        } else if (id == R.id.rhythm_style) {
            // The style bar opens on the current style and reports a new one through
            // onFilterSelected.
            RhythmFilterView bar = new RhythmFilterView(this);
            bar.setSelectType(style);
            bar.setIRhythmFiler(this);
            bar.postSetup(this);
            showBar(bar, false);
        } else if (id == R.id.rhythm_music) {
            // This screen is the music bar's listener, and the bar opens with the current song row
            // marked.
            RhythmMusicBar bar = new RhythmMusicBar(this);
            bar.setRhythmMusic(this);
            bar.setCurSelectedPos(musicPosition);
            showBar(bar, false);
        }
    }

    private void openCrop() {
        // Called from onCreate and the crop button; each call stacks a new crop bar on the
        // original or last cropped photo.
        CropOpBar bar = new CropOpBar(this);
        showBar(bar, true);
        bar.setiCropV(this);
        bar.setImgPath(photoPath);
    }

    private void showBar(NormalOpBar bar, boolean full) {
        // full makes a full-height bar (crop); the others wrap their content and sit at the
        // bottom.
        bars.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                full ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    public void onBackPressed() {
        // With no bar open Back leaves the screen; otherwise it closes only the top bar.
        if (bars.getChildCount() == 0) {
            super.onBackPressed();
            return;
        }
        View top = bars.getChildAt(bars.getChildCount() - 1);
        // A crop bar is closed through cancel, any other bar through its hide animation.
        if (top instanceof CropOpBar) {
            ((CropOpBar) top).cancel();
        } else {
            ((NormalOpBar) top).hideWithAnimation();
        }
    }

    /** A null path (cancelled or failed) keeps the photo as it was. */
    @Override
    public void onCropped(String path) {
        if (path != null) {
            photoPath = path;
            // Later rebuilds and re-crops then start from the cropped file.
            buildPreview();
        }
    }

    @Override
    public void onFilterSelected(int type) {
        style = type;
        buildPreview();
    }

    /** Row 0 ("STORE") opens the music library; its pick comes back through onItemProgress. */
    @Override
    public void onDownloadStart() {
        startActivity(new Intent(this, MusicActivity.class));
    }

    /** The picked song again: choose its range. */
    @Override
    public void onDownloadEnd() {
        // There is no range to adjust before a song is picked.
        if (music == null) {
            return;
        }
        RhythmMusicAdjustBar bar = new RhythmMusicAdjustBar(this);
        // The adjust bar gets the song's length as given by getTime and opens on the current
        // range.
        bar.setMusicDuration(music.getTime());
        bar.setMusicAdjust(this);
        showBar(bar, false);
        bar.applyRange(musicStartMs, musicEndMs);
    }

    @Override
    public void onItemAdded(int position, MusicEntity entity) {
        musicPosition = position;
        // Type 35 entities play straight from their URL; others from the file MusicFileCache gives
        // for them. The full length is offered, e.g. a 40 s song asks for 0..40000 and setMusic
        // cuts it to 25000.
        String path = entity.getType() == 35 ? entity.getUrl() : new MusicFileCache(this).getMusicFilePath(entity);
        setMusic(entity, path, 0, entity.getTime() * 1000);
    }

    /** A song from the music library with the range chosen there. */
    @Override
    public void onItemProgress(int position, MusicEntity entity, int startMs, int endMs) {
        musicPosition = position;
        setMusic(entity, entity.getUrl(), startMs, endMs);
    }

    @Override
    public void onAdjusted(int startMs, int endMs) {
        // Keeps the song and its path; only the range changes.
        setMusic(music, musicPath, startMs, endMs);
    }

    /** The range is kept between 2 and 25 s from its start. */
    private void setMusic(MusicEntity entity, String path, int startMs, int endMs) {
        music = entity;
        musicPath = path;
        musicStartMs = startMs;
        // E.g. 3000..4000 becomes 3000..5000, and 3000..40000 becomes 3000..28000.
        musicEndMs = Math.max(startMs + MIN_MS, Math.min(endMs, startMs + MAX_MS));
        buildPreview();
    }

    /**
     * Two frames of the photo (grey for styles 1, 3 and the first of 4; zoomed for the second of
     * 2, 3 and 4) alternate every beat for the song's range.
     */
    private void buildPreview() {
        // Decoded with its longer side at most 1280 px.
        Bitmap photo = decode(photoPath, 1280);
        if (photo == null) {
            ToastUtil.show(this, "The photo can't be read", Toast.LENGTH_SHORT);
            return;
        }
        File dir = new File(getCacheDir(), "rhythm");
        // The old frames are listed before the new ones are written, so only files of the previous
        // preview get deleted.
        File[] old = dir.listFiles();
        dir.mkdirs();
        // Styles 0 and 1 make one frame, used as both first and second.
        boolean twoFrames = style >= 2;
        // nanoTime in the name keeps a new frame from landing on an old file before that one is
        // deleted.
        String first = frame(photo, style == 1 || style >= 3, 1f, new File(dir, "beat_0_" + System.nanoTime() + ".jpg"));
        String second = twoFrames ? frame(photo, style == 1 || style == 3, ZOOM, new File(dir, "beat_1_" + System.nanoTime() + ".jpg")) : first;
        // The frames are read back from their files, so the decoded photo can go now.
        photo.recycle();
        // On failure the old frames and the previous slideshow stay as they were.
        if (first == null || second == null) {
            ToastUtil.show(this, "The frames can't be written", Toast.LENGTH_SHORT);
            return;
        }
        // The frames of the last preview go once the new ones are written.
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // The clamped range's length, e.g. 3000..8000 gives 5000; DEFAULT_MS without a song.
        int duration = music == null ? DEFAULT_MS : musicEndMs - musicStartMs;
        List<InputRes> inputs = new ArrayList<>();
        // Two-frame styles get one input per beat, alternating the frames, with the last cut
        // short: 5200 ms gives ten inputs of 500 ms and one of 200 ms. A one-frame style stops
        // after a single input that lasts the whole duration.
        for (int t = 0, i = 0; t < duration; t += BEAT_MS, i++) {
            InputRes res = new InputRes();
            res.type = 1;
            res.imagePath = i % 2 == 0 ? first : second;
            res.durationMs = twoFrames ? Math.min(BEAT_MS, duration - t) : duration;
            inputs.add(res);
            if (!twoFrames) {
                break;
            }
        }
        slideshow = new SlideShowManager(inputs);
        // A 720x1280 slideshow, the same 9:16 shape as the preview.
        slideshow.setSize(720, 1280);
        slideshow.updateTotalDuration();
        preview.setInputOperator(slideshow);
        if (music != null) {
            // The audio plays the same range the inputs were built for.
            preview.setAudio(musicPath, musicStartMs, musicEndMs);
        }
    }

    /**
     * The first pass reads only the bounds; the sample size then doubles until the longer side
     * fits, e.g. 4000 px against 1280 goes 1, 2, 4 and decodes at 1000 px. An unreadable file
     * leaves the bounds at -1, the loop stops at 1 and the second decode returns null.
     */
    private static Bitmap decode(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The photo drawn grey (RhythmFilterItem's weights) and/or zoomed about its centre, as a JPEG. */
    private static String frame(Bitmap photo, boolean grey, float zoom, File file) {
        // Drawing scaled about the centre into a bitmap of the same size cuts off the borders,
        // e.g. a zoom of 1.2 keeps the middle 833 of 1000 px.
        Bitmap out = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (grey) {
            // Each of red, green and blue becomes 0.3 R + 0.59 G + 0.11 B, and alpha is kept.
            paint.setColorFilter(new ColorMatrixColorFilter(new float[]{
                    0.3f, 0.59f, 0.11f, 0f, 0f, 0.3f, 0.59f, 0.11f, 0f, 0f, 0.3f, 0.59f, 0.11f, 0f, 0f, 0f, 0f, 0f, 1f, 0f}));
        }
        canvas.scale(zoom, zoom, out.getWidth() / 2f, out.getHeight() / 2f);
        canvas.drawBitmap(photo, 0, 0, paint);
        boolean written = false;
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // A failed compress or a failed write returns null, and the partly written file is
            // left in the folder.
            written = out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (Exception e) {
            written = false;
            e.printStackTrace();
        }
        // The drawn bitmap is recycled whether or not the file was written.
        out.recycle();
        return written ? file.getPath() : null;
    }

    private void save() {
        // The slideshow stays null when the first buildPreview could not read the photo or write
        // its frames.
        if (slideshow == null) {
            ToastUtil.show(this, "The frames can't be written", Toast.LENGTH_SHORT);
            return;
        }
        // Playback stops before the share screen takes over.
        preview.pause();
        File file = SaveFileUtil.createSaveFile(this, 3);
        // A null file ends the save with the no-sdcard toast, and the preview stays paused.
        if (file == null) {
            ToastUtil.show(this, "no sdcard", Toast.LENGTH_LONG);
            return;
        }
        VideoConvertParam param = preview.getOutputParam();
        // The timeline from this screen's own slideshow: the preview's engine may not have taken it yet.
        param.inputResList = new ArrayList<>(slideshow.getResources());
        param.mediaType = 4;
        param.outputPath = file.getAbsolutePath();
        param.tempDir = SlideshowDirs.tempDir;
        param.frameRate = 25;
        param.audioChannels = 1;
        // Request 258 is the code onActivityResult checks; isSaved false and rhythm true go to the
        // share screen with the settings.
        startActivityForResult(new Intent(this, VideoPlusShareActivity.class)
                .putExtra("param", param).putExtra("isSaved", false).putExtra("rhythm", true), 258);
    }

    /** Result 305 (the share screen's Home) closes this screen too, as it does the editors. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 258 && resultCode == 305) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground.
        if (preview != null && preview.isPlaying()) {
            preview.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The preview is released before the slideshow it reads from.
        if (preview != null) {
            preview.release();
        }
        if (slideshow != null) {
            slideshow.release();
        }
        super.onDestroy();
    }
}
