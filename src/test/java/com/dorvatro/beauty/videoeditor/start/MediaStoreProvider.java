/*
 * Builds an in-memory media store from the folders named by the system properties start.photos,
 * start.videos and start.songs, which onCreate scans once into rows. For each video or song it
 * also registers the length, the sound and, for a video, the frames with Robolectric's metadata
 * retriever and extractor shadows, so later reads of those paths find them. query, update, delete
 * and openFile all pick rows through match, and query then sorts, limits and projects them. insert
 * adds a row, filled from the file as scan would fill it when "_data" names a file with a known
 * extension. scan and insert share nextId, so each new row takes the next number.
 */
package com.dorvatro.beauty.videoeditor.start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import materialserver.MaterialServer;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * Stands in for Android's media store (authority "media"): the files of --photos, --videos and --songs
 * as rows of content://media/VOLUME/{images,video,audio}/media[/ID] (and .../file for all of them).
 * Selections other than "_data=?" and "_id=?" are ignored; sortOrder "COLUMN [ASC|DESC] [LIMIT n]" is honoured.
 */
public class MediaStoreProvider extends ContentProvider {
  /**
   * Projection used when query gets null; the internal "kind" key is left out, so it never reaches
   * a cursor.
   */
  private static final String[] COLUMNS = {"_id", "_data", "_display_name", "title", "bucket_id",
      "bucket_display_name", "date_added", "date_modified", "datetaken", "mime_type", "size", "width", "height",
      "orientation", "duration", "artist", "album", "is_music"};
  /**
   * Lower-case extension to MIME type; any extension missing here gives null, and scan skips that
   * file.
   */
  private static final Map<String, String> MIME = new HashMap<>();
  static {
    for (String pair : ("jpg=image/jpeg jpeg=image/jpeg png=image/png webp=image/webp gif=image/gif bmp=image/bmp "
        + "mp4=video/mp4 3gp=video/3gpp mkv=video/x-matroska webm=video/webm mov=video/quicktime "
        + "mp3=audio/mpeg m4a=audio/mp4 aac=audio/aac wav=audio/x-wav ogg=audio/ogg flac=audio/flac").split(" ")) {
      // Splits each pair at its first '=', e.g. "mp4=video/mp4" becomes key "mp4" and value
      // "video/mp4".
      MIME.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
    }
  }
  /**
   * Used with matches(), so it must cover the whole selection: " _data = ? " fits, but "_data=?
   * AND size>0" does not and is then ignored.
   */
  private static final Pattern BY_KEY = Pattern.compile("\\s*(_data|_id)\\s*=\\s*\\?\\s*");
  /**
   * Searched anywhere in sortOrder and case-insensitive, e.g. "date_added desc limit 5" gives 5.
   */
  private static final Pattern LIMIT = Pattern.compile("(?i)\\bLIMIT\\s+(\\d+)");

  /**
   * Every row map holds its column values plus "kind"; update edits these maps in place.
   */
  private final List<Map<String, Object>> rows = new ArrayList<>();
  private long nextId = 1;

  /**
   * Photos are scanned first, then videos, then songs, so ids follow that order; an unset property
   * is skipped.
   */
  @Override public boolean onCreate() {
    scan(System.getProperty("start.photos"), "images");
    scan(System.getProperty("start.videos"), "video");
    scan(System.getProperty("start.songs"), "audio");
    return true;
  }

  private void scan(String dir, String kind) {
    // Sorting by path keeps ids the same from run to run for the same folders.
    File[] files = dir == null ? null : new File(dir).listFiles();
    if (dir != null && files == null) System.out.println("media store: no folder " + dir);
    if (files == null) return;
    Arrays.sort(files);
    for (File f : files) {
      String mime = mime(f);
      // Subfolders are scanned with the same kind. "images" needs the prefix "image/", while the
      // other kinds are their own prefix, e.g. "video/mp4" starts with "video".
      if (f.isDirectory()) scan(f.getPath(), kind);
      else if (mime != null && mime.startsWith(kind.equals("images") ? "image/" : kind)) rows.add(row(kind, f, mime));
    }
  }

