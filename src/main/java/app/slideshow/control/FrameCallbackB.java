/*
 * Image-load listener that passes each loaded frame on to the engine's player listener as the
 * changed image. Nothing happens at all when no listener was given.
 */
package app.slideshow.control;

import android.graphics.Bitmap;

import app.image.request.ImageRequest;
import com.cynefen.videoeditor.resouce.InputRes;

import java.util.ArrayList;
import java.util.List;

class FrameCallbackB implements ImageRequest.ImageRequestListener {

    final SlideEngine player;
    final SlideEngine.PlayerListener listener;

    FrameCallbackB(SlideEngine player, SlideEngine.PlayerListener listener) {
        this.player = player;
        this.listener = listener;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, InputRes resource, String imagePath) {
        if (listener != null) {
            List<Bitmap> result = null;
            // Recycled bitmaps can't be drawn, so they count as absent; the one-element list just
            // carries the bitmap through to the call.
            if (bitmap != null && !bitmap.isRecycled()) {
                result = new ArrayList<>();
                result.add(bitmap);
            }
            // The listener gets the bitmap, or null when it is null or recycled.
            listener.onImageChanged(result == null ? null : result.get(0));
        }
    }
}
