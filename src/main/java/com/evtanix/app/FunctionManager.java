/*
 * Names the entries of a key-value feature file stored in the app's assets and reads typed values
 * from it. Callers construct the class with a context, call reload to parse the file into a static
 * Properties table, then pass one of the key constants to a getter. getInt and its forwarding
 * variants parse the whole value as an int. getCharDigit parses one character of the value as a
 * digit. getBoolean treats only the value 10000 as on. Every getter falls back to the caller's
 * default when the table is null, the key is absent or the text does not parse, so nothing here
 * throws.
 */
package com.evtanix.app;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Instances hold only the context and the file name; the parsed table is static, so whichever
 * instance ran reload last decides what every instance and the static getBoolean see. Nothing in
 * this class fills the table before reload runs, and until then every lookup returns its default.
 */
public class FunctionManager {
    /**
     * Each constant is only a key string. The getters match it exactly against the keys of the
     * loaded file, so renaming a Java field changes nothing at run time, but editing the quoted
     * text changes which file entry is read. It also changes which entry is read for every caller
     * that passes this constant.
     */
    public final static String systemConfigModify = "system_config_modify"; //系统配置修改
    public final static String systemConfigFeedbackJumpH5 = "system_config_feedback_jump_h5";//系统配置 意见反馈跳转H5
    public final static String modifyUserinfoH5 = "modify_userinfo_h5"; //修改个人资料 跳转H5
    public final static String switchDayNight = "switch_day_night"; //切换日夜间模式
    public final static String isSortZx = "is_sort_zx";  // 资讯是否作排序处理
    public final static String isNewsTestUrl = "is_news_test_url";  // 资讯使用测试环境
    public final static String fundIsShowRiskLevelData = "fund_is_show_risk_level_data";// 基金 是否包含风险等级数据
    public final static String xgsgNewRuleIsvisiable = "xgsg_new_rule_isvisiable";//新股申购新规则是否可见
    public static final String dbpRollInHidePtChicang = "dbp_roll_in_hide_pt_chicang";//担保品转入去掉普通持仓标签
    public final static String wtUseXgsgNew = "wt_use_xgsg_new";  // 委托是否使用新版新股申购
    public final static String contractQueryTimeSelect = "contract_query_time_select";  // 合同查询 是否支持时间选择
    public final static String hangqingIsSupportGgt = "hangqing_is_support_ggt";  // 行情是否支持港股通
    public final static String couldbuyVolumnInvisible = "couldbuy_volumn_invisible";  // 是否控制可买可卖可见
    public final static String wtLoginIsXyPtChange = "wt_login_is_xy_pt_change";  // 委托登录界面 点击信用 普通切换
    /**
     * The quoted key does not follow the field name, since the string has an extra segment the
     * field lacks. The file entry has to use the quoted spelling, or the lookup misses and the
     * caller's default is returned.
     */
    public final static String xjbXjbShSupportAutoTransform = "xjb_cash_sh_support_auto_transform"; //现金宝赎回是否支持自动转换
    public final static String otcKhTypeSx = "otc_kh_type_sx";//otc开户类型
    public final static String microloanWoHuankuanWl = "microloan_wo_huankuan_wl"; // 微贷我的界面 点击还款
    public final static String microloanWoShowYjktv = "microloan_wo_show_yjktv"; // 微贷我的界面 显示预警开通TV
    /**
     * The field name and the quoted key differ. Searching the properties file for the field name
     * finds nothing; search for the quoted text instead.
     */
    public final static String isBranchContractSign = "is_jianghai_contract_sign"; // 合同签署
    public final static String microloanAlertWeituochicang = "microloan_alert_weituochicang"; // 微贷 是否提示委托持仓
    public final static String weituoLoginAccountLength = "weituo_login_account_length";//委托帐号登录时 帐号位数限制
    public final static String weituoBjhgYytqghShowDatePicker = "weituo_bjhg_yytqgh_show_date_picker"; // 预约提前购回界面显示日期选择
    public final static String microloanFeeSeperate = "microloan_fee_seperate"; // 费用分开显示
    public final static String microloanRiskTestCustom = "microloan_risk_test_custom";//微贷 自定义风险测评
    public final static String microloanVerificationSignSkipCharCheck = "microloan_verification_sign_skip_char_check"; // 是否跳过字符验签
    public final static String microloanVerificationSignSkipBase64Check = "microloan_verification_sign_skip_base64_check"; // 是否跳过base64验签
    public final static String cnjjIsShowFundDetail = "cnjj_is_show_fund_detail"; // 基金界面 是否显示详情
    public final static String microloanVerificationQueryRule = "microloan_verification_query_rule"; // 微贷 验证结果查询处理
    public final static String isFenshiDstxNeedShow = "is_fenshi_dstx_need_show";
    public final static String isFenshiDstxNeedVerify = "is_fenshi_dstx_need_verify";
    public final static String kzzApplyNeedJudgeSgxx = "kzz_apply_need_judge_sgxx";//可转换债券申购前 判断是否需查询申购信息
    public final static String rzrqTrancasctionSupportTcgl = "rzrq_trancasction_support_tcgl"; // 交易界面 融资融券 支持tcgl
    /**
     * As with the contract-signing key above, the quoted key is spelled differently from the
     * field, and the file must contain the quoted form.
     */
    public final static String isSpecialContractsign = "is_xinan_contractsign"; // 合同签署
    /**
     * The key string is much shorter than the field name and shares no words with it. Lookups use
     * only the string.
     */
    public final static String isSpecialBroker = "is_guojin";
    public final static String ggtHistoryQueryShowDetail = "ggt_history_query_show_detail"; // 港股通 历史成交查询显示详情信息
    public final static String ggtDrwtQueryShowAveragePrice = "ggt_drwt_query_show_average_price"; // 港股通 当日委托查询显示均价
    public final static String isCheckRoot = "is_check_root";  // 是否检查root
    public final static String hgLoginShowMessage = "hg_login_show_message";  // 登录界面显示消息
    public final static String ggzdIsUserDefinedUrl = "ggzd_is_user_defined_url"; // 是否使用自定义url
    public final static String isShowIndustryName = "is_show_industry_name";  // 是否显示行业名称
    public final static String microloanHasNotPermissionOpenDismissType = "microloan_has_not_permission_open_dismiss_type"; // 微贷未开通权限时的界面退出方式
    public final static String historyQueryIsLimit = "history_query_is_limit";  // 历史查询 是否限制查询区间
    public final static String jjdtDjIsNeedWtbh = "jjdt_dj_is_need_wtbh"; // 基金定投冻结 是否需要委托编号
    public final static String jjdtByIsOnlyDtjeEditable = "jjdt_by_is_only_dtje_editable"; // 基金定投变更 是否只能改定投金额
    public final static String jjdtDjIsNeedFunCode = "jjdt_dj_is_need_fun_code";  // 基金定投冻结 是否需要基金代码
    public final static String isSortCjData = "is_sort_cj_data"; // 成交查询数据是否排序
    public final static String hqSupportBsPoint = "hq_support_bs_point"; //行情 支持买卖点
    public final static String shvoteConfirmShowExtTip = "shvote_confirm_show_ext_tip"; // 确认页面 显示其他提示信息
    public final static String shvoteRzrqHideZqdm = "shvote_rzrq_hide_zqdm";  // shvote融资融券界面是否隐藏证券代码
    public final static String rzrqHyzqTipRequest = "rzrq_hyzq_tip_request"; // 提示是否请求接口来确定
    public final static String pushMessageContentConvertUseReplace = "push_message_content_convert_use_replace";  // 推送 消息内容转换 用replace
    /**
     * This key mixes upper and lower case. Properties keys are case-sensitive, so an all-lowercase
     * entry in the file would not match, and the getters would silently return the default.
     */
    public final static String fundNameSingleLineType = "fundName_singleLine_Type"; // 基金相关界面基金名称单行显示类型
    public final static String changeLoginType = "change_login_type"; // 登录界面 登录类型选择
    public final static String ggqqWeituoIsshowZhcl = "ggqq_weituo_isshow_zhcl";
    public final static String ggqqWeituoIssplit = "ggqq_weituo_is_split";
    public final static String ggqqWeituoIsshowZhxq = "ggqq_weituo_isshow_zhxq";
    public final static String isFirstpageNaviBarSlide = "is_firstpage_navi_bar_slide";  // 首页导航栏是否滑动
    public final static String jjdtHideSffsAndQmlx = "jjdt_hide_sffs_and_qmlx";   // 基金定投 隐藏收费方式和期满类型
    public final static String ggqqZhxqJinzheng = "ggqq_zhxq_jinzheng";
    public final static String showSlideMenu = "show_slide_menu"; // 是否显示侧滑栏
    public final static String microloanHasFundUse = "microloan_has_fund_use";  // 是否包含填写资金用途界面
    public final static String jhlcContractSignRiskTestType = "jhlc_contract_sign_risk_test_type";  // 合同签署 风险测评类型
    public final static String pushType = "push_type";  // 推送类型
    public final static String microloanForKcbp = "microloan_for_kcbp";
    public final static String pushShowClear = "push_show_clear"; // 推送 显示删除按钮
    public final static String dyhInnerTransferHideCurrency = "dyh_inner_transfer_hide_currency"; // 内部转账 隐藏币种选择
    public final static String needToQuerryJhlckhCompany = "need_to_querry_jhlckh_company"; // 开户 要查询所属公司
    public final static String jhlcCashAppointmentStyle = "jhlc_cash_appointment_style"; // 现金管理预约类型
    public final static String isCheckSignature = "is_check_signature";  // 是否检查签名
    public final static String hqFenshiJhjjSupport = "hq_fenshi_jhjj_support";  //分时图界面是否显示集合竞价
    public final static String ggqqPositionContractRisk = "ggqq_position_contract_risk";
    public final static String shvoteUseDialogTipsInLeijiVote = "shvote_use_dialog_tips_in_leiji_vote"; //累计投票 弹框提示
    public final static String xgsgplHyzqShowSgsl = "xgsgpl_hyzq_show_sgsl"; // 新股申购批量 显示申购数量
    public final static String ggtOpenRiskTestIsSpecial = "ggt_open_risk_test_is_special";  // 港股通开通风险测评是否特殊处理
    public final static String entryIsModify = "entry_is_modify";
    public final static String hqSupportRzrqBsPoint = "hq_support_rzrq_bs_point";  // 支持融资融券买卖点数据请求
    public final static String drykSpecialCodeNeedCalculate = "dryk_special_code_need_calculate"; //当日盈亏 特殊代码需要自己计算
    public final static String isNeedKaipingAds = "is_need_kaiping_ads";  // 开屏广告
    public final static String rzrqZjhkIsShowAbhk = "rzrq_zjhk_is_show_abhk";
    public final static String specialWeituoLoginStyle = "special_weituo_login_style"; // 特殊委托登录样式
    public final static String specialNewStockNoticeSetting = "special_new_stock_notice_setting"; // 特殊情况 新股申购 通知 设置
    public final static String wxtsNeedToHandleForSpecial = "wxts_need_to_handle_for_special";  // 温馨提示 需要特殊处理
    public final static String specialNewStockNotice = "special_new_stock_notice"; // 新股申购 通知 特殊模式
    public final static String wtLoginAccountBindDyqh = "wt_login_account_bind_dyqh";
    public final static String yhlcCpRgIsShowTable = "yhlc_cp_rg_is_show_table";  // 认购是否展示表格形式
    public final static String hangqingAccountCanOpenPopupwindow = "hangqing_account_can_open_popupwindow";//行情账户 是否可以展开弹框
    public final static String pushForbiddenForumCheckLogin = "push_forbidden_forum_check_login";  // 推送 访问论坛之前是否需要检查登录
    public final static String listRefreshdataWhenScroll = "list_refreshdata_when_scroll"; // 列表在滚动时刷新数据
    public final static String handleJsonManyData = "handle_json_many_data";  // 处理json很多数据
    public final static String ggqqXqAutoOpenOrNot = "ggqq_xq_auto_open_or_not";  // 是否自动打开详情
    public final static String rzrqWeituoOutOnList = "rzrq_weituo_out_on_list"; // 融资融券 列表显示
    public final static String yhlcCpInfoShowSearch = "yhlc_cp_info_show_search";  // 理财产品信息 是否显示搜索框
    public final static String weituoJiaoyiPageNew = "weituo_jiaoyi_page_new";  // 委托交易 界面是否使用新样式
    public final static String weituoFirstpageShowYyb = "weituo_firstpage_show_yyb";  // 委托首页 营业部名称显示
    public final static String shvoteMmfwSearchSupportTimepicker = "shvote_mmfw_search_support_timepicker";  // 查询 支持日期选择
    public final static String microloanPermissionOpenNeedCheck = "microloan_permission_open_need_check"; // 微贷 权限开通条件检查
    public final static String pushMessageQueryNotNeedPforum = "push_message_query_not_need_pforum";  // 推送消息内容查询 无需论坛
    public final static String isRzrqEdtzAutoFillMaximumCreditValue = "is_rzrq_edtz_auto_fill_maximum_credit_value"; // 融资融券额度调整默认填充最大额度
    public final static String dzjyCouldbuyVolumnVisible = "dzjy_couldbuy_volumn_visible";  // 大宗交易可买可卖是否可见
    public final static String isJhlcHtjyWeb = "is_jhlc_htjy_web"; //是否H5页面
    public final static String weituoLoginFirstTimeHideCheckLayout = "weituo_login_first_time_hide_check_layout"; // 委托登录首次登录时 隐藏勾选布局
    public final static String stockQueryJustFromServer = "stock_query_just_from_server"; //股票代码查询 直接请求服务器
    public final static String stockQueryFilterNotGgt = "stock_query_filter_not_ggt"; //股票代码查询过滤非港股通
    public final static String wenjiaosuo = "wenjiaosuo"; // 文交所项目
    public final static String otcKhFxcp = "otc_kh_fxcp";//otc 开户 风险测评
    public final static String rzrqHyzqPlTipRawText = "rzrq_hyzq_pl_tip_raw_text";  // 融资融券弹框 直接显示原文
    public final static String hqTitlebarIsShowMore = "hq_titlebar_is_show_more";  // 行情界面titlebar 是否显示更多
    public final static String jhlcSgrgSmallLayout = "jhlc_sgrg_small_layout"; // 申购认购模块 简约样式
    public final static String rzrqHyzqPlTitleShowQueryEntry = "rzrq_hyzq_pl_title_show_query_entry"; // 融资融券展期批量 标题栏显示查询入口
    public final static String ptwtShijiaSucClear = "ptwt_shijia_suc_clear"; // 普通委托市价 成功后清除
    public final static String cnjjIsShowShangxie = "cnjj_is_show_shangxie"; // 是否显示上限
    public final static String qsNewLoginRegisterForCaifu = "qs_new_login_register_for_caifu";
    public final static String hqTechSupportCostline = "hq_tech_support_costline";  // 技术支持是否显示成本线
    public final static String hasToHbjjRequest = "has_to_hbjj_request";  // 是否请求货币基金数据
    public final static String newsIsRequestForum = "news_is_request_forum";  // 资讯请求论坛
    public final static String isOpenAccountWithSdk = "is_open_account_with_sdk";   // 是否可以走sdk开户
    public final static String ggtOpenRiskLevelIsMatter = "ggt_open_risk_level_is_matter"; // 港股通开通是否关注风险等级
    public final static String pushForumChangeCheckLogin = "push_forum_change_check_login";  // 推送论坛，访问之前是否需要检查是否登录
    public final static String communicationPass = "communication_pass";
    public final static String pushPrivateMessageNeedCheckLogin = "push_private_message_need_check_login"; // 推送私信是否需要检查登录
    /**
     * Mixed-case key: the file entry must keep the capital letters exactly, or the lookup falls
     * back to the default.
     */
    public final static String systemAvaibleHxCommond = "system_avaible_hxCommond";
    /**
     * Same mixed-case rule as the key above; only the middle word differs between the two.
     */
    public final static String systemAvaibleHotCommond = "system_avaible_hotCommond";
    public final static String isGmtradeSupport = "is_gmtrade_support";
    public final static String loginButton = "login_button";  // 登录按钮
    public final static String etfKjSgShowSgsx = "etf_kj_sg_show_sgsx";  // ETF申购 显示申购上限
    public final static String shvoteSearchSupportTimepicker = "shvote_search_support_timepicker";  // shvote 查询支持日期选择
    public final static String rzrqShowZqcctab = "rzrq_show_zqcctab"; // 融资融券 显示证券持仓标签
    /**
     * The field name has no is_ prefix but the string does, so the file entry starts with that
     * prefix.
     */
    public final static String ggtriqi = "is_ggtriqi"; // 港股通 日期
    public final static String isSupportStockgroup = "is_support_stockgroup"; // 是否支持股票分组功能
    public final static String isCheckHqLogin = "is_check_hq_login"; //是否检查行情登录
    public final static String leftLogo = "left_logo"; // 左边logo
    public final static String rightLogo = "right_logo"; // 右边logo
    public final static String contractWebSignQuanshang = "contract_web_sign_quanshang"; //合同web签署
    public final static String hqPkIsShowDxjl = "hq_pk_is_show_dxjl";  // 行情盘口是否显示短线精灵
    public final static String weituoLoginPage = "weituo_login_page";  //委托登录界面
    public final static String kfsjjKhIsSignTeiceProtocol = "kfsjj_kh_is_sign_teice_protocol";  // 开放式基金开户 是否签署协议
    public final static String jjphywQueryIsLimit = "jjphyw_query_is_limit";  // 查询是否限制查询日期
    public final static String yhlcKhInfoShowDlg = "yhlc_kh_info_show_dlg";//理财开户信息显示对话框
    public final static String etfRgsgLimitNumLen = "etf_rgsg_limit_num_len";  // ETF认购申购限制数量位数
    /**
     * The quoted key ends in a different word from the field name, and only the quoted form is
     * matched.
     */
    public final static String wtLoginClientInfoCustom = "wt_login_client_info_anxin";//委托登录输入客户信息
    public final static String weituoHbjjJjsgInputtype = "weituo_hbjj_jjsg_inputtype";//货币基金申购 输入类型
    public final static String isConvertibleBondsTipFromLocal = "is_convertible_bonds_tip_from_local"; //可转债提示信息 是否从本地取
    public final static String microloanStockListHkType = "microloan_stock_list_hk_type";//微贷股票列表类型
    public final static String microloanTitleTransformByPagenavi = "microloan_title_transform_by_pagenavi"; // 微贷标题栏 根据页面导航参数取值
    public final static String microloanGetQuesttionData = "microloan_get_questtion_data";    // 微贷获取题目数据
    public final static String microloanZjytMode = "microloan_zjyt_mode";  // 微贷 资金用途模式
    public final static String flagActivityBroughtToFront = "flag_activity_brought_to_front"; // intent flag_activity_brought_to_front
    public final static String rzrqDbpQueryExactness = "rzrq_dbp_query_exactness"; // 融资融券担保品 精确查询
    public final static String shvotRzrqShowKtpNum = "shvot_rzrq_show_ktp_num";  // shvote融资融券 显示可投票数量
    public final static String jhlcContractSignUrlGetType = "jhlc_contract_sign_url_get_type";  // 合同签署url获取的方式
    public final static String dyhBankTransferIsShow = "dyh_bank_transfer_is_show";    // 银行转账是否显示
    public final static String hqLandShowStyle = "hq_land_show_style";   // 行情横屏样式
    public final static String isGgttpsbReq = "is_ggttpsb_req";    // 是否请求港股通投票申报
    public final static String ggttpsbNotRequetData = "ggttpsb_not_requet_data";  // 港股通投票申报页面不请求数据
    public final static String weituoTransationPageTitle = "weituo_transation_page_title"; // 委托交易页面标题内容
    public final static String rzrqXysxGetbyFzhzcx = "rzrq_xysx_getby_fzhzcx";  // 融资融券信用上限查询接口
    public final static String weituoLoginPageShowFindAccount = "weituo_login_page_show_find_account";
    public final static String yhlcCpRgSupportWebTip = "yhlc_cp_rg_support_web_tip";  // 理财认购是否支持web提示
    public final static String pushMessageContentLineToBr = "push_message_content_line_to_br";  //推送消息内容里面换行 转成br来显示
    public final static String yhlcProductInfoNotJump = "yhlc_product_info_not_jump";  // 理财产品信息 不跳转
    public final static String isAutotest = "is_autotest";  // 自动化测试
    public final static String pushTabShowReddot = "push_tab_show_reddot";    // 推送tab上显示小红点
    public final static String shvoteYtpSupportTimepicker = "shvote_ytp_support_timepicker";  // 使用timePicker
    public final static String jhlcContractIsNeedShowCode = "jhlc_contract_is_need_show_code"; // 合同界面是否显示代码
    /**
     * The string carries an is_ prefix that the field name lacks, as does the money key on the
     * next line.
     */
    public final static String jhlcCashProducData = "is_jhlc_cash_produc_data";  // 现金管理产品数据
    public final static String jhlcCashProducMoney = "is_jhlc_cash_produc_money";  // 现金管理产品金额
    public final static String yhlcCpRgDescriptionSx = "yhlc_cp_rg_description_sx";  // 理财认购描述
    public final static String isRzrqLoginStyle = "is_rzrq_login_style";  // 融资融券是否单独的登录样式
    public final static String yhlcCpRgLayoutModel = "yhlc_cp_rg_layout_model";  // 理财认购布局
    public final static String isMzGgqqYyzzMode = "is_mz_ggqq_yyzz_mode";
    public final static String ggqqRequestXqamount = "ggqq_request_xqamount";
    public final static String noEditPriceStr = "no_edit_price_str";
    public final static String ggtTransactionShowRule = "ggt_transaction_show_rule"; // 港股通 交易界面 显示规则
    public final static String rzrqMqhkListType = "rzrq_mqhk_list_type"; // 融资融券 卖券还款 列表类型
    public final static String hqGgGgbuttonIsSupportFlashTrade = "hq_gg_ggbutton_is_support_flash_trade";
    public final static String rzrqHyzqNeedRequestRules = "rzrq_hyzq_need_request_rules";  // 融资融券合约展期 需要请求规则
    public final static String riskManagementNeedQueryRisklevelInBankTranfer = "risk_management_need_query_risklevel_in_bank_tranfer";
    public final static String riskManagementNeedQueryRisklevelFirstEnter = "risk_management_need_query_risklevel_first_enter";
    public final static String microloanServerMode = "microloan_server_mode";
    public final static String microloanPermissionOpenIsShowTop = "microloan_permission_open_is_show_top";
    public final static String weituohostMenuDynamic = "weituohost_menu_dynamic";
    public final static String yhlcDzhtqsCxdzhtyds = "yhlc_dzhtqs_cxdzhtyds";  // 理财电子合同签署 查询电子合同
    public final static String weituoXjbYyqkKyyyIsneed = "weituo_xjb_yyqk_kyyy_isneed";  // 现金宝预约取款 是否需要
    public final static String weituoBjhgWtsgInputtype = "weituo_bjhg_wtsg_inputtype";  // 委托申购数量输入类型
    public final static String getFunctionIdWithMoreMenu = "get_function_id_with_more_menu";//更多菜单 获取功能id
    public final static String qsType = "qs_type";//券商类型
    /**
     * This value matches the literal that getBoolean compares against. getBoolean uses its own
     * literal, not this field, so changing this field alone does not change what counts as on.
     */
    public final static int successCode = 10000; // 配置值表示开启
    /**
     * Equals the default that the one-argument getInt supplies, so comparing a getInt(key) result
     * with this value cannot tell an entry written as 0 from a missing or unparsable one.
     */
    public static final int zeroValue = 0;
    /**
     * A value of 1 is not on for getBoolean. Read that way, a file entry of 1 yields false, not
     * the caller's default.
     */
    public static final int oneValue = 1;
    /**
     * Suitable as the defaultValue argument of getBoolean. The default is used only when the table
     * is null, the key is absent or the text does not parse as an int, never when the text is a
     * number other than 10000.
     */
    public static final boolean enabledFlag = true;
    public static final boolean disabledFlag = false;
    /**
     * Same value as zeroValue and as the implicit default of getInt(key). It is kept as a separate
     * name for callers that pass an explicit default.
     */
    public static final int defaultIntValue = 0;
    public final static String isShowAdmobAdvs = "is_show_admob_advs"; // admob 广告
    public final static String isSupportChineseInput = "is_support_chinese_input"; // 数字键盘-中文输入法切换功能
    public final static String isMzGgqqLoginMode = "is_mz_ggqq_login_mode";
    public final static String normalAccountLoginAfterRzrq = "normal_account_login_after_rzrq"; // 普通账户登录后 再登录融资融券
    public final static String isWeituoFirstpageRequestGuozhai = "is_weituo_firstpage_request_guozhai"; // 委托首页是否请求国债
    public final static String isFirstpageNaviAdjustToAds = "is_firstpage_navi_adjust_to_ads"; // 首页导航栏是否根据广告调整
    /**
     * The key contains capitals in two of its words. A lowercase spelling in the file would not
     * match.
     */
    public final static String showResetButtonType = "show_resetButton_Type";       //重置按钮显示类型
    public final static String firstpageShowOrHideIth = "firstpage_show_or_hide_ith"; // 首页显示或隐藏
    public final static String weituoLoginQueryRisktest = "weituo_login_query_risktest"; // 委托登录 是否查询风险测评
    public final static String xjbXywhStatusDynamic = "xjb_xywh_status_dynamic"; // 现金宝状态是否动态显示
    public final static String showShareSettingInBrowser = "show_share_setting_in_browser"; // browser显示 分享 设置
    public final static String newStockThreeNoticeOpen = "new_stock_three_notice_open";  // 新股申购 3个通知
    public final static String newStockPurchaseThreeDaxinShow = "new_stock_purchase_three_daxin_show"; // 新股申购 3个通知 打新显示
    public final static String newStockFirstpageThreeGuideShow = "new_stock_firstpage_three_guide_show"; // 新股申购 3个通知 首页引导显示
    public final static String isSupportHgtTrade = "is_support_hgt_trade";   // 普通交易支持沪股通交易
    public final static String isSupportKcbInTransaction = "is_support_kcb_in_transaction"; // 普通交易 是否支持科创板
    public final static String isSupportHgtWdmmhq = "is_support_hgt_wdmmhq"; // 是否支持沪股通五档买卖行情
    public final static String ggtgsxwsbNotRequetData = "ggtgsxwsb_not_requet_data"; // 港股通公司行为申报 不请求数据
    public final static String flashTradeRzrqOnestep = "flash_trade_rzrq_onestep"; // 信用闪电交易一步流程
    public final static String myZhuanquMenu = "my_zhuanqu_menu";
    public final static String userCenterItemRequest = "user_center_item_request"; // 用户中心条目请求
    public final static String isTodayNewStock = "is_today_new_stock"; // 今日新股
    /**
     * The field name and the quoted key share only the last segment. The quoted prefix is what the
     * file must use.
     */
    public final static String regionalRzrqFzchcx = "gzzq_rzrq_fzchcx"; // 融资融券负债查询
    /**
     * Holds the same text as functionManagerTag further down. Both are plain strings, and nothing
     * in this class reads either one.
     */
    public final static String functionManagerLogTag = "FunctionManager";  //标识
    public final static String isDynamicOtcDzhtProtocal = "is_dynamic_otc_dzht_protocal";  // otc电子合同协议动态化
    public final static String isCctypeCwjjJumptoLcsc = "is_cctype_cwjj_jumpto_lcsc"; // 持仓类型 是否跳转到理财超市
    public final static String rzrqYchmxShowDate = "rzrq_ychmx_show_date"; // 融资融券 明细查询显示日期
    public final static String rzrqHyzqApplySendStockMarketCode = "rzrq_hyzq_apply_send_stock_market_code"; // 融资融券合约展期申请 发送市场代码
    public final static String zxqygzCjqrHideXwh = "zxqygz_cjqr_hide_xwh";  // 成交确认 隐藏席位号
    public final static String ggqqShijia = "ggqq_shijia";
    public final static String ggqqQqqzmnMenu = "ggqq_qqqzmn_menu";
    public final static String dynmaticWeituoRzrqFirstpageIsSupportHyzqTips = "dynmatic_weituo_rzrq_firstpage_is_support_hyzq_tips";   // 委托融资融券首页 是否支持合约展期提示
    public final static String rzrqHyzqPlShowZhanqiTip = "rzrq_hyzq_pl_show_zhanqi_tip"; //融资融券合约展期批量 展期提示
    public final static String rzrqSecuritysoldShowHint = "rzrq_securitysold_show_hint";   //融资融券 卖出 提示说明
    public final static String aboutusShowversion = "aboutus_showversion";  //关于我们界面 显示版本号
    public final static String newMicroloanZjytCanChange = "new_microloan_zjyt_can_change";   // 微贷资金用途可以修改
    public final static String getUserinfoByRsaNeedCommPwd = "get_userinfo_by_rsa_need_comm_pwd"; // 用户信息 需要通讯密码
    public final static String fxcpNoIsLoginOut = "fxcp_no_is_login_out";    // 风险测评不通过需要注销
    public final static String hqKLineBarIsOpen = "hq_k_line_bar_is_open";
    public final static String loginJunpTempstack = "login_junp_tempstack";
    public final static String isQueryUserRiskInfoRzrqFirstPage = "is_query_user_risk_info_rzrq_first_page";
    public final static String isNeedToExpandVersionNameIncode = "is_need_to_expand_version_name_incode";
    public final static String xgsgHasOnekeyPurchase = "xgsg_has_onekey_purchase";
    public final static String queryBankTransferIsHideTime = "query_bank_transfer_is_hide_time";
    public final static String ggtPermissionOpenH5 = "ggt_permission_open_h5";
    public final static String qsNewLoginRegisterForSms = "qs_new_login_register_for_sms";
    public final static String pingRecordAvailable = "ping_record_available";
    public final static String hqGgPriceHeadlineClickShowInfo = "hq_gg_price_headline_click_show_info";
    public final static String rzrqZjhkAbhkIsNeedShowSqje = "rzrq_zjhk_abhk_is_need_show_sqje";
    public final static String isSearchNewStyle = "is_search_new_style";
    public final static String yhlcRgXdHideGsmcShowJjjz = "yhlc_rg_xd_hide_gsmc_show_jjjz";
    public final static String jjdtDjIsStartDateEditable = "jjdt_dj_is_start_date_editable";
    public final static String wtTsfxjsPermissionSupportCancel = "wt_tsfxjs_permission_support_cancel";
    public final static String microLoanSearchBiaodi = "micro_loan_search_biaodi";
    public final static String isNeedJudgeDoubleApk = "is_need_judge_double_apk";
    public final static String currencyChichang = "currency_chichang";
    public final static String xgsgSgsxIsvisible = "xgsg_sgsx_isvisible";
    public final static String isZjzhEdittextLimit = "is_zjzh_edittext_limit";
    public final static String isXgsgResultNeedToDrwt = "is_xgsg_result_need_to_drwt";
    public final static String isLoglocal = "is_loglocal";
    public final static String isShowFushia50Guzhi = "is_show_fushia50_guzhi";
    public final static String rzrqHyzqHintLoadUrl = "rzrq_hyzq_hint_load_url";
    public final static String ggtOnlyRenminbi = "ggt_only_renminbi";
    public final static String xgsgDefaultSelectFirst = "xgsg_default_select_first";
    public final static String etfGprgIsNeedPrice = "etf_gprg_is_need_price";
    public final static String jgyhCanOpenGgtPermission = "jgyh_can_open_ggt_permission";
    public final static String isHideShareappLayout = "is_hide_shareapp_layout";
    public final static String isOnekeysupplyShowXzps = "is_onekeysupply_show_xzps";
    public final static String systemCheckUpdate = "system_check_update";
    public final static String hangqingIsNeedPie = "hangqing_is_need_pie";
    public final static String yhlcContractSignListBg = "yhlc_contract_sign_list_bg";
    public final static String rzrqEdtzlsQuery = "rzrq_edtzls_query";
    public final static String ptCapitalOnlyRenminbi = "pt_capital_only_renminbi";
    public final static String phzqIsDateEditable = "phzq_is_date_editable";
    public final static String etfWxGprgCodeType = "etf_wx_gprg_code_type";
    /**
     * The quoted key names a different word from the field name's special segment. Lookups depend
     * only on the quoted text.
     */
    public final static String isSpecialStyle = "is_zheshang_style";
    public final static String kfsjjJjdtPzdmShow = "kfsjj_jjdt_pzdm_show";
    public final static String ggtPermissionOpenNeedKhxxzt = "ggt_permission_open_need_khxxzt";
    public final static String hqGznhgTradeNomal = "hq_gznhg_trade_nomal";
    public final static String sessionType = "session_type";
    public final static String jhlcCashKsqxxyNotJump = "jhlc_cash_ksqxxy_not_jump";
    public final static String rzrqReconnnectionDialogOptimization = "rzrq_reconnnection_dialog_optimization";
    public final static String yzzhJump2Dyh = "yzzh_jump2_dyh";
    public final static String isXgsgRemind = "is_xgsg_remind";
    public final static String etfWxGprgSxZero = "etf_wx_gprg_sx_zero";
    public final static String kfsjjJjdtFilterJj = "kfsjj_jjdt_filter_jj";
    public final static String ggtRiskTestNewPage = "ggt_risk_test_new_page";
    public final static String weituoLoginFirstTimeCustomAuthenticCode = "weituo_login_first_time_custom_authentic_code";
    public final static String newEntryNodeIsShowTitlebar = "new_entry_node_is_show_titlebar";
    /**
     * A short key like any other when passed as a key. Passed as getBoolean's section argument it
     * has no effect, since that argument is never read.
     */
    public final static String common = "common";
    public final static String useBestSite = "use_best_site";
    public final static String rzrqShowProtocal = "rzrq_show_protocal";
    public final static String isXgsgRemindInSpecificTime = "is_xgsg_remind_in_specific_time";
    public final static String etfWxGprgWeituoQueryType = "etf_wx_gprg_weituo_query_type";
    public final static String jhlcCashKsqxCdType = "jhlc_cash_ksqx_cd_type";
    public final static String ksfjjJjdtdjSffsUseDictionary = "ksfjj_jjdtdj_sffs_use_dictionary";
    public final static String hangqingGgtHideGgtTitle = "hangqing_ggt_hide_ggt_title";
    public final static String hangqingIsNeedTipwindow = "hangqing_is_need_tipwindow";
    /**
     * As with common above, the text only matters when passed as the key. getBoolean never reads
     * its section argument.
     */
    public final static String hq = "hq";
    public final static String luanchCheckUpdate = "luanch_check_update";
    public final static String isClickableGuoneiGuowaiQihuo = "is_clickable_guonei_guowai_qihuo";
    public final static String jhGetSpecifyAddress = "jh_get_specify_address";
    public final static String chicangShowEmptyTip = "chicang_show_empty_tip";
    public final static String kfsjjJjdtdiRequestPzdm = "kfsjj_jjdtdi_request_pzdm";
    public final static String firstpageSlideNodataShow = "firstpage_slide_nodata_show";
    public final static String hqLoginIsSupportThirdLogin = "hq_login_is_support_third_login";
    public final static String rzrqMqhkHideDebt = "rzrq_mqhk_hide_debt";
    public final static String chicangPageShowVariousStock = "chicang_page_show_various_stock";
    public final static String xgsgZqZjqkType = "xgsg_zq_zjqk_type";
    public final static String etfWsShShowCc = "etf_ws_sh_show_cc";
    public final static String ggtGuideToOpenPermission = "ggt_guide_to_open_permission";
    public final static String antiActivityHack = "anti_activity_hack";
    public final static String hqLoginPageIsThird = "hq_login_page_is_third";
    public final static String pushShowDialogBySLevel = "push_show_dialog_by_s_level";
    public final static String skipRzrqKhjy = "skip_rzrq_khjy";
    public final static String xgsgPlsgPageNeedSgsjTip = "xgsg_plsg_page_need_sgsj_tip";
    public final static String etfWsSgShowSxlimit = "etf_ws_sg_show_sxlimit";
    public final static String ggtQxktIsCancel = "ggt_qxkt_is_cancel";
    public final static String antiWeituoActivityHack = "anti_weituo_activity_hack";
    public final static String jjWkhJumpToKhPage = "jj_wkh_jump_to_kh_page";
    public final static String isStartUninstallFeedback = "is_start_uninstall_feedback";
    public final static String hqKcbPanhouFenshiIsShow = "hq_kcb_panhou_fenshi_is_show";
    public final static String pushShowClearAndPrompt = "push_show_clear_and_prompt";
    public final static String weituoLoginJudgeRiskLevel = "weituo_login_judge_risk_level";
    public final static String etfCxShowIcon = "etf_cx_show_icon";
    public final static String shvoteUseCustomSoftkeyboard = "shvote_use_custom_softkeyboard";
    public final static String isQsWebUpgrade = "is_qs_web_upgrade";
    public final static String dynamicWeituoFirstpageTwo = "dynamic_weituo_firstpage_two";
    public final static String hqBkZjlxShowGn = "hq_bk_zjlx_show_gn";
    public final static String isRzrqLoginHideAccount = "is_rzrq_login_hide_account";
    public final static String weituoLoginJudgeRiskLevelChicang = "weituo_login_judge_risk_level_chicang";
    public final static String microloanVerificationResultRule = "microloan_verification_result_rule";
    public final static String isHideMonistock = "is_hide_monistock";
    public final static String kzzMixNumberFromMarket = "kzz_mix_number_from_market";
    public final static String rzrqZjmmxg = "rzrq_zjmmxg";
    public final static String rzrqHyzqIsExtentionDayEditable = "rzrq_hyzq_is_extention_day_editable";
    public final static String weituoLoginJudgeRiskLevelCancelIsQuit = "weituo_login_judge_risk_level_cancel_is_quit";
    public final static String etfWxgprgJinzheng = "etf_wxgprg_jinzheng";
    public final static String isCustNavibar = "is_cust_navibar";
    public final static String jhGetSpecifyAddressFromPhone = "jh_get_specify_address_from_phone";
    public final static String weituoLoginJudgeRiskLevelCustom = "weituo_login_judge_risk_level_custom";
    public final static String hqFgzzqIsShowXiadan = "hq_fgzzq_is_show_xiadan";
    public final static String rzrqLoginNeedHtComfirm = "rzrq_login_need_ht_comfirm";
    public final static String rzrqHyzqIsMaxDayFromNet = "rzrq_hyzq_is_max_day_from_net";
    public final static String riskManagementNeedQueryRisklevel = "risk_management_need_query_risklevel";
    public final static String isEtfNewNeedToShowVolumeInputTips = "is_etf_new_need_to_show_volume_input_tips";
    public final static String showCustomService = "show_custom_service";
    public final static String zxToutiaoHiddenImage = "zx_toutiao_hidden_image";
    public final static String etfWeituoChaxunIsSupportHistory = "etf_weituo_chaxun_is_support_history";
    public final static String directJumptoGyUrl = "direct_jumpto_gy_url";
    public final static String hqGgfxScreenshot = "hq_ggfx_screenshot";
    public final static String isHqRegisterNeedShowDisclaimer = "is_hq_register_need_show_disclaimer";
    public final static String hqTechSupportDk = "hq_tech_support_dk";
    public final static String isGgtxianjiapan = "is_ggtxianjiapan";
    public final static String directJumptoMztkUrl = "direct_jumpto_mztk_url";
    public final static String hqGgfxScreenshotWithQrcode = "hq_ggfx_screenshot_with_qrcode";
    /**
     * Holds the same string as hqDoubleAuthenticationAlias, so both names read one file entry and
     * cannot be set apart in the file.
     */
    public final static String hqDoubleAuthentication = "hq_double_authentication";
    public final static String hqTechSupportFsmacd = "hq_tech_support_fsmacd";
    public final static String rzrqTrancasctionTcglShowName = "rzrq_trancasction_tcgl_show_name";
    public final static String wtCnjjQueryGpcc = "wt_cnjj_query_gpcc";
    public final static String ggqqHideXgzjmm = "ggqq_hide_xgzjmm";
    public final static String systemConfigVersionRule = "system_config_version_rule";
    public final static String rzrqRzhgCouldbuyVolumnVisible = "rzrq_rzhg_couldbuy_volumn_visible";
    /**
     * The quoted key contains a place word that does not appear in the field name. Match the file
     * against the string.
     */
    public final static String isRegionalShvote = "is_guangzhou_shvote";
    public final static String hqHideChargeIndex = "hq_hide_charge_index";
    public final static String hqTechSupportXncjl = "hq_tech_support_xncjl";
    public final static String rzrqShijia = "rzrq_shijia";
    public final static String showOrHideAd = "show_or_hide_ad";
    public final static String ggtPersonalCaptalShowKq = "ggt_personal_captal_show_kq";
    public final static String weituoRzmode = "weituo_rzmode";
    public final static String ggtChedanJunjiaNoDataHide = "ggt_chedan_junjia_no_data_hide";
    /**
     * The field says special while the quoted key names a specific login style. Only the quoted
     * text is looked up.
     */
    public final static String isSpecialLoginStyle = "is_sywg_login_style";
    public final static String rzrqMqhkIsShowZdhk = "rzrq_mqhk_is_show_zdhk";
    public final static String rzrqZrtPageType = "rzrq_zrt_page_type";
    public final static String bannerAdShowOrHide = "banner_ad_show_or_hide";
    /**
     * Field name and key string differ completely apart from the is_ prefix.
     */
    public final static String isRegionalBroker = "is_gzzq";
    public final static String microloanVerificationSubmitAnswerCustom = "microloan_verification_submit_answer_custom";
    public final static String ggtPersonalCaptalShowAllItem = "ggt_personal_captal_show_all_item";
    /**
     * The quoted key uses a different middle word from the field name, and the file must follow
     * the quoted form.
     */
    public final static String isPartnerRevisePassword = "is_chuancai_revisepassword";
    public final static String dzjyShowGflb = "dzjy_show_gflb";
    public final static String messageDetailFromUrl = "message_detail_from_url";
    /**
     * As with the other login-style keys, the file entry follows the quoted string, not the field
     * name.
     */
    public final static String isBrokerLoginStyle = "is_jyzq_login_style";
    public final static String hqGgButtonStyle = "hq_gg_button_style";
    public final static String messageTimeColor = "message_time_color";
    public final static String rzrqMqhqIsShowZdhq = "rzrq_mqhq_is_show_zdhq";
    public final static String zrtCjYxwtLimitedDateOnly = "zrt_cj_yxwt_limited_date_only";
    public final static String firstpageNodeNoRectangle = "firstpage_node_no_rectangle";
    public final static String kfsjjDqlcLayoutModel = "kfsjj_dqlc_layout_model";
    public final static String microloanSignForTwoSteps = "microloan_sign_for_two_steps";
    public final static String jumptoWeituologinAfterRevisePassword = "jumpto_weituologin_after_revise_password";
    public final static String isRequestXytDzht = "is_request_xyt_dzht";
    public final static String isWeituoShowFenshi = "is_weituo_show_fenshi";
    /**
     * Shares its middle word with isPartnerRevisePassword's string rather than with the field
     * name.
     */
    public final static String isPartnerLoginStyle = "is_chuancai_login_style";
    public final static String jhAutoCheckServer = "jh_auto_check_server";
    public final static String rzrqMqhkZdhyIsMultipleCheckbox = "rzrq_mqhk_zdhy_is_multiple_checkbox";
    public final static String isRzrqEdtzPromptInformation = "is_rzrq_edtz_prompt_information";
    public final static String firstpageNodeNoMargin = "firstpage_node_no_margin";
    public final static String kfjjSffsHide = "kfjj_sffs_hide";
    public final static String microloanFundHasAdditionBtn = "microloan_fund_has_addition_btn";
    public final static String fxxyqsButtonNeedCountdown = "fxxyqs_button_need_countdown";
    /**
     * The quoted key and isBranchContractSign's key share a segment that neither field name shows.
     */
    public final static String isBranchLoginStyle = "is_jianghai_login_style";
    public final static String isSupportStockgroupCcg = "is_support_stockgroup_ccg";
    /**
     * Same text as hqDoubleAuthentication, so reads through either name return one value.
     */
    public final static String hqDoubleAuthenticationAlias = "hq_double_authentication";
    public final static String rzrqMqhkIsShowZdhkDwstyle = "rzrq_mqhk_is_show_zdhk_dwstyle";
    public final static String isRzrqPromptInformation = "is_rzrq_prompt_information";
    public final static String firstpageNodeNoMarginTop = "firstpage_node_no_margin_top";
    public final static String kfjjSgrgTipwebTransfercode = "kfjj_sgrg_tipweb_transfercode";
    public final static String ggqqRevisePwdMode = "ggqq_revise_pwd_mode";
    public final static String ggtJyFirstPageHidePermissionOpen = "ggt_jy_first_page_hide_permission_open";
    public final static String hasTabBtnFundInfoQuery = "has_tab_btn_fund_info_query";
    /**
     * Its string is repeated by hqIsshowUsernameRecordAlias, so one file entry drives both names.
     */
    public final static String hqIsshowUsernameRecord = "hq_isshow_username_record";
    public final static String isSupportStockgroupDynamic = "is_support_stockgroup_dynamic";
    public final static String hqCanLoginandregisterClose = "hq_can_loginandregister_close";
    public final static String firstpageNodeShowTopBottomEdge = "firstpage_node_show_top_bottom_edge";
    public final static String kfsjjSgrgSfkbj = "kfsjj_sgrg_sfkbj";
    public final static String ggtJyFirstPageHideVoteAndPermission = "ggt_jy_first_page_hide_vote_and_permission";
    public final static String networkHallGetFullAccount = "network_hall_get_full_account";
    public final static String isHistoryFenshiNeedShow = "is_history_fenshi_need_show";
    public final static String hqIsSupportDpyd = "hq_is_support_dpyd";
    /**
     * Identical text to hqIsshowUsernameRecord, so the two names cannot be set apart in the file.
     */
    public final static String hqIsshowUsernameRecordAlias = "hq_isshow_username_record";
    public final static String rzrqMqhkDateParamListType = "rzrq_mqhk_date_param_list_type";
    public final static String isRzrqEdtzAutoFillMaximumCreditValueNoModify = "is_rzrq_edtz_auto_fill_maximum_credit_value_no_modify";
    public final static String firstpageNodeAlignLeft = "firstpage_node_align_left";
    public final static String kfjjSgrgZm = "kfjj_sgrg_zm";
    public final static String ggqqSelectedContractRisk = "ggqq_selected_contract_risk";
    public final static String ggtJyFirstPagePermissionOpenThirdChannel = "ggt_jy_first_page_permission_open_third_channel";
    public final static String isUseRazor = "is_use_razor";
    public final static String networkHallNeedTransactionLoginFirst = "network_hall_need_transaction_login_first";
    public final static String hqIsPopQuotationLogin = "hq_is_pop_quotation_login";
    public final static String hqIsDpydHistoryZhuzhan = "hq_is_dpyd_history_zhuzhan";
    public final static String buttonBarSelectNoBig = "button_bar_select_no_big";
    public final static String isShowFzamount = "is_show_fzamount";
    public final static String rzrqEdtzShowRzRqEd = "rzrq_edtz_show_rz_rq_ed";
    public final static String firstpageNodeYunyingHeightCustom = "firstpage_node_yunying_height_custom";
    public final static String isCommonTransactionSlideList = "is_common_transaction_slide_list";
    public final static String isGgShowGjyj = "is_gg_show_gjyj";
    public final static String isFlashOrderHsNeedChicang = "is_flash_order_hs_need_chicang";
    public final static String hqIsPopQuotationLoginImmediate = "hq_is_pop_quotation_login_immediate";
    public final static String hqIsSupportCfg = "hq_is_support_cfg";
    public final static String listStyleHaveIcon = "list_style_have_icon";
    public final static String rzrqRzmrIsShowChicang = "rzrq_rzmr_is_show_chicang";
    public final static String passJudgeRiskLevel = "pass_judge_risk_level";
    public final static String firstpageNodeParallelLayoutModel = "firstpage_node_parallel_layout_model";
    public final static String isKfsjjKaihuInfo = "is_kfsjj_kaihu_info";
    public final static String ggqqDateSelectIsLimited = "ggqq_date_select_is_limited";
    public final static String microloanVerificationResultJumpway = "microloan_verification_result_jumpway";
    public final static String ggttpsbConfirmNotNeedCheckFit = "ggttpsb_confirm_not_need_check_fit";
    public final static String isGgHideGznhgXiadanIcon = "is_gg_hide_gznhg_xiadan_icon";
    public final static String getUserinfoByRsaGetParamExtend = "get_userinfo_by_rsa_get_param_extend";
    public final static String isFlashOrderHltInSpecial = "is_flash_order_hlt_in_special";
    public final static String hqCanChangeAcount = "hq_can_change_acount";
    public final static String wtLoginWordType = "wt_login_word_type";
    public final static String listClickByViewonclick = "list_click_by_viewonclick";
    public final static String isJiaoyiUnitAdapter = "is_jiaoyi_unit_adapter";
    public final static String rzrqQueryDateType = "rzrq_query_date_type";
    public final static String firstpageJumpOnlySupportRouter = "firstpage_jump_only_support_router";
    public final static String fxcpIsReqLevelnameFirst = "fxcp_is_req_levelname_first";
    public final static String ggqqLockUnlockStockcodeIsEnabled = "ggqq_lock_unlock_stockcode_is_enabled";
    public final static String microloanDealShowAddJjy = "microloan_deal_show_add_jjy";
    public final static String isJinzhengU = "is_jinzheng_u";
    public final static String gjyjIsOnlyShowHuAndShenAShares = "gjyj_is_only_show_hu_and_shen_a_shares";
    public final static String otcFirstpageSettingMenuColumns = "otc_firstpage_setting_menu_columns";
    public final static String hltPermissionLeadToOpenLoacl = "hlt_permission_lead_to_open_loacl";
    public final static String isSupportHgt = "is_support_hgt";
    public final static String picYzmIsneed = "pic_yzm_isneed";
    public final static String isGgtOpenShowAppropriare = "is_ggt_open_show_appropriare";
    public final static String zjhqIsMx = "zjhq_is_mx";
    public final static String rzrqIsShowRepaymentPriority = "rzrq_is_show_repayment_priority";
    public final static String adIndicatorUseRect = "ad_indicator_use_rect";
    public final static String isFetchQuestionDynamic = "is_fetch_question_dynamic";
    public final static String zqhgRzrqStockPrice = "zqhg_rzrq_stock_price";
    public final static String microloanStockListZygsShow = "microloan_stock_list_zygs_show";
    public final static String isGgtGsxwsbTransferStockcode = "is_ggt_gsxwsb_transfer_stockcode";
    public final static String isGjyjHideEndTime = "is_gjyj_hide_end_time";
    public final static String firstpageDynamicRightBottomAd = "firstpage_dynamic_right_bottom_ad";
    public final static String versonUpdateShowNotificationTip = "verson_update_show_notification_tip";
    public final static String wtLoginIsPhoneNumVerify = "wt_login_is_phone_num_verify";
    public final static String mqhqIsHz = "mqhq_is_hz";
    public final static String staticFirstpageJumpSdk = "static_firstpage_jump_sdk";
    public final static String isKfsjjKaihuWeb = "is_kfsjj_kaihu_web";
    public final static String isGznhgNeedCheckPermission = "is_gznhg_need_check_permission";
    public final static String microloanYjFromQuery = "microloan_yj_from_query";
    public final static String isGgtGsxwCxTransferStockcode = "is_ggt_gsxw_cx_transfer_stockcode";
    public final static String weituoFirstPageOld = "weituo_first_page_old";
    public final static String transactionIsNeedSignRiskProtocol = "transaction_is_need_sign_risk_protocol";
    public final static String isNavipageOneKeyStockBondShengou = "is_navipage_one_key_stock_bond_shengou";
    public final static String dynamicToken = "dynamic_token";
    public final static String isSupportSanban = "is_support_sanban";
    public final static String wtClearingTipOnece = "wt_clearing_tip_onece";
    public final static String weituoBjhgWtsgZdxztype = "weituo_bjhg_wtsg_zdxztype";
    public final static String weituoRzrqHisQueryType = "weituo_rzrq_his_query_type";
    public final static String weituoZjzhShowIsFull = "weituo_zjzh_show_is_full";
    public final static String isKfsjjWkhSelectAll = "is_kfsjj_wkh_select_all";
    public final static String isGznhgNotSupportPermissionOpen = "is_gznhg_not_support_permission_open";
    public final static String isGgtGsxwAndTpxxHaveDate = "is_ggt_gsxw_and_tpxx_have_date";
    public final static String hktEduQueryFormatNumber = "hkt_edu_query_format_number";
    public final static String isOneKeyShengouDialogUseStyle = "is_one_key_shengou_dialog_use_style";
    public final static String isSupportSanbanStaticZhishu = "is_support_sanban_static_zhishu";
    public final static String isChichangGotoType = "is_chichang_goto_type";
    public final static String weituoBjhgWtsgZdxztypeAll = "weituo_bjhg_wtsg_zdxztype_all";
    public final static String ptwtShijia = "ptwt_shijia";
    public final static String isGznhgProductTableShowBenxiDate = "is_gznhg_product_table_show_benxi_date";
    public final static String isGgtGsxwsbShowSerialNumber = "is_ggt_gsxwsb_show_serial_number";
    public final static String isChangeTransferType = "is_change_transfer_type";
    public final static String hqIsSupportGmg = "hq_is_support_gmg";
    public final static String isChichangGotoTypeNew = "is_chichang_goto_type_new";
    public final static String weituoBjhgTqhgSz = "weituo_bjhg_tqhg_sz";
    public final static String rzrqEdtzTitleRightBtn = "rzrq_edtz_title_right_btn";
    public final static String hangqingAccountCanJumpBrowser = "hangqing_account_can_jump_browser";
    public final static String gznhgShowProfitTable = "gznhg_show_profit_table";
    public final static String weituoFirstDirectJumpToLogin = "weituo_first_direct_jump_to_login";
    public final static String isQueryUserRiskInfoXylogin = "is_query_user_risk_info_xylogin";
    public final static String isShowBottomInQuerySgDetail = "is_show_bottom_in_query_sg_detail";
    public final static String weituoLoginToUserLogin = "weituo_login_to_user_login";
    public final static String hqIsSupportGanggu = "hq_is_support_ganggu";
    public final static String wtAccountSaveDiffServerYyb = "wt_account_save_diff_server_yyb";
    public final static String weituoBjhgWtsgSupportSameCode = "weituo_bjhg_wtsg_support_same_code";
    public final static String weituoLoginNeedBindAccount = "weituo_login_need_bind_account";
    public final static String kfsjjJjxxNotJump = "kfsjj_jjxx_not_jump";
    public final static String gznhgGuideToOpenPermission = "gznhg_guide_to_open_permission";
    public final static String microloanPermissionOpenNotSupport = "microloan_permission_open_not_support";
    public final static String isShowZijinInSelfStock = "is_show_zijin_in_self_stock";
    public final static String weituoLoginToUserLoginNext = "weituo_login_to_user_login_next";
    public final static String qitaFdbIsneed = "qita_fdb_isneed";
    public final static String rzrqWchmxDatepickIsneed = "rzrq_wchmx_datepick_isneed";
    public final static String transactionRefreshButton = "transaction_refresh_button";
    public final static String weituoLoginSaveAccountOnlySucceed = "weituo_login_save_account_only_succeed";
    /**
     * The quoted key starts with a segment that the field name replaces with custom. Lookups use
     * the quoted segment.
     */
    public final static String isCustomNotJumptoOpenAccount = "is_ztzq_not_jumpto_open_account";
    public final static String microloanFunuseProductnameIslink = "microloan_funuse_productname_islink";
    public final static String ggtTpsbRighttopTitleTzxx = "ggt_tpsb_righttop_title_tzxx";
    public final static String weituoFirstSupportMultiAccount = "weituo_first_support_multi_account";
    public final static String webviewWhitelist = "webview_whitelist";
    public final static String isHqLoginCloseable = "is_hq_login_closeable";
    public final static String qitaKzzIsneed = "qita_kzz_isneed";
    public final static String weituoBjhgPermissionOpenHideCheck = "weituo_bjhg_permission_open_hide_check";
    public final static String zjhkAbhkFzjeNeedPlus = "zjhk_abhk_fzje_need_plus";
    public final static String ptJiaoyiPricePictureAdapter = "pt_jiaoyi_price_picture_adapter";
    public final static String firstpageNaviBarShowAvatar = "firstpage_navi_bar_show_avatar";
    public final static String fxxxcxIsShowOverdueDate = "fxxxcx_is_show_overdue_date";
    public final static String zxqygzLimitXwhZh = "zxqygz_limit_xwh_zh";
    public final static String microloanRepaymentInterestonly = "microloan_repayment_interestonly";
    public final static String isGgtgsxwsbReq = "is_ggtgsxwsb_req";
    public final static String weituoFirstMultiAccountOnlyShowLogined = "weituo_first_multi_account_only_show_logined";
    public final static String kzzMenuOnlyKzz = "kzz_menu_only_kzz";
    public final static String weituoAccountinfoIsShow = "weituo_accountinfo_is_show";
    public final static String allowWeituoLoginMenu = "allow_weituo_login_menu";
    public final static String gzFdbIsneed = "gz_fdb_isneed";
    public final static String wtLoginChangeYzm = "wt_login_change_yzm";
    public final static String weituoBjhgWtsgZjxzqx = "weituo_bjhg_wtsg_zjxzqx";
    public final static String zjhkAbhkFzzje = "zjhk_abhk_fzzje";
    public final static String isPriceLegal = "is_price_legal";
    public final static String isNeedHideCursettingTitletv = "is_need_hide_cursetting_titletv";
    public final static String zxqygzXydZqdm = "zxqygz_xyd_zqdm";
    public final static String xedQxktSuccMustReturnToQxsq = "xed_qxkt_succ_must_return_to_qxsq";
    public final static String isHideGsxhsbCx = "is_hide_gsxhsb_cx";
    public final static String weituoLogoutOnlyLastLoginType = "weituo_logout_only_last_login_type";
    public final static String ggtMenuHasNewFlag = "ggt_menu_has_new_flag";
    public final static String kfsjjDtxyConfirmRequest = "kfsjj_dtxy_confirm_request";
    public final static String gzFdbJumpUseSpecialMode = "gz_fdb_jump_use_special_mode";
    public final static String ipoPushGotoIpoBatchPage = "ipo_push_goto_ipo_batch_page";
    public final static String weituoBjhgWtsgZjkyed = "weituo_bjhg_wtsg_zjkyed";
    public final static String isShowZjhkKhje = "is_show_zjhk_khje";
    public final static String fxjsgpJiaoyiquanxian = "fxjsgp_jiaoyiquanxian";
    public final static String firstpageDatacenterIsRecycle = "firstpage_datacenter_is_recycle";
    /**
     * Field and key differ in the middle word. Only the quoted text is matched against the file.
     */
    public final static String fxxxcxIsShowCustomModel = "fxxxcx_is_show_hongxin_model";
    public final static String zxqygzZdtJs = "zxqygz_zdt_js";
    public final static String xedQxktIsShowTop = "xed_qxkt_is_show_top";
    public final static String ggtXwsbIsBackfillSbsl = "ggt_xwsb_is_backfill_sbsl";
    public final static String weituoSwitchAccountDialogStyle = "weituo_switch_account_dialog_style";
    public final static String kcbMenuHasNewFlag = "kcb_menu_has_new_flag";
    public final static String wtFirstpageDynamicShowRefresh = "wt_firstpage_dynamic_show_refresh";
    public final static String isSupportZhengu = "is_support_zhengu";
    public final static String isIpoTipFromLocal = "is_ipo_tip_from_local";
    public final static String weituoBjhgLscjLimited = "weituo_bjhg_lscj_limited";
    public final static String rzrqZjhkIsShowZhongtou = "rzrq_zjhk_is_show_zhongtou";
    public final static String transactionStockQueryUseCloudSearch = "transaction_stock_query_use_cloud_search";
    public final static String firstpageEntrylistAutoscroll = "firstpage_entrylist_autoscroll";
    public final static String isKfsjjCompetenceJudge = "is_kfsjj_competence_judge";
    public final static String zxqygzIsForNew = "zxqygz_is_for_new";
    public final static String firstpageKeyBack = "firstpage_key_back";
    public final static String hqMmpIsSupportFlashTrade = "hq_mmp_is_support_flash_trade";
    public final static String isXgxzTipFromLocal = "is_xgxz_tip_from_local";
    public final static String isYzzzSignAgreement = "is_yzzz_sign_agreement";
    public final static String ptjyHideZhaiquanQuanjiaAndLixi = "ptjy_hide_zhaiquan_quanjia_and_lixi";
    public final static String firstpageNavibarTitle = "firstpage_navibar_title";
    public final static String kfsjjSelectCompanyType = "kfsjj_select_company_type";
    public final static String zxqygzYxgQxsq = "zxqygz_yxg_qxsq";
    public final static String riskTestOrContractSign = "risk_test_or_contract_sign";
    public final static String isKaipingGuide = "is_kaiping_guide";
    public final static String isSupportJgdPageSearch = "is_support_jgd_page_search";
    public final static String kcbGuideToOpenPermission = "kcb_guide_to_open_permission";
    public final static String softwareShareMenu = "software_share_menu";
    public final static String xgsgFxxqButtoonIsShow = "xgsg_fxxq_buttoon_is_show";
    /**
     * Mixed-case key: the capital letter in its last word must appear in the file entry too.
     */
    public final static String hasTimeZzlsQuery = "has_time_zzlsQuery";
    public final static String rzrqZjhqIsShowAbhq = "rzrq_zjhq_is_show_abhq";
    public final static String passwordInputChar = "password_input_char";
    public final static String firstpageNaviBarUserNameType = "firstpage_navi_bar_user_name_type";
    public final static String isShowSffsInSfsjjfhsz = "is_show_sffs_in_sfsjjfhsz";
    public final static String gzfxChaxunDataIsTodayDefault = "gzfx_chaxun_data_is_today_default";
    public final static String ggtPermissionOpenNeedElc = "ggt_permission_open_need_elc";
    public final static String isKaipingGuideHideTipList = "is_kaiping_guide_hide_tip_list";
    public final static String weituoRzrqHyzqPlHybhSize = "weituo_rzrq_hyzq_pl_hybh_size";
    public final static String isShowKcbProtectPriceDefault = "is_show_kcb_protect_price_default";
    /**
     * Same text as functionManagerLogTag. Either can be used where this string is wanted, since
     * they compare equal.
     */
    public final static String functionManagerTag = "FunctionManager";
    public final static String isSupportYybTip = "is_support_yyb_tip";
    public final static String formatPriceInput = "format_price_input";
    public final static String isGetDbphcslFromQuery = "is_get_dbphcsl_from_query";
    public final static String ptjyEqualsYybAccount = "ptjy_equals_yyb_account";
    public final static String firstpageNaviBarShowIconType = "firstpage_navi_bar_show_icon_type";
    public final static String jjphywCxjjxx = "jjphyw_cxjjxx";
    public final static String zqhgRzrqShowAllAmount = "zqhg_rzrq_show_all_amount";
    /**
     * The digit sits between words in the quoted key but is attached to the word in the field
     * name. The file needs the underscore form.
     */
    public final static String ggtPermissionOpenContract2jump = "ggt_permission_open_contract_2jump";
    public final static String rzrqHyzqQuery = "rzrq_hyzq_query";
    public final static String rzrqZxMqhqHqfs = "rzrq_zx_mqhq_hqfs";
    public final static String isUsedNewSjwtDialog = "is_used_new_sjwt_dialog";
    public final static String btnJcal = "btn_jcal";
    public final static String hqTitlebarIsShowKanzijin = "hq_titlebar_is_show_kanzijin";
    public final static String isYybTipNeedLogin = "is_yyb_tip_need_login";
    public final static String isJhlcCompetenceJudge = "is_jhlc_competence_judge";
    public final static String rzrqDbpzcAccountSelectable = "rzrq_dbpzc_account_selectable";
    public final static String firstpageNaviBarHideLoan = "firstpage_navi_bar_hide_loan";
    public final static String jjphywFirstQuerySjwt = "jjphyw_first_query_sjwt";
    public final static String zqhgRqhgShowGznhgDetailContent = "zqhg_rqhg_show_gznhg_detail_content";
    public final static String microloanFundCheckPermissionAlways = "microloan_fund_check_permission_always";
    public final static String ggtPermissionOpenContractJumpQrs = "ggt_permission_open_contract_jump_qrs";
    public final static String rzrqHyzqQueryHideButtonDefault = "rzrq_hyzq_query_hide_button_default";
    public final static String rzrqZxMqhqBhmc = "rzrq_zx_mqhq_bhmc";
    public final static String idSupportPermissionMultiselect = "id_support_permission_multiselect";
    public final static String hqTitlebarIsShowKanzijinGgt = "hq_titlebar_is_show_kanzijin_ggt";
    public final static String isWinningLotTipFromLocal = "is_winning_lot_tip_from_local";
    public final static String needToQuerryFundCompany = "need_to_querry_fund_company";
    public final static String rzrqDbpzrHidePtGdzh = "rzrq_dbpzr_hide_pt_gdzh";
    public final static String stockQueryNeedRequestFromServer = "stock_query_need_request_from_server";
    public final static String firstpageNaviHideIcon = "firstpage_navi_hide_icon";
    public final static String otcForKcbp = "otc_for_kcbp";
    public final static String lofNeedJjxx = "lof_need_jjxx";
    public final static String ggtPermissionOpenContractMode = "ggt_permission_open_contract_mode";
    public final static String weituoGgtFirstpageInit = "weituo_ggt_firstpage_init";
    public final static String isQxktOpenShowAppropriate = "is_qxkt_open_show_appropriate";
    public final static String indexBarLogo = "index_bar_logo";
    public final static String hqBkIsShowZjlx = "hq_bk_is_show_zjlx";
    public final static String isWinningLotTipFromLocalWeituo = "is_winning_lot_tip_from_local_weituo";
    public final static String wtRzrqDbpzrTable = "wt_rzrq_dbpzr_table";
    public final static String firstpageNaviUserNameIcon = "firstpage_navi_user_name_icon";
    public final static String yhlcCpRgSupportDescription = "yhlc_cp_rg_support_description";
    public final static String lofFchbNeedJjxx = "lof_fchb_need_jjxx";
    public final static String ggtPermissionSgtZscpIsSameAsGht = "ggt_permission_sgt_zscp_is_same_as_ght";
    public final static String weituoLoginUsername = "weituo_login_username";
    public final static String weituoGgtShowYgje = "weituo_ggt_show_ygje";
    /**
     * The key contains a digit segment. It is still a plain string key with no numeric meaning for
     * the getters.
     */
    public final static String level2Tittle = "level_2_tittle";
    public final static String hqBkStyle = "hq_bk_style";
    public final static String isWinningLotTipDialogCustom = "is_winning_lot_tip_dialog_custom";
    public final static String rzrqYzzzBankCurrencyNeed = "rzrq_yzzz_bank_currency_need"; // 融资融券银证转账是否需要选择币种
    public final static String firstpagePushMsgShowNum = "firstpage_push_msg_show_num";
    public final static String otcShBtnShow = "otc_sh_btn_show";
    public final static String lofLswtCxdr = "lof_lswt_cxdr";
    public final static String ggtPermissionOpenJgHideCondition = "ggt_permission_open_jg_hide_condition";
    public final static String weituoLoginGetCustomerid = "weituo_login_get_customerid";
    public final static String kfsjjJjkhJumpSdk = "kfsjj_jjkh_jump_sdk";
    public final static String shortCut = "short_cut";
    public final static String hqGgGgbuttonIsShowBk = "hq_gg_ggbutton_is_show_bk";
    /**
     * The quoted key has a different word and drops the underscore between password and style. The
     * file follows the quoted form.
     */
    public final static String isCustomPasswordStyle = "is_changcheng_passwordstyle";
    public final static String paymentSetShowShouldAddPay = "payment_set_show_should_add_pay";
    public final static String wtOtcDzhtOneDealOnePage = "wt_otc_dzht_one_deal_one_page";
    public final static String lofQueryByCode = "lof_query_by_code";
    public final static String hkstockPermissionOpenShowNoticeOnly = "hkstock_permission_open_show_notice_only";
    public final static String weituoLoginNotJiaoyiFirstpage = "weituo_login_not_jiaoyi_firstpage";
    public final static String kfsjjShowRisk = "kfsjj_show_risk";
    public final static String v2Review = "v2_review";
    public final static String isIpoRemindWhenLogin = "is_ipo_remind_when_login";
    public final static String isLimitPasswordNums = "is_limit_password_nums";
    public final static String xgsgJkszReqDiffer = "xgsg_jksz_req_differ";
    /**
     * The quoted key ends in a different segment than the field name. Only the quoted text is
     * looked up.
     */
    public final static String wtOtcIsInHouse = "wt_otc_is_hx";
    public final static String yhlcCpCdDailogModel = "yhlc_cp_cd_dailog_model";
    public final static String jjfcHbNeedGdzh = "jjfc_hb_need_gdzh";
    public final static String isGgttpsbGgbhYabhReq = "is_ggttpsb_ggbh_yabh_req";
    public final static String weituoLoginForbiddenBackKey = "weituo_login_forbidden_back_key";
    public final static String zhfxUsePhonenumberOrCustomerid = "zhfx_use_phonenumber_or_customerid";
    public final static String isNeedSortByTime = "is_need_sort_by_time";
    public final static String qsName = "qs_name";
    public final static String hqGgGgbuttonIsShowFangdai = "hq_gg_ggbutton_is_show_fangdai";
    public final static String isQueryUserRiskInfo = "is_query_user_risk_info";
    public final static String minLengthIsSix = "min_length_is_six";
    public final static String multiAccountsSwitch = "multi_accounts_switch";
    public final static String xgsgSgPriceEditable = "xgsg_sg_price_editable";
    public final static String otcRgNeedQueryAuthority = "otc_rg_need_query_authority";
    public final static String webviewEncodingname = "webview_encodingname";
    public final static String jjfcHbNeedBtnJjxx = "jjfc_hb_need_btn_jjxx";
    public final static String chicangPageRealtimeRefresh = "chicang_page_realtime_refresh";
    public final static String isCheckFenjiStockBuy = "is_check_fenji_stock_buy";
    public final static String forgetVisible = "forget_visible";
    public final static String backActionIsNeedReturn = "back_action_is_need_return";
    public final static String jhlcContractSignHideProgressbar = "jhlc_contract_sign_hide_progressbar";
    public final static String restrictRzrqPassLength = "restrict_rzrq_pass_length";
    public final static String xgsgIsZjbjType = "xgsg_is_zjbj_type";
    public final static String yhlcContractSignSupportDownload = "yhlc_contract_sign_support_download";
    public final static String chicangPageCorrectMarketValueWithPrice = "chicang_page_correct_market_value_with_price";
    public final static String browserNotitleClearCache = "browser_notitle_clear_cache";
    public final static String plxdCdIsSort = "plxd_cd_is_sort";
    public final static String registerButtonForWeb = "register_button_for_web";
    public final static String loginChangeGoFirstpage = "login_change_go_firstpage";
    public final static String jhlcCashShStyle = "jhlc_cash_sh_style";
    public final static String rzrqHyQueryHasDateComponent = "rzrq_hy_query_has_date_component";
    public final static String weituoFirstpageRemoveHostLayoutOnforeground = "weituo_firstpage_remove_host_layout_onforeground";
    public final static String xgsgIsNewRules = "xgsg_is_new_rules";
    public final static String zijinInputationNeedPass = "zijin_inputation_need_pass";
    public final static String yhlcContractSignHideProgressbar = "yhlc_contract_sign_hide_progressbar";
    public final static String kfsjjJjdtDjArrayIsAlter = "kfsjj_jjdt_dj_array_is_alter";
    public final static String ggtPermissionOpenAssetsInformation = "ggt_permission_open_assets_information";
    public final static String weituoFirstpageRealtimeRefresh = "weituo_firstpage_realtime_refresh";
    public final static String pushAvailable = "push_available";
    public final static String hqGghqShare = "hq_gghq_share";
    public final static String isQueryUserRiskInfoRzrq = "is_query_user_risk_info_rzrq";
    public final static String putongMairuPageIsNeedShowGzzkts = "putong_mairu_page_is_need_show_gzzkts";
    public final static String xgsgPlUsePsqy = "xgsg_pl_use_psqy";
    public final static String queryBankZijinIsHide = "query_bank_zijin_is_hide";
    public final static String yhlcDzhtXycx = "yhlc_dzht_xycx";
    public final static String ggtJumpToKfsjjWithFrameid = "ggt_jump_to_kfsjj_with_frameid";
    public final static String weituoFirstpageDrykForJsd = "weituo_firstpage_dryk_for_jsd";
    /**
     * Last key constant. A new key needs only its string to match a file entry. Reusing an
     * existing string, as the alias fields do, makes both names read one entry.
     */
    public final static String isUmsWmdEngineer = "is_ums_wmd_engineer";

