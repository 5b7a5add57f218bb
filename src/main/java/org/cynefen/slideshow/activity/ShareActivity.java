/*
 * Shows the progress of saving a converted video or audio file, then offers ways to open, share,
 * preview or set the result as a ringtone. onCreate reads the "uri", "param" and "rhythm" extras.
 * A non-empty uri means the file already exists and the finished state is shown at once. Otherwise
 * startSaveFromIntent either starts a reverse render with VideoConverter or calls initSave, which
 * may add the reverse clip to the input list, skips conversion when the output already exists, and
 * registers ConvertReceiver. ConvertReceiver turns ConvertService broadcasts into progressHandler
 * messages, or into result codes 304/305 and finish(). The flags isSaving, isQuitting,
 * exitRequested and deleteOnDestroy are shared by the dialogs, the receiver and onDestroy, and
 * decide whether the output file is kept.
 */
package org.cynefen.slideshow.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cynefen.mediautils.video.VideoConverter;
import com.cynefen.videoeditor.resouce.InputRes;

import java.io.File;
import java.util.List;

import org.aurona.slideshow.save.VideoConvertParam;
import org.galmerix.lib.activity.BMFragmentActivityTemplate;
import org.galmerix.lib.app.AppPackageUtils;
import org.galmerix.lib.util.ScreenUtil;
import org.galmerix.lib.share.SharePackages;
import org.cynefen.slideshow.application.MVApplication;
import org.cynefen.slideshow.save.ConvertService;
import com.dorvatro.beauty.videoeditor.animation.Analytics;
import org.cynefen.slideshow.utils.MediaStoreUtils;
import com.dorvatro.beauty.videoeditor.animation.ToastUtil;
import org.videoplus.musicvideo.slideshowtemp.R;

import pl.droidsonroids.gif.GifImageView;
import slideshow.export.ExportResult;

public class ShareActivity extends BMFragmentActivityTemplate {

    /**
     * Request code for the share intents. onActivityResult never compares it: it only checks
     * waitingWriteSettings and then passes requestCode on as a ringtone type.
     */
    public static final int REQUEST_CODE_TO_EXTRA_SHARE_APP = 10001;

    /**
     * Sent as Message.arg1 when the save finishes. Progress values are clamped to 0..99 before
     * being sent, so 111 never collides with a real progress value.
     */
    public static final int NOTIFY_PROGRESS = 111;
    /**
     * Static, so it outlives one activity instance. startReverse compares now minus this value
     * with timeoutMs; at -5 the difference is far above 5000 ms, so the reverse render starts at
     * once.
     */
    public static long lastShareTime = -5;
    /**
     * Milliseconds, used both as the window checked in startReverse and as the delay before
     * stopReverseTask runs.
     */
    final public long timeoutMs = 5000;
    FrameLayout nativeLayout;
    private FrameLayout coverView;
    TextView progressText;
    GifImageView gifView;
    AlertDialog ringtoneDialog;
    AlertDialog exitDialog;
    VideoConverter reverser;
    private ViewGroup nativeContainer;
    /**
     * Used only to schedule and cancel stopReverseTask in startReverse.
     */
    Handler handler = new Handler();
    private int progressValue = 0;
    /**
     * Selects the alternate branch in the email, Facebook and Instagram click listeners. Nothing
     * in this class sets it to true.
     */
    private boolean hasShareApp = false;
    /**
     * Set true when onCreate receives a ready file through the "uri" extra. The share methods then
     * always send the file as video/mp4, whatever convertParam.mediaType says.
     */
    boolean fromUri = false;
    /**
     * Set before the system write-settings screen is opened, so that onActivityResult knows the
     * next result belongs to that request.
     */
    private boolean waitingWriteSettings = false;
    /**
     * Read from the "rhythm" extra. When true, the share paths insert the file into the MediaStore
     * video table even for audio media types.
     */
    private boolean isRhythm = false;
    /**
     * Prefix of the progress text, for example "<label> : 37%". It holds either the audio or the
     * video saving string.
     */
    String savingLabel;
    /**
     * Conversion settings unparcelled from the "param" extra. Its mediaType decides audio or video
     * handling throughout this class.
     */
    VideoConvertParam convertParam;
    /**
     * Reset to -1 each time startReverse runs.
     */
    int pendingQuality = -1;
    ConvertReceiver convertReceiver = null;
    /**
     * The reverse-render flags are reset by startReverse on every start. reverseStartTime records
     * when it began, in wall-clock milliseconds.
     */
    boolean isReversing = false;
    boolean isReverseDone = false;
    boolean isReverseCancelled = false;
    long reverseStartTime = 0;

    String outputPath;

    /**
     * Rescheduled in startReverse when a render is requested within timeoutMs of lastShareTime,
     * instead of starting the converter directly.
     */
    private Runnable stopReverseTask = new StopReverseTask(this);
    /**
     * Set by showExitConfirm. A later STATE_PAUSED broadcast then finishes the activity with a
     * result instead of showing a failure toast.
     */
    boolean exitRequested = false;

    /**
     * Hook called from initViews once the native container view has been looked up. It does
     * nothing in this class.
     */
    protected void onNativeAdReady() {

    }

    /**
     * isQuitting is set before the dialog is built and stays set even if the activity is finishing
     * and no dialog appears. The receiver and exitWithResult then report result 305 instead of
     * 304.
     */
    protected void showQuitDialog() {
        isQuitting = true;
        AlertDialog ad = null;
        View v = View.inflate(this, R.layout.dialog_exit_view, null);
        ad = new AlertDialog.Builder(this).create();
        TextView dialogText = (TextView) v.findViewById(R.id.dialog_text);
        // The message depends on isSaving at the moment the dialog is built. It does not change if
        // the save finishes while the dialog is open.
        dialogText.setText(isSaving ? R.string.is_saving_are_you_quite
                : R.string.are_you_back);
        v.findViewById(R.id.view_yes).setOnClickListener(
                new QuitConfirmListener(this, ad));
        v.findViewById(R.id.view_no).setOnClickListener(
                new QuitCancelListener(this, ad));
        ad.setCancelable(true);
        ad.setCanceledOnTouchOutside(true);
        Window window = ad.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        if (isFinishing()) {
            return;
        }

        // AlertDialog installs its own layout when it is first shown, so the custom view is set
        // after show() to replace that layout.
        ad.show();
        ad.setContentView(v);
    }

