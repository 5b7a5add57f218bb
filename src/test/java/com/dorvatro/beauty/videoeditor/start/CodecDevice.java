package com.dorvatro.beauty.videoeditor.start;

import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowSurface;

/**
 * The phone's media hardware where Robolectric's codec and extractor stand-ins stop: a video
 * encoder takes each frame posted to its input Surface, stamped at its frame rate; a decoder puts
 * each frame it renders on its output Surface; an extractor times each sample, video by the
 * track's frame rate, sound by its bytes of 16-bit PCM. Register the three in
 * @Config(shadows = ...) and call install().
 */
public final class CodecDevice {
  static final Map<Surface, Codec> INPUTS = Collections.synchronizedMap(new IdentityHashMap<>());

  private CodecDevice() {}

  /** An AAC encoder takes the max-input-size the exporter asks for (Robolectric's holds 512 bytes). */
  public static void install() {
    ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
  }

  @Implements(MediaCodec.class)
  public static class Codec extends ShadowMediaCodec {
    @RealObject private MediaCodec codec;
    private Surface output;
    private int frameRate = 25;
    private long frames;

    @Override
    @Implementation(minSdk = Build.VERSION_CODES.O)
    protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto, Object descrambler, int flags) {
      super.native_configure(keys, values, surface, crypto, descrambler, flags);
      output = surface;
      for (int i = 0; i < keys.length; i++) if (keys[i].equals(MediaFormat.KEY_FRAME_RATE)) frameRate = ((Number) values[i]).intValue();
    }

    @Implementation
    protected Surface createInputSurface() {
      Surface surface = new Surface(new SurfaceTexture(false));
      INPUTS.put(surface, this);
      return surface;
    }

    /** A frame posted to the input surface (dropped when every input buffer is taken). */
    void takeFrame() {
      int index = codec.dequeueInputBuffer(0);
      if (index < 0) return;
      ByteBuffer buffer = codec.getInputBuffers()[index];
      buffer.clear();
      buffer.putLong(frames);
      codec.queueInputBuffer(index, 0, 8, frames++ * 1000000L / frameRate, 0);
    }

    @Implementation
    protected void signalEndOfInputStream() {
      int index = codec.dequeueInputBuffer(100000);
      if (index >= 0) codec.queueInputBuffer(index, 0, 0, frames * 1000000L / frameRate, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    @Override
    @Implementation
    protected void releaseOutputBuffer(int index, boolean render) {
      super.releaseOutputBuffer(index, render);
      if (render && output != null && output.isValid()) {
        Canvas canvas = output.lockCanvas(null);
        output.unlockCanvasAndPost(canvas);
      }
    }
  }

  @Implements(Surface.class)
  public static class Window extends ShadowSurface {
    @RealObject private Surface surface;

    @Override
    @Implementation
    protected void unlockCanvasAndPost(Canvas canvas) {
      super.unlockCanvasAndPost(canvas);
      Codec encoder = INPUTS.get(surface);
      if (encoder != null) encoder.takeFrame();
    }
  }

  @Implements(MediaExtractor.class)
  public static class Extractor extends ShadowMediaExtractor {
    private MediaFormat format;
    private long samples;
    private long bytes;
    private int lastRead;

    @Override
    @Implementation
    protected void selectTrack(int index) {
      super.selectTrack(index);
      format = getTrackFormat(index);
      samples = bytes = 0;
    }

    @Override
    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
      return lastRead = super.readSampleData(buffer, offset);
    }

    @Override
    @Implementation
    protected boolean advance() {
      boolean more = super.advance();
      if (lastRead > 0) {
        samples++;
        bytes += lastRead;
      }
      return more;
    }

    @Implementation
    protected long getSampleTime() {
      if (format == null || lastRead < 0) return -1;
      if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) return samples * 1000000L / format.getInteger(MediaFormat.KEY_FRAME_RATE);
      return bytes * 1000000L / (2L * format.getInteger(MediaFormat.KEY_SAMPLE_RATE) * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
    }
  }
}
