/*
 * Static helpers for a conditional-order screen: they turn order codes into display labels,
 * colours and drawables, and they build and send the order requests. The display helpers read
 * fixed lookup maps that a static block fills once at class load, plus Android resources resolved
 * through the Context argument. Several helpers read the last logged-in account from
 * AccountManager and quietly return null or do nothing when none exists. On the request path,
 * createConditionParams and buildEntrustRequest collect the account fields, buildRequestString
 * turns the params into GBK-URL-encoded JSON, and sendConditionRequestChecked hands that to
 * MiddlewareProxy. The notification and dialog helpers stand apart from both paths.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.evtanix.android.component.dialogplus.DefaultHolder;
import com.evtanix.android.component.dialogplus.DialogPlus;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TextViewWithMask;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.data.ExtendsBean;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionParams;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionRequest;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.gson.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ConditionOrderUtil {

	/**
	 * Unit suffixes appended to amounts and prices by getExecAmountText and getOperationText.
	 */
	public static final String UNIT_YUAN = "元";
	public static final String UNIT_SHARE = "股";
	public static final String ORDER_STATE_CONFIRMED = "3";
	/**
	 * Exclusive upper bound on the day difference that getCountdownText will show as a countdown.
	 */
	public static final int MAX_COUNTDOWN_DAYS = 6;
	public static final int STATUS_NONE = 0;

	public static final int FUNCTION_ID_ADD = 10001;
	public static final int FUNCTION_ID_MODIFY = 10002;
	public static final int FUNCTION_ID_DELETE = 10003;
	/**
	 * Direction codes share one long argument with ENTRUST_TYPE_NEW_STOCK in getDirectionText,
	 * getLabelDrawableRes and getColorForDirection, so these values must stay distinct from 16.
	 */
	public static final int DIRECTION_BUY = 1;//买(1)
	public static final int DIRECTION_SELL = 2;//卖(2)
	/**
	 * TYPE_PRICE_LIMIT and TYPE_PAUSE both hold 3, so getFunctionIdForType sends either of them
	 * down the same branch.
	 */
	public static final int TYPE_PRICE_LIMIT = 3;
	public static final int TYPE_PRICE_MARKET = 4;
	public static final int TYPE_ENABLE = 1;
	public static final int TYPE_DISABLE = 2;
	public static final int TYPE_PAUSE = 3;
	public static final int ENTRUST_TYPE_NEW_STOCK = 16;//委托类型 申购(16)

	public static final String STATUS_CODE_INVALID_REASON = "15";
	public static final String STATUS_CODE_FAILED = "4";

	/**
	 * These string flags are compared against condition states in getStateLabel and
	 * getStateColorRes.
	 */
	public static final String FLAG_ON = "1";
	public static final String FLAG_PENDING = "3";
	public static final String FLAG_DONE = "4";
	public static final String FLAG_EXPIRED = "5";

	public static final String PRICE_KEY_A = "a";
	/**
	 * 24 * 60 * 60 * 1000; used to turn a millisecond gap between two parsed dates into whole
	 * days.
	 */
	public static final long ONE_DAY_MILLIS = 86400000L;
	/**
	 * Inform-flag values read by getConfirmText; FLAG_ONE holds the same value as FLAG_ON.
	 */
	public static final String FLAG_ZERO = "0";
	public static final String FLAG_ONE = "1";
	public static final String INDENT_TEXT = "  ";//缩进
	public static final String TEXT_MIN_BUY_AMOUNT = "最优申购数量";

	public static final String TEXT_EXPIRED_TODAY = "今天失效";
	public static final String FLAG_TWO = "2";
	/**
	 * Filled once by the static block below and never changed afterwards; lookups of a missing key
	 * return null.
	 */
	public static final Map<String, String> ENTRUST_STATUS_MAP = new HashMap<>();
	public static final Map<String, String> PRICE_TYPE_MAP = new HashMap<>();
	static {
		// Digit keys stand for named price kinds, lowercase a to e for buy levels 1 to 5, and
		// uppercase A to E for sell levels 1 to 5. Every value is distinct, which getPriceTypeCode
		// relies on for its reverse lookup.
		PRICE_TYPE_MAP.put("1", "市价");
		PRICE_TYPE_MAP.put("2", "最新价");
		PRICE_TYPE_MAP.put("3", "开盘价");
		PRICE_TYPE_MAP.put("4", "昨收盘价");
		PRICE_TYPE_MAP.put("5", "限价");
		PRICE_TYPE_MAP.put("6", "涨停价");
		PRICE_TYPE_MAP.put("7", "跌停价");
		PRICE_TYPE_MAP.put("a", "买1价");
		PRICE_TYPE_MAP.put("b", "买2价");
		PRICE_TYPE_MAP.put("c", "买3价");
		PRICE_TYPE_MAP.put("d", "买4价");
		PRICE_TYPE_MAP.put("e", "买5价");
		PRICE_TYPE_MAP.put("A", "卖1价");
		PRICE_TYPE_MAP.put("B", "卖2价");
		PRICE_TYPE_MAP.put("C", "卖3价");
		PRICE_TYPE_MAP.put("D", "卖4价");
		PRICE_TYPE_MAP.put("E", "卖5价");

		// Keys 2 and 7 are absent, so getEntrustStatusName returns null for them.
		ENTRUST_STATUS_MAP.put("0", "未报");
		ENTRUST_STATUS_MAP.put("1", "已报");
		ENTRUST_STATUS_MAP.put("3", "未成交");
		ENTRUST_STATUS_MAP.put("4", "废单");
		ENTRUST_STATUS_MAP.put("5", "部分成交");
		ENTRUST_STATUS_MAP.put("6", "全部成交");
		ENTRUST_STATUS_MAP.put("8", "已撤单");
		ENTRUST_STATUS_MAP.put("9", "已到期");
	}

	/**
	 * Maps a condition state to a label: "1" and "3" share one string, "4" and "5" each have their
	 * own, and the value "a" (PRICE_KEY_A) gets the drop label. Empty or unknown states give null,
	 * so callers must handle a missing label.
	 */
	public static String getStateLabel(Context context, String conditionstate) {
		if (TextUtils.isEmpty(conditionstate)) {
			return null;
		}
		switch (conditionstate) {
			case ConditionOrderUtil.FLAG_ON://==1
			case ConditionOrderUtil.FLAG_PENDING:
				return context.getResources().getString(R.string.condition_state_control);
			case ConditionOrderUtil.FLAG_DONE:
				return context.getResources().getString(R.string.condition_state_hook);
			case ConditionOrderUtil.FLAG_EXPIRED:
				return context.getResources().getString(R.string.condition_state_trigger);
			case ConditionOrderUtil.PRICE_KEY_A://a
				return context.getResources().getString(R.string.condition_state_drop);
			default:break;
		}
		return null;
	}

	/**
	 * Only failure codes "15" and "4" yield text, each a different string resource; any other
	 * code, null included, gives null.
	 */
	public static String getEntrustStatusText(Context context, String failcode){
		if (STATUS_CODE_INVALID_REASON.equals(failcode)) {
			return context.getResources().getString(R.string.conditionorder_entrust_failed);
		} else if (STATUS_CODE_FAILED.equals(failcode)) {
			return context.getResources().getString(R.string.conditionorder_entrust_invalidate);
		}
		return null;
	}

	/**
	 * Empty states and states "4" and "a" fall back to the subtitle colour. States "1", "3" and
	 * "5" are highlighted orange.
	 */
	public static int getStateColorRes(String conditionstate){
		if (TextUtils.isEmpty(conditionstate)) {
			return R.color.weituo_textyunying_subtitle;
		}
		switch (conditionstate){
			case ConditionOrderUtil.FLAG_ON://==1
			case ConditionOrderUtil.FLAG_PENDING:
			case ConditionOrderUtil.FLAG_EXPIRED:
				return R.color.orange_FF801A;
			case ConditionOrderUtil.FLAG_DONE:
			case ConditionOrderUtil.PRICE_KEY_A:
				return R.color.weituo_textyunying_subtitle;
			default:break;
		}
		return R.color.weituo_textyunying_subtitle;
	}

	/**
	 * Direct map lookup: "6" yields its status name, while "2" or null yields null.
	 */
	public static String getEntrustStatusName(String state) {
		return ENTRUST_STATUS_MAP.get(state);
	}

	public static boolean isTradingTime() {
		// Delegates to WeituoDateTimeManager, passing a start of 0, 0, 0 and an end of 15, 0, 0
		// after the leading flag.
		return WeituoDateTimeManager.getInstance().isWithinTimeRange(true, 0, 0, 0, 15, 0, 0);
	}

	public static boolean isAvailableNow() {
		if (isSupportedAccount() && isRuntimeReady()) {
			return true;
		}
		return false;
	}

	/**
	 * Looks up the account with index 0, the same call the other account helpers use, and defers
	 * the decision to isAccountSupported.
	 */
	public static boolean isSupportedAccount(){
		WeituoAccount2 account = AccountManager.getLastLoginHSAccount2(0);
		return ConditionOrderUtil.isAccountSupported(account);
	}

	/**
	 * Picks the amount text in this order: new-stock subscription first, then by-share, then
	 * by-money. For example, execamounttype "3" with execmoney 1234.5 formats as "1234.500" plus
	 * the yuan unit. Unknown amount types give an empty string, and a null order gives null.
	 */
	public static String getExecAmountText(Context context, ConditionOrderData data) {
		if (data!=null) {
			//最优申购数量
			if (ENTRUST_TYPE_NEW_STOCK == data.getEntrusttype()) {
				return TEXT_MIN_BUY_AMOUNT;
			}
			String execamounttype = data.getExecamounttype();
			//按数量 单位股
			if (FLAG_TWO.equals(execamounttype)||TextUtils.isEmpty(execamounttype)) {
				return String.format(context.getString(R.string.condition_price), String.valueOf(data.getExecamount()), UNIT_SHARE);
			}
			//按金额 单位元
			//3按金额
			else if ("3".equals(execamounttype)) {
				return String.format(context.getString(R.string.condition_price), String.format("%.3f", data.getExecmoney()), UNIT_YUAN);
			}
			return "";
		}
		return null;
	}

	/**
	 * Joins a price part and the getExecAmountText part through the condition_operation format.
	 * For a new-stock order the price part is the exec price plus the yuan unit. Otherwise it is
	 * the price type name followed by the signed float offset, so code "a" with offset 0.01 gives
	 * the buy-1 name plus "+0.01".
	 */
	public static String getOperationText(Context context, ConditionOrderData data) {
		if (data!=null) {
			String first = "";
			if (ENTRUST_TYPE_NEW_STOCK == data.getEntrusttype()) {
				first = data.getExecprice() + UNIT_YUAN;
			} else {
				first = ConditionOrderUtil.getPriceTypeName(data.getExecpricetype()) + ConditionOrderUtil.formatSignedValue(data.getFloatprice());
			}
			if (!TextUtils.isEmpty(first)) {
				String price = getExecAmountText(context, data);
				return String.format(context.getResources().getString(R.string.condition_operation), first, price);
			}
		}
		return null;
	}

	/**
	 * For new-stock orders only flag "1" yields text. For other orders, "0" and "1" each map to
	 * their own string. Every other combination gives null.
	 */
	public static String getConfirmText(Context context,String informflag,boolean isOrderNew) {

		if(isOrderNew){//新股申购
			//申购后通知
			if(FLAG_ONE.equals(informflag)){
				return context.getResources().getString(R.string.condition_confirm_stock_apply);
			}
		}else{//正常订单
			//失败不通知
			if(FLAG_ZERO.equals(informflag)){
				return context.getResources().getString(R.string.condition_confirm_no);
			}
			//成功后通知
			else if(FLAG_ONE.equals(informflag)){
				return context.getResources().getString(R.string.condition_confirm_yes);
			}
		}
		return null;
	}

	/**
	 * 调整Toast
	 */
	public static void showCenterToast(Context context, String showToast) {
		// ToastUtil and Toast2 build the toast; it is centred before being shown.
		Toast2 myToast = ToastUtil.makeText(context, showToast, 2000, Toast.LENGTH_SHORT);
		myToast.setGravity(Gravity.CENTER);
		myToast.show();
	}

	/**
	 * Returns null both for an unknown code and for a key that maps to an empty name.
	 */
	public static String getPriceTypeName(String code){
		String name = PRICE_TYPE_MAP.get(code);
		if (!TextUtils.isEmpty(name)) {
			return name;
		}
		return null;
	}

	/**
	 * Requires a logged-in account at index 0 and then defers to hasAccountPermission.
	 */
	public static boolean isLoggedAccountValid(){
		WeituoAccount2 account = AccountManager.getLastLoginHSAccount2(0);
		return account!=null&& ConditionOrderUtil.hasAccountPermission(account);
	}

	/**
	 * Two ways of working out the countdown. With a supported account the caller's leftCount is
	 * used as it stands: a positive count is formatted, and zero means it expires today. Otherwise
	 * the day gap is computed from today's date and expiredate, both parsed as yyyyMMdd. An
	 * expiredate of 0 means no deadline and always gives null, and so does a negative leftCount.
	 */
	public static String getCountdownText(Context context,long expiredate,int leftCount){
		long diffdays;
		boolean isVaildAccount = isSupportedAccount();
		if (isVaildAccount) {
			if (expiredate != 0) {
				if (leftCount > 0) {
					return String.format(context.getResources().getString(R.string.condition_countdown), leftCount);
				} else if (leftCount == 0) {
					return TEXT_EXPIRED_TODAY;
				}
			}
		} else {
			String today = WeituoDateTimeManager.getInstance().getDateString(true, true);
			if (!TextUtils.isEmpty(today) && expiredate != 0) {
				long todayDay = DateUtil.parseToMillis(today, "yyyyMMdd");
				String deadline = String.valueOf(expiredate);
				long deadDay = DateUtil.parseToMillis(deadline, "yyyyMMdd");
				// Integer division truncates. A deadline three days ahead gives 3 and shows a
				// countdown. A gap of 6 or more, or a past deadline, falls through to null.
				diffdays = (deadDay - todayDay) / ONE_DAY_MILLIS;
				if (diffdays > 0 && diffdays < MAX_COUNTDOWN_DAYS) {
					return String.format(context.getResources().getString(R.string.condition_countdown), diffdays);
				} else if (diffdays == 0) {
					return TEXT_EXPIRED_TODAY;
				}
			}
		}
		return null;
	}

	/**
	 * The type argument may be a direction (1 or 2) or the new-stock entrust type (16).
	 * ThemeManager picks the themed variant of each drawable. Any other value returns 0, which is
	 * not a valid resource id, so callers should check it before use.
	 */
	public static int getLabelDrawableRes(Context context, long type) {
		if (type == DIRECTION_BUY) {
			return ThemeManager.getDrawableRes(context, R.drawable.label_buy);
		}else if (type == DIRECTION_SELL) {
			return ThemeManager.getDrawableRes(context, R.drawable.label_sell);
		}else if (type == ENTRUST_TYPE_NEW_STOCK) {
			return ThemeManager.getDrawableRes(context, R.drawable.ic_stock_new);
		}
		return 0;
	}

	public static boolean isRuntimeReady() {
		//仅访问运行时数据管理器，结果固定为false
		MiddlewareProxy.getmRuntimeDataManager();
		return false;
	}

	/**
	 * Reverse lookup by linear scan over the map. Because every value is distinct, at most one key
	 * can match, so the unordered HashMap iteration cannot change the result. Unknown text gives
	 * null.
	 */
	public static String getPriceTypeCode(String priceTypeText){
		for (String priceType : PRICE_TYPE_MAP.keySet()) {
			if(PRICE_TYPE_MAP.get(priceType).equals(priceTypeText)){
				return priceType;
			}
		}
		return null;
	}

	/**
	 * 是否过期
	 * @param expiredDate
	 */
	public static boolean isExpired(Long expiredDate){
		// An expiry of 0 means the order never expires.
		if (expiredDate == 0) {
			return false;
		}
		String today = WeituoDateTimeManager.getInstance().getDateString(true, true);
		// The date string from WeituoDateTimeManager is compared as a number with expiredDate.
		// This assumes both use the same digit layout, which getCountdownText also assumes when it
		// parses that string as yyyyMMdd. If today's string is empty, Long.parseLong throws.
		long current = Long.parseLong(today);
		return current > expiredDate;
	}

	/**
	 * Uses the same three codes as getLabelDrawableRes; any other value gives null.
	 */
	public static String getDirectionText(Context context, long direction) {
		if (direction == DIRECTION_BUY) {
			return context.getResources().getString(R.string.wt_menu_mairu);
		} else if (direction == DIRECTION_SELL) {
			return context.getResources().getString(R.string.wt_menu_maichu);
		} else if (ENTRUST_TYPE_NEW_STOCK == direction) {
			return context.getResources().getString(R.string.weituo_firstpage_xgsg_text);
		}
		return null;
	}

	/**
	 * A nonzero expiredate is formatted through DateUtil as yyyy-MM-dd. With no expiry, condition
	 * type 100101 shows its conditioninfo text followed by a fixed suffix, and every other type
	 * shows the never-expires string.
	 */
	public static String getDeadlineText(Context context, ConditionOrderData itemData){
		if (itemData!=null) {
			long time = itemData.getExpiredate();
			if (time != 0) {
				String expiredate = DateUtil.formatDate(String.valueOf(time), "yyyy-MM-dd");
				return String.format(context.getResources().getString(R.string.condition_deadline), expiredate);
			} else {
				if (itemData.getConditiontype() == 100101) {
					String dealDate = itemData.getConditioninfo();
					return dealDate + "截止";
				}
				return context.getResources().getString(R.string.condition_never_deadline);
			}
		}
		return null;
	}

	/**
	 * Returns "+0.5" for 0.5 and "-0.5" for -0.5, because negatives already carry their sign. Zero
	 * gives an empty string, so a zero offset adds nothing after the price type name.
	 */
	public static String formatSignedValue(Double value) {
		String pricetype = "";
		if (value > 0) {
			pricetype = "+" + value;
		} else if (value < 0) {
			pricetype = String.valueOf(value);
		}
		return pricetype;
	}

	public static boolean isEntrustAllowed(String stockcode) {
		return false;
	}

	public static boolean hasAccountPermission(WeituoAccount2 weituoAccount) {
		return true;
	}

	public static boolean isFeatureEnabled() {
		return false;
	}

	public static boolean isAccountSupported(WeituoAccount2 data) {
		return false;
	}

	/**
	 * Accepts exactly eight condition type codes; every other code returns false.
	 */
	public static boolean isSupportedConditionType(long type) {
		if (type == 100201) {
			return true;
		} else if (type == 100301) {
			return true;
		} else if (type == 100302) {
			return true;
		} else if (type == 100401) {
			return true;
		} else if (type == 100404) {
			return true;
		} else if (type == 100600) {
			return true;
		} else if (type == 100101) {//定时
			return true;
		} else if (type == 100901){
			return true;
		}
		return false;
	}

	/**
	 * An order counts as normal unless it is a new-stock subscription (entrust type 16) or a
	 * timing order (condition type 100101); a null order is never normal.
	 */
	public static boolean isNormalOrder(ConditionOrderData connectData) {
		if (connectData==null) {
			return false;
		}
		boolean isOrderNew = ENTRUST_TYPE_NEW_STOCK == connectData.getEntrusttype();
		boolean isTimingOrder = (100101L == connectData.getConditiontype());
		return !isTimingOrder && !isOrderNew;
	}

	/**
	 * 判定通知权限是否开启，8.0继续判定
	 * @param context
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean canPostNotification(Context context) {
		//大于等于Android8.0，判定通知渠道是否关闭
		if (Build.VERSION.SDK_INT >= 26 && ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getImportance() == NotificationManager.IMPORTANCE_NONE) {
			return false;
		} else if (Build.VERSION.SDK_INT >= 19) {
			AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			ApplicationInfo appInfo = context.getApplicationInfo();
			String pkg = context.getApplicationContext().getPackageName();
			int uid = appInfo.uid;
			// 反射拿到常量字段
			try {
				// checkOpNoThrow and OP_POST_NOTIFICATION are looked up by reflection rather than
				// called directly. Any reflection failure is logged and treated as not allowed.
				Class<?> appOpsManagerClazz = Class.forName(AppOpsManager.class.getName());
				Method checkOp = appOpsManagerClazz.getMethod("checkOpNoThrow", int.class, int.class, String.class);
				Field field = appOpsManagerClazz.getDeclaredField("OP_POST_NOTIFICATION");
				// The field is static, so the object passed to get() is ignored.
				int value = (Integer) field.get(Integer.class);
				Object result = checkOp.invoke(mAppOps, value, uid, pkg);
				int resultnum = (Integer) result;
				return resultnum == AppOpsManager.MODE_ALLOWED;
			} catch (Exception e) {
				Logger2.printStackTrace(e);
				return false;
			}
		}
		return true;
	}

    /**
     * Buy and new-stock orders share red, sell uses blue, and any other value falls back to gray.
     */
    public static int getColorForDirection(long direction) {
        if (direction == DIRECTION_BUY) {
            return R.color.red_E93030;
        } else if (direction == DIRECTION_SELL) {
            return R.color.blue_4691EE;
        } else if (direction == ENTRUST_TYPE_NEW_STOCK) {
            return R.color.red_E93030;
        }
        return R.color.gray_666666;
    }

	/**
	 * TYPE_ENABLE, TYPE_DISABLE, TYPE_PAUSE and TYPE_PRICE_MARKET each map to a fixed function id
	 * string; any other type gives null.
	 */
	public static String getFunctionIdForType(int type) {
		if (type == TYPE_ENABLE) {
			return "700002";
		} else if (type == TYPE_DISABLE) {
			return "700004";
		} else if (type == TYPE_PAUSE) {
			return "700005";
		} else if (type == TYPE_PRICE_MARKET) {
			return "700001";
		}
		return null;
	}

	/**
	 * Serialises the params wrapped in a ConditionRequest to JSON, URL-encodes it as GBK, and
	 * returns RequestParams' string form with the encoded JSON stored under key 3000. An empty
	 * JSON result, or an encoding failure, returns null.
	 */
	public static String buildRequestString(ConditionParams params, boolean isRemote, boolean hasParams) {
		String ret = null;
		//1、需组装请求的json数据
		String json = GsonUtil.toJson(
				new ConditionRequest(params),
				ConditionRequest.class);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		//2、转码
		try {
			// GBK is a charset name URLEncoder must recognise; if it is unsupported, the catch
			// below logs the error and returns null.
			String encodeJsonStr = URLEncoder.encode(json, "GBK");
			StringBuilder sb = new StringBuilder();
			sb.append("host=")
					.append("ConditionalOrder")
					.append('\n');
			sb.append("flag=")
					.append("post")
					.append('\n');
			if (isRemote && !hasParams) {
				sb.append("url=");
			} else {
				sb.append("param=");
			}
			//3、拼接好
			sb.append(encodeJsonStr)
					.append('\n');
			RequestParams requestParams = new RequestParams();
			requestParams.put(3000, encodeJsonStr);
			ret = requestParams.parseString();
		} catch (UnsupportedEncodingException e) {
			Logger2.printStackTrace(e);
			return ret;
		}
		return ret;
	}

	/**
	 * Forwards with popUpLogin set to true.
	 */
	public static void sendConditionRequest(int keyCode, ConditionParams params) {
		boolean popUpLogin = true;
		sendConditionRequestChecked(keyCode, params, popUpLogin);
	}

	/**
	 * 通过中间层发送条件委托相关协议
	 * @param keyCode
	 * @param params
	 */
	public static void sendConditionRequestChecked(int keyCode, ConditionParams params, boolean popUpLogin) {
		// Sends nothing unless both the account and the params are present and the request string
		// is non-empty; there is no callback or error path for those cases.
		WeituoAccount2 account = AccountManager.getLastLoginHSAccount2(0);
		if (WeiTuoUtil.allNotNull(account, params)) {
			String json = ConditionOrderUtil.buildRequestString(params, false, false);
			if (!TextUtils.isEmpty(json)) {
				// The first two ids are fixed for every conditional-order request; only keyCode
				// varies per call.
				MiddlewareProxy.request(3796, 23500, keyCode, json);
			}
		}
	}

	/**
	 * Builds params from the account's QsId and ZJZH plus the caller's stock and market, with a
	 * fixed trailing "2". Returns null when no one is logged in.
	 */
	public static ConditionParams createConditionParams(String stockcode, String marketid) {
		WeituoAccount2 account = AccountManager.getLastLoginHSAccount2(0);
		if (account != null) {
			String trdclasscode = account.getQsId();
			String accoutnid = account.getZJZH();
			return new ConditionParams(stockcode, trdclasscode, accoutnid, marketid, "2");
		}
		return null;
	}


	/**
	 * 跳转到股票详情页
	 */
	public static void gotoStockPage(@NonNull ConditionOrderData itemData, String pricetype, RefreshListener2 refreshListener) {
		// Navigation only happens when extend data, stock code, stock name and market id are all
		// present; otherwise the call silently does nothing.
		ExtendsBean extendsBean = itemData.getExtend();
		if (extendsBean!=null) {
			//跳转股票详情页
			String stockcode = itemData.getStockcode();
			String stockname = extendsBean.getStockname();
			String marketid = extendsBean.getMarketid();
			//数据异常保护，非预期，不与此种股票交互
			if (!TextUtils.isEmpty(stockcode)&&!TextUtils.isEmpty(stockname)&&!TextUtils.isEmpty(marketid)) {
				EQBasicStockInfo eqBasicStockInfo = new EQBasicStockInfo(stockname, stockcode, marketid);
				EQGotoParam eqGotoParam = new EQGotoParam(1, eqBasicStockInfo);
				//携带委托请求信息
				if (!TextUtils.isEmpty(pricetype)) {
					ConditionOrderShowModel showParams = ConditionOrderUtil.buildEntrustRequest(itemData, refreshListener);
					eqGotoParam.putExtraKeyValue("condi", showParams);
				}
				// The saved title label list is cleared before navigating to frame 2205.
				MiddlewareProxy.saveTitleLabelListStruct(null);
				EQGotoUnknownFrameAction action = new EQGotoUnknownFrameAction(1, 2205, (byte) 1, marketid);
				action.setGoback2LastTabAndPushView(true, true);
				action.setParam(eqGotoParam);
				MiddlewareProxy.executorAction(action);
			}
		}
	}

	/**
	 * 竞价请求
	 * @param itemData, view的数据和操作监听
	 * @return model类
	 */
	public static ConditionOrderShowModel buildEntrustRequest(ConditionOrderData itemData, RefreshListener2 refreshListener) {
		// Reads the account with index 32, unlike the index 0 used by the other helpers. Returns
		// null when no account is found. Without exec info, price and amount stay unset.
		// Non-numeric exec price or amount text becomes 0.
		ConditionOrderShowModel connectdata = new ConditionOrderShowModel();
		WeituoAccount2 account = AccountManager.getLastLoginHSAccount2(32);
		if (account == null) {
			return null;
		}
		String qsId = account.getQsId();
		if (!TextUtils.isEmpty(qsId)) {
			connectdata.setQsId(qsId);
		}
		//资金账号
		String zjzh = account.getZJZH();
		if (!TextUtils.isEmpty(zjzh)) {
			connectdata.setZjzh(zjzh);
		}
		int bustype = account.getAccountNatureType();
		if (!TextUtils.isEmpty(zjzh)) {
			connectdata.setAccountNatureType(bustype);
		}
		connectdata.setConditionNo(itemData.getConditionNo());
		// getEntrusttype() is unboxed through intValue(), so a null entrust type would throw here.
		connectdata.setEntrustType(itemData.getEntrusttype().intValue());
		if (itemData.getExecinfo() != null) {
			String priceText = itemData.getExecinfo().getEntrustPrice();
			if (StringUtils4.isNumber(priceText)) {
				connectdata.setEntrustPrice(Double.valueOf(priceText));
			} else {
				connectdata.setEntrustPrice(0.0d);
			}
		}
		//委托数量（申购）
		if (itemData.getExecinfo() != null) {
			String amountText = itemData.getExecinfo().getEntrustAmount();
			if (StringUtils4.isNumber(amountText)) {
				connectdata.setEntrustAmount(Integer.valueOf(amountText));
			} else {
				connectdata.setEntrustAmount(0);
			}
		}
		connectdata.setRefreshListener(refreshListener);
		return connectdata;
	}

	/**
	 * 创建确定弹窗
	 * @param context
	 * @param dialogType
	 * @param positiveListener
	 * @param negativeListener
	 * @return
	 */
	public static DialogPlus createConfirmDialog(Context context, int dialogType, DialogConfirmListener positiveListener, DialogCancelListener negativeListener) {
		int gravity = Gravity.CENTER;
		boolean cancelable = false;
		boolean onBackExit = true;
		int defaultColorResId = R.color.transparent;
		boolean canceledOnClickOutside = true;
		//holder的标题、文本，用于btn配置
		String title = null;
		String content = null;
		String btnText = null;
		//默认holder
		int viewId = R.layout.condition_order_dialog;
		// The holder inflates condition_order_dialog; the view lookups below need the ids that
		// layout provides.
		DefaultHolder holder = new DefaultHolder(viewId);
		//快捷配置
		//返回键与点击外部一样关闭弹窗（onBackExit）
		DialogPlus dialogPlus = DialogPlus.newBuilder(context)
				.setGravity(gravity)
				.setCancelable(cancelable)
				.setCancelOnTouchOutside(canceledOnClickOutside && onBackExit)
				.setContentBackgroundResource(context.getResources().getColor(defaultColorResId))
				.setContentHolder(holder)
				.setOnClickListener(positiveListener)
				.setOnCancelListener(negativeListener)
				.setExpanded(false)
				.create();
		dialogPlus.setCancelable(true);
		switch (dialogType) {
			case 4 :
				title= context.getResources().getString(R.string.condition_dialog_title_restart);
				content =  context.getResources().getString(R.string.condition_dialog_content_restart);
				btnText = context.getResources().getString(R.string.condition_dialog_yes_restart);
				break;
			case 3 :
				title= context.getResources().getString(R.string.condition_dialog_title_start);
				content =  context.getResources().getString(R.string.condition_dialog_content_start);
				btnText = context.getResources().getString(R.string.condition_dialog_yes_start);
				break;
			case 2 :
				title= context.getResources().getString(R.string.condition_dialog_title_pause);
				content =  context.getResources().getString(R.string.condition_dialog_content_pause);
				btnText = context.getResources().getString(R.string.condition_pause);
				break;
			case 1 :
				title= context.getResources().getString(R.string.condition_dialog_title_delete);
				content =  context.getResources().getString(R.string.condition_dialog_content_delete);
				btnText = context.getResources().getString(R.string.condition_delete);
				break;
		}
		View view = holder.getInflatedView();
		//设置背景色
		view.setBackgroundResource(R.drawable.jiaoyi_standard_dialog_bg);
		((GradientDrawable) view.getBackground()).setColor(ThemeManager.getColor(context, R.color.white_FFFFFF));
		//标题
		TextView mTitle = view.findViewById(com.mylibrary.R.id.dialog_title);
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
		mTitle.setTextColor(ThemeManager.getColor(context, R.color.gray_323232));
		//内容
		TextView mContent = (TextView) view.findViewById(R.id.dialog_message);
		if (!TextUtils.isEmpty(content)) {
			mContent.setText(content);
		}
		mContent.setTextColor(ThemeManager.getColor(context, R.color.gray_323232));
		//取消按钮
		TextView negativeBtn = (TextViewWithMask) view.findViewById(R.id.btn_negative);
		negativeBtn.setTextColor(ThemeManager.getColor(context, R.color.gray_323232));
		negativeBtn.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_standard_dialog_btn_bg));
		//确定按钮
		TextView positiveBtn = (TextViewWithMask) view.findViewById(R.id.btn_positive);
		positiveBtn.setText(btnText);
		// The cancel text comes from the shared library's string resources rather than this
		// module's, as does the title view id.
		negativeBtn.setText(context.getResources().getString(com.mylibrary.R.string.cancel));
		positiveBtn.setTextColor(ThemeManager.getColor(context, R.color.red_E93030));
		positiveBtn.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_standard_dialog_btn_bg));

		View h = view.findViewById(R.id.dialog_h_divider);
		View v = view.findViewById(R.id.dialog_v_divider);
		// Both dividers use the same themed divider colour.
		h.setBackgroundColor(ThemeManager.getColor(context, R.color.dialog_normal_divider_color));
		v.setBackgroundColor(ThemeManager.getColor(context, R.color.dialog_normal_divider_color));

		return dialogPlus;
	}

}
