package org.galmerix.libnativemanager;

import com.dorvatro.beauty.videoeditor.R;

/**
 * Stand-in for the native-ad library's R$id: its ids, at the values of the packaged resources.
 */
public final class R$id {

    private R$id() {
    }

    public static final int big_ad = R.id.big_ad;
    public static final int card_name = R.id.card_name;
    public static final int card_icon = R.id.card_icon;
    public static final int card__des = R.id.card__des;
    public static final int card_image = R.id.card_image;
    public static final int card_btn = R.id.card_btn;
    public static final int card_label = R.id.card_label;
    public static final int fb_ad = R.id.fb_ad;
    public static final int ly_mediaview = R.id.ly_mediaview;
    public static final int native_layout = R.id.native_layout;
}