    /**
     * Routes a back request to the quit dialog, which marks isQuitting.
     */
    protected void handleBack() {
        showQuitDialog();
    }

    /**
     * Back-key path. Unlike showQuitDialog, it sets exitRequested. If a save is running, it also
     * sets deleteOnDestroy so that onDestroy removes the partly written output file.
     */
    final void showExitConfirm() {
        runOnUiThread(new ShareRefreshTask(this));
        exitRequested = true;
        if (isSaving) {
            deleteOnDestroy = true;
        }

        View v = View.inflate(this, R.layout.dialog_exit_view, null);
        AlertDialog ad = new AlertDialog.Builder(this).create();

        TextView dialogText = (TextView) v.findViewById(R.id.dialog_text);
        dialogText.setText(isSaving ? R.string.is_saving_are_you_back : R.string.are_you_back);
        v.findViewById(R.id.view_yes).setOnClickListener(new ShareExitDialogConfirmListener(this, ad));
        v.findViewById(R.id.view_no).setOnClickListener(new ShareExitDialogCancelListener(this, ad));

        ad.setCancelable(true);
        ad.setCanceledOnTouchOutside(true);
        Window window = ad.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        if (isFinishing()) {
            return;
        }

        ad.show();
        ad.setContentView(v);
    }

    /**
     * Each call creates and registers a new receiver for ConvertService.broadcastAction. onDestroy
     * unregisters only the instance held in convertReceiver.
     */
    private void registerConvertReceiver() {
        IntentFilter filter = new IntentFilter();
        convertReceiver = new ConvertReceiver();
        filter.addAction(ConvertService.broadcastAction);
        registerReceiver(convertReceiver, filter);
    }

    /**
     * The "reverStyle" extra decides the path. Any value other than -1 starts a reverse render
     * with the "reverseQualityValue" quality and returns without calling initSave here. The
     * progress cover and dialog are shown first in both cases.
     */
    private void startSaveFromIntent() {
        Intent intent = getIntent();
        int qualityValue = intent.getIntExtra("reverseQualityValue", -1);
        int style = intent.getIntExtra("reverStyle", -1);
        isSaveStarted = false;
        int mediaType = convertParam.mediaType;
        // Media types 0, 3 and 4 get the video label. Every other type, including 1 and 2, gets
        // the audio label. The same three-value test picks audio versus video handling in the
        // share code below.
        if (mediaType != 0 && mediaType != 3 && mediaType != 4) {
            savingLabel = getResources().getString(R.string.audio_saveing);
        } else {
            savingLabel = getResources().getString(R.string.video_saveing);
        }
        progressText.setText(savingLabel + " : 0%");
        coverView.setVisibility(View.VISIBLE);
        isSaving = true;
        showProcessDialog();
        if (style != -1) {
            startReverse(qualityValue);
            return;
        }
        initSave();
    }

