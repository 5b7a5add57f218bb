package org.cynefen.slideshow.activity;

import android.support.v4.content.FileProvider;

/**
 * The FileProvider of the authority ShareActivity shares through
 * (org.videoplus.musicvideo.slideshowtemp.fileprovider). A class of its own, as Android keeps one
 * provider per class.
 */
public class ShareFileProvider extends FileProvider {
}
