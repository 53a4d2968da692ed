package com.evtanix.qrcodelib;

public final class R {
    public static final class anim {
        public static final int accelerate_interpolator = 2130771980;
        public static final int decelerate_interpolator = 2130771993;
        public static final int dialog_enter = 2130771998;
        public static final int dialog_exit = 2130771999;
        public static final int fade_in = 2130772005;
        public static final int fade_out = 2130772007;
        public static final int hide_to_bottom = 2130772025;
        public static final int show_from_bottom = 2130772114;
        public static final int top_in = 2130772136;
        public static final int top_out = 2130772137;
    }

    public static final class attr {
        public static final int cropBorderColor = 2130968875;
        public static final int cropBorderWidth = 2130968876;
        public static final int cropFocusHeight = 2130968877;
        public static final int cropFocusWidth = 2130968878;
        public static final int cropMaskColor = 2130968879;
        public static final int cropStyle = 2130968880;
        public static final int debugDraw = 2130968921;
        public static final int horizontalSpacing = 2130969119;
        public static final int layout_horizontalSpacing = 2130969668;
        public static final int layout_newLine = 2130969671;
        public static final int layout_verticalSpacing = 2130969677;
        public static final int orientationStyle = 2130969775;
        public static final int verticalSpacing = 2130970275;
    }

    public static final class color {
        public static final int angle_view = 2131099697;
        public static final int black = 2131099779;
        public static final int contents_text = 2131099930;
        public static final int encode_view = 2131100160;
        public static final int mgkh_text_gray = 2131101282;
        public static final int new_black = 2131101398;
        public static final int new_while = 2131101468;
        public static final int possible_result_points = 2131101552;
        public static final int result_minor_text = 2131101632;
        public static final int result_points = 2131101633;
        public static final int result_text = 2131101634;
        public static final int result_view = 2131101635;
        public static final int status_bar = 2131101815;
        public static final int status_text = 2131101816;
        public static final int theme_body = 2131101947;
        public static final int transparent = 2131102007;
        public static final int viewfinder_laser = 2131102047;
        public static final int viewfinder_mask = 2131102048;
    }

    public static final class dimen {
        public static final int bj_textsize = 2131165389;
        public static final int chicang_stock_list_head_textsize = 2131165415;
        public static final int fenshi_kline_switch_width = 2131165966;
        public static final int gzngh_weituo_paddingbottom = 2131166278;
        public static final int mgkh_default_320dp_of_3 = 2131167279;
        public static final int smallSpace = 2131167827;
        public static final int weituo_createaccount_image_marginleft = 2131168192;
    }

    public static final class drawable {
        public static final int bg_btn_dis = 2131230978;
        public static final int bg_btn_nor = 2131230979;
        public static final int bg_btn_pre = 2131230980;
        public static final int butn_light = 2131231156;
        public static final int butn_light_on = 2131231157;
        public static final int checkbox_checked = 2131231319;
        public static final int close = 2131231410;
        public static final int dialog_loading = 2131231673;
        public static final int feedback_add_pic = 2131231796;
        public static final int ic_launcher_background = 2131232737;
        public static final int ic_launcher_foreground = 2131232739;
        public static final int loading_bg = 2131233329;
        public static final int scan_light = 2131233995;
        public static final int selector_back_press = 2131234048;
        public static final int selector_grid_camera_bg = 2131234049;
        public static final int selector_item_checked = 2131234050;
        public static final int selector_top_ok = 2131234082;
        public static final int titlebar_item_bg = 2131234655;
        public static final int titlebar_item_press_img = 2131234657;
    }

