package com.zalromex;

public final class R {
  private R() {}

  public static final class bool {
    public static int is_tablet = 2131034117;

    private bool() {}
  }

  public static final class color {
    public static int black = 2131099688;

    public static int ic_launcher_background = 2131099760;

    public static int purple_200 = 2131099910;

    public static int purple_500 = 2131099911;

    public static int purple_700 = 2131099912;

    public static int teal_200 = 2131099926;

    public static int teal_700 = 2131099927;

    public static int white = 2131100010;

    private color() {}
  }

  public static final class drawable {
    public static int ad_startup = 2131230806;

    public static int battery_0 = 2131230813;

    public static int battery_25 = 2131230814;

    public static int battery_5 = 2131230815;

    public static int battery_50 = 2131230816;

    public static int battery_75 = 2131230817;

    public static int battery_full = 2131230818;

    public static int bg_share = 2131230912;

    public static int bg_share_card = 2131230913;

    public static int bolt = 2131230914;

    public static int btn_copylink = 2131230919;

    public static int btn_saveimg = 2131230924;

    public static int complete = 2131230929;

    public static int defaultavatar = 2131230931;

    public static int defaultavatar_dark = 2131230932;

    public static int detail_changesource = 2131230938;

    public static int detail_changesource_dark = 2131230939;

    public static int detail_collect = 2131230940;

    public static int detail_collect_dark = 2131230941;

    public static int detail_collect_selected = 2131230942;

    public static int detail_collect_selected_dark = 2131230943;

    public static int detail_decending = 2131230944;

    public static int detail_download = 2131230945;

    public static int detail_download_dark = 2131230946;

    public static int detail_noad = 2131230947;

    public static int detail_noad_dark = 2131230948;

    public static int downloading = 2131230949;

    public static int history_broom = 2131231035;

    public static int history_broom_dark = 2131231036;

    public static int home = 2131231037;

    public static int home_bg = 2131231038;

    public static int home_bg_dark = 2131231039;

    public static int home_broom = 2131231040;

    public static int home_broom_dark = 2131231041;

    public static int home_dark = 2131231042;

    public static int home_download = 2131231043;

    public static int home_history = 2131231044;

    public static int home_search = 2131231045;

    public static int home_search_dark = 2131231046;

    public static int home_selected = 2131231047;

    public static int home_updatebg = 2131231048;

    public static int ic_camera_black_24dp = 2131231057;

    public static int ic_download_24 = 2131231062;

    public static int ic_gallery_black_24dp = 2131231063;

    public static int ic_launcher_background = 2131231097;

    public static int ic_launcher_foreground = 2131231098;

    public static int ic_settings_black_24dp = 2131231240;

    public static int ic_slideshow_black_24dp = 2131231241;

    public static int icon_back_white = 2131231252;

    public static int icon_share_title = 2131231254;

    public static int iconloginchange = 2131231255;

    public static int iconloginclose = 2131231256;

    public static int iconloginselect = 2131231257;

    public static int iconmecollect = 2131231258;

    public static int iconmecollect_dark = 2131231259;

    public static int iconmedownload = 2131231260;

    public static int iconmedownload_dark = 2131231261;

    public static int iconmefeedback = 2131231262;

    public static int iconmefeedback_dark = 2131231263;

    public static int iconmember = 2131231264;

    public static int iconmemsg = 2131231265;

    public static int iconmemsg_dark = 2131231266;

    public static int iconmeset = 2131231267;

    public static int iconrightgrayarrow = 2131231268;

    public static int iconrightgrayarrow_dark = 2131231269;

    public static int icons_danclose = 2131231270;

    public static int icons_danopen = 2131231271;

    public static int iconsetarrow = 2131231272;

    public static int iconshare = 2131231273;

    public static int iconshare_dark = 2131231274;

    public static int loading_bgview = 2131231525;

    public static int mask_rank = 2131231526;

    public static int me_icon_website = 2131231537;

    public static int me_icon_website_dark = 2131231538;

    public static int mine_header_bg = 2131231615;

    public static int mt_notice_bg_dark = 2131231646;

    public static int nocollection = 2131231658;

    public static int nosearch = 2131231659;

    public static int nosearch_dark = 2131231660;

    public static int notice_bg = 2131231661;

    public static int notice_close = 2131231662;

    public static int notice_logo = 2131231663;

    public static int question = 2131231678;

    public static int question64 = 2131231679;

    public static int rank = 2131231683;

    public static int rank_bg = 2131231684;

    public static int rank_bg_dark = 2131231685;

    public static int rank_dark = 2131231686;

    public static int rank_selected = 2131231687;

    public static int recom = 2131231688;

    public static int recom_dark = 2131231689;

    public static int recom_selected = 2131231690;

    public static int recommend_bg = 2131231691;

    public static int recommend_bg_dark = 2131231692;

    public static int right_arrow = 2131231693;

    public static int score_bg = 2131231695;

    public static int search_back = 2131231696;

    public static int search_s = 2131231697;

    public static int search_s_dark = 2131231698;

    public static int share = 2131231700;

    public static int side_nav_bar = 2131231701;

    public static int source_selected = 2131231702;

    public static int user = 2131231867;

    public static int user_dark = 2131231868;

    public static int user_selected = 2131231869;

    public static int utility_back = 2131231870;

    public static int utility_back_dark = 2131231871;

    public static int utility_back_white = 2131231872;

    public static int utility_cancel = 2131231873;

    public static int utility_confirm = 2131231874;

    public static int utility_del = 2131231875;

    public static int utility_empty = 2131231876;

    public static int utility_loading = 2131231877;

    public static int utility_loading_small = 2131231878;

    public static int utility_right = 2131231879;

    public static int utility_selected = 2131231880;

    public static int utility_toast_error = 2131231881;

    public static int utility_toast_succeed = 2131231882;

    public static int utility_toast_warning = 2131231883;

    public static int utility_unselected = 2131231884;

    public static int yys = 2131231885;

    public static int zfplayer_slider = 2131231886;

    private drawable() {}
  }

  public static final class id {
    public static int player_view = 2131362947;

    private id() {}
  }

  public static final class layout {
    public static int activity_main = 2131558429;

    public static int view_player_texture = 2131558779;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131623936;

    public static int ic_launcher_foreground = 2131623937;

    public static int ic_launcher_round = 2131623938;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131820572;

    public static int download_channel_desc = 2131820599;

    public static int download_channel_name = 2131820600;

    private string() {}
  }

  public static final class style {
    public static int Theme_ZalroMex = 2131886633;

    private style() {}
  }

  public static final class xml {
    public static int anythink_bk_gdt_file_path = 2132017152;

    public static int anythink_bk_sigmob_file_path = 2132017153;

    public static int anythink_bk_tt_file_path = 2132017154;

    public static int backup_rules = 2132017155;

    public static int bd_file_paths = 2132017156;

    public static int data_extraction_rules = 2132017157;

    public static int file_provider = 2132017158;

    public static int network_security_config = 2132017161;

    public static int pangle_file_paths = 2132017162;

    private xml() {}
  }
}
