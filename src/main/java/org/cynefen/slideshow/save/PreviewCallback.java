/*
 * Connects the preview renderer to a VideoConverter export: frames and filters go to
 * converter.videoFilter, slide progress becomes an export fraction for converter.listener, and the
 * slide end finishes rendering. The other renderer callbacks do nothing here.
 */
package org.cynefen.slideshow.save;

import android.graphics.Bitmap;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.cynefen.slideshow.view.PreviewRenderer;

class PreviewCallback implements PreviewRenderer.PreviewRendererListener {
    final VideoConverter converter;
    
    PreviewCallback(final VideoConverter converter) {
        this.converter = converter;
    }
    
	@Override
	public void onSlideStart() {
	}

	@Override
	public void updateStickersForTime(float arg0) {
	}

	@Override
	public void onSlidePosition(int arg0) {
	}

	@Override
	public void onSlideTransition(int width, int duration, int previewWidth, int previewHeight, String fileName, float bgR, float bgG) {
	}

	@Override
	public void showBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap.isRecycled();
        }
		// Frames are dropped while the converter has no videoFilter.
		if(converter.videoFilter != null){
			converter.videoFilter.setBitmap(bitmap, false);
		}
	}

	@Override
	public void setFilter(GPUImageFilter filter) {
		if(converter.videoFilter != null){
			converter.videoFilter.setFilter(filter);
		}
	}

	@Override
	public void requestRender() {
	}

	@Override
	public void onSlideIndexChanged(int arg0) {
	}

	@Override
	public void onSlideReady() {
	}

	@Override
	public void onSlideProgress(int nextFrame) {
        if (converter.listener != null) {
            int frame = nextFrame;
            // With duration 300 and ratio 0.8, frame 150 reports 0.4, frame 400 is clamped to 300
            // and reports 0.8, and a negative frame reports 0.
            if (frame < 0) {
                frame = 0;
            }
            if (frame > converter.duration) {
                frame = converter.duration;
            }
            converter.listener.onProgress(((converter.ratio) * (frame * 1.0f / (converter.duration * 1.0f))));
        }
	}

	@Override
	public void onSlideEnd() {
		// Tells the filter that rendering is over once the slides end.
		if(converter.videoFilter != null){
			converter.videoFilter.finishRender();
		}
	}
}
