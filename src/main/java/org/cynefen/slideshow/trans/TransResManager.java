package org.cynefen.slideshow.trans;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.videoplus.musicvideo.slideshowtemp.R;

/**
 * The transitions an item can take. The first one is "none".
 */
public class TransResManager {
    public static final List<TransRes> transList = new ArrayList<>();

    public static synchronized void init(Context context) {
        if (transList.isEmpty()) {
            transList.add(new TransRes(R.string.trans_none, 0));
        }
    }
}
