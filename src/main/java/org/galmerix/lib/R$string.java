/*
 * Integer resource ids for the library's strings, such as dialog buttons, a processing label, tags
 * and warning messages, held as constants in a class that cannot be instantiated.
 */
package org.galmerix.lib;

public final class R$string {

    private R$string() {
    }

    public static final int alert_dialog_cancel = 2131755121;
    public static final int alert_dialog_ok = 2131755122;

    public static final int dlg_processing = 2131755286;
    public static final int menu_settings = 2131755413;

    public static final int tag_app_from = 2131755632;
    public static final int tag_made_with = 2131755636;
    /**
     * The warning ids are not contiguous: failed_download is 2131755866 and failed_save
     * 2131755867, but failed_wallpaper jumps to 2131755869, so an id cannot be worked out from a
     * neighbour by offset.
     */
    public static final int warning_failed_connectnet = 2131755864;

    public static final int warning_failed_download = 2131755866;

    public static final int warning_failed_save = 2131755867;
    public static final int warning_failed_wallpaper = 2131755869;

    public static final int warning_no_camera = 2131755871;
    public static final int warning_no_gallery = 2131755872;
    public static final int warning_no_image = 2131755873;
    public static final int warning_no_installed = 2131755874;
    public static final int warning_no_memory = 2131755875;
    public static final int warning_no_sd = 2131755876;
    public static final int warning_no_sdmemory = 2131755877;
    public static final int warning_weichat_no_installed = 2131755878;
}
