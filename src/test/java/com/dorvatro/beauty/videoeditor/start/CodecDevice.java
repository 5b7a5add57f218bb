package com.dorvatro.beauty.videoeditor.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowNativeSurface;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The phone's media hardware where Robolectric's codec and extractor stand-ins stop: a video
 * encoder takes each frame posted to its input Surface, stamped at its frame rate; a decoder puts
 * each frame it renders on the texture behind its output Surface; an extractor times each sample,
 * video by the track's frame rate, sound by its bytes of 16-bit PCM; a muxer writes the file's length in
 * its MP4 header, as a phone's does. Register the four in
 * @Config(shadows = ...), with @GraphicsMode(NATIVE), and call install().
 */
public final class CodecDevice {
  /** Encoder input surfaces, and the texture behind the Surface made last on a thread. */
  static final Map<Surface, Codec> INPUTS = Collections.synchronizedMap(new IdentityHashMap<>());
  static final ThreadLocal<SurfaceTexture> LAST_TEXTURE = new ThreadLocal<>();

  private CodecDevice() {}

  /** An AAC encoder takes the max-input-size the exporter asks for (Robolectric's holds 512 bytes). */
  public static void install() {
    ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
  }

  @Implements(MediaCodec.class)
  public static class Codec extends ShadowMediaCodec {
    @RealObject private MediaCodec codec;
    private SurfaceTexture texture;
    private int frameRate = 25;
    private long frames;

    @Override
    @Implementation(minSdk = Build.VERSION_CODES.O)
    protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto, Object descrambler, int flags) {
      super.native_configure(keys, values, surface, crypto, descrambler, flags);
      texture = surface == null ? null : LAST_TEXTURE.get();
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
      if (render && texture != null) {
        ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
            ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
      }
    }
  }

  /** Surfaces, with real (native) graphics as the start draws: @GraphicsMode(NATIVE). */
  @Implements(Surface.class)
  public static class Window extends ShadowNativeSurface {
    @RealObject private Surface surface;

    @Implementation
    protected static long nativeCreateFromSurfaceTexture(SurfaceTexture texture) throws Surface.OutOfResourcesException {
      LAST_TEXTURE.set(texture);
      return ShadowNativeSurface.nativeCreateFromSurfaceTexture(texture);
    }

    @Implementation
    protected boolean isValid() {
      return INPUTS.containsKey(surface) || reflector(SurfaceReflector.class, surface).isValid();
    }

    @Implementation
    protected Canvas lockCanvas(Rect dirty) {
      return INPUTS.containsKey(surface) ? new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
          : reflector(SurfaceReflector.class, surface).lockCanvas(dirty);
    }

    @Override
    @Implementation
    protected void unlockCanvasAndPost(Canvas canvas) {
      Codec encoder = INPUTS.get(surface);
      if (encoder != null) encoder.takeFrame();
      else super.unlockCanvasAndPost(canvas);
    }
  }

  @ForType(Surface.class)
  interface SurfaceReflector {
    @Direct
    boolean isValid();

    @Direct
    Canvas lockCanvas(Rect dirty);
  }

  @Implements(MediaMuxer.class)
  public static class Muxer extends ShadowMediaMuxer {
    private static final Map<Long, String> PATHS = new ConcurrentHashMap<>();
    private static final Map<Long, Long> ENDS = new ConcurrentHashMap<>();
    @RealObject private MediaMuxer muxer;

    @Override
    @Implementation
    protected void __constructor__(String path, int format) throws IOException {
      super.__constructor__(path, format);
      PATHS.put(ReflectionHelpers.getField(muxer, "mNativeObject"), path);
    }

    @Implementation
    protected static void nativeWriteSampleData(long handle, int track, ByteBuffer buffer, int offset, int size, long timeUs, int flags) {
      ShadowMediaMuxer.nativeWriteSampleData(handle, track, buffer, offset, size, timeUs, flags);
      ENDS.merge(handle, timeUs, Math::max);
    }

    /** The samples go in an mdat box, the length (ms) in moov/mvhd, as an MP4 file holds them. */
    @Implementation
    protected static void nativeStop(long handle) {
      ShadowMediaMuxer.nativeStop(handle);
      String path = PATHS.remove(handle);
      Long end = ENDS.remove(handle);
      if (path == null) return;
      try {
        byte[] samples = Files.readAllBytes(Path.of(path));
        Files.write(Path.of(path), ByteBuffer.allocate(samples.length + 44).putInt(samples.length + 8).put("mdat".getBytes())
            .put(samples).putInt(36).put("moov".getBytes()).putInt(28).put("mvhd".getBytes()).putInt(0).putLong(0)
            .putInt(1000).putInt(end == null ? 0 : (int) (end / 1000)).array());
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }

  @Implements(MediaExtractor.class)
  public static class Extractor extends ShadowMediaExtractor {
    private MediaFormat format;
    private long samples;
    private long bytes;
    private int lastRead;

    /** A file the app wrote (a song it downloaded or copied) is read as the media store reads its own. */
    @Override
    @Implementation
    protected void setDataSource(String path) {
      super.setDataSource(path);
      if (getTrackCount() == 0 && MediaStoreProvider.register(new File(path), false) > 0) super.setDataSource(path);
    }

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
