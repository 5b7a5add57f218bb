/*
 * Covers the camera flow: recording with a chosen song range, the preview's save-then-edit dialog
 * with its one-second minimum, and the share screen's buttons. mp3 writes frame-patterned files
 * into the cache folder, used both as songs and as recorded clips. Each frame's index byte lets a
 * test read back which song frames ended up in a recording. nextStarted polls the main looper
 * until the camera starts an activity. preview builds the preview screen with fixed metadata and
 * answers its save dialog with Edit.
 */
package com.dorvatro.beauty.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.VideoView;

import com.cynefen.videoeditor.material.store.music.MusicEntity;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.music.MusicEvent;
import com.dorvatro.beauty.videoeditor.start.MediaStoreProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.galmerix.lib.share.SharePackages;
import org.galmerix.lib.video.service.BMVideoMediaItem;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The camera: record with a song's range, preview, save then edit, share. */
@RunWith(RobolectricTestRunner.class)
public class PlusCameraTest {

    /** MPEG-1 Layer III frames of 26.1 ms, each carrying its index in its fifth byte. */
    private static String mp3(String name, int frames) throws Exception {
        // Each frame is 417 bytes, so 306 frames at 26.12 ms is about 7993 ms, matching the 8000
        // ms registered for the song.
        byte[] bytes = new byte[frames * 417];
        for (int i = 0; i < frames; i++) {
            // The same three header bytes open every frame, and every other byte stays zero except
            // the index.
            bytes[i * 417] = (byte) 0xFF;
            bytes[i * 417 + 1] = (byte) 0xFB;
            bytes[i * 417 + 2] = (byte) 0x90;
            // The cast keeps only the low byte, so frame 256 carries 0 again and indexes from 128
            // on read back as negative.
            bytes[i * 417 + 4] = (byte) i;
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file.getPath();
    }

    private static Intent nextStarted(Activity activity) throws Exception {
        // Up to 300 rounds of idling and checking with a 10 ms sleep between them; null means
        // nothing was started within about 3 s.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void recordingWithASongRangeOpensThePreviewWithTheClipAndTheRange() throws Exception {
        String song = mp3("song.mp3", 306);
        // Registers an 8000 ms duration with no preparation delay for the song path, so a
        // MediaPlayer on it reports 8 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(8000, 0));
        PlusCameraActivity camera = Robolectric.setupActivity(PlusCameraActivity.class);
        MusicEntity music = new MusicEntity();
        music.setUrl(song);
        EventBus.getDefault().post(new MusicEvent(2000, 2500, music)); // as the music library sends it
        // Runs what the post queued on the main looper before the range label is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // 2000 ms shows as 00:02 and 2500 ms as 00:03, so the end is not cut down to whole
        // seconds.
        assertEquals("00:02 - 00:03", ((TextView) camera.findViewById(R.id.tv_music_range)).getText().toString());

        camera.findViewById(R.id.btn_record).performClick();
        // One second of clock between the start and stop clicks makes the recording about 1 s
        // long.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        camera.findViewById(R.id.btn_record).performClick();

        Intent preview = nextStarted(camera);
        assertEquals(PlusCameraPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(song, preview.getStringExtra("audio_path"));
        assertEquals(2000, preview.getIntExtra("audio_start_ms", 0));
        assertEquals(2500, preview.getIntExtra("audio_end_ms", 0));
        byte[] clip = Files.readAllBytes(new File(preview.getStringExtra("video_path")).toPath());
        // Frame count times 26.12 ms must be within 30 ms of 1000: 38 frames gives about 993 ms.
        assertEquals(1000, clip.length / 417 * 26.12, 30); // 1 s recorded
        // 2000 / 26.12 is about 76.6, so the first song frame used is 77, starting at 77 × 26.12 ≈
        // 2011 ms; clip frames 0 to 19 carry 77 to 96, 20 frames being about 0.5 s.
        assertEquals(77, clip[4]); // the song from its frame at 2.01 s for 0.5 s
        assertEquals(96, clip[19 * 417 + 4]);
        assertEquals(0, clip[20 * 417 + 4]); // then the camera's own sound
    }

    /**
     * Registers duration, 720x1280 size and rotation 0 for the clip path, then opens the preview
     * with it and answers the save dialog; the caller checks what followed.
     */
    private static PlusCameraPreviewActivity preview(String clip, String durationMs) {
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        PlusCameraPreviewActivity preview = Robolectric.buildActivity(PlusCameraPreviewActivity.class,
                new Intent().putExtra("video_path", clip)).setup().get();
        assertEquals(clip, shadowOf((VideoView) preview.findViewById(R.id.preview_video)).getVideoPath());
        preview.findViewById(R.id.btn_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(preview.getString(R.string.simple_confirm_dialog_title),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // The negative button of the confirm dialog is the Edit choice.
        dialog.findViewById(R.id.dialog_negative).performClick(); // "Edit"
        return preview;
    }

    @Test
    public void savingAsksThenOpensTheEditorWithTheClip() throws Exception {
        // 77 frames is about 2011 ms, matching the duration registered for it; the .mp4 name is
        // all the screen sees.
        String clip = mp3("clip.mp4", 77);
        PlusCameraPreviewActivity preview = preview(clip, "2011");
        // The clip is handed to the media scanner before the editor opens.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(clip));
        Intent editor = shadowOf(preview).getNextStartedActivity();
        assertEquals(VideoMainActivity.class.getName(), editor.getComponent().getClassName());
        BMVideoMediaItem item = (BMVideoMediaItem) editor.getParcelableArrayListExtra("video_and_image").get(0);
        assertEquals(clip, item.getPath());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aClipUnderASecondStaysWithAMessage() throws Exception {
        // 30 frames is about 784 ms, and the registered 783 ms is under a second, so no editor
        // starts and a toast is shown.
        PlusCameraPreviewActivity preview = preview(mp3("short.mp4", 30), "783");
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertEquals(preview.getString(R.string.msg_least_input_video_duration), ShadowToast.getTextOfLatestToast());
        assertTrue(!preview.isFinishing());
    }

    @Test
    public void shareButtonsSendToTheirAppOrAskToInstallIt() throws Exception {
        // Registered because the any-app share gives the clip as a media store Uri, checked below.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        PlusCameraShareActivity share = Robolectric.buildActivity(PlusCameraShareActivity.class,
                new Intent().putExtra("uri", mp3("shared.mp4", 40))).setup().get();
        // With WhatsApp not installed, a toast asks to install it and nothing starts.
        share.findViewById(R.id.btn_share_whatsapp).performClick();
        assertEquals(share.getString(R.string.msg_please_install_app), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = SharePackages.WHATSAPP;
        // Adding a PackageInfo with that package name to the shadow package manager is enough for
        // the button to send.
        shadowOf(share.getPackageManager()).installPackage(whatsapp);
        share.findViewById(R.id.btn_share_whatsapp).performClick();
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(SharePackages.WHATSAPP, send.getPackage());
        assertEquals("video/mp4", send.getType());
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.btn_share_other).performClick(); // any app: the clip as a video of the media store
        Intent other = shadowOf(share).getNextStartedActivity();
        assertEquals("video/mp4", other.getType());
        // The trailing /<id> is cut from the shared Uri's path, so only the collection path is
        // compared.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.getPath(),
                ((Uri) other.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().replaceAll("/\\d+$", ""));

        share.findViewById(R.id.btn_share_instagram).performClick(); // back to the preview
        // The Instagram button here sets result 2007 and closes the screen.
        assertEquals(2007, shadowOf(share).getResultCode());
        assertTrue(share.isFinishing());
    }
}
