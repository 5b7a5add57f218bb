/*
 * Holds named integer identifiers for text entries as static final int fields, with no behavior of
 * its own. Other code passes these numbers wherever a string lookup takes an int key, so each
 * field means only its value. Every field is a compile-time constant, so classes compiled against
 * it copy the numbers into their own code. A value changed here reaches those classes only after
 * they are recompiled as well.
 */
package org.galmerix.lib.sysphotoselector;

/**
 * 文字
 */
public final class R$string {
  /**
   * The private constructor stops instantiation, since the class only holds static constants.
   */
  private R$string() {
  }

  /**
   * Values from here through the font family entries rise by exactly one per field. The next block
   * then jumps from 2131755095 to abc_search_hint at 2131755106, so an id must never be computed
   * as an offset from a neighbor.
   */
  public static final int abc_action_bar_home_description = 2131755076;
  public static final int abc_action_bar_up_description = 2131755077;
  public static final int abc_action_menu_overflow_description = 2131755078;
  public static final int abc_action_mode_done = 2131755079;
  public static final int abc_activity_chooser_view_see_all = 2131755080;
  public static final int abc_activitychooserview_choose_application = 2131755081;
  public static final int abc_capital_off = 2131755082;
  public static final int abc_capital_on = 2131755083;
  public static final int abc_font_family_body_1_material = 2131755084;
  public static final int abc_font_family_body_2_material = 2131755085;
  public static final int abc_font_family_button_material = 2131755086;
  public static final int abc_font_family_caption_material = 2131755087;
  public static final int abc_font_family_display_1_material = 2131755088;
  public static final int abc_font_family_display_2_material = 2131755089;
  public static final int abc_font_family_display_3_material = 2131755090;
  public static final int abc_font_family_display_4_material = 2131755091;
  public static final int abc_font_family_headline_material = 2131755092;
  public static final int abc_font_family_menu_material = 2131755093;
  public static final int abc_font_family_subhead_material = 2131755094;
  public static final int abc_font_family_title_material = 2131755095;
  public static final int abc_search_hint = 2131755106;
  public static final int abc_searchview_description_clear = 2131755107;
  public static final int abc_searchview_description_query = 2131755108;
  public static final int abc_searchview_description_search = 2131755109;
  public static final int abc_searchview_description_submit = 2131755110;
  public static final int abc_searchview_description_voice = 2131755111;
  public static final int abc_shareactionprovider_share_with = 2131755112;
  public static final int abc_shareactionprovider_share_with_application = 2131755113;
  public static final int abc_toolbar_collapse_description = 2131755114;
  /**
   * Each value in the class is distinct, so an id matches at most one field name here. Any added
   * value should stay distinct to keep that true.
   */
  public static final int alert_dialog_cancel = 2131755121;
  public static final int alert_dialog_ok = 2131755122;
  public static final int dlg_processing = 2131755286;
  public static final int lib_back = 2131755404;
  public static final int lib_confirm = 2131755405;
  public static final int menu_settings = 2131755413;
  public static final int no_gallery = 2131755459;
  public static final int no_sd_card = 2131755465;
  public static final int photoselector_common_photo_deleteall = 2131755483;
  public static final int photoselector_common_select_photos = 2131755486;
  public static final int search_menu_title = 2131755580;
  public static final int status_bar_notification_info_overflow = 2131755622;
  public static final int tag_app_from = 2131755632;
  public static final int tag_made_with = 2131755636;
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

  /**
   * This group does not continue the numeric order of the block above. For example, lib_album is
   * 2131755403, one below lib_back at 2131755404, so field order carries no meaning for lookups.
   */
  public static final int lib_album = 2131755403;
  public static final int photo_selected = 2131755480;
  public static final int photoselector_common_photo_atleast = 2131755482;
  public static final int photoselector_common_photo_max_number = 2131755484;

  /**
   * Its value, 2131755485, lies directly between photoselector_common_photo_max_number and
   * photoselector_common_photo_deleteall's neighbor photoselector_common_select_photos.
   */
  public static final int photoselector_common_photo_selected_number = 2131755485;

  public static final int pic_not_exist = 2131755487;
  public static final int prompt_max_photo_count = 2131755512;
  public static final int select_pic_doc = 2131755585;
  /**
   * take_pic_fail is the highest value in this last group at 2131755637, still below the warning
   * block, which starts at 2131755864.
   */
  public static final int take_pic_fail = 2131755637;
}
