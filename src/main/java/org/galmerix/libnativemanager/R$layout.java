package org.galmerix.libnativemanager;

import com.dorvatro.beauty.videoeditor.R;

/**
 * Stand-in for the native-ad library's R$layout: its layouts, at the values of the packaged
 * resources (the card of each ad slot is the same card).
 */
public final class R$layout {

    private R$layout() {
    }

    public static final int bm_view_home_common_native = R.layout.bm_view_home_common_native;
    public static final int bm_view_share_common_native = R.layout.bm_view_share_common_native;
    public static final int bm_view_save_common_native = R.layout.bm_view_save_common_native;
    public static final int bm_view_back_common_native = R.layout.bm_view_back_common_native;
    public static final int bm_view_banner_common_native = R.layout.bm_view_banner_common_native;
    public static final int bm_view_charge_common_native = R.layout.bm_view_charge_common_native;
    public static final int bm_view_exit_common_native = R.layout.bm_view_exit_common_native;
    public static final int bm_view_home_native_layout = R.layout.bm_view_home_native_layout;
}
