package com.dorvatro.beauty.videoeditor.widget2;

import app.slideshow.control.SlideShowManager;

import com.cynefen.videoeditor.resouce.InputRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the v2 seek bars what their frame strip is drawn from.
 */
public class ProgressHelper {
    private static final ProgressHelper INSTANCE = new ProgressHelper();

    public static ProgressHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The timeline's items in play order, each with its playTime brought up to date, in a list of
     * its own so the strip can read it off the main thread while the editor changes the timeline.
     */
    public List<InputRes> getPreviewData(SlideShowManager slideShowManager) {
        List<InputRes> data = new ArrayList<>();
        if (slideShowManager != null && slideShowManager.getResources() != null) {
            slideShowManager.updateTotalDuration();
            data.addAll(slideShowManager.getResources());
        }
        return data;
    }
}
