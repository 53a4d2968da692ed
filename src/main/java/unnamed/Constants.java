/*
 * Shared constants: string keys for message, stock and dialog data, file names, display texts,
 * time spans in milliseconds, a separator regex, a control-text template and small integer states.
 */
package unnamed;

public class Constants {
	
	/** 
	 * 消息id字段名
	 */
	public static final String ID_KEY = "id";
	
	/**
	 * 消息标题
	 */
	public static final String TITLE_KEY = "title";
	
	/**
	 * 消息内容
	 */
	public static final String CONTENT_KEY= "content";

	/**
	 * 20,000 ms, which is 20 seconds.
	 */
	public static final int TIMEOUT_MS = 20000;

	public static final String STOCK_CODE_KEY = "stockcode";

	public static final String STOCK_NAME_KEY = "stockname";

	public static final String STATUS_KEY = "status";

	public static final String NUMBER_KEY = "number";

	public static final String DATE_KEY = "date";

	public static final String PRICE_KEY = "price";

	public static final String HAS_APPLY_NUMBER_KEY = "hasapplynumber";

	public static final String FAIL_TIPS_KEY = "failtips";

	/**
	 * M_HU_LIMIT and M_SHEN_LIMIT further down hold different strings, so the two key pairs are
	 * not interchangeable.
	 */
	public static final String HU_LIMIT_KEY = "hulimit";
	public static final String SHEN_LIMIT_KEY = "shenlimit";

	public static final String STOCK_SIZE_KEY = "stocksize";

	public static final String HIDE_EDU_KEY = "hideEdu";

    public static final String TIP_ID = "tipId";

    /**
     * MESSAGE_TEXT_8 to MESSAGE_TEXT_10 are literal strings with no format placeholders.
     */
    public static final String MESSAGE_TEXT_10 = "新规";

    public static final String MESSAGE_TEXT_9 = "深";

    public static final String MESSAGE_TEXT_8 = "沪";

    public static final long ONE_SECOND_MILLIS = 1000L;
	
	/** 一分钟 **/
	public static final long ONE_MINUTE_MILLIS = 60 * 1000L;
    /**
     * Each bar is escaped because a bare | means alternation, so "a||b".split(SEPARATOR_REGEX)
     * yields "a" and "b".
     */
    public static final String SEPARATOR_REGEX = "\\|\\|";

	/**
	 * These are bare file names with no directory part.
	 */
	public static final String APPLY_STOCK_DATA_FILE = "apply_stock_data.txt";

	public static final String CLOCK_INFOS_FILE = "clock_infos.txt";

	public static final String APPLY_STOCK_LIST_FILE = "applystock_list.txt";

	public static final String NOTICE_TIME_FILE = "notice_time.txt";

	public static final int TEN = 10;

	public static final int SIXTY = 60;

	public static final int TWENTY_SIX = 26;

	public static final int TWENTY_FOUR = 24;

	/**
	 * 60 × 60,000 = 3,600,000 ms.
	 */
	public static final long ONE_HOUR_MILLIS = 60 * ONE_MINUTE_MILLIS;

	/**
	 * Alias with the same value as ONE_MINUTE_MILLIS, 60,000 ms.
	 */
	public static final long MINUTE_MILLIS = ONE_MINUTE_MILLIS;

	public static final String SG_CODE = "SGCODE";

	public static final String M_SHEN_LIMIT = "mShenLimit";

	public static final String SG_DATE = "SGDATE";

	public static final String M_HU_LIMIT = "mHuLimit";
	/**
	 * Same value as SIXTY.
	 */
	public static final int SIXTY_ALT = 60;
	public static final int NEG_ONE_ALT = -1;
	public static final String ONE_KEY_RESULT_DIALOG_CONTENT = "oneKeyResultDialogContent";
	public static final int NO_RESULT = -1;
	public static final int TYPE_NORMAL = 1;
	public final static int ZERO_VALUE = 0;
	public static final int FLAG_ONE = 1;
	public static final int FLAG_TWO = 1;
	public static final String TOTAL_MSG_PH = "totalMsgPH";
	public static final String TOTAL_MSG_ZQ = "totalMsgZQ";
	public static final String MESSAGE_TEXT_1 = "中签";
	public static final String MESSAGE_TEXT_2 = "今日有新股--只";
	/**
	 * MESSAGE_TEXT_3 and MESSAGE_TEXT_6 are String.format templates with one %s; in MESSAGE_TEXT_3
	 * the value sits between red tags, so a count of 3 becomes "<red>3</red>" inside the text.
	 */
	public static final String MESSAGE_TEXT_3 = "今日新股 <red>%s</red> 只";
	public static final String MESSAGE_TEXT_4 = "今日暂无新股";
	public static final String MESSAGE_TEXT_5 = "已中签！！";
	public static final String MESSAGE_TEXT_6 = "请输入%s申购数量!";
	public static final String MESSAGE_TEXT_7 = "请求超时";

