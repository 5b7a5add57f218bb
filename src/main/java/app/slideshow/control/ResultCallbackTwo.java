/*
 * Completion listener for LoadResourceTask; it ignores the loaded bitmap and posts
 * SecondaryNotifyTask to the engine handler, which wakes threads waiting on the engine lock.
 */
package app.slideshow.control;

import android.graphics.Bitmap;

import app.image.request.ImageRequest;
import com.cynefen.videoeditor.resouce.InputRes;

class ResultCallbackTwo implements ImageRequest.ImageRequestListener {

    final LoadResourceTask parent;

    ResultCallbackTwo(LoadResourceTask parent) {
        this.parent = parent;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, InputRes resource, String imagePath) {
        parent.player.handler.post(new SecondaryNotifyTask(this));
    }
}
