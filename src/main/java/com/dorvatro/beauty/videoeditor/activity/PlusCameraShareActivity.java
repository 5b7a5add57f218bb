/*
 * Result screen for a saved video or image: it plays the file named by the "uri" extra in a square
 * preview and offers share buttons. saveAndShare, MoreClickListener and saveToGallery all first
 * register the file with MediaStore through ContentResolver.insert. If that returns null, they
 * fall back to MediaScannerConnection.scanFile with a listener that continues the action after the
 * scan. isVideo (from the "isVideo" extra, default true) picks the MediaStore table and MIME type
 * throughout. Leaving sets result 2007 or 2008, which PlusCameraPreviewActivity answers by
 * reloading or closing. onDestroy frees the bitmap, player, receiver and video view, and deletes
 * the file when unsaved is set.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.widget.VE_VideoView;
import com.dorvatro.beauty.videoeditor.animation.Analytics;
import com.dorvatro.beauty.videoeditor.animation.ToastUtil;

import java.io.File;
import java.util.List;

import org.galmerix.lib.activity.BMFragmentActivityTemplate;
import org.galmerix.lib.app.AppPackageUtils;
import org.galmerix.lib.util.ScreenUtil;
import org.galmerix.lib.share.SharePackages;
import org.cynefen.slideshow.utils.MediaStoreUtils;

public class PlusCameraShareActivity extends BMFragmentActivityTemplate {

    VE_VideoView videoView;
    ProgressBar progressBar;
    TextView statusText;
    /**
     * Absolute path of the saved media, read from the "uri" extra; every share, view and ringtone
     * action starts from it.
     */
    String filePath;
    String title;

    Handler mainHandler = new Handler();
    private int counter = 0;
    /**
     * When true, saveToGallery returns at once.
     */
    boolean scanned = false;
    boolean saving = false;

    /**
     * Swaps which package constant InstagramClickListener and ShareClickListener pass to
     * saveAndShare.
     */
    private boolean useAltPackage = false;

    /**
     * Chooses result 2008 over 2007 in finishWithResult; onCreate resets it to false.
     */
    boolean finishToHome = false;

    boolean readyForShare = false;
    /**
     * Restored from the "isAlreadySaved" key when the activity is recreated.
     */
    private boolean alreadySaved = false;

    boolean isVideo = false;

    /**
     * One-shot flag consumed in onActivityResult. When it is set on API 23 and above, the
     * returning requestCode is used as the RingtoneManager type passed to setAsRingtone.
     */
    private boolean awaitingWriteSettings = false;

    ConvertReceiver convertReceiver = null;

    private FrameLayout overlayLayout;

    public Handler postHandler = new ProgressHandler(this);

    Handler uiHandler = new Handler();
    private Runnable updateRunnable = new CheckStateRunnable(this);

    /**
     * When true, onDestroy deletes the file, and finishWithBackResult reports isSaved as false.
     */
    boolean unsaved = false;

    Bitmap previewBitmap = null;

    MediaPlayer player = null;
    int position = 0;

    ImageView thumbnail = null;

    SeekBar seekBar = null;

    TextView label = null;

    private ViewGroup container;

    boolean converted = false;


    public class ConvertReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }


    private class YoutubeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            logEvent(null, "YoutobeClick");
            saveAndShare(SharePackages.YOUTUBE);
        }

    }

    private class WhatsappClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            logEvent(null, "WhatsappClick");
            saveAndShare(SharePackages.WHATSAPP);
        }

    }

    private class InstagramClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            logEvent(null, "InstagramClick");
            // The flag selects the alternate package constant instead of the default one for this
            // button.
            if (useAltPackage) {
                saveAndShare(SharePackages.INSTAGRAM_LITE);
            } else {
                saveAndShare(SharePackages.INSTAGRAM);
            }
        }

    }

    private class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With the flag set, this button targets the package InstagramClickListener uses by
            // default.
            if (useAltPackage) {
                saveAndShare(SharePackages.INSTAGRAM);
            } else {
                saveAndShare(SharePackages.FACEBOOK);
            }

        }

    }

    /**
     * Opens the system share chooser with no fixed package. It registers the file first, because
     * ACTION_SEND here carries a content Uri, not the raw path.
     */
    class MoreClickListener implements View.OnClickListener {
        final PlusCameraShareActivity activity = PlusCameraShareActivity.this;

        private MoreClickListener() {
        }

        @Override
        public void onClick(View v) {
            logEvent(null, "MoreClick");

            if (filePath == null) {
                return;
            }

            File f = new File(filePath);
            if (!f.exists()) {
                return;
            }

            try {
                ContentValues values = new ContentValues(1);

                // Images.Media.DATA names the same column as the video table's DATA, so this value
                // works for either insert target.
                values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
                Uri uri = getContentResolver().insert(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    shareMedia(uri);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            try {
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{filePath}, null, new MediaScanListener(this));
            } catch (Exception notFound) {
            }
        }

    }


    /**
     * True when a running service's class name equals the fixed convert-service name;
     * finishIfNotConverting depends on it.
     */
    final boolean isConvertServiceRunning() {
        return isServiceRunning(this, "org.aurona.slideshow.save.ConvertService");
    }


    /**
     * Same register-then-scan sequence as MoreClickListener, but it ends in viewMedia, which opens
     * the file in a viewer.
     */
    final void saveToGallery() {
        if (scanned) {
            return;
        }

        if (filePath == null) {
            return;
        }

        File f = new File(filePath);
        if (!f.exists()) {
            return;
        }

        try {
            ContentValues values = new ContentValues(1);

            values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
            Uri uri = getContentResolver().insert(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {

                viewMedia(uri);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{filePath}, null, new ScanUriCompletedListener(this));
        } catch (Exception notFound) {

        }
    }

    final void finishIfNotConverting() {

        if (!isConvertServiceRunning()) {
            finishWithResult();
        }
    }

    /**
     * setPackage(null) leaves the target open, so the system resolves any app that accepts
     * ACTION_SEND for this type. Unlike shareWithPackage, no result is requested.
     */
    void shareMedia(Uri savePath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, savePath);
        intent.setPackage(null);

        String title = "";
        if (isVideo) {
            intent.setType("video/mp4");
            title = "Share Video";
        } else {
            intent.setType("image/*");
            title = "Share Pic";
        }

        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name));

        startActivity(intent);
    }

    void shareWithPackage(String packageName, Uri savePath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, savePath);
        intent.setPackage(packageName);

        String title = "";
        if (isVideo) {
            intent.setType("video/mp4");
            title = "Share Video";
        } else {
            intent.setType("image/*");
            title = "Share Image";
        }

        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name));

        // The result returns to onActivityResult with request code 10001.
        startActivityForResult(intent, 10001);
    }

    final void viewMedia(Uri uri) {

        if (uri == null) {
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // A wildcard MIME type lets any installed video or image viewer handle the Uri; a
            // failed launch is only logged.
            intent.setDataAndType(uri, isVideo ? "video/*" : "image/*");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks filePath as the default sound for type, which must be a RingtoneManager TYPE_
     * constant. An existing MediaStore row just gets the matching flag set. Otherwise a new audio
     * row is inserted with title, size, artist, MIME type and all three flags. For example,
     * TYPE_NOTIFICATION stores IS_NOTIFICATION true and the other two false.
     * setActualDefaultRingtoneUri needs write-settings permission, which onActivityResult checks
     * with Settings.System.canWrite.
     */
    private void setAsRingtone(int type) {
        Uri uri = MediaStoreUtils.findMediaUri(this, filePath);

        if (uri != null) {
            ContentValues values = new ContentValues(1);

            if (type == RingtoneManager.TYPE_RINGTONE) {
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            } else if (type == RingtoneManager.TYPE_NOTIFICATION) {
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            } else if (type == RingtoneManager.TYPE_ALARM) {
                values.put(MediaStore.Audio.Media.IS_ALARM, true);

            }

            ContentResolver resolver = getContentResolver();
            resolver.update(uri, values, null, null);

        } else {
            File f = new File(filePath);
            long length = f.length();

            String artist = "";
            artist += getResources().getText(R.string.app_name);

            String title = f.getName();
            String mimeType = "audio/mpeg";

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, filePath);
            values.put(MediaStore.MediaColumns.TITLE, title);
            values.put(MediaStore.MediaColumns.SIZE, length);

            values.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);

            values.put(MediaStore.Audio.Media.IS_RINGTONE, (type == RingtoneManager.TYPE_RINGTONE));
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, (type == RingtoneManager.TYPE_NOTIFICATION));
            values.put(MediaStore.Audio.Media.IS_ALARM, (type == RingtoneManager.TYPE_ALARM));
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            // getContentUriForPath picks the internal or external audio table from the file's
            // location.
            Uri uriFile = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());
            uri = getContentResolver().insert(uriFile, values);
        }

        String text;
        // uri is null only when no existing row was found and the insert also failed.
        if (uri == null) {
            text = "Set failed!";
        } else {

            RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);

            text = "Set success!";
        }

        ToastUtil.show(this, text, Toast.LENGTH_SHORT);
    }


    private void showSaveResult() {
        findViewById(R.id.progress_layout).setVisibility(View.INVISIBLE);

        videoView.playMedia(filePath, isVideo);


        statusText.setText("" + getResources().getString(R.string.saved));
        statusText.setTextColor(getResources().getColor(R.color.primary));


        // Shows only the file name: "/a/b/clip.mp4" gives "clip.mp4". A path with no '/' gives
        // lastIndexOf -1 + 1 = 0, so the whole string is shown.
        String name = filePath.substring(filePath.lastIndexOf('/') + 1);
        String text = getResources().getString(R.string.msg_dest_folder) + " : " + getResources().getString(R.string.app_name) + "/\n" + name;

        ToastUtil.show(this, text, Toast.LENGTH_LONG);
    }

    /**
     * Back path: result 2007 makes the preview screen reload its video, and isSaved reports
     * whether the file will survive onDestroy.
     */
    final void finishWithBackResult() {
        logEvent(null, "BackClick");

        Intent i = new Intent();
        i.putExtra("isSaved", !unsaved);
        setResult(2007, i);
        finish();
    }

    /**
     * isSaved is always true here; finishToHome decides whether the preview screen reloads (2007)
     * or closes too (2008).
     */
    final void finishWithResult() {
        Intent i = new Intent();
        i.putExtra("share_home", true);
        i.putExtra("isSaved", true);
        setResult(finishToHome ? 2008 : 2007, i);
        finish();
    }

    private void onEmptyPath() {

    }

    /** The save progress (ProgressHandler) has begun: show it. */
    void onProgressStarted() {
        findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Linear scan over getRunningServices. From Android O on, that call lists only the caller's
     * own services, so the check only detects services in this app.
     */
    public boolean isServiceRunning(Context context, String serviceName) {

        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null || serviceList.size() <= 0) {
            return isRunning;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().equals(serviceName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * A null action drops the event; a null category becomes "Share" and is passed as both the
     * first and second label.
     */
    protected void logEvent(String category, String action) {
        if (action == null) {
            return;
        }
        if (category == null) {
            category = "Share";
        }
        Analytics.logEvent(this, category, category, action);
    }

    /**
     * Checks package name, path, file existence and installed state in that order, each with its
     * own early return and toast. It then inserts into the video or image table and sends straight
     * to that package. When the insert returns null, ScanPathCompletedListener carries packageName
     * so sharing can go on after the scan.
     */
    public void saveAndShare(String packageName) {

        if (packageName == null || packageName.length() <= 0) {
            return;
        }

        if (filePath == null) {
            return;
        }

        File f = new File(filePath);
        if (!f.exists()) {
            ToastUtil.show(this, "Save failed,Please contect us!", Toast.LENGTH_SHORT);
            return;
        }

        boolean installed = AppPackageUtils.isInstalled(this, packageName);
        if (!installed) {

            ToastUtil.show(this, getResources().getString(R.string.msg_please_install_app), Toast.LENGTH_LONG);
            return;
        }

        try {
            ContentValues values = new ContentValues(1);

            Uri uri;
            if (isVideo) {
                values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
                uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (uri != null) {
                shareWithPackage(packageName, uri);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{filePath}, null, new ScanPathCompletedListener(this, packageName));
        } catch (Exception notFound) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The flag is cleared before the permission check, so a single return is handled only
        // once.
        if (awaitingWriteSettings && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            awaitingWriteSettings = false;

            if (Settings.System.canWrite(this)) {
                setAsRingtone(requestCode);
            } else {
                ToastUtil.show(PlusCameraShareActivity.this, R.string.permission_denined, Toast.LENGTH_SHORT);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView adds content, otherwise the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window w = getWindow();
        w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.activity_share);
        initWindowMode(1);

        alreadySaved = false;
        finishToHome = false;

        readyForShare = false;
        unsaved = false;

        if (savedInstanceState != null) {
            // The restored value overwrites the reset just above only when there is saved state.
            alreadySaved = savedInstanceState.getBoolean("isAlreadySaved", false);
        }

        initViews();


        filePath = getIntent().getStringExtra("uri");
        isVideo = getIntent().getBooleanExtra("isVideo", true);

        // With no path, onEmptyPath does nothing, so the screen shows no media and the share
        // actions later return early on the null path.
        if (TextUtils.isEmpty(this.filePath)) {
            onEmptyPath();
        } else {
            Log.i("Test", "savePath:" + filePath);
            showSaveResult();
        }

        checkFeatures();


    }

    @Override
    protected void onDestroy() {

        dismissProcessDialog();

        if (previewBitmap != null) {
            if (!previewBitmap.isRecycled()) {
                previewBitmap.recycle();
            }
            previewBitmap = null;
        }

        // Flag cleared before deletion so teardown runs at most once per flag set; deletion errors
        // are ignored.
        if (unsaved) {
            unsaved = false;

            if (filePath != null) {
                try {
                    File f = new File(filePath);
                    if (f.exists()) {
                        f.delete();
                    }
                } catch (Exception e) {
                }
            }
        }

        // Each resource is released in its own try, so a failure in one does not skip the rest or
        // super.onDestroy.
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.pause();
                }
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (convertReceiver != null) {
                unregisterReceiver(convertReceiver);
                convertReceiver = null;
            }
            isConvertServiceRunning();
        } catch (Throwable e) {
        }

        if (videoView != null) {
            videoView.releasePlayer();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back finishes with the 2007 result; returning false means super.onKeyDown is not called
        // for any key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithBackResult();
        }
        return false;
    }


    @Override
    protected void onPause() {

        super.onPause();


        if (videoView != null) {
            videoView.pausePlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (videoView != null) {
            videoView.resumePlayback();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected void setupLayout() {

    }


    protected void checkFeatures() {
        try {
            // onFeatureReady runs only above API 14; any exception is swallowed so startup
            // continues.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                onFeatureReady();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }


    }

    public void onFeatureReady() {

    }

    public void initViews() {

        // The preview frame and video view are square at the screen width: a 1080 px wide screen
        // gives 1080 x 1080.
        int sw = ScreenUtil.getScreenWidth(this);
        findViewById(R.id.video_preview_frame).getLayoutParams().height = sw;
        findViewById(R.id.video_preview_frame).getLayoutParams().width = sw;

        videoView = (VE_VideoView) findViewById(R.id.preview_video_view);
        videoView.getLayoutParams().width = sw;
        videoView.getLayoutParams().height = sw;


        videoView.setPreviewSize(sw, sw);


        View instagram = findViewById(R.id.btn_share_instagram);
        instagram.setOnClickListener(new ShareActionClickListener(this));

        View facebook = findViewById(R.id.btn_share_facebook);
        facebook.setOnClickListener(new ShareOptionClickListener(this));

        View common = findViewById(R.id.btn_share_common);
        // Listener mapping does not follow the view ids: "common" uses InstagramClickListener,
        // "more" uses ShareClickListener, and "other" opens the system chooser through
        // MoreClickListener.
        common.setOnClickListener(new InstagramClickListener());

        View btnShareMore = findViewById(R.id.btn_share_more);
        btnShareMore.setOnClickListener(new ShareClickListener());

        View whatsapp = findViewById(R.id.btn_share_whatsapp);
        whatsapp.setOnClickListener(new WhatsappClickListener());

        View youtube = findViewById(R.id.btn_share_youtube);
        youtube.setOnClickListener(new YoutubeClickListener());

        View other = findViewById(R.id.btn_share_other);
        other.setOnClickListener(new MoreClickListener());

        // The share panel takes 85% of screen width: 1080 px gives (int) 918.0 = 918.
        findViewById(R.id.share_layout).getLayoutParams().width = (int) (ScreenUtil.getScreenWidth(this) * 0.85f);

        container = (ViewGroup) findViewById(R.id.container);

        setupLayout();

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);

        overlayLayout = (FrameLayout) findViewById(2131297427);
        overlayLayout.setOnClickListener(new EmptyClickListener(this));
        overlayLayout.setVisibility(View.INVISIBLE);

        statusText = (TextView) findViewById(R.id.tv_progress_percentage);
        statusText.setText(getResources().getString(R.string.saved));

        View backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(new RefreshClickListener(this));
    }

}
