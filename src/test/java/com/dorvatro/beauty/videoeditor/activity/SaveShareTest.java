package com.dorvatro.beauty.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.widget.TextView;

import app.slideshow.control.SlideShowManager;

import com.cynefen.videoeditor.resouce.InputRes;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.rate.ShareLauncher;
import com.dorvatro.beauty.videoeditor.start.CodecDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.aurona.slideshow.save.VideoConvertParam;
import org.cynefen.slideshow.save.ConvertService;
import org.galmerix.lib.util.PrefsHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

/**
 * The share screen saving what an editor hands it (a photo, then a trimmed clip with sound, with a song)
 * through ConvertService and SlideshowExporter; the codecs are Robolectric's, with the device's
 * surfaces from CodecDevice. Then the rate prompt after a save.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CodecDevice.Codec.class, CodecDevice.Window.class, CodecDevice.Extractor.class, CodecDevice.Muxer.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File dir = app.getCacheDir();

    /** 1 s of 16-bit stereo sound at 44.1 kHz (the fake decoder passes it on as it is). */
    private String sound(String path) throws Exception {
        new FileOutputStream(path).close();
        byte[] pcm = new byte[176400];
        for (int i = 0; i < pcm.length; i += 2) pcm[i + 1] = (byte) (i >> 11);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), pcm);
        return path;
    }

    /** A 1 s clip of 25 frames of 32x24 video, with sound. */
    private InputRes clip() throws Exception {
        InputRes res = new InputRes();
        res.name = sound(new File(dir, "clip.mp4").getPath());
        res.endTime = 1000;
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 32, 24);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(res.name), video, new byte[25 * 512]);
        String[] meta = {"17", "yes", "16", "yes", "9", "1000", "18", "32", "19", "24"};
        for (int i = 0; i < meta.length; i += 2) ShadowMediaMetadataRetriever.addMetadata(res.name, Integer.parseInt(meta[i]), meta[i + 1]);
        return res;
    }

    /** As VideoImageShowView.getOutputParam and then VideoMainActivity.startSave fill it. */
    private VideoConvertParam param(List<InputRes> inputs, int size) throws Exception {
        VideoConvertParam param = new VideoConvertParam();
        param.endTime = param.durationMs = new SlideShowManager(inputs).updateTotalDuration();
        param.width = param.height = size;
        param.musicPath = sound(new File(dir, "song.wav").getPath());
        param.musicEndMs = 1000;
        param.mediaType = 4;
        param.outputPath = new File(dir, "saved.mp4").getPath();
        param.inputResList = new ArrayList<>(inputs);
        param.tempDir = new File(dir, "temp").getPath();
        param.frameRate = 25;
        return param;
    }

    /**
     * Opens the share screen with the param, as the editors do, and starts the service it asks for;
     * texts gets the progress shown until saving ends or the screen closes. answer: Back at the start
     * of saving, answered so (0: no Back).
     */
    private ActivityController<VideoPlusShareActivity> save(VideoConvertParam param, List<String> texts, int answer) throws Exception {
        CodecDevice.install();
        Intent intent = new Intent(app, VideoPlusShareActivity.class).putExtra("param", param).putExtra("isSaved", false);
        ActivityController<VideoPlusShareActivity> controller = Robolectric.buildActivity(VideoPlusShareActivity.class, intent).setup();
        Activity screen = controller.get();
        if (answer != 0) back(screen, answer);
        TextView view = screen.findViewById(R.id.txt_video_save_progress);
        texts.add(view.getText().toString());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ConvertService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ConvertService.class, started).create().startCommand(0, 1);
        for (int t = 0; t < 20000 && !screen.isFinishing(); t += 10) {
            String text = view.getText().toString();
            if (!text.equals(texts.get(texts.size() - 1))) texts.add(text);
            if (text.equals(screen.getString(R.string.video_save_finish))) break;
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(2); // the sound is mixed and fed on threads of its own
        }
        return controller;
    }

    /** Back on the share screen, and the answer to its dialog (R.id.view_yes or view_no). */
    private static void back(Activity screen, int answer) {
        screen.findViewById(R.id.share_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(answer).performClick();
    }

    @Test
    public void savesTheTimelineWithItsSoundAndAddsItToTheMediaStore() throws Exception {
        InputRes photo = new InputRes();
        photo.type = 1;
        photo.imagePath = new File(dir, "photo.png").getPath();
        photo.durationMs = 1000;
        try (FileOutputStream out = new FileOutputStream(photo.imagePath)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        InputRes clip = clip();
        clip.startTime = 400; // trimmed to its last 0.6 s
        VideoConvertParam param = param(List.of(photo, clip), 64);
        List<Integer> steps = new ArrayList<>(); // the service's progress, then 100 + its end state
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int state = intent.getIntExtra("state", -1);
                steps.add(state == ConvertService.state ? intent.getIntExtra("step", 0) : 100 + state);
            }
        }, new IntentFilter(ConvertService.broadcastAction));
        List<String> texts = new ArrayList<>();
        ActivityController<VideoPlusShareActivity> controller = save(param, texts, R.id.view_no);
        Activity screen = controller.get();

        assertEquals(100 + ConvertService.STATE_FINISHED, (int) steps.get(steps.size() - 1));
        for (int i = 1; i < steps.size(); i++) assertTrue(steps.toString(), steps.get(i) > steps.get(i - 1));
        assertEquals(List.of(screen.getString(R.string.video_saveing) + " : 0%", screen.getString(R.string.video_save_finish)),
                List.of(texts.get(0), texts.get(texts.size() - 1)));
        byte[] saved = Files.readAllBytes(new File(param.outputPath).toPath());
        assertEquals(1520, ByteBuffer.wrap(saved).getInt(saved.length - 4)); // its length (ms): 1 s and 0.6 s less two warm-up frames
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(param.outputPath));
        assertFalse(screen.isFinishing());

        back(screen, R.id.view_yes); // the save has finished: it stays, and is reported saved
        controller.destroy();
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isSaved", false));
        assertTrue(new File(param.outputPath).exists());
    }

    @Test
    public void aMissingClipEndsTheSaveWithTheErrorResult() throws Exception {
        InputRes gone = clip();
        new File(gone.name).delete();
        VideoConvertParam param = param(List.of(gone), 720);
        Activity screen = save(param, new ArrayList<>(), 0).get();

        assertTrue(screen.isFinishing());
        assertEquals(304, shadowOf(screen).getResultCode());
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("isSaved", true));
        assertFalse(new File(param.outputPath).exists());
        assertEquals(640, param.width); // the service tried once more a size down (in the param it was handed)
    }

    @Test
    public void theRatePromptShowsOnlyWhenRateStoreAllowsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ShareLauncher(false).launch(activity); // the first session: no prompt
        assertNull(ShadowDialog.getLatestDialog());

        PrefsHelper.put(activity, "video_plus_share", "vpsv_user_enter_cnt", "1");
        new ShareLauncher(false).launch(activity);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        ShadowLooper.idleMainLooper();
        assertTrue(shown.findViewById(R.id.rate_option1).getLeft() >= 0); // the five choices fit in the dialog
        shown.findViewById(R.id.rate_option3).performClick();
        shown.findViewById(R.id.dialog_title).performClick(); // three stars: rate in the store
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("details?id=" + activity.getPackageName()));
        assertFalse(shown.isShowing());

        new ShareLauncher(false).launch(activity); // rated: not again
        assertSame(shown, ShadowDialog.getLatestDialog());
    }
}