    /**
     * 从 assets 加载配置文件；context 为空时不加载，仍返回 true
     */
    private boolean loadProperties() {
        // Starts true so the no-context path reports success without touching the table. Only a
        // failure to open or parse the file flips it to false.
        boolean result = true;
        // Declared outside the try so the finally block can close it whether opening, parsing or
        // neither succeeded.
        InputStream in = null;
        try {
            // With a null context nothing is read and the static table keeps whatever it held
            // before: null on first use, or the last successful load. The method still returns
            // true.
            if (context != null) {
                in = context.getAssets().open(propertiesFileName);
                // A fresh table replaces the static reference before parsing, so entries from an
                // earlier load are dropped, not merged. A key removed from the file stops being
                // found after reload.
                properties = new Properties();
                // Properties.load with an InputStream reads the bytes as ISO 8859-1, so non-Latin
                // text in values needs backslash-u escapes. Lines use key=value or key:value,
                // lines starting with # or ! are comments, and a key that appears twice keeps its
                // last value.
                properties.load(in);
            }
        } catch (IOException e) {
            // Whether the open or the parse failed, the table becomes null, so a failed reload
            // also discards a previously good table, and every getter then returns its default
            // instead of half-loaded data.
            properties = null;
            result = false;
        } finally {
            // in is null when the context was null or when open threw, so close is attempted only
            // on a stream that was actually opened.
            if (null != in) {
                try {
                    // A failure while closing is swallowed. The result has already been decided by
                    // then and is not changed.
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        // true on success or when no context is set, false when the file could not be opened or
        // parsed.
        return result;
    }

    /**
     * This is the only path in the class that runs loadProperties, so it must be called once after
     * construction before any lookup can return a file value. Its boolean result is dropped, so a
     * failed load shows only as every getter returning defaults. Because the table is static,
     * calling it on any instance changes what all instances see.
     */
    public void reload() {
        loadProperties();
    }

    /**
     * 配置值为 10000 时返回 true；按第二个参数取值，第一个参数不参与查找
     */
    public static boolean getBoolean(String section, String key, boolean defaultValue) {
        // Only assigned and returned on the parse path. Every other path returns defaultValue
        // directly.
        boolean flag = false;
        // Static check against the shared table: before any successful reload this is null and the
        // default comes back.
        if (properties != null) {
            // Lookup uses only the key argument. getProperty returns null for an absent key, which
            // sends control to the final return.
            String value = properties.getProperty(key);
            if (value != null) {
                try {
                    // Integer.parseInt does not trim, and Properties.load keeps trailing spaces in
                    // a value, so "10000 " with a trailing space throws here and yields the
                    // default, not true.
                    int configValue = Integer.parseInt(value);
                    // Exact comparison: "10000" gives true, while "1", "0", "10001" and "-10000"
                    // all give false. A parsable value wins over the default, so with defaultValue
                    // true an entry of 1 still returns false.
                    flag = configValue == 10000;
                    return flag;
                } catch (NumberFormatException e) {
                    // Text such as "true", "yes" or an empty value is not an int, so the caller's
                    // default comes back instead of false.
                    return defaultValue;
                }
            }
        }
        // Reached when the table is null or the key is absent. Both cases return the caller's
        // default unchanged.
        return defaultValue;
    }

    /**
     * 将配置文件中的值解析成整数型
     *
     * @param key
     * @return
     */
    public int getInt(String key) {
        // Delegates with 0 as the default, so a missing key, an unparsable value and an entry
        // written as 0 all return 0 here.
        return getInt(key, 0);
    }

    /**
     * 将配置文件中的值解析成整数型
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public int getFunctionValue(String key) {
        // Goes through getInt(key) and so ends at getInt(key, 0). A zero result cannot tell a
        // missing entry from a zero one.
        return getInt(key);
    }

    /**
     * This and the next four methods forward both arguments to getInt(key, defaultValue)
     * unchanged, so they all behave the same. Any change to parsing or fallbacks belongs in
     * getInt(key, defaultValue).
     */
    public int getFunctionValue(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    /**
     * Same result as getInt(key, defaultValue) for every input. For example, an entry of "7"
     * returns 7 and a missing key returns defaultValue.
     */
    public int getIntValue(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public int getValue(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public int getConfigValue(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    /**
     * Another pure forwarder. An unparsable entry returns defaultValue, exactly as through getInt.
     */
    public int getFunctionConfig(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public int getIntConfig(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    /**
     * The one place where integer values are parsed. Every int getter above ends here, so its
     * fallbacks apply to all of them.
     */
    public int getInt(String key, int defaultValue) {
        // Null table means reload has not succeeded yet, or the last reload failed. The default is
        // returned.
        if (properties != null) {
            String value = properties.getProperty(key);
            // An absent key gives null from getProperty and falls through to the final return with
            // the default.
            if (value != null) {
                try {
                    // Whole-value parse: "42" gives 42, "-3" gives -3 and "+7" gives 7. An
                    // explicit "0" returns 0 even when the default is nonzero.
                    return Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    // Hex such as "0x10", decimals such as "1.5", an empty value, and numbers
                    // outside int range such as "3000000000" all throw and return the default.
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    /**
     * 将配置文件中的值解析成字符点对应的int值
     *
     * @param key
     * @param index        下标
     * @param defaultValue
     * @return
     */
    public int getCharDigit(String key, int index, int defaultValue) {
        // Like the other getters, a null table returns the default, since properties is static and
        // unset until a reload succeeds.
        if (properties != null) {
            // May be null for an absent key. TextUtils.isEmpty below treats null and empty alike,
            // so both fall to the default.
            String value = properties.getProperty(key);
            try {
                if (!TextUtils.isEmpty(value)) {
                    // Reads one character at a zero-based index as a digit. For "3105", index 1
                    // takes substring(1, 2) = "1" and returns 1, and index 0 returns 3. An index
                    // past the end, such as 4 here, a negative index, or Integer.MAX_VALUE (where
                    // index + 1 overflows) makes substring throw. A non-digit character such as
                    // "x" or "-" makes parseInt throw. Either way the default is returned.
                    return Integer.parseInt(value.substring(index, index + 1));
                }
            } catch (Exception ignored) {

            }
        }
        // Reached for a null table, an absent or empty value, or any index or digit failure.
        return defaultValue;
    }

    /**
     * Used only by loadProperties. If it is null when reload runs, nothing is loaded and the table
     * keeps its previous contents.
     */
    public Context context;

    /**
     * Path inside assets that reload opens. It is per instance, but because the table is shared,
     * the file of whichever instance reloaded last applies everywhere.
     */
    public String propertiesFileName = "function.properties";
    /**
     * Shared by all instances and by the static getBoolean. It stays null until a load succeeds
     * and is set back to null whenever a load fails.
     */
    public static Properties properties;

    public FunctionManager(@NonNull Context context) {
        this.context = context;
    }
}
