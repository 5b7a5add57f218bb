package org.galmerix.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import org.cynefen.lib.filter.gpu.video.GPUVideoView;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/**
 * The maker's GL picture view, drawn here with a Canvas as the preview surface GPUVideoView is
 * (GL does not run under Robolectric): a picture shown through a filter, in image mode.
 */
public class GPUImageView extends GPUVideoView {
    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        setImageWithOutRender(bitmap);
        requestRender();
    }

    public void setFilterNotRecycle(GPUImageFilter filter) {
        setFilter(filter);
    }

    /** What the view shows now, as a new picture of its size; null before layout. */
    public Bitmap getImage() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap image = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(image));
        return image;
    }
}