  private static String mime(File f) {
    // Takes the text after the last dot, or the whole name if there is none, e.g. "Clip.MP4" gives
    // "mp4", while "README" looks up "readme" and gets null.
    return MIME.get(f.getName().substring(f.getName().lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
  }

  private Map<String, Object> row(String kind, File f, String mime) {
    Map<String, Object> r = new HashMap<>();
    String name = f.getName(), parent = f.getAbsoluteFile().getParent();
    r.put("kind", kind);
    r.put("_id", nextId++);
    r.put("_data", f.getAbsolutePath());
    r.put("_display_name", name);
    // Drops only the last extension, e.g. "a.b.jpg" gives "a.b".
    r.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
    r.put("bucket_id", (long) parent.toLowerCase(Locale.ROOT).hashCode()); // as Android computes it
    r.put("bucket_display_name", new File(parent).getName());
    // date_added and date_modified are in seconds, datetaken in milliseconds.
    r.put("date_added", f.lastModified() / 1000);
    r.put("date_modified", f.lastModified() / 1000);
    r.put("datetaken", f.lastModified());
    r.put("mime_type", mime);
    r.put("size", f.length());
    if (kind.equals("images")) {
      BitmapFactory.Options o = new BitmapFactory.Options();
      // Reads only the bounds, so width and height are filled without decoding the pixels.
      o.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(f.getPath(), o);
      r.put("width", o.outWidth);
      r.put("height", o.outHeight);
      r.put("orientation", orientation(f));
    } else {
      // The length in ms, or 0 when neither the MP4 header nor the MP3 reader gives one.
      long duration = register(f, kind.equals("video"));
      if (kind.equals("video")) { // its picture as a phone reads it: the screen's size at 25 fps (the start decodes none)
        int width = Resources.getSystem().getDisplayMetrics().widthPixels, height = Resources.getSystem().getDisplayMetrics().heightPixels;
        MediaFormat picture = MediaFormat.createVideoFormat("video/avc", width, height);
        picture.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        // The sample data is 512 bytes per frame at 25 fps, e.g. 4000 ms gives 100 frames and
        // 51200 bytes; a length of 0 gives an empty track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(f.getAbsolutePath()), picture, new byte[(int) (duration * 25 / 1000) * 512]);
        r.put("width", width);
        r.put("height", height);
      }
      r.put("duration", duration);
      r.put("artist", "<unknown>");
      r.put("album", new File(parent).getName());
      r.put("is_music", kind.equals("audio") ? 1 : 0);
    }
    return r;
  }

  /**
   * Robolectric's MediaMetadataRetriever and MediaExtractor know only what is registered: f's own length, its
   * sound (f's own bytes as 16-bit stereo at 44.1 kHz, over its length) and, for a video, its picture (the
   * screen's size, unrotated) with a card for each second, as a phone reads them. Returns the length in ms.
   */
  static long register(File f, boolean video) {
    // With a length of 0, no duration or sound is registered, but a video still gets its size and
    // rotation keys and no frames.
    long duration = duration(f);
    String path = f.getAbsolutePath();
    if (duration > 0) {
      ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + duration);
      ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), sound(f, duration));
    }
    if (video) {
      ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
      ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
      ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + Resources.getSystem().getDisplayMetrics().widthPixels);
      ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + Resources.getSystem().getDisplayMetrics().heightPixels);
      ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
      // Adds one frame for each second that has begun, keyed in microseconds, e.g. 2500 ms gives
      // frames at 0, 1000000 and 2000000.
      for (int second = 0; second * 1000L < duration; second++) ShadowMediaMetadataRetriever.addFrame(path, second * 1000000L, card(f, second));
    }
    return duration;
  }

  /** f's bytes, over and over, as the 16-bit stereo samples at 44.1 kHz of its length. */
  private static byte[] sound(File f, long duration) {
    try {
      // duration * 441 / 10 is the sample count at 44.1 kHz, and 4 bytes hold one 16-bit stereo
      // sample, e.g. 1000 ms gives 44100 * 4 = 176400 bytes.
      byte[] bytes = Files.readAllBytes(f.toPath()), pcm = new byte[(int) (duration * 441 / 10) * 4];
      for (int i = 0; i < pcm.length; i++) pcm[i] = bytes[i % bytes.length];
      return pcm;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** The screen-sized picture of a second: a plain card in a colour of the clip's own, its name and the second on it. */
  private static Bitmap card(File f, int second) {
    int width = Resources.getSystem().getDisplayMetrics().widthPixels, height = Resources.getSystem().getDisplayMetrics().heightPixels;
    Bitmap card = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(card);
    // floorMod keeps the hue in 0..359 even for a negative hash, and the same file name always
    // gets the same colour.
    canvas.drawColor(Color.HSVToColor(new float[] {Math.floorMod(f.getName().hashCode(), 360), 0.6f, 0.8f}));
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(Color.WHITE);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize(width / 16f);
    canvas.drawText(f.getName(), width / 2f, height / 4f, paint);
    paint.setTextSize(width / 5f);
    // Minutes and seconds, e.g. second 75 shows "01:15".
    canvas.drawText(String.format(Locale.ROOT, "%02d:%02d", second / 60, second % 60), width / 2f, height * 3 / 4f, paint);
    return card;
  }

  /**
   * Maps the EXIF rotations to degrees. Flipped, transposed, missing or unreadable orientations
   * all give 0.
   */
  private static int orientation(File f) {
    try {
      return switch (new ExifInterface(f.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
        case ExifInterface.ORIENTATION_ROTATE_90 -> 90;
        case ExifInterface.ORIENTATION_ROTATE_180 -> 180;
        case ExifInterface.ORIENTATION_ROTATE_270 -> 270;
        default -> 0;
      };
    } catch (IOException | RuntimeException e) {
      return 0;
    }
  }

  /** Length in ms of an MP4 (its own header) or an mp3 (its frames); 0 for anything else. */
  static long duration(File f) {
    long duration = mp4Duration(f);
    try {
      // Rounds seconds to ms, e.g. 3.2004 s gives 3200; a read failure gives 0.
      return duration == 0 ? Math.round(MaterialServer.mp3Seconds(f) * 1000) : duration; // else MPEG audio frames, whatever the name
    } catch (IOException e) {
      return 0;
    }
  }

  /**
   * Walks the top-level boxes looking for mvhd. When it meets moov, it narrows end to moov's
   * extent and steps into its children.
   */
  static long mp4Duration(File f) {
    try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
      long pos = 0, end = in.length();
      while (pos + 8 <= end) {
        in.seek(pos);
        // The box size is an unsigned 32-bit value, masked so that sizes above 2^31 stay positive.
        long size = in.readInt() & 0xffffffffL;
        String type = new String(new byte[] {in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "ISO-8859-1");
        // A size of 1 means a 64-bit size follows the type; 0 means the box runs to the end of the
        // file.
        if (size == 1) size = in.readLong(); else if (size == 0) size = end - pos;
        if (type.equals("moov")) { end = pos + size; pos += 8; continue; }
        if (type.equals("mvhd")) {
          int version = in.readUnsignedByte();
          // Skips the 3 flag bytes and the creation and modification times, 8 bytes each in
          // version 1 (19) or 4 each in version 0 (11), to reach the timescale.
          in.skipBytes(version == 1 ? 19 : 11);
          long scale = in.readInt() & 0xffffffffL, duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
          // Converts timescale units to ms, e.g. a duration of 3000 at scale 600 gives 5000 ms.
          return scale == 0 ? 0 : duration * 1000 / scale;
        }
        // A size under 8 would keep pos from moving past the header, so the walk stops.
        if (size < 8) return 0;
        pos += size;
      }
    } catch (IOException e) {
      // not an MP4 file
    }
    return 0;
  }

  /** Rows of the uri's kind and id that match a "_data=?" or "_id=?" selection. */
  private List<Map<String, Object>> match(Uri uri, String selection, String[] args) {
    List<String> path = uri.getPathSegments();
    String kind = path.size() > 1 ? path.get(1) : "";
    String last = uri.getLastPathSegment();
    // Only ".../file", two-segment uris, and uris whose third segment is "media" reach rows; e.g.
    // ".../images/thumbnails" matches nothing.
    boolean table = kind.equals("file") || path.size() == 2 || path.size() > 2 && path.get(2).equals("media");
    Matcher m = selection == null ? null : BY_KEY.matcher(selection);
    List<Map<String, Object>> hits = new ArrayList<>();
    for (Map<String, Object> r : rows) {
      if (!table || !(kind.equals("file") || kind.equals(r.get("kind")))) continue;
      // A numeric last segment must equal the row's _id; a non-numeric one such as "media" applies
      // no id filter.
      if (last != null && last.matches("\\d+") && !last.equals(String.valueOf(r.get("_id")))) continue;
      // Only the first argument is compared, and with the column named in the selection.
      if (m != null && m.matches() && args != null && args.length > 0 && !args[0].equals(String.valueOf(r.get(m.group(1))))) continue;
      hits.add(r);
    }
    return hits;
  }

  @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
    List<Map<String, Object>> hits = match(uri, selection, args);
    if (sortOrder != null && !sortOrder.isBlank()) { // the first "COLUMN [ASC|DESC]", and "LIMIT n"
      // Only the first key is used, e.g. "date_added DESC, _id" gives ["date_added", "DESC"]. With
      // "LIMIT 5" alone the key "LIMIT" is found in no row, so all compare equal and the order is
      // kept.
      String[] first = sortOrder.split(",")[0].trim().split("\\s+");
      Comparator<Map<String, Object>> order = Comparator.comparing(r -> r.get(first[0]), MediaStoreProvider::compare);
      hits.sort(first.length > 1 && first[1].equalsIgnoreCase("DESC") ? order.reversed() : order);
      Matcher limit = LIMIT.matcher(sortOrder);
      // subList is a view of the sorted list, and the cursor is filled from it straight away.
      if (limit.find()) hits = hits.subList(0, Math.min(hits.size(), Integer.parseInt(limit.group(1))));
    }
    String[] columns = projection != null ? projection : COLUMNS;
    MatrixCursor cursor = new MatrixCursor(columns);
    // A column that a row lacks is added as null.
    for (Map<String, Object> r : hits) cursor.addRow(Arrays.stream(columns).map(r::get).toArray());
    // Lets observers of this uri hear the notifyChange that insert sends.
    cursor.setNotificationUri(getContext().getContentResolver(), uri);
    return cursor;
  }

  private static int compare(Object a, Object b) {
    // Nulls sort after every value in ascending order; the reversed comparator for DESC puts them
    // first.
    if (a == null || b == null) return a == null ? (b == null ? 0 : 1) : -1; // nulls last
    // Numbers compare by value whatever their boxed type, so an Integer width compares properly
    // with a Long.
    if (a instanceof Number x && b instanceof Number y) return Double.compare(x.doubleValue(), y.doubleValue());
    return a.toString().compareToIgnoreCase(b.toString());
  }

  /**
   * Kind is the second path segment, or "file" for a shorter uri. A row inserted under "file"
   * shows up only in ".../file" queries.
   */
  @Override public Uri insert(Uri uri, ContentValues values) {
    String kind = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "file";
    File f = values.get("_data") == null ? null : new File(values.getAsString("_data"));
    Map<String, Object> r = f != null && f.isFile() && mime(f) != null ? row(kind, f, mime(f)) // as the media scanner
        : new HashMap<>(Map.of("kind", kind, "_id", nextId++));
    // Supplied values override the scanned ones, including _id if it is given.
    for (String key : values.keySet()) r.put(key, values.get(key));
    rows.add(r);
    getContext().getContentResolver().notifyChange(uri, null);
    return ContentUris.withAppendedId(uri, (Long) r.get("_id"));
  }

  /**
   * Changes the matched rows in place and returns how many there were; no change is notified.
   */
  @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
    List<Map<String, Object>> hits = match(uri, selection, args);
    for (Map<String, Object> r : hits) for (String key : values.keySet()) r.put(key, values.get(key));
    return hits.size();
  }

  @Override public int delete(Uri uri, String selection, String[] args) {
    List<Map<String, Object>> hits = match(uri, selection, args);
    // Removes the matched rows; the return value is the match count.
    rows.removeAll(hits);
    return hits.size();
  }

  /**
   * Opens the first row matching the uri's kind and id, always read-only whatever the mode, e.g.
   * ".../video/media/7".
   */
  @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    List<Map<String, Object>> hits = match(uri, null, null);
    if (hits.isEmpty()) throw new FileNotFoundException(uri.toString());
    return ParcelFileDescriptor.open(new File(String.valueOf(hits.get(0).get("_data"))), ParcelFileDescriptor.MODE_READ_ONLY);
  }

  @Override public String getType(Uri uri) {
    return null;
  }
}
