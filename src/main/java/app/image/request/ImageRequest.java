/*
 * Carries one bitmap load, identified by either a media item or a file path, with a listener that
 * receives the bitmap, the item and the path. Each constructor fills only one of the two sources
 * and leaves the other null. equals and hashCode key on whichever source is set, and add the
 * mirrored flag for media items. getSourcePath turns a media item into a lookup key by its type.
 */
package app.image.request;

import android.content.Context;
import android.graphics.Bitmap;

import com.cynefen.videoeditor.resouce.InputRes;

import java.io.File;

public class ImageRequest {
    private Context context;
    private InputRes mediaItem;
    private String path = null;
    private boolean temporary = false;
    private boolean loaded = false;
    /**
     * Public and mutable, yet part of equals and hashCode for media-item requests, so it must not
     * change while the request is held in a hashed collection.
     */
    public boolean mirrored = false;

    /**
     * Null is answered up front because new File(null) throws NullPointerException.
     */
    private boolean fileExists(String path) {
        if (path == null)
            return false;

        final File file = new File(path);
        return file.exists();
    }


    public interface ImageRequestListener {
        public void onBitmapLoaded(Bitmap bitmap, InputRes mediaItem,
                                 String fileString);
    }

    private ImageRequestListener listener = null;


    public ImageRequestListener getListener() {
        return listener;
    }

    public void setListener(ImageRequestListener listener) {
        this.listener = listener;
    }


    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }


    public ImageRequest(Context context, InputRes mediaItem,
            ImageRequestListener listener) {
        this.context = context;
        this.mediaItem = mediaItem;
        this.listener = listener;
        this.path = null;
    }

    public ImageRequest(Context context, String path,
            boolean temporary, ImageRequestListener listener) {
        this.context = context;
        this.mediaItem = null;
        this.listener = listener;
        this.path = path;
        this.temporary = temporary;
    }


    public Context getContext() {
        return context;
    }


    public String getPath() {
        return path;
    }

    public InputRes getMediaItem() {
        return mediaItem;
    }

    /**
     * Returns null for a path-built request, since only mediaItem is consulted. Type 1 yields
     * imagePath, type 0 the item's media path, and any other type the fixed key ColorBitmap.
     */
    public String getSourcePath() {
        String key = null;
        if (mediaItem != null) {
            // resource type 1: image file, 0: video, anything else: plain color
            if (mediaItem.type == 1) {
                key = mediaItem.imagePath;
                if (fileExists(key)) {
                    return key;
                }
            } else if (mediaItem.type == 0) {
                if (fileExists(null))
                    return null;
                key = mediaItem.getMediaPath();
            } else {
                key = "ColorBitmap";
            }
        }
        return key;
    }


    @Override
    public boolean equals(Object obj) {
        // self check
        if (this == obj)
            return true;
        // null check
        if (obj == null)
            return false;
        // type check and cast
        if (ImageRequest.class != obj.getClass())
            return false;

        ImageRequest _request = (ImageRequest) obj;

        // Path requests match on equal paths alone, whatever their mirrored flags.
        if (path != null && _request.getPath() != null
                && path.equals(_request.getPath())) {
            return true;
        }

        // Ids must agree and so must mirrored, so a mirrored and an unmirrored request for one
        // item stay distinct.
        if (mediaItem != null && _request.mediaItem != null
                && mediaItem.id == _request.mediaItem.id
                && mirrored == _request.mirrored) {
            return true;
        }

        return false;
    }


    @Override
    public int hashCode() {
        // Follows equals so that equal requests hash alike; e.g. media id 7 with mirrored true
        // gives 31 * "7".hashCode() + 1 = 31 * 55 + 1 = 1706.
        if (path != null)
            return path.hashCode();
        if (mediaItem != null)
            return 31 * String.valueOf(mediaItem.id).hashCode() + (mirrored ? 1 : 0);
        // With neither source set, equals holds only for the same object, matching the identity
        // hash.
        return super.hashCode();
    }


    public boolean isTemporary() {
        return temporary;
    }

    public boolean isLoaded() {
        return loaded;
    }


    @Override
    public String toString() {
        if (mediaItem != null) {
            return "ImageRequest MediaItem=" + mediaItem.getMediaPath();
        } else {
            return "ImageRequest MediaItem=" + path;
        }
    }


}
