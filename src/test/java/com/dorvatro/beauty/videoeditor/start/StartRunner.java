package com.dorvatro.beauty.videoeditor.start;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The one "test" {@link Start} runs: a phone-sized screen with real drawing, then {@link Host}'s loop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {CodecDevice.Codec.class, CodecDevice.Window.class, CodecDevice.Extractor.class})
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
}
