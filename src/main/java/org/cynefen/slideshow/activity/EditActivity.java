package org.cynefen.slideshow.activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.SeekBar;

import java.util.ArrayList;

import org.cynefen.slideshow.utils.BitmapCropper;
import org.galmerix.lib.filter.gpu.GPUImageView;
import org.galmerix.lib.filter.gpu.father.ImageBlendFilter;
import org.videoplus.musicvideo.slideshowtemp.R;

/**
 * Blends two photos: the first is shown alone (imgView) and on the surface, where the second is
 * mixed over it through the blend filter as far as the mix bar says. The mix runs in four
 * segments (quarters of the bar): a segment button puts the mix at its segment's start, and play
 * runs the mix through that segment, a step each 40 ms, to its end. The photos are the extra
 * "paths", else the two newest of the media store.
 */
public class EditActivity extends Activity {
    public static final String EXTRA_PATHS = "paths";

    boolean clickEnabled = true;
    final Handler handler = new Handler();
    Bitmap srcBitmap;
    Bitmap secondBitmap;
    GPUImageView surfaceView;
    final ImageBlendFilter filter = new ImageBlendFilter();
    SeekBar seekBar;
    Button playButton;
    int segment;
    boolean playing;
    private final Button[] segmentButtons = new Button[4];
    private final Runnable playStep = new Runnable() {
        @Override
        public void run() {
            int end = (segment + 1) * 25;
            seekBar.setProgress(Math.min(end, seekBar.getProgress() + 1));
            if (seekBar.getProgress() < end) {
                handler.postDelayed(this, 40);
            } else {
                setPlaying(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_blend);
        surfaceView = (GPUImageView) findViewById(R.id.blend_view);
        surfaceView.setFilter(filter);
        seekBar = (SeekBar) findViewById(R.id.mix_seek);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new EditSeekListener(this));
        filter.setMix(0);
        segmentButtons[0] = (Button) findViewById(R.id.edit_segment_1);
        segmentButtons[1] = (Button) findViewById(R.id.edit_segment_2);
        segmentButtons[2] = (Button) findViewById(R.id.edit_segment_3);
        segmentButtons[3] = (Button) findViewById(R.id.edit_segment_4);
        segmentButtons[0].setOnClickListener(new EditFirstSegmentClickListener(this));
        segmentButtons[1].setOnClickListener(new EditSecondSegmentClickListener(this));
        segmentButtons[2].setOnClickListener(new EditThirdSegmentClickListener(this));
        segmentButtons[3].setOnClickListener(new EditFourthSegmentClickListener(this));
        playButton = (Button) findViewById(R.id.edit_play);
        playButton.setOnClickListener(new EditPlayClickListener(this));
        selectSegment(0);
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        BitmapCropper.crop(this, paths != null ? paths : newestPhotos(), 480, new EditBitmapLoadCallback(this));
    }

    private ArrayList<String> newestPhotos() {
        ArrayList<String> paths = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && paths.size() < 2 && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    /** Stops a play and puts the mix at the segment's start. */
    void selectSegment(int index) {
        setPlaying(false);
        segment = index;
        for (int i = 0; i < segmentButtons.length; i++) {
            segmentButtons[i].setSelected(i == index);
        }
        seekBar.setProgress(index * 25);
        clickEnabled = true;
    }

    /** A play from the segment's end starts it again from its start. */
    void setPlaying(boolean play) {
        playing = play;
        handler.removeCallbacks(playStep);
        playButton.setText(play ? R.string.edit_pause : R.string.edit_play);
        if (play) {
            if (seekBar.getProgress() >= (segment + 1) * 25) {
                seekBar.setProgress(segment * 25);
            }
            handler.postDelayed(playStep, 40);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        surfaceView.destroy();
        super.onDestroy();
    }
}
