package com.dorrenex.zlz.xm.aligames;

public final class R {
  public static final class styleable {
    public static final int[] PictureProgressBar = {
      0x7f010000, 
      0x7f010001, 
      0x7f010002, 
      0x7f010003, 
      0x7f010004, 
      0x7f010005, 
      0x7f010006, 
      0x7f010007, 
      0x7f010008, 
      0x7f010009, 
      0x7f01000a, 
      0x7f01000b, 
      0x7f01000c, 
      0x7f01000d, 
      0x7f01000e, 
      0x7f01000f, 
      0x7f010010, 
      0x7f010011, 
      0x7f010012, 
      0x7f010013, 
      0x7f010014, 
      0x7f010015, 
      0x7f010016, 
      0x7f010017, 
      0x7f010018, 
      0x7f010019
    };
    public static final int PictureProgressBar_animMode = 15;
    public static final int PictureProgressBar_backGroundColor = 0;
    public static final int PictureProgressBar_backgroundDrawable = 24;
    public static final int PictureProgressBar_barColor = 1;
    public static final int PictureProgressBar_barDrawable = 25;
    public static final int PictureProgressBar_drawable = 2;
    public static final int PictureProgressBar_drawableHeightOffset = 5;
    public static final int PictureProgressBar_gradientEndColor = 23;
    public static final int PictureProgressBar_gradientStartColor = 22;
    public static final int PictureProgressBar_halfDrawableHeight = 4;
    public static final int PictureProgressBar_halfDrawableWidth = 3;
    public static final int PictureProgressBar_isGradient = 21;
    public static final int PictureProgressBar_isRound = 6;
    public static final int PictureProgressBar_isSetBar = 11;
    public static final int PictureProgressBar_max = 10;
    public static final int PictureProgressBar_progress = 9;
    public static final int PictureProgressBar_progressHeight = 12;
    public static final int PictureProgressBar_progressHeightOffset = 13;
    public static final int PictureProgressBar_refreshTime = 14;
    public static final int PictureProgressBar_rotateDegree = 17;
    public static final int PictureProgressBar_rotateRate = 16;
    public static final int PictureProgressBar_roundX = 7;
    public static final int PictureProgressBar_roundY = 8;
    public static final int PictureProgressBar_scaleMax = 18;
    public static final int PictureProgressBar_scaleMin = 19;
    public static final int PictureProgressBar_scaleRate = 20;
  }
  public static final class style {
    public static final int AppBaseTheme = 0x7f040000;
    public static final int AppTheme = 0x7f040001;
    public static final int myCorDialog = 0x7f040002;
    public static final int webAlertDialogCustom = 0x7f040003;
    public static final int webdialog = 0x7f040004;
    public static final int hwpush_NoActionBar = 0x7f040005;
  }
  public static final class string {
    public static final int app_name = 0x7f050000;
    public static final int cloudpush_app_name = 0x7f050001;
    public static final int dk_app_name = 0x7f050018;
    public static final int dk_login = 0x7f050019;
    public static final int dkmproxyapp_name = 0x7f050017;
    public static final int hwpush_ability_value = 0x7f050016;
    public static final int hwpush_cancel = 0x7f05000d;
    public static final int hwpush_collect = 0x7f050005;
    public static final int hwpush_collect_tip = 0x7f05000b;
    public static final int hwpush_collect_tip_known = 0x7f05000c;
    public static final int hwpush_delete = 0x7f050009;
    public static final int hwpush_deltitle = 0x7f050006;
    public static final int hwpush_dialog_limit_message = 0x7f050013;
    public static final int hwpush_dialog_limit_ok = 0x7f050014;
    public static final int hwpush_dialog_limit_title = 0x7f050012;
    public static final int hwpush_forward = 0x7f050003;
    public static final int hwpush_goback = 0x7f050002;
    public static final int hwpush_loading_title = 0x7f050011;
    public static final int hwpush_msg_collect = 0x7f050007;
    public static final int hwpush_msg_favorites = 0x7f050008;
    public static final int hwpush_no_collection = 0x7f05000f;
    public static final int hwpush_refresh = 0x7f050004;
    public static final int hwpush_request_provider_permission = 0x7f050015;
    public static final int hwpush_richmedia = 0x7f050010;
    public static final int hwpush_selectall = 0x7f05000a;
    public static final int hwpush_unselectall = 0x7f05000e;
  }
  public static final class drawable {
    public static final int bg_loading_view = 0x7f020012;
    public static final int dialog_corner_bg = 0x7f020000;
    public static final int dkm_h5_bg = 0x7f020001;
    public static final int dkm_tips_arrow1 = 0x7f020013;
    public static final int dkm_tips_arrow2 = 0x7f020014;
    public static final int dkm_tips_arrow3 = 0x7f020015;
    public static final int dkm_tips_arrow_anim = 0x7f020016;
    public static final int dkm_tips_close = 0x7f020017;
    public static final int dkm_tips_horn1 = 0x7f020018;
    public static final int dkm_tips_horn2 = 0x7f020019;
    public static final int dkm_tips_horn3 = 0x7f02001a;
    public static final int dkm_tips_horn_anim = 0x7f02001b;
    public static final int dkm_tips_topview_bg = 0x7f02001c;
    public static final int dkm_update_btn_close = 0x7f02001d;
    public static final int dkm_update_btn_pause = 0x7f02001e;
    public static final int dkm_update_btn_prepare = 0x7f02001f;
    public static final int dkm_update_btn_start = 0x7f020020;
    public static final int dkm_update_panda_prepare = 0x7f020021;
    public static final int dkm_update_progress_empty = 0x7f020022;
    public static final int dkm_update_progress_flicker_five = 0x7f020023;
    public static final int dkm_update_progress_flicker_four = 0x7f020024;
    public static final int dkm_update_progress_flicker_one = 0x7f020025;
    public static final int dkm_update_progress_flicker_three = 0x7f020026;
    public static final int dkm_update_progress_flicker_two = 0x7f020027;
    public static final int dkm_update_progress_full = 0x7f020028;
    public static final int dkm_wifi = 0x7f020002;
    public static final int sylerel_pay_icon_close = 0x7f020003;
    public static final int sylerel_pay_logo = 0x7f020004;
    public static final int sylerel_pay_question = 0x7f020005;
    public static final int raltato_ball_bg = 0x7f020006;
    public static final int raltato_ball_bg_touch = 0x7f020007;
    public static final int raltato_bbs = 0x7f020008;
    public static final int raltato_icon = 0x7f020009;
    public static final int raltato_my = 0x7f02000a;
    public static final int raltato_popwindow_bg = 0x7f02000b;
    public static final int raltato_popwindow_bg_right = 0x7f02000c;
    public static final int raltato_service = 0x7f02000d;
    public static final int raltato_sidebar_bg = 0x7f02000e;
    public static final int raltato_sidebar_nomal = 0x7f02000f;
    public static final int raltato_sidepop_bg = 0x7f020010;
    public static final int icon = 0x7f020011;
    public static final int hwpush_ab_bottom_emui = 0x7f020029;
    public static final int hwpush_background_emui = 0x7f02002a;
    public static final int hwpush_btn_check_off_emui = 0x7f02002b;
    public static final int hwpush_btn_check_off_pressed_emui = 0x7f02002c;
    public static final int hwpush_btn_check_on_emui = 0x7f02002d;
    public static final int hwpush_btn_check_on_pressed_emui = 0x7f02002e;
    public static final int hwpush_ic_cancel = 0x7f02002f;
    public static final int hwpush_ic_cancel_light = 0x7f020030;
    public static final int hwpush_ic_toolbar_advance = 0x7f020031;
    public static final int hwpush_ic_toolbar_back = 0x7f020032;
    public static final int hwpush_ic_toolbar_collect = 0x7f020033;
    public static final int hwpush_ic_toolbar_delete = 0x7f020034;
    public static final int hwpush_ic_toolbar_multiple = 0x7f020035;
    public static final int hwpush_ic_toolbar_multiple1 = 0x7f020036;
    public static final int hwpush_ic_toolbar_refresh = 0x7f020037;
    public static final int hwpush_list_activated_emui = 0x7f020038;
    public static final int hwpush_list_icon = 0x7f020039;
    public static final int hwpush_main_icon = 0x7f02003a;
    public static final int hwpush_no_collection = 0x7f02003b;
    public static final int hwpush_pic_ab_number = 0x7f02003c;
    public static final int hwpush_pic_ab_number_light = 0x7f02003d;
    public static final int hwpush_progress = 0x7f02003e;
    public static final int push = 0x7f02003f;
    public static final int push_small = 0x7f020040;
    public static final int sdk_init_loading = 0x7f020041;
  }
  public static final class layout {
    public static final int akweb_fullscreen = 0x7f030000;
    public static final int akweb_neterror = 0x7f030001;
    public static final int sylerel_demo_main = 0x7f030002;
    public static final int sylerel_login_dialog = 0x7f030003;
    public static final int sylerel_notification_item = 0x7f030004;
    public static final int sylerel_pay_website = 0x7f030005;
    public static final int dkm_activity_update = 0x7f030006;
    public static final int dkm_page_update_download = 0x7f030007;
    public static final int dkm_page_update_prepare = 0x7f030008;
    public static final int raltato_push_webview = 0x7f030009;
    public static final int raltato_push_webview_h5 = 0x7f03000a;
    public static final int raltato_push_webview_h5_land = 0x7f03000b;
    public static final int raltato_tips_topview = 0x7f03000c;
    public static final int hwpush_buttons_layout = 0x7f03000d;
    public static final int hwpush_collect_tip_dialog = 0x7f03000e;
    public static final int hwpush_collection_item = 0x7f03000f;
    public static final int hwpush_collection_listview = 0x7f030010;
    public static final int hwpush_icons_layout = 0x7f030011;
    public static final int hwpush_layout2 = 0x7f030012;
    public static final int hwpush_layout4 = 0x7f030013;
    public static final int hwpush_layout7 = 0x7f030014;
    public static final int hwpush_layout8 = 0x7f030015;
    public static final int hwpush_msg_show = 0x7f030016;
    public static final int loading_view = 0x7f030017;
  }
  public static final class id {
    public static final int ANIM_FRAME = 0x7f06001b;
    public static final int ANIM_NULL = 0x7f06001c;
    public static final int ANIM_ROTATE = 0x7f06001d;
    public static final int ANIM_ROTATE_SCALE = 0x7f06001e;
    public static final int ANIM_SCALE = 0x7f06001f;
    public static final int CloseFloat = 0x7f060011;
    public static final int ShowFloat = 0x7f060010;
    public static final int ShowLogo = 0x7f06000f;
    public static final int arrowIv = 0x7f06002e;
    public static final int big_pic = 0x7f060053;
    public static final int btn_prepare_activity_update = 0x7f060029;
    public static final int closeIv = 0x7f06002f;
    public static final int createRole = 0x7f06000c;
    public static final int dkm_online_error_retry = 0x7f060005;
    public static final int sylerel_pay_iv_question = 0x7f060019;
    public static final int sylerel_pay_webview = 0x7f06001a;
    public static final int sylerel_simple_password = 0x7f060013;
    public static final int sylerel_simple_user = 0x7f060012;
    public static final int raltato_notificationImage = 0x7f060014;
    public static final int raltato_notificationPercent = 0x7f060016;
    public static final int raltato_notificationProgress = 0x7f060017;
    public static final int raltato_notificationTitle = 0x7f060015;
    public static final int raltato_push_webview = 0x7f06002a;
    public static final int dkmweb_act = 0x7f060000;
    public static final int enterGame = 0x7f06000d;
    public static final int fl_container_activity_update = 0x7f060024;
    public static final int full_web_webview = 0x7f060001;
    public static final int getPkg = 0x7f06000b;
    public static final int hornIv = 0x7f06002c;
    public static final int hwpush_bottom_bar = 0x7f06003a;
    public static final int hwpush_bottombar_backward_layout = 0x7f060054;
    public static final int hwpush_bottombar_collect_layout = 0x7f06005d;
    public static final int hwpush_bottombar_delete_layout = 0x7f06003b;
    public static final int hwpush_bottombar_forward_layout = 0x7f060057;
    public static final int hwpush_bottombar_refresh_layout = 0x7f06005a;
    public static final int hwpush_bottombar_selectall_layout = 0x7f06003e;
    public static final int hwpush_bt_back_img = 0x7f060055;
    public static final int hwpush_bt_back_txt = 0x7f060056;
    public static final int hwpush_bt_collect_img = 0x7f06005e;
    public static final int hwpush_bt_collect_tip_img = 0x7f060032;
    public static final int hwpush_bt_collect_txt = 0x7f06005f;
    public static final int hwpush_bt_delete = 0x7f060041;
    public static final int hwpush_bt_delete_img = 0x7f06003c;
    public static final int hwpush_bt_delete_txt = 0x7f06003d;
    public static final int hwpush_bt_forward_img = 0x7f060058;
    public static final int hwpush_bt_forward_txt = 0x7f060059;
    public static final int hwpush_bt_refresh_img = 0x7f06005b;
    public static final int hwpush_bt_refresh_txt = 0x7f06005c;
    public static final int hwpush_bt_selectall_img = 0x7f06003f;
    public static final int hwpush_bt_selectall_txt = 0x7f060033;
    public static final int hwpush_collect_tip_layout = 0x7f060031;
    public static final int hwpush_collection_list = 0x7f060045;
    public static final int hwpush_delCheck = 0x7f060035;
    public static final int hwpush_favicon = 0x7f060034;
    public static final int hwpush_msg_show_view = 0x7f060062;
    public static final int hwpush_msg_title = 0x7f060060;
    public static final int hwpush_no_collection_icon = 0x7f060047;
    public static final int hwpush_no_collection_text = 0x7f060048;
    public static final int hwpush_no_collection_view = 0x7f060046;
    public static final int hwpush_progressbar = 0x7f060061;
    public static final int hwpush_selfshowmsg_content = 0x7f060038;
    public static final int hwpush_selfshowmsg_layout = 0x7f060036;
    public static final int hwpush_selfshowmsg_title = 0x7f060037;
    public static final int hwpush_title_bar_bottom_line = 0x7f060044;
    public static final int hwpush_titlebar = 0x7f060040;
    public static final int hwpush_txt_delitem = 0x7f060042;
    public static final int hwpush_txt_delnum = 0x7f060043;
    public static final int ib_close_activity_update = 0x7f060022;
    public static final int ib_start_activity_update = 0x7f060027;
    public static final int icon = 0x7f06004b;
    public static final int imageView2 = 0x7f060006;
    public static final int intiBtn = 0x7f060007;
    public static final int iv_icon = 0x7f060064;
    public static final int iv_logo = 0x7f060018;
    public static final int layout_page_update_download = 0x7f060021;
    public static final int layout_page_update_prepare = 0x7f060020;
    public static final int levelUpdate = 0x7f06000e;
    public static final int line1 = 0x7f06004c;
    public static final int line3 = 0x7f060050;
    public static final int linear_buttons = 0x7f060052;
    public static final int linear_icons = 0x7f060051;
    public static final int listview_layout = 0x7f060039;
    public static final int ll_content = 0x7f060063;
    public static final int login = 0x7f060008;
    public static final int logout = 0x7f060009;
    public static final int pay = 0x7f06000a;
    public static final int pb_activity_update = 0x7f060025;
    public static final int right_btn = 0x7f06004f;
    public static final int showtipsTv = 0x7f06002d;
    public static final int showtipslayout = 0x7f06002b;
    public static final int small_btn = 0x7f060030;
    public static final int smallicon = 0x7f060049;
    public static final int status_bar_latest_event_content = 0x7f06004a;
    public static final int text = 0x7f06004e;
    public static final int text1 = 0x7f060003;
    public static final int text2 = 0x7f060004;
    public static final int title = 0x7f06004d;
    public static final int tv_content_activity_update = 0x7f060023;
    public static final int tv_percent_activity_update = 0x7f060026;
    public static final int tv_text = 0x7f060065;
    public static final int update_panda_activity_update = 0x7f060028;
    public static final int webTips = 0x7f060002;
  }
  public static final class plurals {
    public static final int hwpush_delete_tip = 0x7f080000;
  }
  public static final class color {
    public static final int hwpush_bgcolor = 0x7f070003;
    public static final int hwpush_black = 0x7f070001;
    public static final int hwpush_black_color = 0x7f070006;
    public static final int hwpush_bt_txt_nor = 0x7f070002;
    public static final int hwpush_select_color = 0x7f070005;
    public static final int hwpush_text_color_history_url = 0x7f070000;
    public static final int hwpush_text_color_snapshot_title = 0x7f070004;
    public static final int hwpush_white = 0x7f070007;
  }
  public static final class attr {
    public static final int animMode = 0x7f01000f;
    public static final int backGroundColor = 0x7f010000;
    public static final int backgroundDrawable = 0x7f010018;
    public static final int barColor = 0x7f010001;
    public static final int barDrawable = 0x7f010019;
    public static final int drawable = 0x7f010002;
    public static final int drawableHeightOffset = 0x7f010005;
    public static final int gradientEndColor = 0x7f010017;
    public static final int gradientStartColor = 0x7f010016;
    public static final int halfDrawableHeight = 0x7f010004;
    public static final int halfDrawableWidth = 0x7f010003;
    public static final int isGradient = 0x7f010015;
    public static final int isRound = 0x7f010006;
    public static final int isSetBar = 0x7f01000b;
    public static final int max = 0x7f01000a;
    public static final int progress = 0x7f010009;
    public static final int progressHeight = 0x7f01000c;
    public static final int progressHeightOffset = 0x7f01000d;
    public static final int refreshTime = 0x7f01000e;
    public static final int rotateDegree = 0x7f010011;
    public static final int rotateRate = 0x7f010010;
    public static final int roundX = 0x7f010007;
    public static final int roundY = 0x7f010008;
    public static final int scaleMax = 0x7f010012;
    public static final int scaleMin = 0x7f010013;
    public static final int scaleRate = 0x7f010014;
  }
}