    /**
     * Reads the same two extras as startSaveFromIntent. Note the call order: the reverse clip is
     * inserted into convertParam.inputResList before the saved-file check, so a new conversion
     * includes it.
     */
    final void initSave() {
        Log.d("SlideShow", "initSave: timess");
        int qualityValue = getIntent().getIntExtra("reverseQualityValue", -1);
        int style = getIntent().getIntExtra("reverStyle", -1);
        // The reverse clip's path is outputPath with "reverse.mp4" appended, the same path
        // startReverse writes to. reverStyle 0 replaces the first clip, 1 puts the reverse clip
        // first, and any other value appends it.
        if (qualityValue != -1) {
            if (style == 0) {
                InputRes reverseClip = createInputRes(convertParam.outputPath + "reverse.mp4", qualityValue);
                convertParam.inputResList.set(0, reverseClip);
            } else if (style == 1) {
                InputRes reverseClip = createInputRes(convertParam.outputPath + "reverse.mp4", qualityValue);
                convertParam.inputResList.add(0, reverseClip);
            } else {
                InputRes reverseClip = createInputRes(convertParam.outputPath + "reverse.mp4", qualityValue);
                convertParam.inputResList.add(reverseClip);
            }

        }
        // finish() does not return from this method. For a null param, execution still reaches
        // registerConvertReceiver at the end, and onDestroy unregisters that receiver.
        if (convertParam == null) {
            ToastUtil.show(this, "video param is nulll", Toast.LENGTH_LONG);
            finish();
        } else {
            // Types 1 and 2 mark the Instagram image as selected. For those types,
            // ShareInstagramListener opens the ringtone dialog instead of sharing.
            if (convertParam.mediaType == 1 || convertParam.mediaType == 2) {
                findViewById(R.id.instagram_imageview).setSelected(true);
            }
            outputPath = convertParam.outputPath;
            // The result counts as already saved if the caller passes "isSaved" true, or if
            // onCreate restored isAlreadySaved from a saved instance state.
            boolean isSave = getIntent().getBooleanExtra("isSaved", false);
            if (isAlreadySaved) {
                isSave = true;
            }
            // A save counts as done only if the file at outputPath still exists. A missing file, or
            // an exception while checking, starts a new conversion.
            if (isSave) {
                try {
                    File file = new File(convertParam.outputPath);
                    if (file.exists()) {
                        isSave = true;
                    } else {
                        isSave = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isSave = false;
                }

            }

            // This path needs no conversion: the progress dialog is dismissed and the finished
            // state is shown straight away.
            if (isSave) {
                isSaving = false;
                isSaveStarted = false;
                dismissProcessDialog();
                showSaveFinished();
                progressText.setVisibility(View.VISIBLE);
            } else {
                isSaveStarted = false;
                int mediaType = convertParam.mediaType;
                if (mediaType != 0 && mediaType != 3 && mediaType != 4) {
                    savingLabel = getResources().getString(R.string.audio_saveing);
                } else {
                    savingLabel = getResources().getString(R.string.video_saveing);
                }
                progressText.setText(savingLabel + " : 0%");
                coverView.setVisibility(View.VISIBLE);
                // isSaving becomes true before InitSaveRunnable runs 100 ms later. A broadcast
                // that arrives in between is therefore already handled as belonging to a running
                // save.
                isSaving = true;
                delayHandler.postDelayed(new InitSaveRunnable(this), 100);
            }
        }
        // Runs on every path through initSave, including after finish() was requested for a null
        // param.
        registerConvertReceiver();
    }

    /**
     * Inner class, so it reads and changes the activity's flags directly. Every branch is chosen
     * by the "state" extra compared with ConvertService constants.
     */
    public class ConvertReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "state" extra gives -1. If no ConvertService constant is -1, such a
            // broadcast falls through every branch and is ignored.
            int state = intent.getIntExtra("state", -1);
            if (state == ConvertService.state) {
                int progress = intent.getIntExtra("step", 0);
                // Clamping to 0..99 keeps the bar below 100% until STATE_FINISHED arrives. It also
                // keeps progress values away from NOTIFY_PROGRESS (111).
                if (progress < 0) {
                    progress = 0;
                }

                if (progress >= 100) {
                    progress = 99;
                }

                // When a reverse clip was rendered first, conversion fills the second half of the bar
                if (getIntent().getIntExtra("reverseQualityValue", -1) != -1) {
                    // Example: step 40 gives (int)(0.4 × 50) + 50 = 70, and step 99 gives
                    // (int)49.5 + 50 = 99. The result therefore always stays between 50 and 99.
                    progress = (int) (progress / 100.0f * 50.0f) + 50;
                }

                Message msg = new Message();
                msg.arg1 = progress;
                progressHandler.sendMessage(msg);
            } else if (state == ConvertService.STATE_FINISHED) {
                Log.i("Test", "ConvertService.STATE_FINISHED !");
                if (ShareActivity.this.isSaving) {
                    isSaving = false;
                    deleteOnDestroy = false;
                    scanMediaFile(outputPath);
                    MVApplication.alreadySaved = true;
                    coverView.setVisibility(View.INVISIBLE);
                    Message msg = new Message();
                    msg.arg1 = NOTIFY_PROGRESS;
                    progressHandler.sendMessage(msg);

                    clearKeepScreenOn();
                    return;
                }
                // A finished broadcast while no save is in progress is ignored.
                return;
            } else if (state == ConvertService.STATE_ERROR ||
                    state == ConvertService.INTENT_RECEIVER_STATE_VIDEO_DESTROYED ||
                    state == ConvertService.INTENT_RECEIVER_STATE_AUDIO_DESTROYED ||
                    state == ConvertService.INTENT_RECEIVER_STATE_AUDIO_INVALID ||
                    state == ConvertService.INTENT_RECEIVER_STATE_AUDIO_NO_DECODER) {
                // STATE_ERROR itself shows no toast. Only the destroyed, invalid and no-decoder
                // states explain the cause to the user.
                if (state == ConvertService.INTENT_RECEIVER_STATE_VIDEO_DESTROYED) {
                    ToastUtil.show(ShareActivity.this, getResources().getString(R.string.select_video_destroy), Toast.LENGTH_LONG);
                } else if (state == ConvertService.INTENT_RECEIVER_STATE_AUDIO_DESTROYED
                        || state == ConvertService.INTENT_RECEIVER_STATE_AUDIO_INVALID) {
                    ToastUtil.show(ShareActivity.this, getResources().getString(R.string.select_audio_destroy), Toast.LENGTH_LONG);
                } else if (state == ConvertService.INTENT_RECEIVER_STATE_AUDIO_NO_DECODER) {
                    ToastUtil.show(ShareActivity.this, getResources().getString(R.string.select_audio_no_decodec), Toast.LENGTH_LONG);
                }

                // Deletes the partial output before finishing so that a later initSave does not
                // mistake it for a completed save.
                if (outputPath != null) {
                    try {
                        File file = new File(outputPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isSaving = false;
                clearKeepScreenOn();
                Intent intent2 = new Intent();
                intent2.putExtra("isSaved", false);
                // 304 reports an ordinary failure. 305 is used once showQuitDialog has set
                // isQuitting. Both carry "isSaved" false.
                if (!isQuitting) {
                    ShareActivity.this.setResult(304, intent2);
                } else {
                    ShareActivity.this.setResult(305, intent2);
                }
                finish();
            } else if (state == ConvertService.STATE_PAUSED) {
                Intent intent2;
                // A pause caused by the user leaving finishes the activity quietly with a result.
                // The output file is not deleted here; onDestroy deletes it when deleteOnDestroy
                // was set.
                if (isQuitting || ShareActivity.this.exitRequested) {
                    intent2 = new Intent();
                    intent2.putExtra("isSaved", false);
                    if (!isQuitting) {
                        ShareActivity.this.setResult(304, intent2);
                    } else {
                        ShareActivity.this.setResult(305, intent2);
                    }
                    finish();
                    return;
                }
                // A pause while no save is in progress, for example after it already finished, is
                // ignored.
                if (!isSaving) {
                    return;
                }

                isSaving = false;

                if (convertParam.mediaType != 0 && convertParam.mediaType != 3 && convertParam.mediaType != 4) {
                    ToastUtil.show(ShareActivity.this, getResources().getString(R.string.audio_is_failure),
                            Toast.LENGTH_LONG);
                } else {
                    ToastUtil.show(ShareActivity.this, getResources().getString(R.string.video_is_failure),
                            Toast.LENGTH_LONG);
                }

                intent2 = new Intent();
                intent2.putExtra("isSaved", false);

                if (!isQuitting) {
                    ShareActivity.this.setResult(304, intent2);
                } else {
                    ShareActivity.this.setResult(305, intent2);
                }
                finish();
            }
        }
    }


    /**
     * True from the start of a save until a finished, error or paused broadcast clears it. Sharing
     * and opening are refused while it is set.
     */
    boolean isSaving = false;
    boolean isSaveStarted = false;
    /**
     * Set only by showQuitDialog. It switches every result code from 304 to 305.
     */
    boolean isQuitting = false;
    /**
     * Restored in onCreate from the "isAlreadySaved" key written by onSaveInstanceState.
     */
    private boolean isAlreadySaved = false;


    /**
     * Matches by fully qualified class name, so renaming or moving ConvertService requires
     * changing this string.
     */
    final boolean isConvertServiceRunning() {
        return isServiceRunning(this, "org.cynefen.slideshow.save.ConvertService");
    }

    /**
     * Receives progress values (0..99) and NOTIFY_PROGRESS in arg1 from ConvertReceiver.
     */
    public Handler progressHandler = new ShareProgressHandler(this);

    Handler delayHandler = new Handler();
    /**
     * Posted 2 s after startConvertService and removed in onDestroy, so it cannot run after the
     * activity is gone.
     */
    Runnable delayedRunnable = new ShareFailureCheckTask(this);
    int lastProgress = 0;
    int checkCount = 0;

    /**
     * Mutes before pausing. On any exception the player is released and set to null, so later
     * audio calls skip it.
     */
    final void pauseAudio() {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.setVolume(0.0f, 0.0f);
                    player.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (player != null) {
                    player.release();
                    player = null;
                }
            }
        }
    }

