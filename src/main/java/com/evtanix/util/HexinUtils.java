package com.evtanix.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.component.model.MDataModel;
import com.evtanix.android.service.update.AppUpgradeService;
import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.android.weituo.RiskManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.service.push.IPush;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import unnamed.LookedStockInfo;
import unnamed.AppInfoUtil;
import unnamed.InstanceRegistry;
import unnamed.MarketUtils;
import unnamed.RuntimeDataManager;
import unnamed.StringList;

/**
 * 客户端通用工具方法
 */
public class HexinUtils {

    public static final String TAG = "HexinUtils";

    /** 两次点击的最小间隔，小于它视为重复点击 */
    public static final long DOUBLE_CLICK_INTERVAL = 500;

    /** sid 中 Level-2 行情权限所在的位置，拥有它即为 VIP 用户 */
    public static final int SID_INDEX_VIP = 12;

    /** checkQueryDate 的返回值 */
    public static final int DATE_FORMAT_ERROR = 1;
    public static final int DATE_START_AFTER_END = 2;
    public static final int DATE_END_AFTER_TODAY = 3;
    public static final int DATE_OVER_LIMIT = 4;
    public static final int DATE_OK = 5;

    public static final String SP_THS_USER = "ths_last_user";
    public static final String KEY_THS_USER_NAMES = "last_user_names";
    public static final String USER_NAME_SPLIT = ",";
    public static final int MAX_LAST_USER_NAMES = 5;

    public static final String IMAGE_CACHE_DIR = "imagecache";

    /** 未开户 */
    public static final String GCX_NO_OPEN = "0";
    public static final int FRAME_OPEN_ACCOUNT = 2603;
    public static final int FRAME_WEITUO = 2602;

    /** 新三板股票代码前缀 */
    public static final String[] XSB_CODE_PREFIX = {"400", "420", "430", "830", "831", "832", "833", "834",
            "835", "836", "837", "838", "839", "870", "871", "872", "873"};
    /** 国债逆回购代码前缀：沪市 204，深市 1318 */
    public static final String[] GUOZHAI_CODE_PREFIX = {"204", "1318"};

    /** 沪深股票市场 */
    public static final int[] HS_STOCK_MARKETS = {17, 18, 22, 23, 33, 34, 177, 185, 193, 200};
    /** 沪深场内基金市场 */
    public static final int[] HS_FUND_MARKETS = {19, 20, 35, 36};

    /** 收费的技术指标 */
    public static final int[] CHARGE_TECH_IDS = {7003, 7004, 7005, 7007, 7008, 7009, 7010, 7011, 7012,
            7013, 7014, 7015, 7016, 7017, 7018};
    /** 网络增值指标 */
    public static final int[] NET_PREMIUM_TECH_IDS = {7100, 7101, 7102, 7103, 7104, 7105, 7106, 7107};
    /** K线增值指标 */
    public static final int[] KLINE_PREMIUM_TECH_IDS = {7003, 7004, 7005, 7009, 7010, 7011, 7012, 7013};
    /** 分时指标 */
    public static final int[] FENSHI_TECH_IDS = {4001, 4002, 4003, 4004, 4005, 4006, 4007, 4008, 4009, 4010};
    /** 分时指标id区间 */
    public static final int FENSHI_TECH_MIN = 4000;
    public static final int FENSHI_TECH_MAX = 4999;

    /** 周期：日、周、月、季、年，以及分钟线 */
    public static final int PERIOD_DAY = 4;
    public static final int PERIOD_WEEK = 5;
    public static final int PERIOD_MONTH = 6;
    public static final int PERIOD_QUARTER = 7;
    public static final int PERIOD_YEAR = 8;

    public static long sLastClickTime = 0;
    public static int sLimitDays = 0;
    /** 服务器时间与本机时间的差值 */
    public static long sServerTimeOffset = 0;
    public static Typeface sDigitalTypeface;

    public static final String[] CHINESE_UNITS = {"", "万", "亿", "万亿"};

    // ------------------------------------------------------------------ colors

    /**
     * 把服务器下发的颜色转换成当前主题下的颜色：红、绿对应主题的涨跌色，黑、白对应主题文字色
     */
    public static int getTransformedColor(int color, Context context) {
        return getTransformedColor(color, context, true);
    }

    public static int getTransformedColor(Integer color, Context context) {
        if (color == null) {
            return ThemeManager.getColor(context, R.color.text_dark_color);
        }
        return getTransformedColor(color.intValue(), context, true);
    }

