/*
 * Completion listener for RenderTask's load: whatever bitmap arrives, it posts ParentNotifyTask to
 * the engine handler so waiters on the engine lock wake on the handler's thread.
 */
package app.slideshow.control;

import android.graphics.Bitmap;

import app.image.request.ImageRequest;
import com.cynefen.videoeditor.resouce.InputRes;

class ResourceResultCallback implements ImageRequest.ImageRequestListener {

    final RenderTask parent;

    ResourceResultCallback(RenderTask parent) {
        this.parent = parent;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, InputRes resource, String imagePath) {
        if (bitmap != null) {
            bitmap.isRecycled();
        }
        parent.player.handler.post(new ParentNotifyTask(this));
    }
}