    /**
     * Looping is switched off on every resume. A failure here releases and drops the player just
     * like pauseAudio.
     */
    final void resumeAudio() {
        if (player != null) {
            try {
                player.setVolume(1.0f, 1.0f);
                player.start();
                player.setLooping(false);
            } catch (Exception e) {
                e.printStackTrace();
                if (player != null) {
                    player.release();
                    player = null;
                }
            }

        }
    }

    /**
     * Does nothing while saving, without an output path, or when the file is missing. Errors from
     * building the URI are swallowed.
     */
    final void openSavedVideo() {
        if (isSaving) {
            return;
        }

        if (outputPath == null) {
            return;
        }
        File file = new File(outputPath);
        if (!file.exists()) {
            return;
        }

        try {
            openVideoUri(getFileUri(file));
        } catch (Exception e) {
        }
    }

    private void clearKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Checks isFinishing twice because the dialog is built between the checks. Window size and
     * background are applied after show(), once the dialog window exists.
     */
    private void showRingtoneDialog() {
        if (isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(ShareActivity.this, R.style.ShareDialogTheme);
        View view = View.inflate(this, R.layout.dialog_ringtone_setting, null);
        dialog.setContentView(view);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_ringtone);
        // The checked-change listener receives the whole view, and the confirm button receives the
        // RadioGroup, so the chosen ringtone type is read when the user confirms.
        radioGroup.setOnCheckedChangeListener(new RingtoneCheckedListener(this, view));
        view.findViewById(R.id.btn_negative).setOnClickListener(new RingtoneCancelListener(this, dialog));
        view.findViewById(R.id.btn_positive).setOnClickListener(new RingtoneConfirmListener(this, radioGroup, dialog));
        if (isFinishing()) {
            return;
        }
        dialog.show();

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.radius_bg2);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ScreenUtil.dip2px(this, 300);
        params.height = ScreenUtil.dip2px(this, 260);
        dialog.getWindow().setAttributes(params);
    }

    public Uri getFileUri(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(ShareActivity.this, "org.videoplus.musicvideo.slideshowtemp.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Scans every running service the system reports. A null or empty list returns false. Since
     * Android O this list contains only the caller's own services, which still includes
     * ConvertService.
     */
    public boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null || !(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Guard order: package name, output path, file existence, then whether the target app is
     * installed. A running conversion is stopped before the file is handed over.
     */
    public void shareToApp(String appPkg) {
        if (appPkg == null || appPkg.length() <= 0) {
            return;
        }
        if (outputPath == null) {
            return;
        }
        File file = new File(outputPath);
        if (!file.exists()) {
            return;
        }

        if (!AppPackageUtils.isInstalled(ShareActivity.this, appPkg)) {
            ToastUtil.show(ShareActivity.this, getResources().getString(R.string.warning_no_installed), Toast.LENGTH_LONG);
            return;
        }

        if (isConvertServiceRunning()) {
            try {
                stopService(new Intent(getApplicationContext(), ConvertService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            ContentValues values;
            Uri videoUri;
            // Non-video media types go into the audio table, unless isRhythm forces the video
            // table. The insert creates a MediaStore row for the file so that a content URI can be
            // shared.
            if (!isRhythm && convertParam.mediaType != 0 && convertParam.mediaType != 3 && convertParam.mediaType != 4) {
                values = new ContentValues(1);
                values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
                videoUri = ShareActivity.this.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                values = new ContentValues(1);
                values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
                videoUri = ShareActivity.this.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }

            if (videoUri != null) {
                shareUriToPackage(appPkg, videoUri);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Fallback: scan the file into the media library and let ShareScanListener continue with
        // the same package.
        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputPath}, null,
                    new ShareScanListener(this, appPkg));
        } catch (Exception e) {
        }
    }

    /**
     * Sends only to appPkg. The MIME type is audio/mp3 or audio/wav according to convertParam.mp3,
     * and becomes video/mp4 when the file came in through the "uri" extra or the type is 0, 3 or
     * 4.
     */
    void shareUriToPackage(String appPkg, Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        String title;
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        intent.setPackage(appPkg);
        if (!fromUri && (convertParam.mediaType != 0 && convertParam.mediaType != 3 && convertParam.mediaType != 4)) {
            intent.setType(convertParam.mp3 ? "audio/mp3" : "audio/wav");
            title = "Share Audio";
        } else {
            intent.setType("video/mp4");
            title = "Share Video";
        }
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name));
        // Started for a result with REQUEST_CODE_TO_EXTRA_SHARE_APP. onActivityResult, however,
        // reacts only to waitingWriteSettings.
        startActivityForResult(intent, REQUEST_CODE_TO_EXTRA_SHARE_APP);
    }

    /**
     * The dialog widgets are stored in fields that AudioProgressTask, seekAudio and
     * prepareAudioPlayer use, so they must be assigned before prepareAudioPlayer runs.
     */
    final void showAudioPlayDialog() {
        final Dialog dialog = new Dialog(ShareActivity.this, R.style.ShareDialogTheme);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = li.inflate(R.layout.layout_audio_play_dialog, null);
        dialog.setContentView(layout);
        // Keeps only the file name. For example, "/x/y/a.mp3" becomes "a.mp3". A path with no '/'
        // is shown whole, because lastIndexOf returns -1 and substring then starts at 0.
        String path = outputPath.substring(outputPath.lastIndexOf('/') + 1);
        String savedToText = getResources().getString(R.string.share_to) + " : " + getResources().getString(R.string.app_name) + "/\n" + path;
        TextView audioPath = (TextView) layout.findViewById(R.id.audioPath);
        audioPath.setText(savedToText);
        playIcon = (ImageView) layout.findViewById(R.id.audio_paly_img);
        seekBar = (SeekBar) layout.findViewById(R.id.timeSeekBar);
        timeText = (TextView) layout.findViewById(R.id.curTimeView);
        View view = layout.findViewById(R.id.audio_paly_btn);
        view.setOnClickListener(new AudioPlayClickListener(this));
        seekBar.setOnSeekBarChangeListener(new AudioSeekListener(this));
        dialog.setOnDismissListener(new AudioDismissListener(this));

        prepareAudioPlayer();

        if (isFinishing()) {
            return;
        }

        dialog.show();

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.radius_bg2);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ScreenUtil.dip2px(this, 300);
        params.height = ScreenUtil.dip2px(this, 170);
        dialog.getWindow().setAttributes(params);

    }

    /**
     * Audio preview state. duration is in milliseconds and also serves as the seek bar maximum.
     */
    MediaPlayer player = null;
    int duration = 0;
    ImageView playIcon = null;
    SeekBar seekBar = null;
    TextView timeText = null;
    boolean wasPlaying = false;

    /**
     * Ignores clicks less than 1000 ms after the last accepted one. lastClickTime starts at
     * construction time, so with creation at t=0, clicks at 600 ms (dropped), 1200 ms (fires),
     * 1800 ms (dropped) and 2300 ms (fires).
     */
    abstract static class DebouncedClickListener implements View.OnClickListener {
        private final int INTERVAL = 1000;
        private boolean firstClick = true;
        private long lastClickTime = System.currentTimeMillis();

        @Override
        public void onClick(View v) {
            long thisClickTime = System.currentTimeMillis();
            // The first-click branch applies the same 1000 ms test as later clicks; its only
            // effect is clearing firstClick.
            if (firstClick) {
                if (thisClickTime - lastClickTime >= INTERVAL) {
                    lastClickTime = thisClickTime;
                    onDebouncedClick(v);
                }
                firstClick = false;
            } else if (thisClickTime - lastClickTime >= INTERVAL) {
                lastClickTime = thisClickTime;
                onDebouncedClick(v);
            }
        }

        public abstract void onDebouncedClick(View b);
    }

    // Updates the seek bar and time label while the audio preview plays
    class AudioProgressTask implements Runnable {
        @Override
        public void run() {
            if (player != null) {
                try {
                    if (player.isPlaying()) {
                        int currentPosition = player.getCurrentPosition();
                        // Reschedules itself every 100 ms while more than 100 ms of audio remain.
                        // Example: 75500 ms shows as 01:15. Near the end it resets the play icon
                        // and seeks to the full duration instead.
                        if (currentPosition + 100 < duration) {
                            delayHandler.postDelayed(new AudioProgressTask(), 100);
                            seekBar.setProgress(currentPosition);
                            timeText.setText(String.format("%02d:%02d", currentPosition / 1000 / 60, (currentPosition / 1000) % 60));
                        } else {
                            playIcon.setSelected(false);
                            seekAudio(duration);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Moves playback and updates the mm:ss label together. Errors, such as a player in a bad
     * state, are only logged.
     */
    final void seekAudio(int to) {
        if (player != null) {
            try {
                player.seekTo(to);
                timeText.setText(String.format("%02d:%02d", to / 1000 / 60, (to / 1000) % 60));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Posts the failure check 2 s ahead, then starts the service with the parcelled param. The
     * extras class loader lets VideoConvertParam be unparcelled.
     */
    final void startConvertService() {
        delayHandler.postDelayed(delayedRunnable, 2000);
        Intent intent = new Intent(getApplicationContext(), ConvertService.class);
        intent.setExtrasClassLoader(VideoConvertParam.class.getClassLoader());
        intent.putExtra("param", convertParam);

        // The screen is kept on for the whole conversion. The finished and error branches of
        // ConvertReceiver clear the flag again.
        keepScreenOn();

        // From Android O, a background app must use startForegroundService, and the started
        // service is then required to call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Uses the existing MediaStore row for outputPath if one exists and sets only the flag for the
     * requested type. Otherwise it inserts a new audio row with size, title, duration (endTime −
     * startTime) and the type flags.
     */
    private void setAsRingtone(int type) {
        String toastText = null;
        Uri uri = MediaStoreUtils.findMediaUri(ShareActivity.this, outputPath);
        if (uri != null) {
            ContentValues values = new ContentValues(1);
            if (type == RingtoneManager.TYPE_RINGTONE) {
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            } else if (type == RingtoneManager.TYPE_NOTIFICATION) {
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            } else if (type == RingtoneManager.TYPE_ALARM) {
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
            }
            ContentResolver contentResolver = ShareActivity.this.getContentResolver();
            contentResolver.update(uri, values, null, null);
        } else {
            File file = new File(outputPath);
            String albumName = getResources().getText(R.string.app_name) + "";
            long size = file.length();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, outputPath);
            values.put(MediaStore.MediaColumns.TITLE, file.getName());
            values.put(MediaStore.MediaColumns.SIZE, size);
            values.put(MediaStore.Audio.Media.ARTIST, albumName);
            values.put(MediaStore.Audio.Media.DURATION, convertParam.endTime - convertParam.startTime);
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
            values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            Uri newUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            ContentResolver contentResolver = ShareActivity.this.getContentResolver();
            uri = contentResolver.insert(newUri, values);
        }

        // The default for the given type is changed only when a row URI was found or inserted.
        // Either outcome is reported with a short toast.
        if (uri == null) {
            toastText = "Set failed!";
        } else {
            RingtoneManager.setActualDefaultRingtoneUri(ShareActivity.this, type, uri);
            toastText = "Set success!";
        }
        ToastUtil.show(ShareActivity.this, toastText, Toast.LENGTH_SHORT);
    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Builds the input entry for the rendered reverse clip at newSource. A missing file returns
     * null before any metadata is read.
     */
    private InputRes createInputRes(String newSource, int quality) {
        if (!(new File(newSource)).exists()) {
            return null;
        }

        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(newSource);
        String widthStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        int sourceWidth = 0;
        if (!TextUtils.isEmpty(widthStr)) {
            sourceWidth = Integer.parseInt(widthStr);
        }

        String heightStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        int sourceHeight = 0;
        if (!TextUtils.isEmpty(heightStr)) {
            sourceHeight = Integer.parseInt(heightStr);
        }

        String durationStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        int sourceDuration = 0;
        if (!TextUtils.isEmpty(durationStr)) {
            sourceDuration = Integer.parseInt(durationStr);
        }

        String rotationStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        int rotation = 0;
        if (!TextUtils.isEmpty(rotationStr)) {
            rotation = Integer.parseInt(rotationStr);

            // Normalises the rotation into 0..360. For example, -90 becomes 270 and 450 becomes
            // 90.
            while (rotation < 0) {
                rotation += 360;
            }

            while (rotation > 360) {
                rotation -= 360;
            }
        }
        try {
            retr.release();
        } catch (java.io.IOException ignored) {
        }

        // Any missing dimension or duration returns null, as does a missing file. Callers then
        // store that null in convertParam.inputResList.
        if (sourceHeight == 0 || sourceWidth == 0 || sourceDuration == 0) {
            return null;
        }

        int realWidth = sourceWidth;
        int realHeight = sourceHeight;

        // Scale the longer side down to the requested quality, keeping both sides even
        if (sourceWidth > quality || sourceHeight > quality) {
            if (rotation == 90 || rotation == 270) {
                realWidth = sourceHeight;
                realHeight = sourceWidth;
            }
            if (realWidth >= realHeight) {
                realHeight = (int) (quality * realHeight * 1.0f / realWidth);
                if (realHeight % 2 != 0) {
                    realHeight += 1;
                }
                realWidth = quality;
            } else {
                realWidth = (int) (quality * realWidth * 1.0f / realHeight);
                if (realWidth % 2 != 0) {
                    realWidth += 1;
                }
                realHeight = quality;
            }
        }

        // Fields are filled as follows: layerIndex holds the rotation, offsetX and offsetY hold
        // the scaled size, and endTime and fadeTime both hold the full duration.
        InputRes inputRes = new InputRes();
        inputRes.name = newSource;
        inputRes.layerIndex = rotation;
        inputRes.type = 0;
        inputRes.offsetX = realWidth;
        inputRes.offsetY = realHeight;
        inputRes.startTime = 0;
        inputRes.endTime = sourceDuration;
        inputRes.fadeTime = sourceDuration;
        inputRes.speed = 1;
        inputRes.looping = false;

        return inputRes;
    }

    /**
     * From Android M, changing default ringtones needs the write-settings grant. Without it, the
     * system settings screen opens with the ringtone type as the request code, and
     * onActivityResult resumes from there.
     */
    void requestWriteSettings(Activity activity, int type) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(activity)) {
                    setAsRingtone(type);
                } else {
                    waitingWriteSettings = true;
                    Intent manageIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    manageIntent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(manageIntent, type);
                }
            } else {
                setAsRingtone(type);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * requestCode is assumed to be the ringtone type passed in requestWriteSettings. The flag is
     * cleared first, so only one result is handled per request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (waitingWriteSettings && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            waitingWriteSettings = false;
            if (Settings.System.canWrite(ShareActivity.this)) {
                setAsRingtone(requestCode);
            } else {
                ToastUtil.show(this, R.string.permission__never_askagain, Toast.LENGTH_SHORT);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If the service is running, it is stopped and the method returns without setting a result or
     * finishing. Otherwise the result is 304 when not quitting, or 305 when quitting, and the
     * activity finishes.
     */
    final void exitWithResult() {
        Intent intent3;
        if (isConvertServiceRunning()) {
            try {
                stopService(new Intent(this, ConvertService.class));
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Intent intent2 = new Intent();
                intent2.putExtra("isSaved", false);
                if (!isQuitting) {
                    setResult(304, intent2);
                    finish();
                    return;
                }
            }

        } else {
            Intent intent2 = new Intent();
            intent2.putExtra("isSaved", false);
            if (!isQuitting) {
                setResult(304, intent2);
                finish();
                return;
            }
        }

        // Reached when quitting, or when stopService threw while quitting.
        if (isQuitting) {
            intent3 = new Intent();
            intent3.putExtra("isSaved", false);
            setResult(305, intent3);
        }
        finish();
    }

    /**
     * Adds the file to the media library so other apps can see it. Scan errors are ignored.
     */
    private void scanMediaFile(String file) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file}, null,
                    new ScanCompletedListener(this));
        } catch (Exception e) {

        }

    }

    /**
     * Shows the finish text and image, plus a toast naming the file. Only rhythm output is scanned
     * here; other output is scanned by ConvertReceiver when the save finishes.
     */
    private void showSaveFinished() {
        progressText.setText("" + getResources().getString(R.string.video_save_finish));
        gifView.setImageResource(R.drawable.share_finish_bg);
        String path = outputPath.substring(outputPath.lastIndexOf('/') + 1);
        String savedToText = getResources().getString(R.string.share_to) + " : " + getResources().getString(R.string.app_name) + "/\n" + path;
        ToastUtil.show(this, savedToText, Toast.LENGTH_LONG);
        if (getIntent().getBooleanExtra("rhythm", false)) {
            scanMediaFile(outputPath);
        }
    }

    /**
     * Same intent as shareUriToPackage but with no target package, so the system lets the user
     * choose any receiving app.
     */
    void shareUri(Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        String title;
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        intent.setPackage(null);
        if (!fromUri && (convertParam.mediaType != 0 && convertParam.mediaType != 3 && convertParam.mediaType != 4)) {
            intent.setType(convertParam.mp3 ? "audio/mp3" : "audio/wav");
            title = "Share Audio";
        } else {
            intent.setType("video/mp4");
            title = "Share Video";
        }
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name));
        startActivity(intent);
    }

    /**
     * Read permission is granted so that the chosen player can open a FileProvider content URI.
     */
    private void openVideoUri(Uri uri) {
        if (uri != null) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "video/*");
                startActivity(Intent.createChooser(intent, "open video with:"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // initViews must run before the extras are handled, because startSaveFromIntent and
        // showSaveFinished use progressText, coverView and gifView.
        setContentView(R.layout.activity_share_video);
        initWindowMode(1);
        // Resets the quit and delete flags for a fresh instance before any saved state is read.
        isAlreadySaved = false;
        isQuitting = false;
        exitRequested = false;
        deleteOnDestroy = false;

        if (savedInstanceState != null) {
            isAlreadySaved = savedInstanceState.getBoolean("isAlreadySaved", false);

        }

        initViews();
        outputPath = getIntent().getStringExtra("uri");
        convertParam = (VideoConvertParam) getIntent().getParcelableExtra("param");
        isRhythm = getIntent().getBooleanExtra("rhythm", false);
        // With no "uri" extra, a save starts. With one, the file is treated as finished, fromUri
        // is set and no conversion runs.
        if (TextUtils.isEmpty(outputPath)) {
            startSaveFromIntent();
        } else {
            ShareActivity.this.fromUri = true;
            dismissProcessDialog();
            showSaveFinished();
        }
        if (isRhythm) {
            onRhythmReady();
        }
    }

    protected void onRhythmReady() {

    }

    /**
     * Writes to outputPath + "reverse.mp4", the same path from which initSave later builds the
     * reverse InputRes.
     */
    private void startReverse(int quality) {
        pendingQuality = -1;
        reverser = new VideoConverter(
                ShareActivity.this,
                convertParam.source,
                convertParam.outputPath + "reverse.mp4",
                convertParam.startTime,
                convertParam.endTime,
                true,
                quality
        );

        reverser.setConvertListener(new ShareConvertListener(this));
        isReverseCancelled = false;
        isReversing = true;
        isReverseDone = false;
        reverseStartTime = System.currentTimeMillis();
        // Within timeoutMs of lastShareTime the converter is not started. Instead, stopReverseTask
        // is rescheduled for 5000 ms later and lastShareTime is moved to now.
        if (System.currentTimeMillis() - ShareActivity.lastShareTime < timeoutMs) {
            ShareActivity.lastShareTime = System.currentTimeMillis();
            handler.removeCallbacks(stopReverseTask);
            handler.postDelayed(stopReverseTask, timeoutMs);
        } else {
            reverser.start();
        }
    }

    long lastSaveTime = 0;
    /**
     * Set when the user backs out during a save and cleared when the save finishes, so onDestroy
     * deletes only incomplete output.
     */
    boolean deleteOnDestroy = false;
    /**
     * Recycled and dropped in onDestroy if it is still set.
     */
    Bitmap previewBitmap = null;
    ExportResult pendingResult = null;

    /**
     * Releases resources in this order: dialog, preview bitmap, partial output file, player,
     * receiver, then the conversion service. Each failure is contained so that super.onDestroy
     * still runs.
     */
    @Override
    protected void onDestroy() {
        dismissProcessDialog();
        if (previewBitmap != null) {
            if (!previewBitmap.isRecycled()) {
                previewBitmap.recycle();
            }
            previewBitmap = null;
        }

        if (deleteOnDestroy) {
            deleteOnDestroy = false;

            if (outputPath != null) {
                try {
                    File file = new File(outputPath);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {

                }
            }
        }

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
            if (isConvertServiceRunning()) {
                stopService(new Intent(getApplicationContext(), ConvertService.class));
            }
        } catch (Throwable throwable) {

        }
        super.onDestroy();
        // The failure check is removed after super.onDestroy, so it cannot fire against a
        // destroyed activity.
        if (null != delayHandler) {
            delayHandler.removeCallbacks(delayedRunnable);
        }
    }

    /*
     * 程序恢复Activity的时调用的函数。这个方法被调用是因为你前一次调用了 onPause()，可能是用户开始一个新的启动或者刚刚从 back
     * stack 返回到当前的Activity。(non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
     * 当Activity转入“后台”运行的时候调用,可以用来保存状态。这个方法可以保存用户界面的状态，比如被用户改变的表单字段。 保存当前的活动状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the application-wide saved flag, not this instance's own field. A recreated
        // activity then skips conversion when the output file still exists.
        if (outState != null) {
            outState.putBoolean("isAlreadySaved", MVApplication.alreadySaved);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Dismisses the dialogs held in these fields whenever the activity leaves the foreground.
        if (ringtoneDialog != null) {
            ringtoneDialog.dismiss();
        }

        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }

    /**
     * Every key returns false and super.onKeyDown is never called. Back opens the exit
     * confirmation instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirm();
        }
        return false;
    }

    public void prepareAudioPlayer() {
        try {
            // The previous player is released before a new one is created for the saved output at
            // outputPath. A failed create is caught and leaves no playback.
            if (player != null) {
                player.release();
            }

            // MediaPlayer.create returns null when it cannot prepare the file. The following
            // getDuration call then throws, and the catch leaves the preview without a player.
            player = MediaPlayer.create(this, Uri.parse(convertParam.outputPath));
            duration = player.getDuration();
            player.setVolume(1.0f, 1.0f);
            seekBar.setMax(duration);
            timeText.setText(String.format("%02d:%02d", duration / 1000 / 60, (duration / 1000) % 60));
            player.setOnCompletionListener(new AudioCompletionListener(this));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (player != null) {
                    player.release();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Wires every click listener and finds the cover, gif and progress views. Their fields must be
     * set before startSaveFromIntent or showSaveFinished uses them.
     */
    public void initViews() {
        findViewById(R.id.share_back).setOnClickListener(new ShareBackListener(this));

        findViewById(R.id.ly_video_share_top_home).setOnClickListener(new HomeClickListener(this));

        findViewById(R.id.share_instagram).setOnClickListener(new ShareInstagramListener());

        findViewById(R.id.share_facebook).setOnClickListener(new ShareFacebookListener());

        findViewById(R.id.share_whatsapp).setOnClickListener(new ShareWhatsAppListener());

        findViewById(R.id.share_email).setOnClickListener(new ShareEmailListener());

        findViewById(R.id.share_more).setOnClickListener(new ShareMoreListener());

        nativeLayout = (FrameLayout) findViewById(R.id.native_layout);
        View sharebgView = findViewById(R.id.share_to_bg_line);
        ViewGroup.LayoutParams tlp = sharebgView.getLayoutParams();
        // The divider is 85% of the screen width. For example, a 1080 px wide screen gives 918 px.
        tlp.width = (int) (ScreenUtil.getScreenWidth(this) * 0.85f);

        this.nativeContainer = (ViewGroup) findViewById(R.id.native_layout);
        this.onNativeAdReady();

        coverView = (FrameLayout) findViewById(R.id.share_cover);
        coverView.setOnClickListener(new CoverClickListener(this));
        gifView = (GifImageView) findViewById(R.id.share_gif);

        // The cover starts hidden and is shown only when a save starts.
        coverView.setVisibility(View.INVISIBLE);
        progressText = (TextView) findViewById(R.id.txt_video_save_progress);
        progressText.setText(getResources().getString(R.string.video_save_finish));
        gifView.setOnClickListener(new GifClickListener(this));

    }

    /**
     * Same MediaStore insert and scan fallback as shareToApp. Here the user picks the target app,
     * and there is no installed-app check and no stopping of the conversion service.
     */
    private class ShareMoreListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Analytics.logEvent(ShareActivity.this, "ShareActivity", "ShareActivity", "share_more");
            if (outputPath == null) {
                return;
            }
            File file = new File(outputPath);
            if (!file.exists()) {
                return;
            }

            try {
                ContentValues values;
                Uri uri;
                // Non-video media types use the audio table unless isRhythm is set, matching
                // shareToApp.
                if (!isRhythm && convertParam.mediaType != 0 && convertParam.mediaType != 3 && convertParam.mediaType != 4) {
                    values = new ContentValues(1);
                    values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
                    uri = ShareActivity.this.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    values = new ContentValues(1);
                    values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
                    uri = ShareActivity.this.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                }
                Log.e("tag", uri != null ? uri.toString() : "null");
                if (uri != null) {
                    shareUri(uri);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            try {
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputPath}, null,
                        new ShareMoreScanListener(ShareActivity.this));
            } catch (Exception e) {
            }

        }
    }

    private class ShareEmailListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Analytics.logEvent(ShareActivity.this, "ShareActivity", "ShareActivity", "share_email");
            if (ShareActivity.this.hasShareApp) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                String bodyString;
                if (!ShareActivity.this.fromUri && (convertParam.mediaType != 0 && convertParam.mediaType != 3 && convertParam.mediaType != 4)) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Share Audio");
                    bodyString = "Audio create by ";
                } else {
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Share Video");
                    bodyString = "Video create by ";
                }
                intent.putExtra(Intent.EXTRA_TEXT, bodyString + getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ShareActivity.this.outputPath)));
                intent.setType("plain/text");
                startActivityForResult(Intent.createChooser(intent, "share"), ShareActivity.REQUEST_CODE_TO_EXTRA_SHARE_APP);

            } else {
                boolean isInstall = AppPackageUtils.isInstalled(ShareActivity.this, SharePackages.EMAIL);
                if (isInstall) {
                    shareToApp(SharePackages.EMAIL);
                } else {
                    ToastUtil.show(ShareActivity.this, getResources().getString(R.string.warning_no_installed), Toast.LENGTH_LONG);
                }
            }

        }
    }

    private class ShareWhatsAppListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Analytics.logEvent(ShareActivity.this, "ShareActivity", "ShareActivity", "share_whatsapp");
            shareToApp(SharePackages.WHATSAPP);
        }
    }

    private class ShareFacebookListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Analytics.logEvent(ShareActivity.this, "ShareActivity", "ShareActivity", "share_facebook");
            // When hasShareApp is set, this button shares to the SharePackages.INSTAGRAM package
            // instead of SharePackages.FACEBOOK.
            if (ShareActivity.this.hasShareApp) {
                shareToApp(SharePackages.INSTAGRAM);
            } else {
                shareToApp(SharePackages.FACEBOOK);
            }
        }
    }

    private class ShareInstagramListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Analytics.logEvent(ShareActivity.this, "ShareActivity", "ShareActivity", "share_instagram");
            // Media types 1 and 2 open the ringtone dialog instead of sharing, which matches the
            // selected state set in initSave.
            if (convertParam != null) {
                if (convertParam.mediaType == 1 || convertParam.mediaType == 2) {
                    showRingtoneDialog();
                    return;
                }
            }
            // hasShareApp picks the lite package. Otherwise the regular Instagram package is used.
            if (ShareActivity.this.hasShareApp) {
                shareToApp(SharePackages.INSTAGRAM_LITE);
            } else {
                shareToApp(SharePackages.INSTAGRAM);
            }
        }
    }
}
