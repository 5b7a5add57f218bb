package com.dorvatro.beauty.videoeditor.start;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The one "test" {@link Start} runs: a phone-sized screen with real drawing, then {@link Host}'s loop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {CodecDevice.Codec.class, CodecDevice.Window.class, CodecDevice.Extractor.class,
    CodecDevice.Muxer.class, StartRunner.Retriever.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
  @Test
  public void run() throws Exception {
    // Robolectric's MediaPlayer plays only files it is told about: give each file its length.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
        (int) MediaStoreProvider.duration(new File(String.valueOf((Object) ReflectionHelpers.getField(source, "dataSource")))), 0));
    CodecDevice.install(); // the save service's codecs
    new Host().run();
  }

  /** A file the app wrote (the camera's recording, a saved video) is read as the media store reads its own. */
  @Implements(MediaMetadataRetriever.class)
  public static class Retriever extends ShadowMediaMetadataRetriever {
    @Implementation
    @Override
    protected void setDataSource(String path) {
      super.setDataSource(path);
      if (extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) == null) MediaStoreProvider.register(new File(path), path.endsWith(".mp4"));
    }

    /** As a phone's with a key frame each second: the frame of the second timeUs falls in. */
    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
      return super.getFrameAtTime(timeUs / 1000000 * 1000000, option);
    }
  }
}
