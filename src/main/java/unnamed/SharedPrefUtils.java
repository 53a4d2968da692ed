/*
 * Holds several hundred string constants for preference file names and keys, plus static helpers
 * that read, write and remove single values in Android SharedPreferences. Every helper takes a
 * file name and a key. It opens that file in private mode through a Context, then either reads one
 * typed value with a fallback, or writes or removes one key and commits it at once. A null Context
 * turns writes into no-ops and makes reads return their fallback. The Default variants take no
 * Context and pass the object from HexinApplication.getHxApplication() to the matching
 * Context-taking helper, so both routes reach the same stored files.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.plat.android.HexinApplication;

/**
 * Every member is static and no instance state is kept, so callers use the class name directly.
 * All persistent state lives in the preference files the helpers open, not in fields.
 */
public class SharedPrefUtils {


    /**
     * Each constant below is a literal string that callers pass either as the spFile argument or
     * as the key argument of the helpers further down; the class itself does not fix which role a
     * constant plays. Lookups compare the exact string, case included. Changing a value after data
     * has been stored under it leaves the old entry on disk, but it can no longer be reached
     * through this constant.
     */
    public static final String showIntroductionTipKey = "_sp_show_introduction_tip_key";
    public static final String menusearchNew = "_sp_menusearch_new";
    public static final String bankuaiDdeGroup1SelectIndex = "bankuai_dde_group1_select_index";
    public static final String weituoShouyeSteptwoRzrqSwitch = "weituo_shouye_steptwo_rzrq_switch";
    public static final String spKeyKaipingAppVersion = "sp_key_kaiping_app_version";
    public static final String spFenshiTechSetting = "sp_fenshi_tech_setting";
    public static final String spKeyDxjlSelfShared = "sp_key_dxjl_self_shared";
    public static final String spRzrqFxjsVersion = "sp_rzrq_fxjs_version";
    /**
     * The value ends with an underscore, so text appended by a caller forms a separate key for
     * each suffix. For example, appending "abc" gives "weituo_transfer_in_tip_abc", which is
     * stored apart from "weituo_transfer_in_tip_xyz".
     */
    public static final String weituoTransferInTipPrefix = "weituo_transfer_in_tip_";
    public static final String spNameConditionConfig = "sp_name_condition_config";
    public static final String spAnnouncementKey = "sp_announcement_key";
    public static final String hangqingGmgNameKey = "_sp_hsgt_gmg_hangqing_name";
    public static final String spHangqingQi = "sp_hangqing_qi";
    public static final String bankuaiDdeGroup2SelectIndex = "bankuai_dde_group2_select_index";
    public static final String weituoLoginRzrqPwdSameHs = "weituo_login_rzrq_pwd_same_hs";
    public static final String spMeWtYindao = "sp_me_wt_yindao";
    public static final String spKlineTechSetting = "sp_kline_tech_setting";
    public static final String spKeyDxjlShowDeclare = "sp_key_dxjl_show_declare";
    public static final String spRzrqFxjsFlag = "sp_rzrq_fxjs_flag";
    public static final String weituoTransferButtonbarQuery = "weituo_transfer_buttonbar_query";
    public static final String spNameConditionJunxian = "sp_name_condition_junxian";
    public static final String spNameAutoTestOpenState = "sp_name_auto_test_open_state";
    public static final String hangqingGmgKey = "_sp_hsgt_gmg_hangqing_key";
    public static final String nontradableShare = "_sp_nontradable_share";
    public static final String ggDdeGroup1SelectIndex = "gg_dde_group1_select_index";
    public static final String lastUsername = "last_username";
    public static final String wtPhoneNumberRemainTimes = "_sp_wt_phone_number_remain_times";
    public static final String spKlineTechSetting2 = "sp_kline_tech_setting2";
    public static final String spKeyDxjlShowSettingRed = "sp_key_dxjl_show_setting_red";
    public static final String spHaufuYhxxAuth = "sp_haufu_yhxx_auth";
    /**
     * Unlike most values here, this one carries a ".dat" ending. If it is passed as spFile,
     * Android still adds its own ".xml" suffix to the file it keeps under the app's shared_prefs
     * directory.
     */
    public static final String hardwareinfoDat = "hardwareinfo.dat";
    public static final String spNameConditionMairuTime = "sp_name_condition_mairu_time";
    public static final String spKeyAutoTestOpenState = "sp_key_auto_test_open_state";
    public static final String hangqingGmgSgtNameKey = "_sp_hsgt_gmg_sgt_name";
    public static final String nontradableShareClick = "_sp_nontradable_share_click";
    public static final String ggDdeGroup2SelectIndex = "gg_dde_group2_select_index";
    public static final String loginUsername = "login_username";
    public static final String spKeyAppStartCount = "sp_key_app_start_count";
    public static final String spKeyKlineDkSetting = "sp_key_kline_dk_setting";
    public static final String spKeyDxjlShowDetailRed = "sp_key_dxjl_show_detail_red";
    public static final String spAppVersionName = "sp_app_version_name";
    public static final String spKeyHardwareMac = "sp_key_hardware_mac";
    public static final String spNameConditionMaichuTime = "sp_name_condition_maichu_time";
    public static final String spNameFontSetting = "sp_name_font_setting";
    public static final String hangqingGmgSgtKey = "_sp_hsgt_gmg_sgt_key";
    public static final String versionInfoKey = "_sp_version_info";
    public static final String jishiDdeGroup1SelectIndex = "jishi_dde_group1_select_index";
    public static final String adTime = "ad_time";
    public static final String spKeyHasShowFeedback = "sp_key_has_show_feedback";
    public static final String spNameLandCurveGuide = "sp_name_land_curve_guide";
    public static final String showYidongStateKey = "_sp_show_yidong_state";
    public static final String spAppVersionNameSpecial = "sp_app_version_name_special";
    public static final String spKeyHardwareImei = "sp_key_hardware_imei";
    public static final String spNameConditionMairu = "sp_name_condition_mairu";
    public static final String spKeyFontReportDate = "sp_key_font_report_date";
    public static final String hsgtSwitchNameKey = "_sp_hsgt_switch_name";
    public static final String spFirstpageMzsmYsxy = "sp_firstpage_mzsm_ysxy";
    public static final String jishiDdeGroup2SelectIndex = "jishi_dde_group2_select_index";
    public static final String adVerify = "ad_verify";
    public static final String spKeyHasShowHkfenshiTips = "sp_key_has_show_hkfenshi_tips";
    public static final String spKeyLandCurveGuideShownCounts = "sp_key_land_curve_guide_shown_counts";
    public static final String spKeyYidong = "sp_key_yidong";
    public static final String spIsNotifySettingNotifyStateDate = "sp_is_notify_setting_notify_state_date";
    public static final String spKeyHardwareImeiNew = "sp_key_hardware_imei_new";
    public static final String spNameConditionMaichu = "sp_name_condition_maichu";
    public static final String spKeyFontUserKnowPage = "sp_key_font_user_know_page";
    public static final String hsgtSwitchKey = "_sp_hsgt_switch_key";
    public static final String spApplicationDa = "sp_application_da";
    public static final String marketSelectMenuid1 = "market_select_menuid1";
    public static final String adGuide = "ad_guide";
    public static final String spKeyPushLastHeartbeatsTime = "sp_key_push_last_heartbeats_time";
    public static final String klineEneSettingYindaoTip = "kline_ene_setting_yindao_tip";
    /**
     * The value ends with a space character, and that space is part of the stored key. A lookup
     * with the same text but no trailing space reaches a different, empty entry, so callers should
     * use this constant rather than retyping the string.
     */
    public static final String leve2ZhubimingxiTip = "leve2_zhubimingxi_tip ";
    public static final String spIsNotifySettingNotifyAppoint930 = "sp_is_notify_setting_notify_appoint_9_30";
    public static final String spKeyHardwareImeiFromPlugin = "sp_key_hardware_imei_from_plugin";
    public static final String spNameConditionPlaceBuyPrice = "sp_name_condition_place_buy_price";
    public static final String spKeyFontRecommend = "sp_key_font_recommend";
    public static final String spRegintradeSwitchName = "sp_regintrade_switch_name";
    public static final String spWtSaveAccount = "sp_wt_save_account";
    public static final String marketSelectMenuid2 = "market_select_menuid2";
    public static final String fistpageadVerify = "fistpagead_verify";
    public static final String spKeyPushLastIpoTipTime = "sp_key_push_last_ipo_tip_time";
    public static final String addtechguidEneTip = "addtechguid_ene_tip";
    public static final String spKeyHkusRtCrjStatus = "sp_key_hkus_rt_crj_status";
    public static final String spIsNotifySettingAppointState = "sp_is_notify_setting_appoint_state";
    public static final String spKeyHardwareImsi = "sp_key_hardware_imsi";
    public static final String spNameConditionPlaceSellPrice = "sp_name_condition_place_sell_price";
    public static final String spKeyFenshiFontGuide = "sp_key_fenshi_font_guide";
    public static final String spRegintradeSwitchKey = "sp_regintrade_switch_key";
    public static final String spWtSaveAccountKey = "sp_wt_save_account_key";
    public static final String marketSelectMenuid3 = "market_select_menuid3";
    public static final String setVersion = "set_version";
    public static final String spKeyPushLastWinningLotTipTime = "sp_key_push_last_winning_lot_tip_time";
    public static final String spKeyKgapSetting = "sp_key_kgap_setting";
    public static final String spKeyHkusFeedbackStatus = "sp_key_hkus_feedback_status";
    public static final String spIsNotifySettingCheckOutState = "sp_is_notify_setting_check_out_state";
    public static final String spKeyHardwareIccid = "sp_key_hardware_iccid";
    public static final String spNameConditionPlaceBuyMoney = "sp_name_condition_place_buy_money";
    public static final String spKeyFenshiFontDialog = "sp_key_fenshi_font_dialog";
    public static final String loginRecordStateKey = "_sp_login_record_state";
    public static final String spWeituoFirstpageDynamic = "sp_weituo_firstpage_dynamic";
    public static final String bankuaiName = "bankuai_name";
    public static final String isFold = "is_fold";
    /**
     * The trailing underscore marks this as a starting fragment. Each full key is this text plus
     * whatever a caller appends, so one constant can stand for many independent stored entries.
     */
    public static final String spKeyWinningLotTipPhonePrefix = "sp_key_winning_lot_tip_phone_";
    public static final String spKeyKlineAverageOpen = "sp_key_kline_average_open";
    public static final String spKeySearchKeyBoardType = "sp_key_search_key_board_type";
    public static final String spIsNotifySettingPayInState = "sp_is_notify_setting_pay_in_state";
    public static final String spKeyHardwareUnique = "sp_key_hardware_unique";
    public static final String spNameConditionPlaceSellMoney = "sp_name_condition_place_sell_money";
    public static final String spKeyHkusTradeFontDialog = "sp_key_hkus_trade_font_dialog";
    public static final String loginReciveTime = "login_recive_time";
    public static final String spKeyFirstpageDynamicNewstock = "sp_key_firstpage_dynamic_newstock";
    public static final String bankuaiOrderBy = "bankuai_order_by";
    public static final String spDiyServerIndex = "sp_diy_server_index";
    /**
     * Works like the phone-prefixed fragment above it: a suffix appended by the caller yields a
     * distinct key. Two callers appending the same suffix share one stored value.
     */
    public static final String spKeyWinningLotTipWeituoPrefix = "sp_key_winning_lot_tip_weituo_";
    public static final String spKeyKlineShowTime = "sp_key_kline_show_time";
    public static final String spKeySearchSoftKeyBoardType2 = "sp_key_search_soft_key_board_type2";
    public static final String spNotifySettingAppointHour = "sp_notify_setting_appoint_hour";
    public static final String spFingerprint = "sp_fingerprint";
    public static final String spNameConditionConfirmTime = "sp_name_condition_confirm_time";
    public static final String spKeyFontWebviewSize = "sp_key_font_webview_size";
    public static final String loginShowTime = "login_show_time";
    public static final String usernameRecordKey = "_sp_username_record";
    public static final String bankuaiOrderById = "bankuai_order_by_id";
    public static final String selfsetShowtimes = "selfset_showtimes";
    public static final String spKeyPushLastConvertibleBondsTipTime = "sp_key_push_last_convertible_bonds_tip_time";
    public static final String spKeyKlineFeedbackOpen = "sp_key_kline_feedback_open";
    public static final String spKeyLastStockSearchKeyboardType = "sp_key_last_stock_search_keyboard_type";
    public static final String spNotifySettingAppointMinute = "sp_notify_setting_appoint_minute";
    public static final String spKeyStartFingerprintDialog = "sp_key_start_fingerprint_dialog";
    public static final String spNameConditionTriggerMode = "sp_name_condition_trigger_mode";
    public static final String spKeyFontChangeShow = "sp_key_font_change_show";
    public static final String showAhVersion = "show_ah_version";
    public static final String spDiyServer = "sp_diy_server";
    public static final String bankuaiHName = "bankuai_h_name";
    public static final String selftableShowtimes = "selftable_showtimes";
    public static final String spKeyBootTime = "sp_key_boot_time";
    public static final String spKeyStatusShowGgLevel2 = "sp_key_status_show_gg_level2";
    public static final String spKeySearchIsSystemKeyboard = "sp_key_search_is_system_keyboard";
    /**
     * Values in this group are upper case. Since keys are case-sensitive,
     * "SP_NOTIFY_SETTING_ACCOUNT_CODE" and a lower-case spelling of it would be two unrelated
     * entries in the same file.
     */
    public static final String spNotifySettingAccountCode = "SP_NOTIFY_SETTING_ACCOUNT_CODE";
    public static final String spKeyAddFingerprintDialog = "sp_key_add_fingerprint_dialog";
    public static final String spNameBidSwitchStatu = "sp_name_bid_switch_statu";
    public static final String appFontSize = "app_font_size";
    public static final String showHkTips = "show_hk_tips";
    public static final String spZxqygz = "sp_zxqygz";
    public static final String bankuaiHOrderBy = "bankuai_h_order_by";
    public static final String transferShowtimes = "transfer_showtimes";
    public static final String spKeyScreenOnTime = "sp_key_screen_on_time";
    public static final String gmgjyAccountKey = "_sp_gmgjy_account";
    public static final String flashTradeWd = "flash_trade_wd";
    public static final String spNotifySettingAccountCodeTime = "SP_NOTIFY_SETTING_ACCOUNT_CODE_TIME";
    public static final String spKeyShowOpenQuickDialogWt = "sp_key_show_open_quick_dialog_wt";
    public static final String spKeyBidSwitchSetting = "sp_key_bid_switch_setting";
    public static final String showHkAhTips = "show_hk_ah_tips";
    public static final String spUserAvatar = "sp_user_avatar";
    public static final String bankuaiHOrderById = "bankuai_h_order_by_id";
    public static final String letterMaxid = "letter_maxid";
    public static final String logKeyIsOpen = "log_key_is_open";
    public static final String spKeyStatusShowGgHkRefreshTip = "sp_key_status_show_gg_hk_refresh_tip";
    public static final String flashTradeWdClick = "flash_trade_wd_click";
    public static final String spNotifySettingAccountCodeMax = "SP_NOTIFY_SETTING_ACCOUNT_CODE_MAX";
    public static final String spKeyShowBindingManageGuideFingerprint = "sp_key_show_binding_manage_guide_fingerprint";
    public static final String spNameCondition = "sp_name_condition";
    public static final String spUserSet = "sp_user_set";
    public static final String spFileBjhgDialogNomoreDisplay = "sp_file_bjhg_dialog_nomore_display";
    public static final String weituoIsInitSp = "weituo_is_init_sp";
    public static final String multipriceShowtimes = "multiprice_showtimes";
    public static final String logKeySpeedIsOpen = "log_key_speed_is_open";
    public static final String spKeyGznhgChaxunCount = "sp_key_gznhg_chaxun_count";
    public static final String yunshoucangCache = "yunshoucang_cache";
    /**
     * Upper case like the account-code constants nearby. The case-sensitivity rule means it can
     * sit in one file beside a lower-case key of similar spelling without either overwriting the
     * other.
     */
    public static final String spNotifySetting = "SP_NOTIFY_SETTING";
    public static final String spKeyShowBindingManageGuideQuick = "sp_key_show_binding_manage_guide_quick";
    public static final String spKeyConditionSelfSupportAutoOrder = "sp_key_condition_self_support_auto_order";
    public static final String spUserSid = "sp_user_sid";
    public static final String spMarqueeNotice = "sp_marquee_notice";
    public static final String weituoSaveAccount = "weituo_save_account";
    public static final String firstpageShowtimes = "firstpage_showtimes";
    public static final String spRegisterForgetpassword = "sp_register_forgetpassword";
    public static final String spKeyGznhgHsgzCount = "sp_key_gznhg_hsgz_count";
    /**
     * Another fragment with a trailing underscore. A caller-supplied suffix completes the key, so
     * clearing one completed key with removeValue leaves entries with other suffixes untouched.
     */
    public static final String yunshoucangDownloadPrefix = "yunshoucang_download_";
    public static final String spIsNotifySettingSwitchState = "sp_is_notify_setting_switch_state";
    public static final String spNameFenshiMacd = "sp_name_fenshi_macd";
    public static final String spKeyKeepLoginForever = "sp_key_keep_login_forever";
    public static final String spSyncByflag = "sp_sync_byflag";
    public static final String simpleDatabase = "simple_database";
    public static final String weituoSaveComPassword = "weituo_save_com_password";
    public static final String ddeGuideShowtimes = "dde_guide_showtimes";
    public static final String spKeyMobileNum = "sp_key_mobile_num";
    public static final String spKeyHsgznhgNewIconShow = "sp_key_hsgznhg_new_icon_show";
    public static final String flashTradeMmdl = "flash_trade_mmdl";
    public static final String spIsNotifySettingNotifyState = "sp_is_notify_setting_notify_state";
    public static final String spKeyFenshiMacd = "sp_key_fenshi_macd";
    public static final String spKeyFirstEnterCondition = "sp_key_first_enter_condition";
    public static final String spStatisticCache = "sp_statistic_cache";
    public static final String spKeyCancelOpenmultiClick = "sp_key_cancel_openmulti_click";
    public static final String weituoAccount = "weituo_account";
    public static final String isAutoRotate = "is_auto_rotate";
    public static final String spKeyUnicomNum = "sp_key_unicom_num";
    public static final String spKeyGznhgHistoryTime = "sp_key_gznhg_history_time";
    public static final String loginOnekeyShowFlag = "login_onekey_show_flag";
    public static final String spKeyNewstockNum = "sp_key_newstock_num";
    public static final String spKeyXgsg = "sp_key_xgsg";
    public static final String spKeyFirstEnterVoiceCondition = "sp_key_first_enter_voice_condition";
    public static final String spLastOpadReqTime = "sp_last_opad_req_time";
    public static final String spKeyCancelOpenmultiCount = "sp_key_cancel_openmulti_count";
    public static final String weituoComPassword = "weituo_com_password";
    public static final String quitweituoTimeout = "quitweituo_timeout";
    public static final String spKeyTeleNum = "sp_key_tele_num";
    public static final String guozhaiYindaoTip = "guozhai_yindao_tip";
    public static final String spKeyMgReinstallRefreshWtflag = "sp_key_mg_reinstall_refresh_wtflag";
    public static final String spKeyNewstockNumKzz = "sp_key_newstock_num_kzz";
    public static final String spXgsgProtocal = "sp_xgsg_protocal";
    public static final String spKeyConditionJunxian = "sp_key_condition_junxian";
    public static final String spOpadRefTime = "sp_opad_ref_time";
    public static final String tradedateRequestTime = "tradedate_request_time";
    public static final String zjlxGgName = "zjlx_gg_name";
    public static final String isTransAutoKeepAlive = "is_trans_auto_keep_alive";
    public static final String spKeyKefuNum = "sp_key_kefu_num";
    public static final String guozhaiJiaoyiShouye = "guozhai_jiaoyi_shouye";
    public static final String applyHelpTips = "apply_help_tips";
    public static final String spKeyNewstockToday = "sp_key_newstock_today";
    public static final String thirdAvatarUrl = "third_avatar_url";
    public static final String spKeyConditionMairuTime = "sp_key_condition_mairu_time";
    public static final String spOpenadLastshowId = "sp_openad_lastshow_id";
    /**
     * This value and a few others nearby use camelCase text instead of the underscore style used
     * by most constants. The exact characters matter for lookup, so the spelling must be kept as
     * written.
     */
    public static final String selfCodeOrder = "selfCodeOrder";
    public static final String zjlxGgOrderBy = "zjlx_gg_order_by";
    public static final String isChicangRealTimeRefresh = "is_chicang_real_time_refresh";
    public static final String spKeyLoginTips = "sp_key_login_tips";
    public static final String spKeyFeedbackRequestTime = "sp_key_feedback_request_time";
    public static final String usernames = "usernames";
    public static final String spYjdxNotifySetting = "SP_YJDX_NOTIFY_SETTING";
    public static final String spKeyAddSelfStock = "sp_key_add_selfStock";
    public static final String spKeyConditionMaichuTime = "sp_key_condition_maichu_time";
    public static final String spBanneradListReqSuccess = "sp_bannerad_list_req_success";
    public static final String selfCodeHName = "selfCode_h_name";
    public static final String zjlxGgOrderById = "zjlx_gg_order_by_id";
    public static final String isMoreShowed = "is_more_showed";
    public static final String spKeyResponseVersion = "sp_key_response_version";
    public static final String spKeyFeedbackSendTime = "sp_key_feedback_send_time";
    public static final String weituoLoginIndex = "weituo_login_index";
    public static final String spYjdxNotifySettingNotKzz = "SP_YJDX_NOTIFY_SETTING_NOT_KZZ";
    public static final String spAddSelfstockWhenBuy = "sp_add_selfstock_when_buy";
    public static final String spKeyConditionMairu = "sp_key_condition_mairu";
    public static final String spBannieradRefreshTime = "sp_bannerad_refresh_time";
    public static final String selfCodeOrderById = "selfCode_order_by_id";
    public static final String zjlxGgMarketName = "zjlx_gg_market_name";
    public static final String pcSychno = "pc_sychno";
    public static final String spChanneladShow = "sp_channelad_show";
    public static final String spKeyCurvecoverTech = "sp_key_curvecover_tech";
    public static final String spSaveRzrqReloginAccountKey = "_sp_save_rzrq_relogin_account";
    public static final String spDklcMeTgid = "sp_dklc_me_tgid";
    public static final String spNameVirtualVol = "sp_name_virtual_vol";
    public static final String spKeyConditionMaichu = "sp_key_condition_maichu";
    public static final String spBannieradDeleteTime = "sp_bannerad_delete_time";
    public static final String selfCodeOrderDirection = "selfCode_order_direction";
    public static final String zjlxGgBankuaiName = "zjlx_gg_bankuai_name";
    public static final String isZhenguClicked = "is_zhengu_clicked";
    public static final String spDeviceId = "sp_device_id";
    public static final String spKeyRequestQueryaccount = "sp_key_request_queryaccount";
    public static final String accountDataHadUpdateKey = "_sp_account_data_had_update";
    public static final String spKeyDklcTgid = "sp_key_dklc_tgid";
    public static final String spKeyVirtualVol = "sp_key_virtual_vol";
    public static final String spKeyConditionPlaceBuyPrice = "sp_key_condition_place_buy_price";
    public static final String spBannieradReqParameterTime = "sp_bannerad_req_parameter_time";
    public static final String selfCodeOrderTitle = "selfCode_order_title";
    public static final String ggBankuaiName = "gg_bankuai_name";
    public static final String switchDaynight = "switch_daynight";
    /**
     * The value ends in "prefix_", so it is another base to which callers append a suffix. The
     * resulting full key is what actually reaches SharedPreferences.
     */
    public static final String spKeyMessageCenterPrefixPrefix = "sp_key_message_center_prefix_";
    public static final String spKeyMonicgconfigLastrequest = "sp_key_monicgconfig_lastrequest";
    public static final String statusQsKey = "_sp_status_qs";
    public static final String spIsFirstLoadTechName = "sp_is_first_load_tech_name";
    public static final String spKeyBjhgDialogNomoreDisplay = "sp_key_bjhg_dialog_nomore_display";
    public static final String spKeyConditionPlaceSellPrice = "sp_key_condition_place_sell_price";
    public static final String hexinHangqingKey = "_sp_hexin_hangqing";
    public static final String spDeleteAdImgTime = "sp_delete_ad_img_time";
    /**
     * The value's capitalisation ("bankuaiGGOrder") differs from the field name. Any code that
     * builds the key from the field name instead of using this constant would miss the stored
     * entry.
     */
    public static final String bankuaiGgOrder = "bankuaiGGOrder";
    public static final String zjlxGgMarketId = "zjlx_gg_market_id";
    public static final String systemTheme = "system_theme";
    public static final String spKeyEnterTxxxNum = "sp_key_enter_txxx_num";
    public static final String spKeyWeituoChaxunYiqingcangCount = "sp_key_weituo_chaxun_yiqingcang_count";
    public static final String spKeyFirstpageNewstockTips = "sp_key_firstpage_newstock_tips";
    public static final String spFirstLoadTechKey = "sp_first_load_tech_key";
    public static final String spKeyWeituoYzzzChaxunLszzjlIsShowRedPoint = "sp_key_weituo_yzzz_chaxun_lszzjl_is_show_red_point";
    public static final String spKeyConditionPlaceBuyMoney = "sp_key_condition_place_buy_money";
    public static final String hexinTableKey = "_sp_hexin_table";
    public static final String spStatus = "sp_status";
    public static final String bankuaiOrderId = "bankuai_order_id";
    public static final String ggMarketId = "gg_market_id";
    /**
     * The only non-String constant in the class, and it is negative. It fits the defvalue
     * parameter of getInt and getDefaultInt, which hand it back unchanged when the key is absent
     * or the Context is null.
     */
    public static final int unsetValue = -2;
    public static final String spKeyIsShowSettingNotification = "sp_key_is_show_setting_notification";
    public static final String spKeyWeituoChaxunDuizhangdanCount = "sp_key_weituo_chaxun_duizhangdan_count";
    public static final String spKeyPlsgpageNewstockTips = "sp_key_plsgpage_newstock_tips";
    public static final String spKeyFirstpageUserQuestionnaire = "sp_key_firstpage_user_questionnaire";
    public static final String spKeyRzrqYzzzChaxunLszzjlIsShowRedPoint = "sp_key_rzrq_yzzz_chaxun_lszzjl_is_show_red_point";
    public static final String spKeyConditionPlaceSellMoney = "sp_key_condition_place_sell_money";
    public static final String fontSizeKey = "_sp_font_size";
    public static final String spFirstpage = "sp_firstpage";
    public static final String hangqingHideReddotGzqh = "hangqing_hide_reddot_gzqh";
    public static final String zjlxGgBankuaiId = "zjlx_gg_bankuai_id";
    public static final String selfcodeTip = "selfcode_tip";
    public static final String moreaccountTipKey = "_sp_moreaccount_tip";
    public static final String spKeyFrameidCollection = "sp_key_frameid_collection";
    public static final String spKeyHangqingSectionStatus = "sp_key_hangqing_section_status";
    public static final String spKeyCompositestockLasttab = "sp_key_compositestock_lasttab";
    public static final String spFenshiDstxVerifyTime = "sp_fenshi_dstx_verify_time";
    public static final String spKeyConditionConfirmTime = "sp_key_condition_confirm_time";
    public static final String lastUsernameKey = "_sp_last_username";
    public static final String hangqingMoreConfigKey = "_sp_config_hangqing_more";
    public static final String hangqingHushenHideReddotZtfx = "hangqing_hushen_hide_reddot_ztfx";
    public static final String ggBankuaiId = "gg_bankuai_id";
    public static final String ggqqYindaoTip = "ggqq_yindao_tip";
    public static final String addtechguidTipKey = "_sp_addtechguid_tip";
    public static final String spKeyTimestampGonggao = "sp_key_timestamp_gonggao";
    public static final String spKeyHangqingSectionData = "sp_key_hangqing_section_data";
    public static final String spSystemProperty = "sp_system_property";
    public static final String spKeyFirstpageMzsmYsxy = "sp_key_firstpage_mzsm_ysxy";
    public static final String spKeySelfAutoOrderGuide = "sp_key_self_auto_order_guide";
    public static final String shortcutKey = "_sp_shortcut";
    public static final String moniLoginAccountInfoKey = "_sp_moni_login_account_info";
    public static final String hangqingHushenZtEnterTimes = "hangqing_hushen_zt_enter_times";
    public static final String dbxgPageId = "dbxg_page_id";
    public static final String fenshiYindaoTip = "fenshi_yindao_tip";
    public static final String spKeyYybdetailRequesttime = "sp_key_yybdetail_requesttime";
    public static final String spKeyTimestampYanbao = "sp_key_timestamp_yanbao";
    public static final String spCostlineSetting = "sp_costline_setting";
    public static final String spKeySystemPropertyStr = "sp_key_system_property_str";
    public static final String spKeyShowKcbNew = "sp_key_show_kcb_new";
    public static final String controlData = "controlData";
    public static final String tradeCapitalKey = "_sp_trade_capital";
    public static final String kaipingImageShowInfoKey = "_sp_kaiping_image_show_info";
    public static final String hangqingHushenZtFeedbackClose = "hangqing_hushen_zt_feedback_close";
    public static final String zjlxBankuaiName = "zjlx_bankuai_name";
    public static final String chicangYindaoDeleteTip = "chicang_yindao_delete_tip";
    public static final String spKeyWtflagRequesttime = "sp_key_wtflag_requesttime";
    public static final String spKeyShowDadanjingliang = "sp_key_show_dadanjingliang";
    public static final String spCostlineDisplayCount = "sp_costline_display_count";
    public static final String systemKeyPropertyStrFlag = "system_key_property_str_flag";
    public static final String spKeyShowKzzNew = "sp_key_show_kzz_new";
    public static final String spServiceTimeSwitch = "sp_service_time_switch";
    public static final String adTimeRecordKey = "_sp_ad_time_record";
    public static final String qsappMzsmKey = "_sp_qsapp_mzsm";
    public static final String hangqingHideTipsGzqh = "hangqing_hide_tips_gzqh";
    public static final String zjlxBankuaiOrderOrderId = "zjlx_bankuai_order_order_id";
    public static final String chicangYindaoZixuanTip = "chicang_yindao_zixuan_tip";
    public static final String spKeyLuaversionRequesttime = "sp_key_luaversion_requesttime";
    public static final String spKeyShowXwTimes = "sp_key_show_xw_times";
    public static final String spCostlineGuideDisplay = "sp_costline_guide_display";
    public static final String spKeySystemMiuiCode = "sp_key_system_miui_code";
    public static final String spKeyShowReitsNew = "sp_key_show_reits_new";
    public static final String spKeyServicetimeIsOn = "sp_key_servicetime_is_on";
    public static final String dynamicServerAddressKey = "_sp_dynamic_server_address";
    public static final String logOffOnStateInfo = "log_off_on_state_info";
    public static final String hangqingHideTipsA50 = "hangqing_hide_tips_a50";
    public static final String zjlxBankuaiOrderBy = "zjlx_bankuai_order_by";
    public static final String chicangYindaoShuaxinTip = "chicang_yindao_shuaxin_tip";
    public static final String spKlineStrategy = "sp_kline_strategy";
    public static final String spKeyShowGgTimes = "sp_key_show_gg_times";
    public static final String spFenshiYunying = "sp_fenshi_yunying";
    public static final String spKeyPhotoeditHasShow = "sp_key_photoedit_has_show";
    public static final String spKeyShowBzagNew = "sp_key_show_bzag_new";
    public static final String spKeyChicangTjdReddot = "sp_key_chicang_tjd_reddot";
    public static final String synTimeAfterAuthSuccessKey = "_sp_syn_time_after_auth_success";
    public static final String spMessagecenterTime = "sp_messagecenter_time";
    public static final String hangqingHideTipsEtfName = "hangqing_hide_tips_etf_name";
    public static final String zjlxBankuaiOrderById = "zjlx_bankuai_order_by_id";
    public static final String chicangShezhiYellowPointTip = "chicang_shezhi_yellow_point_tip";
    public static final String spScreenSwitchGuide = "sp_screen_switch_guide";
    public static final String spKeyShowXwGuide = "sp_key_show_xw_guide";
    public static final String spTechCostlineState = "sp_tech_costline_state";
    public static final String spKeyPhotoEditSpname = "sp_key_photo_edit_spname";
    public static final String spWeituoCashPopupState = "sp_weituo_cash_popup_state";
    public static final String spKeyFengshiTjdClicked = "sp_key_fengshi_tjd_clicked";
    public static final String configTransactionKey = "_sp_config_transaction";
    public static final String spEnterTxxxSkim = "sp_enter_txxx_skim";
    public static final String hangqingHideTipsEtfKey = "hangqing_hide_tips_etf_key";
    public static final String zjlxLiquidityName = "zjlx_liquidity_name";
    public static final String lgtBindmobileTime = "lgt_bindmobile_time";
    /**
     * This is a format pattern, not a finished key. String.format(spKeyRedTipFormat, "x") produces
     * "sp_key_red_tip_x", and each distinct argument gives its own key. Passing the raw pattern as
     * a key would store under the literal "%s" text.
     */
    public static final String spKeyRedTipFormat = "sp_key_red_tip_%s";
    public static final String spKeyShowGgGuide = "sp_key_show_gg_guide";
    public static final String spTechBspoint = "sp_tech_bspoint";
    public static final String spNameEditItsGroupIsTipShow = "sp_name_edit_its_group_is_tip_show";
    public static final String spKeyCashPopupState = "sp_key_cash_popup_state";
    public static final String spKeyMyorderlistTjdClicked = "sp_key_myorderlist_tjd_clicked";
    public static final String spWapConnectivityFlag = "sp_wap_connectivity_flag";
    public static final String spMessagenotifySetting = "sp_messagenotify_setting";
    public static final String hangqingHideReddotNavibar = "hangqing_hide_reddot_navibar";
    public static final String zjlxLiquidityOrderBy = "zjlx_liquidity_order_by";
    public static final String spLgtFilterAdType = "sp_lgt_filter_ad_type";
    public static final String spKeyKlineStrategy = "sp_key_kline_strategy";
    public static final String spKeyChicangListZcShow = "sp_key_chicang_list_zc_show";
    public static final String spKeyTimesBspoint = "sp_key_times_bspoint";
    public static final String spKeyEditItsGroupIsTipShow = "sp_key_edit_its_group_is_tip_show";
    public static final String spJaoyiRzrqBuyandsell = "sp_jaoyi_rzrq_buyandsell";
    public static final String spKeyTjdNewFlag = "sp_key_tjd_new_flag";
    public static final String isRestoreSelfcode = "is_restore_selfcode";
    public static final String spCfqSetting = "sp_cfq_setting";
    public static final String hangqingKanzijinReddot = "hangqing_kanzijin_reddot";
    public static final String zjlxLiquidityOrderById = "zjlx_liquidity_order_by_id";
    public static final String lgtUpdateNicknameTime = "lgt_update_nickname_time";
    public static final String firstUseBuyandsell = "first_use_buyandsell";
    public static final String spKeyChicangIfundAccount = "sp_key_chicang_ifund_account";
    public static final String spKeySwitchBspoint = "sp_key_switch_bspoint";
    public static final String spKeyShowSelfcodeSlidingmenuEditTips = "sp_key_show_selfcode_slidingmenu_edit_tips";
    public static final String spRzrqBuyorsellGuideFlag = "sp_rzrq_buyorsell_guide_flag";
    public static final String addressFor = "address_for";
    public static final String isRestoreSelfcodeDde = "is_restore_selfcode_dde";
    public static final String spTechSetting = "sp_tech_setting";
    /**
     * From here on, several fields ending in OrderMethod hold camelCase values with no
     * underscores, for example "zjlxBankuaiOrder". Any rename of these values has the same effect
     * as for the other keys: earlier stored data becomes unreachable.
     */
    public static final String zjlxBankuaiOrderMethod = "zjlxBankuaiOrder";
    public static final String addShortCut = "add_short_cut";
    public static final String moreaccountTip = "moreaccount_tip";
    public static final String rzrqBuyIndicator = "rzrq_buy_indicator";
    public static final String spKeyChicangIfundAccountYkinfo = "sp_key_chicang_ifund_account_ykinfo";
    public static final String spKeyFlagBspoint = "sp_key_flag_bspoint";
    public static final String selfstockCreateGroupTipKey = "_sp_selfstock_create_group_tip";
    public static final String spKeyRzrqBuyGuideFlag = "sp_key_rzrq_buy_guide_flag";
    /**
     * The upper-case value "ADDRESS_FOR_KEY" is a different key from the lower-case "address_for"
     * held by addressFor, even though their names look alike.
     */
    public static final String addressForKey = "ADDRESS_FOR_KEY";
    public static final String widgetStateKey = "_sp_widget_state";
    public static final String spKgapSetting = "sp_kgap_setting";
    public static final String zjlxGgOrderMethod = "zjlxGgOrder";
    public static final String newsFontSize = "news_font_size";
    public static final String addtechguidTip = "addtechguid_tip";
    public static final String rzrqSellIndicator = "rzrq_sell_indicator";
    public static final String spKeyChicangIfundAccountSync = "sp_key_chicang_ifund_account_sync";
    public static final String rzrqReloginAccount = "rzrq_relogin_account";
    public static final String spKeyShowSelfcodeCreateGroupGuide = "sp_key_show_selfcode_create_group_guide";
    public static final String spKeyRzrqSellGuideFlag = "sp_key_rzrq_sell_guide_flag";
    public static final String spDyqhCommunityAccount = "sp_dyqh_community_account";
    public static final String widgetPageRequestKey = "_sp_widget_page_request";
    public static final String spKlineAverageOpen = "sp_kline_average_open";
    public static final String zjlxBkGgOrderMethod = "zjlxBkGgOrder";
    public static final String showHkstockNew = "show_hkstock_new";
    public static final String klineDkZhibiaoTip = "kline_dk_zhibiao_tip";
    public static final String spKeyLandFenshi = "sp_key_land_fenshi";
    public static final String spKeyChicangLiebiaoScrollGuideTimes = "sp_key_chicang_liebiao_scroll_guide_times";
    public static final String loginReciveState = "login_recive_state";
    public static final String spKeyShowSelfcodeDynamicGroupGuide = "sp_key_show_selfcode_dynamic_group_guide";
    public static final String spWeituo = "sp_weituo";
    public static final String spKeyDyqhUserid = "sp_key_dyqh_userid";
    public static final String requestTimeKey = "_sp_request_time";
    public static final String spRzrqState = "sp_rzrq_state";
    public static final String zjlxLiquidityOrderMethod = "zjlxLiquidityOrder";
    public static final String showKcbStockNew = "show_kcb_stock_new";
    public static final String klineDkYindaoTip = "kline_dk_yindao_tip";
    public static final String spKeyLandKline = "sp_key_land_kline";
    public static final String groupid = "groupid";
    public static final String lastClearingTipDate = "last_clearing_tip_date";
    public static final String spKeyShowSelfcodeSlidingmenuGuide = "sp_key_show_selfcode_slidingmenu_guide";
    public static final String spKeyWeituoSoftKeyBoardType = "sp_key_weituo_soft_key_board_type";
    public static final String spKeyDyqhToken = "sp_key_dyqh_token";
    public static final String openingadDataKey = "_sp_openingad_data";
    public static final String spKlineFeedbackTip = "sp_kline_feedback_tip";
    public static final String marketOrder = "marketOrder";
    public static final String spKeyShowXinsanbanHot = "sp_key_show_xinsanban_hot";
    public static final String klineDkDialogYindaoTip = "kline_dk_dialog_yindao_tip";
    public static final String flashTradeChicangClick = "flash_trade_chicang_click";
    public static final String adflag = "adflag";
    /**
     * This value starts with "_key_" rather than the "_sp_" used by many of the underscore-leading
     * constants. Both are just literal text to SharedPreferences and carry no special handling.
     */
    public static final String wtYybIndexKey = "_key_wt_yyb_index";
    public static final String spMultiFenshi = "sp_multi_fenshi";
    public static final String spKeyTradeIsMoneyKeyboard = "sp_key_trade_is_money_keyboard";
    public static final String spDyqhFirstpagePopups = "sp_dyqh_firstpage_popups";
    public static final String bannieradKey = "_sp_bannerad";
    public static final String spFeedbackTable = "sp_feedback_table";
    public static final String marketSortOrderId = "market_sort_order_id";
    public static final String showMenusearchNew = "show_menusearch_new";
    public static final String klineDkSettingYindaoTip = "kline_dk_setting_yindao_tip";
    public static final String spKeyJetonBtnClicked = "sp_key_jeton_btn_clicked";
    public static final String spKeyWeixinUpdateUnion = "sp_key_weixin_update_union";
    public static final String wtPtYybIndexKey = "_key_wt_pt_yyb_index";
    public static final String spMultiFenshiKey = "sp_multi_fenshi_key";
    public static final String spIsCapitalVisible = "sp_is_capital_visible";
    public static final String spKeyTypeOnlyonceShowedPopIds = "sp_key_type_onlyonce_showed_pop_ids";
    public static final String updateFrameDataKey = "_sp_update_frame_data";
    public static final String spShowCurvecoverForguide = "sp_show_curvecover_forguide";
    public static final String marketName = "market_name";
    public static final String mycapitalHaveUsed = "mycapital_have_used";
    public static final String kgaptechguidTip = "kgaptechguid_tip";
    public static final String spLandJetonParams = "sp_land_jeton_params";
    public static final String spKeyShowSelfcodeGuide = "sp_key_show_selfcode_guide";
    public static final String xyYybIndexKey = "_key_wt_xy_yyb_index";
    public static final String systemBright = "system_bright";
    public static final String spIsCapitalVisiblePtFirstpge = "sp_is_capital_visible_pt_firstpge";
    public static final String spKeyTypeEverydayLastpopId = "sp_key_type_everyday_lastpop_id";
    public static final String showDadanjingliangKey = "_sp_show_dadanjingliang";
    public static final String spWeituoBindingAccount = "sp_weituo_binding_account";
    public static final String marketOrderByName = "market_order_by_name";
    public static final String mycapitalUpdatetime = "mycapital_updatetime";
    public static final String klineCjeSettingYindaoTip = "kline_cje_setting_yindao_tip";
    public static final String spKeyJetonSwitchGuide = "sp_key_jeton_switch_guide";
    public static final String spKeyDxjlSetting = "sp_key_dxjl_setting";
    public static final String wtYybIndexInitKey = "_key_wt_yyb_index_init";
    public static final String spNameRuntimePermission = "sp_name_runtime_permission";
    public static final String spIsCapitalVisibleXyFirstpge = "sp_is_capital_visible_xy_firstpge";
    public static final String spKeyTypeEverydayLastpopTime = "sp_key_type_everyday_lastpop_time";
    public static final String showSelfstockFeedbackKey = "_sp_show_selfstock_feedback";
    public static final String spGroupAd = "sp_group_ad";
    public static final String marketOrderById = "market_order_by_id";
    public static final String mycapitalRequesttime = "mycapital_requesttime";
    public static final String addtechguidCjeTip = "addtechguid_cje_tip";
    public static final String spJetonSwitchGuide = "sp_jeton_switch_guide";
    public static final String spKeyDxjlSettingTopmode = "sp_key_dxjl_setting_topmode";
    public static final String wtAccountTypeIndexKey = "_key_wt_account_type_index";
    public static final String spFirstPageId = "sp_first_page_id";
    public static final String spNamePrivacyPolicy = "sp_name_privacy_policy";
    public static final String spNameAnnoDialogOnlyone = "sp_name_anno_dialog_onlyone";
    public static final String selfstockXwTipKey = "_sp_selfstock_xw_tip";
    public static final String spWeixinUpdateUnion = "sp_weixin_update_union";
    public static final String marketGroup1SelectIndex = "market_group1_select_index";
    public static final String mycapitalIschicangdata = "mycapital_ischicangdata";
    public static final String spKeyUserSid = "sp_key_user_sid";
    public static final String spLandJetonTeachGuide = "sp_land_jeton_teach_guide";
    public static final String spKeyDxjlSettingTopmodev2 = "sp_key_dxjl_setting_topmodev2";
    public static final String nontradableShareNeedQuerryKey = "_key_need_to_querry_nontradable_share";
    public static final String spBindAccount = "sp_bind_account";
    public static final String spKeyPrivacyPolicyConfirm = "sp_key_privacy_policy_confirm";
    public static final String spNameAnnoDialogEveryday = "sp_name_anno_dialog_everyday";
    public static final String ggtKey = "_sp_ggt";
    public static final String spXcsHk = "sp_xcs_hk";
    public static final String marketGroup2SelectIndex = "market_group2_select_index";
    public static final String mycapitalUserid = "mycapital_userid";
    public static final String spKeySyncByflag = "sp_key_sync_byflag";
    public static final String spKeyLandJetonTeachGuide = "sp_key_land_jeton_teach_guide";
    public static final String spKeyDxjlSettingZhedie = "sp_key_dxjl_setting_zhedie";
    public static final String nontradableShareClickKey = "_key_nontradable_share_click";
    public static final String spWeituoCurveOpen = "sp_weituo_curve_open";
    public static final String spNameRuntimePermissionDenyRecord = "sp_name_runtime_permission_deny_record";
    public static final String spNameAnnoDialogEverytime = "sp_name_anno_dialog_everytime";
    public static final String uuidKey = "_sp_uuid";
    public static final String spWeituoPopupState = "sp_weituo_popup_state";
    public static final String marketGroup3SelectIndex = "market_group3_select_index";
    public static final String mycapitaltipchakan = "mycapitaltipchakan";
    public static final String spKeyStatusCfxf = "sp_key_status_cfxf";
    public static final String spKeyNewKaipingGuide = "sp_key_new_kaiping_guide";
    public static final String spKeyDxjlTabIndex = "sp_key_dxjl_tab_index";
    /**
     * Upper-case value, while its neighbour spKeyZxqygzIsFirstInquiry is lower case. Both can be
     * used in the same file without clashing.
     */
    public static final String spKeyZxqygzBlockTradingTip = "SP_KEY_ZXQYGZ_BLOCK_TRADING_TIP";
    public static final String spCurveOpenStatus = "sp_curve_open_status";
    public static final String spLastDaTime = "sp_last_da_time";
    public static final String spServerPerformanceTest = "sp_server_performance_test";
    public static final String spKeyUuid = "sp_key_uuid";
    public static final String spIdcardImage = "sp_idcard_image";
    public static final String bankuaiGroup1SelectIndex = "bankuai_group1_select_index";
    public static final String mycapitaltiptongbu = "mycapitaltiptongbu";
    public static final String spKeyFirstpageEntrylistAutoscroll = "sp_key_firstpage_entrylist_autoscroll";
    public static final String spNameNewKaipingGuide = "sp_name_new_kaiping_guide";
    public static final String spKeyDxjlSettingShowInFirstpage = "sp_key_dxjl_setting_show_in_firstpage";
    public static final String spKeyZxqygzIsFirstInquiry = "sp_key_zxqygz_is_first_inquiry";
    public static final String spKeyStatusResendconfig = "sp_key_status_resendconfig";
    public static final String spMarqueeNoticeId = "sp_marquee_notice_id";
    public static final String spKeyLoadbalanceCache = "sp_key_loadbalance_cache";
    public static final String showIntroductionTipName = "_sp_show_introduction_tip_name";
    public static final String hkstockKey = "_sp_hkstock";
    public static final String bankuaiGroup2SelectIndex = "bankuai_group2_select_index";
    public static final String weituoLoginSteptwoRzrq = "weituo_login_steptwo_rzrq";
    public static final String spKeyKaipingRemember = "sp_key_kaiping_remember";
    public static final String spKeyCfqSetting = "sp_key_cfq_setting";
    public static final String spKeyDxjlShowDetail = "sp_key_dxjl_show_detail";
    public static final String spKeyZxqygzIsFirstApply = "sp_key_zxqygz_is_first_apply";
    public static final String spWeituoTransfer = "sp_weituo_transfer";
    public static final String spMarqueeNoticeContent = "sp_marquee_notice_content";
    /**
     * Last constant. The helper methods below do not check that a passed key or file name is one
     * of these constants; any string is accepted.
     */
    public static final String spAnnouncement = "sp_announcement";