	public static final String STOCK_NAME = "STOCKNAME";
	public static final String IPO_DAY = "IPO_day";
	public static final String HAS_SHOW_AUTO_APPLY_DIALOG = "hasShowAutoApplyDialog";
	public static final String MSG = "msg";
	public static final String SSDD = "SSDD";
	public static final String FXJG = "FXJG";
	public static final String ZHONG_QIAN_STOCK_LIST = "zhongQianStockList";
	public static final String PUSH_MESSAGE = "PushMessage";
	public static final String NEW_STOCK_NOTIFY_TITLE = "newStockNotifyTitle";
	public static final String AUTO_STOCK_LIST = "autoStockList";
	public static final String HAS_SHOW_ZHONG_QIAN_DIALOG = "hasShowZhongQianDialog";
	public static final String HAS_CLICK_APPLY = "hasClickApply";
	public static final String INTENT_BUNDLE = "intent_bundle";
	public static final String ZJZH = "zjzh";
	public static final String QSID = "qsid";
	public static final String STOCK_CODE = "STOCKCODE";
	public static final String INTENT_BUNDLE_RZRQ = "intent_bundle_rzrq";
	public static final String DATE_TIME = "dateTime";
	public static final String HAS_CLICK_RZRQ_APPLY_ZHONG_QIAN = "hasClickRZRQApplyZhongQian";
	/**
	 * INTENT_BUNDLE followed by this suffix gives exactly the string of INTENT_BUNDLE_RZRQ.
	 */
	public static final String RZRQ_SUFFIX = "_rzrq";
	public static final String ACC_TYPE = "acctype";
	public static final String ACC_NATURE = "accnature";
	public static final String HAS_CLICK_APPLY_ZHONG_QIAN = "hasClickApplyZhongQian";
	public static final String DATA_TIME = "dataTime";
	public static final String MINUTE = "minute";
	public static final String SECOND = "second";
	public static final String HOUR = "hour";
	public static final String LEFT_BTN = "leftBtn";
	public static final String RIGHT_BTN = "rightBtn";
	/**
	 * TITLE, CONTENT and DATE hold the same strings as TITLE_KEY, CONTENT_KEY and DATE_KEY, so
	 * either name reads the same entry.
	 */
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String HAS_SHOW = "hasShow";
	public static final String CHECK_STATUS = "checkStatus";
	public static final String DATA = "data";
	public static final String IS_EDU_HIDDEN = "isEDuHidden";
	/**
	 * Newline-separated key=value text that ends right after the value key; CTRL_TEMPLATE adds a
	 * %s there, so String.format(CTRL_TEMPLATE, "x") ends with ctrlvalue_0=x.
	 */
	public static final String CTRL_PREFIX = "ctrlcount=1\nctrlid_0=2091\nctrlvalue_0=";
	public static final String CTRL_TEMPLATE = CTRL_PREFIX + "%s";
	public static final String RET_CODE = "ret_code";
	public static final String RET_DATA = "ret_data";
	/**
	 * final fixes only the array reference; its six elements can still be changed.
	 */
	public static final int[] APPLY_CODES = new int[] { 2102, 2103, 2127, 2221, 2900, 2108 };
	/**
	 * Alias of ONE_KEY_RESULT_DIALOG_CONTENT, with the same string.
	 */
	public static final String ONE_KEY_RESULT_KEY = ONE_KEY_RESULT_DIALOG_CONTENT;
	public static final String ACCOUNT = "account";
	public static final String QS_NAME = "qsName";
	public static final String VALUES = "values";
	public static final String DATE = "date";
	/**
	 * Three-state value in which -1 lies outside the on (1) and off (0) states.
	 */
	public static final int STATE_INVALID = -1;
	public static final int STATE_ON = 1;
	public static final int STATE_OFF = 0;

}