    public static final class id {
        public static final int bottom_bar = 2131296895;
        public static final int btn_back = 2131297006;
        public static final int btn_del = 2131297051;
        public static final int btn_dir = 2131297054;
        public static final int btn_ok = 2131297092;
        public static final int btn_preview = 2131297099;
        public static final int camera = 2131297226;
        public static final int camera_preview_view = 2131297230;
        public static final int cb_check = 2131297302;
        public static final int cb_origin = 2131297307;
        public static final int circle = 2131297447;
        public static final int content = 2131297688;
        public static final int cv_crop_image = 2131297883;
        public static final int decode = 2131298006;
        public static final int decode_failed = 2131298007;
        public static final int decode_succeeded = 2131298008;
        public static final int dialog_loading_view = 2131298071;
        public static final int flash_light_view = 2131298718;
        public static final int footer_bar = 2131298768;
        public static final int frameLay = 2131298849;
        public static final int gridview = 2131299196;
        public static final int horizontal = 2131299423;
        public static final int iv_cover = 2131299972;
        public static final int iv_folder_check = 2131299995;
        public static final int iv_thumb = 2131300110;
        public static final int launch_product_query = 2131300417;
        public static final int mask = 2131301150;
        public static final int pager = 2131301889;
        public static final int progressBar1 = 2131302151;
        public static final int quit = 2131302295;
        public static final int rectangle = 2131302375;
        public static final int restart_preview = 2131302457;
        public static final int return_scan_result = 2131302479;
        public static final int tipTextView = 2131303922;
        public static final int top_bar = 2131304064;
        public static final int tv_des = 2131304572;
        public static final int tv_folder_name = 2131304658;
        public static final int tv_image_count = 2131304736;
        public static final int vertical = 2131305645;
        public static final int viewfinder_view = 2131305748;
        public static final int viewpager = 2131305751;
    }

    public static final class layout {
        public static final int activity_image_crop = 2131492898;
        public static final int activity_image_grid = 2131492899;
        public static final int activity_image_preview = 2131492900;
        public static final int activity_image_preview_del = 2131492901;
        public static final int adapter_camera_item = 2131492913;
        public static final int adapter_folder_list_item = 2131492914;
        public static final int adapter_image_list_item = 2131492915;
        public static final int dialog_loading = 2131493296;
        public static final int include_top_bar = 2131493622;
        public static final int qr_code_scan_layout = 2131495362;
    }

    public static final class mipmap {
        public static final int checkbox_checked = 2131558401;
        public static final int checkbox_normal = 2131558402;
        public static final int default_image = 2131558408;
        public static final int dialog_loading_img = 2131558409;
        public static final int grid_camera = 2131558410;
        public static final int ic_back = 2131558449;
        public static final int ic_del = 2131558450;
        public static final int ic_launcher = 2131558451;
        public static final int ic_launcher_round = 2131558452;
        public static final int list_selected = 2131558476;
        public static final int text_indicator = 2131558477;
    }

    public static final class string {
        public static final int all_images = 2131689596;
        public static final int app_name = 2131689608;
        public static final int complete = 2131690233;
        public static final int folder_image_count = 2131691107;
        public static final int no_torch_tips = 2131693335;
        public static final int origin = 2131693433;
        public static final int origin_size = 2131693434;
        public static final int photo_crop = 2131693558;
        public static final int preview_count = 2131693645;
        public static final int preview_count_0 = 2131693646;
        public static final int preview_image_count = 2131693647;
        public static final int revise_notice = 2131694028;
        public static final int select_complete = 2131694284;
        public static final int select_limit = 2131694291;
        public static final int select_size_limit = 2131694303;
    }

    public static final class style {
        public static final int MyDialogStyle = 2131755337;
        public static final int PopWindowAnimStyle = 2131755364;
        public static final int SuperCheckboxTheme = 2131755398;
        public static final int popupwindow_anim_style = 2131755793;
    }

    public static final class styleable {
        public static final int[] CropImageView = {2130968875, 2130968876, 2130968877, 2130968878, 2130968879, 2130968880};
        public static final int CropImageView_cropBorderColor = 0x00000000;
        public static final int CropImageView_cropBorderWidth = 0x00000001;
        public static final int CropImageView_cropFocusHeight = 0x00000002;
        public static final int CropImageView_cropFocusWidth = 0x00000003;
        public static final int CropImageView_cropMaskColor = 0x00000004;
        public static final int CropImageView_cropStyle = 0x00000005;
        public static final int[] FlowLayout = {2130968921, 2130969119, 2130969567, 2130969688, 2130969775, 2130970275};
        public static final int[] FlowLayout_LayoutParams = {2130969668, 2130969671, 2130969677};
        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 0x00000000;
        public static final int FlowLayout_LayoutParams_layout_newLine = 0x00000001;
        public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 0x00000002;
        public static final int FlowLayout_debugDraw = 0x00000000;
        public static final int FlowLayout_horizontalSpacing = 0x00000001;
        public static final int FlowLayout_itemSpacing = 0x00000002;
        public static final int FlowLayout_lineSpacing = 0x00000003;
        public static final int FlowLayout_orientationStyle = 0x00000004;
        public static final int FlowLayout_verticalSpacing = 0x00000005;
    }
}