    /**
     * Stores one String under key in the file named spFile. The write is committed before
     * returning, so a read in the same process right after this call sees the new value.
     */
    public static void saveString(Context c, String spFile, String key, String value) {
        // Without a Context there is no way to open the file, so the call silently does nothing.
        // Callers get no signal that the value was not saved.
        if (c == null) {
            return;
        }
        // The second argument 0 equals Context.MODE_PRIVATE, which keeps the file readable only by
        // this app. Android caches the SharedPreferences instance per file name, so repeated calls
        // with the same spFile share one in-memory map.
        SharedPreferences sp = c.getSharedPreferences(spFile, 0);
        SharedPreferences.Editor editor = sp.edit();
        // In Android's Editor, a null value here acts like remove(key). Saving null therefore
        // deletes the entry, and a later getString returns null just as if it had never been set.
        editor.putString(key, value);
        // commit() writes to disk on the calling thread and returns a success flag that is ignored
        // here. On the main thread this blocks until the file is written, and a failed write goes
        // unreported.
        editor.commit();
    }

    /**
     * Stores one boolean and commits it before returning. A different type already stored under
     * the same key is replaced, so a later read with another getter may fail with
     * ClassCastException.
     */
    public static void saveBoolean(Context c, String spFile, String key, boolean value) {
        // The null-Context guard matches the other writers: the call is dropped with no error, and
        // the file stays as it was.
        if (c == null) {
            return;
        }
        SharedPreferences sp = c.getSharedPreferences(spFile, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        // Each call opens its own Editor and commits a single key. Saving several related values
        // means several separate disk writes, with no guarantee they land together if the process
        // stops between them.
        editor.commit();
    }

    /**
     * Stores one int. Reading it back needs getInt or getDefaultInt; getLong on the same key
     * throws ClassCastException, because SharedPreferences keeps int and long as separate types.
     */
    public static void saveInt(Context c, String spFile, String key, int value) {
        if (c == null) {
            return;
        }
        SharedPreferences sp = c.getSharedPreferences(spFile, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        // Synchronous commit, like the other writers. The value is already visible to readers in
        // this process once this returns, even if the disk write failed.
        editor.commit();
    }

    /**
     * Same behaviour as saveInt under a second name; it forwards all four arguments unchanged,
     * including the null-Context no-op.
     */
    public static void putInt(Context c, String spFile, String key, int value) {
        saveInt(c, spFile, key, value);
    }

    /**
     * Stores one long and commits it. Values saved here must be read with getLong or
     * getDefaultLong, since getInt on this key would throw ClassCastException.
     */
    public static void saveLong(Context c, String spFile, String key, long value) {
        if (c == null) {
            return;
        }
        // Opens the file in private mode. If spFile names a file no one has written yet, nothing
        // is created on disk until the commit below.
        SharedPreferences sp = c.getSharedPreferences(spFile, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Returns the stored String or null. Null comes back in three cases: a null Context, a null
     * key, or no entry for key. Callers cannot tell these apart, and a non-String value under key
     * makes sp.getString throw ClassCastException.
     */
    public static String getString(Context c, String spFile, String key) {
        String result = null;
        // Returned before the file is opened, so a null Context never touches disk.
        if (c == null) {
            return null;
        }
        SharedPreferences sp = c.getSharedPreferences(spFile, 0);
        // Unlike getBoolean and getInt, this reader checks key for null and skips the lookup,
        // leaving result at null.
        if (sp != null && key != null) {
            // The fallback passed here is null, so an absent key yields null rather than an empty
            // string.
            result = sp.getString(key, null);
        }
        return result;
    }

    /**
     * Returns the stored boolean, or defvalue when the Context is null or the key is absent. With
     * defvalue true and no entry, the result is true; after saveBoolean(..., false) it is false.
     */
    public static boolean getBoolean(Context c, String spFile, String key, boolean defvalue) {
        if (c == null) {
            return defvalue;
        }
        SharedPreferences sp = c.getSharedPreferences(spFile, 0);
        // Android's getSharedPreferences returns an instance for any name, so the fallback below
        // is normally reached only through the null-Context branch above.
        if (sp != null) {
            // key is passed on without a null check, unlike in getString and getLong. The stored
            // type must be boolean, or this call throws ClassCastException.
            return sp.getBoolean(key, defvalue);
        }
        return defvalue;
    }

    /**
     * Returns the stored long with a fixed fallback of 0; callers cannot pick their own. So a
     * stored 0, an absent key, a null key and a null Context all return 0. A caller that must tell
     * "never saved" from zero needs a separate check, for example a getString or getBoolean flag.
     */
    public static long getLong(Context c, String spFile, String key) {
        // Despite its name, this local holds the result. It starts at 0 and is overwritten only
        // when the lookup runs.
        long defaultValue = 0;
        if (c == null) {
            return 0;
        }
        SharedPreferences sp = c.getSharedPreferences(spFile, 0);
        // A null key skips the lookup, so the result stays 0 rather than raising an error.
        if (sp != null && key != null) {
            // 0 is passed as the fallback. If the key holds an int rather than a long, this throws
            // ClassCastException instead of widening the value.
            defaultValue = sp.getLong(key, 0);
        }
        return defaultValue;
    }

    /**
     * Returns the stored int, or defvalue when the Context is null or the key is absent. With
     * defvalue -2 and nothing stored, the result is -2; after saveInt(..., 5) it is 5.
     */
    public static int getInt(Context c, String spFile, String key, int defvalue) {
        if (c == null) {
            return defvalue;
        }
        SharedPreferences sp = c.getSharedPreferences(spFile, 0);
        if (sp != null) {
            // No null check on key here, mirroring getBoolean. A long or String stored under this
            // key causes ClassCastException, since SharedPreferences does not convert between
            // types.
            return sp.getInt(key, defvalue);
        }
        return defvalue;
    }

    /**
     * Deletes key from spFile and commits. Removing a key that is not present still performs a
     * commit and leaves the file's other entries unchanged.
     */
    public static void removeValue(Context c, String spFile, String key) {
        // A null Context skips the removal entirely, so the old value stays and later reads still
        // return it.
        if (c == null) {
            return;
        }
        SharedPreferences sp = c.getSharedPreferences(spFile, 0);
        SharedPreferences.Editor editor = sp.edit();
        // After this commit, getString returns null, getLong returns 0, and getInt or getBoolean
        // return the caller's defvalue for this key.
        editor.remove(key);
        editor.commit();
    }

    /**
     * Context-free form of saveString. It passes the application object from
     * HexinApplication.getHxApplication(), so the same file is reached as when an Activity Context
     * with the same spFile is used. If that call returns null, the write is skipped by
     * saveString's guard.
     */
    public static void saveDefaultString(String spFile, String key, String value) {
        saveString(HexinApplication.getHxApplication(), spFile, key, value);
    }

    /**
     * Forwards to saveInt with the application object, so it writes the same file and key as
     * saveInt or putInt given another Context of this app.
     */
    public static void saveDefaultInt(String spFile, String key, int value) {
        saveInt(HexinApplication.getHxApplication(), spFile, key, value);
    }

    /**
     * Forwards to saveBoolean with the application object. The synchronous commit still runs on
     * whichever thread calls this method.
     */
    public static void saveDefaultBoolean(String spFile, String key, boolean value) {
        saveBoolean(HexinApplication.getHxApplication(), spFile, key, value);
    }

    /**
     * Forwards to saveLong with the application object. Read the value back with getDefaultLong or
     * getLong; int getters on this key throw ClassCastException.
     */
    public static void saveDefaultLong(String spFile, String key, long value) {
        saveLong(HexinApplication.getHxApplication(), spFile, key, value);
    }

    /**
     * Forwards to removeValue with the application object. Like the Context-taking version, it
     * commits even when the key was never present.
     */
    public static void removeDefaultValue(String spFile, String key) {
        removeValue(HexinApplication.getHxApplication(), spFile, key);
    }

    /**
     * Forwards to getString, so it has the same results: null for a missing key, a null key, or a
     * null application object.
     */
    public static String getDefaultString(String spFile, String key) {
        return getString(HexinApplication.getHxApplication(), spFile, key);
    }

    /**
     * Forwards to getLong and therefore has its fixed fallback of 0 with no way to supply another
     * default. A stored 0 and an absent entry look the same.
     */
    public static long getDefaultLong(String spFile, String key) {
        return getLong(HexinApplication.getHxApplication(), spFile, key);
    }

    /**
     * Forwards to getInt with the caller's defvalue. Passing unsetValue (-2) as defvalue returns
     * -2 whenever no int is stored under key.
     */
    public static int getDefaultInt(String spFile, String key, int defvalue) {
        return getInt(HexinApplication.getHxApplication(), spFile, key, defvalue);
    }

    /**
     * Forwards to getBoolean with the caller's defvalue. This is the last helper; like the others,
     * each call reopens the named file through the cached SharedPreferences instance.
     */
    public static boolean getDefaultBoolean(String spFile, String key, boolean defvalue) {
        return getBoolean(HexinApplication.getHxApplication(), spFile, key, defvalue);
    }
}
