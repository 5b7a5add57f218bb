/*
 * Integer resource ids for views in the library's layouts, held as static constants in a class
 * that cannot be instantiated.
 */
package org.galmerix.lib;

public final class R$id {

    private R$id() {
    }

    public static final int FrameLayout1 = 2131296270;
    public static final int frm_container = 2131296709;

    public static final int imageBackGround = 2131296767;
    public static final int imageDownload = 2131296768;
    public static final int imageLike = 2131296771;
    public static final int imageNew = 2131296772;
    public static final int imageOverrideSelect = 2131296773;
    public static final int imgItemSelect = 2131296794;
    public static final int item_icon = 2131296884;
    public static final int item_image = 2131296887;
    public static final int item_layout = 2131296888;
    public static final int item_text = 2131296891;

    public static final int progressBar = 2131297256;

    public static final int spinnerImageView = 2131297461;

    /**
     * message is written after spinnerImageView, yet its id is lower than progressBar's; the ids
     * ascend in name order, not in the order written here.
     */
    public static final int message = 2131297093;
    public static final int textView1 = 2131297523;
}