    /**
     * @param transformText 为 true 时黑、白两色也转换成主题文字色，否则只转换涨跌色
     */
    public static int getTransformedColor(int color, Context context, boolean transformText) {
        if (context == null) {
            return color;
        }
        int rgb = color & 0x00FFFFFF;
        if (rgb == 0xFF0000) {
            return ThemeManager.getColor(context, R.color.new_red);
        }
        if (rgb == 0x00FF00 || rgb == 0x008000 || rgb == 0x009900) {
            return ThemeManager.getColor(context, R.color.new_green);
        }
        if (transformText && (rgb == 0x000000 || rgb == 0xFFFFFF)) {
            return ThemeManager.getColor(context, R.color.text_dark_color);
        }
        return color;
    }

    /**
     * 港美股与 A 股使用同样的涨跌配色
     */
    public static int getTransformedHkUsColor(int color, Context context) {
        return getTransformedColor(color, context, true);
    }

    public static int getTransformedColorWeituo(int color, Context context) {
        return getTransformedColor(color, context, true);
    }

    // ------------------------------------------------------------------ ui state

    public static boolean isLandscape() {
        HexinApplication application = HexinApplication.getHxApplication();
        if (application == null) {
            return false;
        }
        return application.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 与上一次点击间隔过短时返回 true
     */
    public static synchronized boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        long interval = now - sLastClickTime;
        if (interval >= 0 && interval < DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    public static boolean isHexinActivityFinished() {
        Activity activity = MiddlewareProxy.getHexin();
        return activity == null || activity.isFinishing();
    }

    public static boolean isAppOnForground() {
        HexinApplication application = HexinApplication.getHxApplication();
        if (application == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = application.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (TextUtils.equals(process.processName, packageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTalkBackOpened() {
        HexinApplication application = HexinApplication.getHxApplication();
        if (application == null) {
            return false;
        }
        AccessibilityManager manager = (AccessibilityManager) application.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    public static Typeface getDigitalTypeface() {
        if (sDigitalTypeface == null) {
            HexinApplication application = HexinApplication.getHxApplication();
            try {
                sDigitalTypeface = Typeface.createFromAsset(application.getAssets(), "fonts/digital.ttf");
            } catch (RuntimeException e) {
                sDigitalTypeface = Typeface.DEFAULT;
            }
        }
        return sDigitalTypeface;
    }

    public static int getDatePickerTheme() {
        return ThemeManager.getCurrentTheme() == ThemeManager.NIGHT
                ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
    }

    public static int getTitleBarHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.titlebar_height);
    }

    /**
     * 魅族手机底部 SmartBar 的高度，其它手机为 0
     */
    public static int getMeizuSmartBarHeight(Context context) {
        if (!"Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            return 0;
        }
        return context.getResources().getDimensionPixelSize(R.dimen.hxui_keyboard_meizu_smart_bar_height);
    }

    /**
     * @return 屏幕的宽和高（像素）
     */
    public static int[] calculateSizeOfScreen() {
        DisplayMetrics metrics = HexinApplication.getHxApplication().getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * 软键盘弹出时，为了让按钮露出在键盘之上，输入框所在布局需要上移的距离
     *
     * @param isHXKeyboard 是否为客户端自己的键盘（高度为屏幕高度的 2/5）
     */
    public static int getTransferEditLayoutTopPixel(Context context, View currentEdit, Button button,
                                                    boolean isHXKeyboard) {
        if (context == null || button == null) {
            return 0;
        }
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int keyboardHeight = isHXKeyboard ? screenHeight * 2 / 5 : screenHeight / 2;
        int[] location = new int[2];
        button.getLocationOnScreen(location);
        int buttonBottom = location[1] + button.getHeight();
        int distance = buttonBottom - (screenHeight - keyboardHeight);
        return distance > 0 ? distance : 0;
    }

    /**
     * 对话框中使用客户端键盘时，让对话框贴着屏幕顶部，避免被键盘挡住
     */
    public static void adjustHXKeyBoard(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;
        window.setAttributes(params);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 数据改变标记写入 AdapterView，使其在脱离窗口时不再按旧数据处理
     */
    public static void setDataChanged(AdapterView<?> view, boolean changed) {
        if (view == null) {
            return;
        }
        try {
            java.lang.reflect.Field field = AdapterView.class.getDeclaredField("mDataChanged");
            field.setAccessible(true);
            field.setBoolean(view, changed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setEnglishContentDescription(String prefix, String name, View textView) {
        if (textView == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (prefix != null) {
            builder.append(prefix);
        }
        if (name != null) {
            builder.append(name);
        }
        textView.setContentDescription(builder.toString());
    }

    /**
     * 价格输入框最多保留两位小数
     */
    public static void formatPriceInput(final EditText editText) {
        if (editText == null) {
            return;
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int dot = text.indexOf('.');
                if (dot >= 0 && text.length() - dot - 1 > 2) {
                    s.delete(dot + 3, s.length());
                }
                if (text.startsWith(".")) {
                    s.insert(0, "0");
                }
            }
        });
    }

    // ------------------------------------------------------------------ instance ids

    /**
     * 在实例表中登记对象，返回其实例id，登记失败时返回 -1
     */
    public static int getInstanceid(Object object) {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(object);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    // ------------------------------------------------------------------ permissions

    /**
     * sid 中第 index 位为 '1' 表示拥有该权限
     */
    public static boolean isUserHasPermission(String sid, int index) {
        if (sid == null || index < 0 || sid.length() <= index) {
            return false;
        }
        return sid.charAt(index) == '1';
    }

    public static boolean hasPermission(int index) {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        return userInfo != null && isUserHasPermission(userInfo.getSid(), index);
    }

    public static boolean isUserVIP(String sid) {
        return isUserHasPermission(sid, SID_INDEX_VIP);
    }

    public static boolean isUserVIP() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        return userInfo != null && !userInfo.isMtUser() && isUserVIP(userInfo.getSid());
    }

    public static boolean isNormalCapitalAccountLogin() {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        return manager != null && manager.isLoginState() && !manager.isRzrqLoginState();
    }

    public static String getUserIdFromCache() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        return userInfo == null ? null : userInfo.getUserId();
    }

    /**
     * 检查某项 AppOps 权限（如 11：通知栏消息）是否允许
     */
    public static boolean checkOp(Context context, int op) {
        if (context == null) {
            return false;
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            java.lang.reflect.Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class,
                    String.class);
            Object result = method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
            return result instanceof Integer && (Integer) result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }

    // ------------------------------------------------------------------ stock and market

    public static boolean isMarketIdAvailable(String marketId) {
        return !TextUtils.isEmpty(marketId) && TextUtils.isDigitsOnly(marketId.trim());
    }

    public static boolean isStockNameAvailable(String stockName) {
        return !TextUtils.isEmpty(stockName) && !"--".equals(stockName.trim());
    }

    public static boolean isStockInfoValidate(EQBasicStockInfo info) {
        return info != null && info.isStockCodeValiable() && info.isStockNameValiable();
    }

    public static boolean isStockInfoValidate(EQBasicStockInfo info, String price, String ratio) {
        return isStockInfoValidate(info) && isNumber(price) && isNumber(ratio);
    }

    public static boolean isMarketIdInHSStock(int market) {
        for (int id : HS_STOCK_MARKETS) {
            if (id == market) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMarketIdInHSStock(String market) {
        return isInt(market) && isMarketIdInHSStock(Integer.parseInt(market.trim()));
    }

    public static boolean isMarketIdHSA(String market) {
        return MarketUtils.isAShareStockMarket(market);
    }

    public static boolean isMarketIdInHSFund(String market) {
        if (!isInt(market)) {
            return false;
        }
        int id = Integer.parseInt(market.trim());
        for (int fund : HS_FUND_MARKETS) {
            if (fund == id) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHKStockByMarket(String market) {
        return MarketUtils.isHkMarket(market);
    }

    public static boolean isUSStockByMarket(String market) {
        return MarketUtils.isUsMarket(market);
    }

    /**
     * 港股代码为 5 位数字（带 HK 前缀时去掉前缀判断）
     */
    public static boolean isHKStock(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        String code = stockCode.trim();
        if (code.toUpperCase(Locale.US).startsWith("HK")) {
            code = code.substring(2);
        }
        return code.length() == 5 && TextUtils.isDigitsOnly(code);
    }

    public static boolean isGuoZhai(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        for (String prefix : GUOZHAI_CODE_PREFIX) {
            if (stockCode.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isXinSBStockBeginWith(String stockCode) {
        if (stockCode == null) {
            return false;
        }
        for (String prefix : XSB_CODE_PREFIX) {
            if (stockCode.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 列表中的市场id全部相同时返回 true，空列表返回 false
     */
    public static boolean isAllSameMarketIdInList(StringList markets) {
        if (markets == null || markets.size() == 0) {
            return false;
        }
        String first = markets.getString(0);
        for (int i = 1; i < markets.size(); i++) {
            if (!TextUtils.equals(first, markets.getString(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 网址中使用的股票代码：沪市 sh 开头，深市 sz 开头，港股 hk 开头，其它原样
     */
    public static String changeStockCodeUrl(String stockCode, String marketId) {
        if (stockCode == null) {
            return "";
        }
        if (MarketUtils.isShMarket(marketId)) {
            return "sh" + stockCode;
        }
        if (MarketUtils.isSzMarket(marketId)) {
            return "sz" + stockCode;
        }
        if (MarketUtils.isHkMarket(marketId)) {
            return "hk" + stockCode;
        }
        return stockCode;
    }

    /** A price warning takes a Shanghai/Shenzhen, HK or US stock; sectors and indexes take none. */
    public static boolean isCanAddToStockWarning(String marketId) {
        return !MarketUtils.isIndexMarket(marketId) && (MarketUtils.isHuShenMarket(marketId)
                || MarketUtils.isHkMarket(marketId) || MarketUtils.isUsMarket(marketId));
    }

    public static boolean isCanAddToStockWarning(String marketId, String stockCode) {
        return !TextUtils.isEmpty(stockCode) && isCanAddToStockWarning(marketId);
    }

    /**
     * 交易所市场名称中带有市场所属交易所（沪/深）时，判断与客户端市场id是否一致
     */
    public static boolean isMatchingByHexinMarketAndMarketName(int marketId, String marketName) {
        if (marketName == null) {
            return false;
        }
        String market = String.valueOf(marketId);
        if (marketName.contains("沪") || marketName.contains("上海")) {
            return MarketUtils.isShMarket(market);
        }
        if (marketName.contains("深")) {
            return MarketUtils.isSzMarket(market);
        }
        return false;
    }

    /**
     * 港股通交易日状态为 "1" 时表示交易日
     */
    public static boolean isHGTJiaoYi(String status) {
        return "1".equals(status == null ? null : status.trim());
    }

    public static boolean isValidStockFlag(String flag) {
        if (flag == null || flag.trim().length() == 0) {
            return false;
        }
        try {
            Long.parseLong(flag.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 行情中的占位值（空、"--"、非数字）为无效值
     */
    public static boolean isHQInvalidValue(String value) {
        if (value == null) {
            return true;
        }
        String v = value.trim();
        return v.length() == 0 || v.startsWith("--") || !isNumber(v);
    }

    public static boolean isAllDataInvalidateValue(String[] values) {
        if (values == null) {
            return true;
        }
        for (String value : values) {
            if (!isHQInvalidValue(value)) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ tech and period

    public static boolean contains(int[] ids, int id) {
        for (int value : ids) {
            if (value == id) {
                return true;
            }
        }
        return false;
    }

    public static boolean isChargeTech(int techId) {
        return contains(CHARGE_TECH_IDS, techId);
    }

    public static boolean isNetPremiumTech(int techId) {
        return contains(NET_PREMIUM_TECH_IDS, techId);
    }

    public static boolean isKlinePremiumTech(int techId) {
        return contains(KLINE_PREMIUM_TECH_IDS, techId);
    }

    public static boolean isFenshiTech(int techId) {
        return techId > FENSHI_TECH_MIN && techId <= FENSHI_TECH_MAX;
    }

    public static boolean isKlineTech(int techId) {
        return !isFenshiTech(techId);
    }

    /**
     * 日线及以上周期
     */
    public static boolean isBigPeriod(int period) {
        return period >= PERIOD_DAY && period <= PERIOD_YEAR;
    }

    /**
     * 周线及以上周期
     */
    public static boolean isLargePeroid(int period) {
        return period >= PERIOD_WEEK && period <= PERIOD_YEAR;
    }

    /**
     * 选股模板的涨跌方向：周期为正数时为涨（1），负数为跌（2）
     */
    public static int getSelectStockTypeFromModelId(int modelId, int period) {
        switch (modelId) {
            case 4961:
            case 4962:
            case 4963:
            case 4964:
                return period >= 0 ? 1 : 2;
            default:
                return 0;
        }
    }

    // ------------------------------------------------------------------ numbers and text

    public static boolean isInt(String value) {
        if (value == null || value.trim().length() == 0) {
            return false;
        }
        try {
            Integer.parseInt(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 将文字中的 highlight 部分（每一处）以主题色 colorRes 标出
     */
    public static android.text.SpannableString getSpannbleString(Context context, String text, String highlight, int colorRes) {
        android.text.SpannableString spannable = new android.text.SpannableString(text == null ? "" : text);
        if (text == null || TextUtils.isEmpty(highlight)) {
            return spannable;
        }
        int color = ThemeManager.getColor(context, colorRes);
        int start = text.indexOf(highlight);
        while (start >= 0) {
            spannable.setSpan(new android.text.style.ForegroundColorSpan(color), start, start + highlight.length(),
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(highlight, start + highlight.length());
        }
        return spannable;
    }

    public static boolean isNumber(String value) {
        if (value == null || value.trim().length() == 0) {
            return false;
        }
        try {
            Double.parseDouble(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 最高价、最低价需为大于 0 的数字
     */
    public static boolean isMaxMinPriceLegal(String price) {
        return isNumber(price) && Double.parseDouble(price.trim()) > 0;
    }

    /**
     * 正数前加 "+"
     */
    public static String sign(String value, StringBuffer buffer) {
        if (buffer == null) {
            buffer = new StringBuffer();
        }
        if (isNumber(value) && Double.parseDouble(value.trim()) > 0) {
            buffer.append('+');
        }
        return buffer.toString();
    }

    public static String signValue(String value, StringBuffer buffer) {
        if (value == null) {
            return null;
        }
        return sign(value, buffer) + value;
    }

    public static String filterBlank(String value) {
        return value == null ? "" : value.replaceAll("\\s", "");
    }

    /**
     * 股票名称不足 length 个字时，用全角空格补足，使名称对齐
     */
    public static String processForStockNameExpand(String stockName, int length) {
        if (stockName == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(stockName);
        while (builder.length() < length) {
            builder.append('\u3000');
        }
        return builder.toString();
    }

    /**
     * 去掉搜索输入中的空白和标点符号
     */
    public static String stockSearchDeleteSPChars(String input) {
        if (input == null) {
            return "";
        }
        return input.replaceAll("[\\s\\p{Punct}\\u3000-\\u303F\\uFF00-\\uFF0F]", "");
    }

    /**
     * 搜索自己的入口关键字时返回 true
     */
    public static boolean filterSelfEntry(String input) {
        return input != null && input.trim().length() > 0 && !input.trim().startsWith("*");
    }

    public static String formatSMSCMD(String cmd) {
        return cmd == null ? "" : cmd.trim().toUpperCase(Locale.US);
    }

    public static DecimalFormat getDecimalFormat(double step) {
        int digits = 0;
        String text = BigDecimal.valueOf(step).stripTrailingZeros().toPlainString();
        int dot = text.indexOf('.');
        if (dot >= 0) {
            digits = text.length() - dot - 1;
        }
        StringBuilder pattern = new StringBuilder("0");
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString());
    }

    /**
     * 保留两位小数，不是数字时原样返回
     */
    public static String getDecimalFormat1(String value) {
        if (!isNumber(value)) {
            return value;
        }
        return new DecimalFormat("0.00").format(Double.parseDouble(value.trim()));
    }

    /**
     * 价格小数位数，不超过 max
     */
    public static int getDecimalNum(String price, int max) {
        if (price == null) {
            return max;
        }
        int dot = price.indexOf('.');
        if (dot < 0) {
            return max;
        }
        int num = price.length() - dot - 1;
        return num > max ? max : num;
    }

    public static String getMoneyNumber(String value) {
        return getMoneyNumber(value, 2);
    }

    /**
     * 金额保留 digits 位小数，并加千分位
     */
    public static String getMoneyNumber(String value, int digits) {
        if (!isNumber(value)) {
            return value;
        }
        StringBuilder pattern = new StringBuilder("#,##0");
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString()).format(new BigDecimal(value.trim()));
    }

    public static String formatMoneyString(String value) {
        return getMoneyNumber(value, 2);
    }

    /**
     * 把金额写成 "万"、"亿" 为单位的形式，如 150000 -> 15万
     */
    public static String formatMoneyToChinese(String value) {
        if (!isNumber(value)) {
            return value;
        }
        BigDecimal number = new BigDecimal(value.trim());
        BigDecimal tenThousand = new BigDecimal(10000);
        int unit = 0;
        while (number.abs().compareTo(tenThousand) >= 0 && unit < CHINESE_UNITS.length - 1) {
            number = number.divide(tenThousand);
            unit++;
        }
        return number.stripTrailingZeros().toPlainString() + CHINESE_UNITS[unit];
    }

    /**
     * 港股价格保留三位小数
     */
    public static String getPriceByHKPrice(String price) {
        if (!isNumber(price)) {
            return price;
        }
        return new DecimalFormat("0.000").format(Double.parseDouble(price.trim()));
    }

    /**
     * 按市场的价格精度四舍五入：港股 3 位，其它 2 位
     */
    public static double getRoundByMarketId(double price, String marketId) {
        int scale = MarketUtils.isHkMarket(marketId) ? 3 : 2;
        return BigDecimal.valueOf(price).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 港股的最小价位，依价格所在区间而定
     */
    public static double getMinPriceStep(double price) {
        if (price < 0.25) {
            return 0.001;
        } else if (price < 0.5) {
            return 0.005;
        } else if (price < 10) {
            return 0.01;
        } else if (price < 20) {
            return 0.02;
        } else if (price < 100) {
            return 0.05;
        } else if (price < 200) {
            return 0.1;
        } else if (price < 500) {
            return 0.2;
        } else if (price < 1000) {
            return 0.5;
        } else if (price < 2000) {
            return 1;
        } else if (price < 5000) {
            return 2;
        }
        return 5;
    }

    /**
     * 美股的最小价位：1 美元以下 0.0001，以上 0.01
     *
     * @param isAdd 价格向上调整时为 true
     */
    public static double getMeiPriceStep(double price, boolean isAdd) {
        if (price < 1 || (!isAdd && price == 1)) {
            return 0.0001;
        }
        return 0.01;
    }

    // ------------------------------------------------------------------ dates and time

    public static void setLimitDays(int days) {
        sLimitDays = days;
    }

    /**
     * 检查查询日期区间，合法时返回 {@link #DATE_OK}
     */
    public static int checkQueryDate(String pattern, String startDate, String endDate) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        Date start;
        Date end;
        try {
            start = format.parse(startDate);
            end = format.parse(endDate);
        } catch (ParseException | NullPointerException e) {
            return DATE_FORMAT_ERROR;
        }
        if (start.after(end)) {
            return DATE_START_AFTER_END;
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(getServerTimeMillis());
        today.set(Calendar.HOUR_OF_DAY, 23);
        today.set(Calendar.MINUTE, 59);
        today.set(Calendar.SECOND, 59);
        if (end.getTime() > today.getTimeInMillis()) {
            return DATE_END_AFTER_TODAY;
        }
        if (sLimitDays > 0) {
            long days = (end.getTime() - start.getTime()) / (24L * 60 * 60 * 1000);
            if (days > sLimitDays) {
                return DATE_OVER_LIMIT;
            }
        }
        return DATE_OK;
    }

    public static String getErrorDescription(Context context, int code) {
        switch (code) {
            case DATE_FORMAT_ERROR:
                return context.getString(R.string.input_date_error);
            case DATE_START_AFTER_END:
                return context.getString(R.string.date_error);
            case DATE_END_AFTER_TODAY:
                return context.getString(R.string.end_date_error);
            case DATE_OVER_LIMIT:
                return context.getString(R.string.date_invalidate_tips);
            default:
                return "";
        }
    }

    public static String formatTimeFromMillis(long millis) {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(millis));
    }

    public static void initServerTime(long serverTimeMillis) {
        sServerTimeOffset = serverTimeMillis - System.currentTimeMillis();
    }

    public static long getServerTimeMillis() {
        return System.currentTimeMillis() + sServerTimeOffset;
    }

    /**
     * @param withTime 日期字符串是否带时间（yyyy-MM-dd HH:mm:ss），否则为 yyyy-MM-dd
     */
    public static boolean isTodayDate(String date, boolean withTime) {
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd",
                Locale.CHINA);
        try {
            Date parsed = format.parse(date);
            SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            return TextUtils.equals(day.format(parsed), day.format(new Date(getServerTimeMillis())));
        } catch (ParseException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ version, device

    /**
     * 当前版本号不小于 minVersionCode 时支持
     */
    public static boolean isVersionSupport(String minVersionCode) {
        if (!isInt(minVersionCode)) {
            return true;
        }
        String current = AppInfoUtil.getAppVersionCode();
        if (!isInt(current)) {
            return false;
        }
        return Integer.parseInt(current) >= Integer.parseInt(minVersionCode.trim());
    }

    /**
     * 按名称取 array 资源，没有该资源时返回空数组
     */
    public static String[] getResourceStringArray(Context context, String arrayName) {
        if (context == null || TextUtils.isEmpty(arrayName)) {
            return new String[0];
        }
        int id = context.getResources().getIdentifier(arrayName, "array", context.getPackageName());
        return id == 0 ? new String[0] : context.getResources().getStringArray(id);
    }

    public static String getHexinUA(Context context) {
        return "Hexin_Gphone/" + AppInfoUtil.getAppVersionName() + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + ")";
    }

    public static String getAppKeyAndChannel(CommunicationService service) {
        return AppInfoUtil.getAppKey() + "_" + service;
    }

    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getIMSI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = manager == null ? null : manager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 设备标识的 MD5
     */
    public static String getEquipId(Context context) {
        return md5(getDeviceId(context) + Build.SERIAL);
    }

    /**
     * 14 位 IMEI 补上 Luhn 校验位成为 15 位
     */
    public static String getImeiBy14(String imei14) {
        if (imei14 == null || imei14.length() != 14 || !TextUtils.isDigitsOnly(imei14)) {
            return imei14;
        }
        int sum = 0;
        for (int i = 0; i < 14; i++) {
            int digit = imei14.charAt(i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        int check = (10 - sum % 10) % 10;
        return imei14 + check;
    }

    public static String getLocalMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    builder.append(String.format("%02X:", b));
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getSSIDInfo() {
        HexinApplication application = HexinApplication.getHxApplication();
        try {
            WifiManager manager = (WifiManager) application.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager == null ? null : manager.getConnectionInfo();
            if (info == null) {
                return "";
            }
            return "ssid=" + info.getSSID() + "&bssid=" + info.getBSSID();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String md5(String text) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // ------------------------------------------------------------------ encryption

    public static byte[] getRunEncryptString(String text, byte[] key) {
        if (text == null || key == null) {
            return null;
        }
        try {
            return des(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8"), key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getRunDecipheringString(byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] plain = des(Cipher.DECRYPT_MODE, data, key);
            return plain == null ? null : new String(plain, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] des(int mode, byte[] data, byte[] key) throws Exception {
        byte[] keyBytes = new byte[8];
        System.arraycopy(key, 0, keyBytes, 0, Math.min(key.length, keyBytes.length));
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, secretKey);
        return cipher.doFinal(data);
    }

    // ------------------------------------------------------------------ network

    /**
     * 同步 GET 请求，返回响应文本，失败时返回 null。不要在主线程调用
     */
    public static String requestJsonString(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 由浏览过的股票生成跳转分时/K线页用的股票信息，techId 为要显示的技术指标
     */
    public static EQTechStockInfo createTechStockInfo(LookedStockInfo info, int techId) {
        EQTechStockInfo techInfo = new EQTechStockInfo(info.stockName, info.stockCode, info.market);
        techInfo.setTech(techId);
        return techInfo;
    }

    public static Bitmap downLoadImage(String url) {
        byte[] bytes = downloadBytes(url);
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 下载图片，并保存到应用缓存下的 cacheDir 目录
     */
    public static Bitmap downLoadImage(String url, String cacheDir) {
        byte[] bytes = downloadBytes(url);
        if (bytes == null) {
            return null;
        }
        HexinApplication application = HexinApplication.getHxApplication();
        if (application != null && cacheDir != null) {
            File dir = new File(application.getCacheDir(), cacheDir);
            if (dir.exists() || dir.mkdirs()) {
                File file = new File(dir, md5(url));
                OutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    out.write(bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static byte[] downloadBytes(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // ------------------------------------------------------------------ urls and html

    /**
     * 解析跳转地址中的参数，支持 "?a=1&b=2" 和 "^a=1^b=2" 两种写法
     */
    public static Map<String, String> parseJumpUri(String uri) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(uri)) {
            return map;
        }
        String query = uri;
        int index = uri.indexOf('?');
        if (index >= 0) {
            query = uri.substring(index + 1);
        }
        String[] pairs = query.split("[&^]");
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception ignored) {
            }
            map.put(key, value);
        }
        return map;
    }

    public static MDataModel parseJsonToModel(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return MDataModel.fromData(map, json.optString(MDataModel.TITLE));
    }

    public static boolean isHexinUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            String host = Uri.parse(url).getHost();
            return host != null && (host.endsWith(".10jqka.com.cn") || host.endsWith(".hexin.cn"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 内容中没有自己定义主题样式的网页，需要加载主题 js
     */
    public static boolean isNeedLoadThemeJs(String content) {
        return content != null && !content.contains("<style");
    }

    /**
     * 夜间模式下给 html 内容加上深色背景与浅色文字
     */
    public static String changeHtmlContentTheme(String content) {
        if (content == null || ThemeManager.getCurrentTheme() != ThemeManager.NIGHT) {
            return content;
        }
        return "<body style=\"background-color:#1c1c1c;color:#d2d2d2;\">" + content + "</body>";
    }

    /**
     * 让 html 中的图片宽度不超过屏幕
     */
    public static String autoResizeHtmlImgTag(String content) {
        if (content == null) {
            return null;
        }
        return content.replaceAll("<img", "<img style=\"max-width:100%;height:auto;\"");
    }

    // ------------------------------------------------------------------ actions

    public static EQSiteInfoBean buildEQSiteInfoBean(String url, String fileName) {
        return buildEQSiteInfoBean(url, fileName, null, null);
    }

    public static EQSiteInfoBean buildEQSiteInfoBean(String url, String fileName, String notificationName,
                                                     String installPackageName) {
        EQSiteInfoBean bean = new EQSiteInfoBean(url, FileUtils.getDownloadFolder(url), fileName);
        bean.setNotificationName(notificationName);
        bean.setInstallPackageName(installPackageName);
        return bean;
    }

    /**
     * 交给升级服务下载，服务在通知栏显示进度
     */
    public static void showLoadingDialog(Context context, EQSiteInfoBean siteInfo) {
        if (context == null || siteInfo == null) {
            return;
        }
        Intent intent = new Intent(context, AppUpgradeService.class);
        intent.putExtra("notifacation_id", siteInfo);
        context.startService(intent);
    }

    public static void startPhoneCallActivity(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开短信编辑界面，由用户确认发送
     */
    public static void sendMessage(Context context, String receiver, String text) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + receiver));
        intent.putExtra("sms_body", text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendMessageForResult(Context context, String receiver, String text, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + receiver));
        intent.putExtra("sms_body", text);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else if (context != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void jumpToQsAppUseScheme(String scheme, Context context) {
        if (context == null || TextUtils.isEmpty(scheme)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void jumpToQsAppUseIntent(Context context, String packageName, String className) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent;
        if (TextUtils.isEmpty(className)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return;
            }
        } else {
            intent = new Intent();
            intent.setComponent(new ComponentName(packageName, className));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Uri getUriFromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return androidx.core.content.FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    public static int getQSLogoResourceId(Context context, String qsId) {
        if (context != null && !TextUtils.isEmpty(qsId)) {
            int id = context.getResources().getIdentifier("qs_logo_" + qsId, "drawable", context.getPackageName());
            if (id != 0) {
                return id;
            }
        }
        return R.drawable.qs_logo_default;
    }

    /**
     * 已开户的用户进入交易，未开户的用户进入开户
     */
    public static void gcxJump(Context context, String tag) {
        String pushFlag = GCX_NO_OPEN;
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            pushFlag = userInfo.getPushFlag();
        }
        int frameId = GCX_NO_OPEN.equals(pushFlag) ? FRAME_OPEN_ACCOUNT : FRAME_WEITUO;
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, frameId));
    }

    /**
     * 启动推送服务，失败时不影响调用方
     */
    public static void startIPushSafety() {
        try {
            IPush.startPushService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录后清除上次的风险测评结果并重新请求
     */
    public static void reqRisk() {
        RiskManager riskManager = RiskManager.getInstance();
        riskManager.reset();
        riskManager.requestGlobalCheck();
    }

    // ------------------------------------------------------------------ last user names

    public static String[] getTHSLastUserNames(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_THS_USER, Context.MODE_PRIVATE);
        String names = sp.getString(KEY_THS_USER_NAMES, null);
        if (TextUtils.isEmpty(names)) {
            return null;
        }
        return names.split(USER_NAME_SPLIT);
    }

    public static void saveTHSLastUserName(String[] userNames, Context context) {
        StringBuilder builder = new StringBuilder();
        if (userNames != null) {
            for (String name : userNames) {
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(USER_NAME_SPLIT);
                }
                builder.append(name);
            }
        }
        context.getSharedPreferences(SP_THS_USER, Context.MODE_PRIVATE).edit()
                .putString(KEY_THS_USER_NAMES, builder.toString()).apply();
    }

    /**
     * 最近登录的用户名放在最前，最多保留 {@link #MAX_LAST_USER_NAMES} 个
     */
    public static void saveTHSLastUserName(String userName, Context context) {
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        String[] old = getTHSLastUserNames(context);
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        names.add(userName);
        if (old != null) {
            for (String name : old) {
                if (!TextUtils.equals(name, userName) && names.size() < MAX_LAST_USER_NAMES) {
                    names.add(name);
                }
            }
        }
        saveTHSLastUserName(names.toArray(new String[0]), context);
    }

    /**
     * 气泡引导弹窗：内容为 follow_page_guide_layout，文字为 textResId，大小随内容。
     * 箭头方向、位置和显示位置由调用方设置。
     */
    public static android.widget.PopupWindow getBubbleGuidePop(Context context, int textResId) {
        View contentView = android.view.LayoutInflater.from(context).inflate(R.layout.follow_page_guide_layout, null);
        contentView.setBackgroundColor(Color.TRANSPARENT);
        com.evtanix.util.bubblelayout.BubbleLayout bubbleLayout =
                (com.evtanix.util.bubblelayout.BubbleLayout) contentView.findViewById(R.id.bubble_guide_layout);
        bubbleLayout.setBubbleColor(ThemeManager.getColor(context, R.color.prediction_background));
        TextView content = (TextView) contentView.findViewById(R.id.bubble_guide_content);
        content.setText(textResId);
        content.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
        android.widget.PopupWindow pop = new android.widget.PopupWindow(contentView,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        return pop;
    }
}
