/*
 * Holds the static helpers behind new-stock and winning-lot reminders. They decide whether a daily
 * tip may show, record the day it showed, bind a phone number to the logged-in user, and turn JSON
 * pushes into plain or HTML text. The shown-today checks compare a day string stored in the
 * "sp_status" preferences against today's date in dateFormatPattern, so the matching save method
 * must run after a tip is shown. Feature switches come from the middleware FunctionManager and
 * from app resources. Every parser expects an object whose "data" array holds one object per item,
 * and a non-empty "content" on the first item switches to content-text rendering.
 */
package com.evtanix.android.weituo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evtanix.android.component.SdkManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.lib.http.callback.EmptyCallBack;
import com.evtanix.lib.http.request.PostRequest;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ClientMode;
import unnamed.ResponseParser;
import unnamed.HttpRequestFactory;
import unnamed.DateUtil;
import unnamed.PreferenceHelper;
import unnamed.SharedPrefUtils;

/**
 * 一键申购业务管理类
 */
public class IPOManager {
    /** 中签推送内容是否全部为转融通文案 */
    public static boolean rzrqMatchOnly = false;

    /** 是否显示申购提示 */
    public static boolean showIpoTipEnabled = true;

    /** 是否显示中签/中券推送 */
    public static boolean showWinningTipEnabled = true;

    /**
     * Holds the same text that getPhoneBinding and postPhoneBinding write as literals, so a rename
     * here does not change the requests.
     */
    public static final String paramPhoneImids = "phoneimids";

    /**
     * Holds the same text as the saleid literal used by both binding senders.
     */
    public static final String paramSaleId = "saleid";

    /**
     * 保存最后的申购推送时间
     */
    public static void saveLastIpoTipTime(Context context) {
        // A null context makes this call do nothing, so isIpoTipShownToday keeps seeing whatever
        // day was stored before.
        if (context == null) {
            return;
        }
        // Stores today as an eight-digit yyyyMMdd string. isIpoTipShownToday reads the same file
        // and key and compares by string equality, so both sides must keep this key and pattern in
        // step.
        PreferenceHelper.putString(
                context,
                "sp_status",
                "sp_key_push_last_ipo_tip_time",
                DateUtil.format(dateFormatPattern)
        );
    }

    /**
     * 保存最后的可转债推送时间
     */
    public static void saveLastConvertibleBondsTipTime(Context context) {
        if (context == null) {
            return;
        }
        // This is the convertible-bond counterpart, and isConvertibleBondsTipShownToday reads it
        // back under the same key.
        PreferenceHelper.putString(
                context,
                "sp_status",
                "sp_key_push_last_convertible_bonds_tip_time",
                DateUtil.format(dateFormatPattern)
        );
    }

    /**
     * 将手机号与当前用户绑定
     */
    public static void sendPhoneBinding(Context context, String phone) {
        if (context == null) {
            return;
        }
        // The user id is the first half of the "id:phone" pair. Without a logged-in id (null or
        // empty), no request is sent at all.
        final String phoneImsis = MiddlewareProxy.getUserId();
        if (phoneImsis == null || phoneImsis.length() < 1) {
            return;
        }
        // For example, id abc and phone 123 give "abc:123".
        String fullPhoneImsis = phoneImsis + ":" + phone;

        // When the resource flag is set, the phone half is replaced by its SDK-encrypted form
        // while the id half stays plain, and the plain pair built above is dropped.
        if (context.getResources().getBoolean(R.bool.bind_account_use_encrypt_qs)) {
            String ecryptPhone = SdkManager.getInstance().encrypt(phone);
            fullPhoneImsis = phoneImsis + ":" + ecryptPhone;
        }

        // saleid may be null, and each sender then leaves that parameter out.
        String saleid = ClientMode.getSaleId();
        String phoneUrl = context.getResources().getString(R.string.phone_bind_account_url);
        // This resource flag picks the transport. Both paths send the same parameters and discard
        // the reply through EmptyCallBack, so the caller never learns whether binding worked.
        boolean usePost = context.getResources().getBoolean(R.bool.bind_account_use_post);
        if (usePost) {
            postPhoneBinding(phoneUrl, fullPhoneImsis, saleid);
        } else {
            getPhoneBinding(phoneUrl, fullPhoneImsis, saleid);
        }
    }

    /**
     * 以 GET 方式提交手机号绑定
     */
    public static void getPhoneBinding(String phoneUrl, String fullPhoneImsis, String saleid) {
        // phoneUrl is used as a prefix with nothing added, so it must already end with "?" or "&".
        // Both values are appended as they are.
        StringBuilder sb = new StringBuilder(phoneUrl);
        sb.append("phoneimids=").append(fullPhoneImsis);
        if (saleid != null) {
            sb.append("&saleid=").append(saleid);
        }
        // The request is fire-and-forget: the empty callback drops success and failure alike.
        HttpRequestFactory.createRequest(sb.toString()).execute(new EmptyCallBack());
    }

    /**
     * 以 POST 方式提交手机号绑定
     */
    public static void postPhoneBinding(String phoneUrl, String fullPhoneImsis, String saleid) {
        // The form map mirrors the GET builder, and the saleid key is added only when it is
        // non-null.
        Map params = new HashMap();
        params.put("phoneimids", fullPhoneImsis);
        if (saleid != null) {
            params.put("saleid", saleid);
        }
        HttpRequestFactory.post(
                phoneUrl).params(params).execute(new EmptyCallBack());
    }

    /**
     * Every stored day stamp uses this pattern. For winning-lot keys, saveWinningLotTipTime writes
     * through DateUtil.format while shouldShowWinningLotTip formats with SimpleDateFormat, so both
     * must yield the same text for one day.
     */
    public static final String dateFormatPattern = "yyyyMMdd";

    /**
     * 当前是否在 15:00 之前（含）
     */
    public static boolean isBeforeMarketClose() {
        // The clock is packed as an HHmm integer so the range check is one comparison: 14:59 gives
        // 1459 and 15:00 gives 1500, which both pass, while 15:01 gives 1501 and fails. Calendar
        // uses the device's default time zone; Locale.CHINA does not change the zone.
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        int time = cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
        return time <= 1500;
    }

    /**
     * 当前是否在 9:30 之后（含）
     */
    public static boolean isAfterMarketOpen() {
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        // The same HHmm packing applies: 9:29 gives 929 and fails, while 9:30 gives 930 and
        // passes.
        int time = cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
        return time >= 930;
    }

    /**
     * 当前是否在 9:30 至 15:00 之间
     */
    public static boolean isTradingHours() {
        // The window is inclusive at both ends, covering 930 through 1500. Each half reads its own
        // Calendar instance.
        return isAfterMarketOpen() && isBeforeMarketClose();
    }

    /**
     * 解析新股数据，生成沪市、深市新股的 HTML
     */
    public static String buildNewStockHtml(String jsonStr) throws JSONException {
        // Two buffers keep the markets apart, so every Shanghai entry precedes every Shenzhen
        // entry whatever the input order.
        StringBuilder sbShangHaiSb = new StringBuilder();
        StringBuilder sbShenZhenSb = new StringBuilder();

        // A malformed string, a missing "data" array, or any item lacking SSDD, STOCKNAME or
        // SGCODE throws here or in the loop. parseNewStockHtml turns that into null.
        JSONObject object = new JSONObject(jsonStr);
        JSONArray dataArray = object.getJSONArray("data");
        JSONObject jsonObject;
        boolean hasShangHaiStock = false;
        // 是否有深市新股
        boolean hasShenzhenStock = false;
        for (int i = 0; i < dataArray.length(); i++) {
            jsonObject = (JSONObject) dataArray.get(i);
            final String ssdd = jsonObject.getString("SSDD");
            String stockName = jsonObject.getString("STOCKNAME");
            String stockCode = jsonObject.getString("SGCODE");
            // Short names are padded for alignment. A two-character name runs 4 - 2 = 2 rounds,
            // adding eight &nbsp;, while names of four or more characters get none.
            for (int nameFix = 4 - stockName.length(); nameFix > 0; nameFix--) {
                stockName += "&nbsp;&nbsp;&nbsp;&nbsp;";
            }
            StringBuilder sbIpo = new StringBuilder("<div>");
            sbIpo.append("名称：");
            sbIpo.append(String.format(redFontFormat, stockName));
            sbIpo.append("&nbsp;&nbsp;代码：");
            sbIpo.append(String.format(redFontFormat, stockCode));
            sbIpo.append("</div>");

            // 区分是哪个地区的新股：2 为沪市，1 为深市
            final int hxMarketType = WeiTuoUtil.getMarketTypeByName(ssdd);
            if (2 == hxMarketType) {
                sbShangHaiSb.append(sbIpo);
                hasShangHaiStock = true;
            } else if (1 == hxMarketType) {
                sbShenZhenSb.append(sbIpo);
                hasShenzhenStock = true;
            }
        }
        StringBuilder sb = new StringBuilder();
        // A heading is written only when its market has entries, so an empty array or only unknown
        // markets returns "".
        if (hasShangHaiStock) {
            sb.append("沪市新股：");
            sb.append(sbShangHaiSb);
        }
        if (hasShenzhenStock) {
            sb.append("深市新股：");
            sb.append(sbShenZhenSb);
        }
        return sb.toString();
    }

    /**
     * 解析新股数据生成 HTML，解析失败时返回 null
     */
    public static String parseNewStockHtml(String jsonStr) {
        // This returns null only on JSON errors. Valid input with no recognized markets gives "".
        try {
            return buildNewStockHtml(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析预计打新数据，无数据或解析失败时返回 null
     */
    public static List<YJDXModel> parseYjdxModels(String jsonStr) {
        try {
            // The result is never an empty list: an empty "data" array and a JSON error both
            // return null.
            List<YJDXModel> models = new ArrayList<>();
            JSONArray dataArray = new JSONObject(jsonStr).getJSONArray("data");
            if (dataArray != null && dataArray.length() != 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    YJDXModel model = new YJDXModel();
                    JSONObject jsonObject = (JSONObject) dataArray.get(i);
                    // Each field goes through getJsonStringField, so lower-case or upper-case keys
                    // both work and a missing key gives "". sgdate, status and failTips keep their
                    // defaults.
                    model.ssdd = getJsonStringField("ssdd", jsonObject);
                    model.stockname = getJsonStringField("stockname", jsonObject);
                    model.fxjg = getJsonStringField("fxjg", jsonObject);
                    model.type = getJsonStringField("type", jsonObject);
                    model.sgcode = getJsonStringField("sgcode", jsonObject);
                    models.add(model);
                }
                return models;
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The lookup tries the exact name, then its upper-case form. For example, "ssdd" matches a key
     * "ssdd", otherwise "SSDD", but a mixed-case key such as "Ssdd" is not found and yields "". A
     * null or empty name, or a null object, also gives "".
     */
    public static String getJsonStringField(String name, JSONObject jsonObject) {
        if (TextUtils.isEmpty(name) || jsonObject == null) {
            return "";
        } else if (jsonObject.has(name)) {
            return jsonObject.optString(name);
        } else if (jsonObject.has(name.toUpperCase())) {
            return jsonObject.optString(name.toUpperCase());
        } else {
            return "";
        }
    }

    /**
     * 是否从本地显示新股提示框
     */
    public static boolean isXgxzTipFromLocal() {

        // Each FunctionManager toggle reads an int with default 0 and counts as on only when it is
        // exactly 10000. If there is no manager, the toggle is off.
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            return functionManager.getInt("is_xgxz_tip_from_local", 0) == 10000;
        }

        return false;
    }

    /**
     * 是否从本地显示可转债提示框（默认false）
     */
    public static boolean isConvertibleBondsTipFromLocal() {
        // This toggle follows the same rule: only exactly 10000 turns it on, and a missing manager
        // leaves it off.
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            return functionManager.getInt("is_convertible_bonds_tip_from_local", 0) == 10000;
        }

        return false;
    }

    /**
     * 申购提示的本地配置状态：10000 为开启，0 为未配置，其他配置值返回 1
     */
    public static int getIpoTipFromLocalState() {
        // The value is mapped three ways: 10000 stays 10000, 0 or no manager gives 0, and any
        // other value, for example 5, gives 1.
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            int result = functionManager.getInt("is_ipo_tip_from_local", 0);
            if (result == 10000) {
                return 10000;
            } else if (result == 0) {
                return 0;
            }
            return 1;
        }

        return 0;
    }

    /**
     * 是否从本地显示中签提示框（默认false）
     */
    public static boolean isWinningLotTipFromLocal() {

        // This toggle follows the same rule as the others: only 10000 enables it.
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            return functionManager.getInt("is_winning_lot_tip_from_local", 0) == 10000;
        }

        return false;
    }

    /**
     * 委托中是否从本地显示中签提示框（默认false）
     */
    public static boolean isWinningLotTipFromLocalWeituo() {

        // This is a separate key from the non-weituo toggle, so the two can be switched
        // independently.
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            return functionManager
                    .getInt("is_winning_lot_tip_from_local_weituo", 0) == 10000;
        }

        return false;
    }

    /**
     * 中签/中券推送弹框是否使用样式2
     */
    public static boolean isWinningLotTipDialogStyle2(Context context) {
        // Unlike the FunctionManager toggles, this reads a resource boolean and needs a non-null
        // context, because nothing guards it.
        return context.getResources().getBoolean(R.bool.winning_lot_tip_dialog_style2);
    }

    /**
     * 中签/中券推送弹框是否为自定义样式
     */
    public static boolean isWinningLotTipDialogCustom() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            return functionManager
                    .getInt("is_winning_lot_tip_dialog_custom", 0) == 10000;
        }

        return false;
    }

    /**
     * 保存推送中签/中券时间
     */
    public static void saveWinningLotTipTime(Context context, String phone, boolean isWeituo) {
        if (context == null) {
            return;
        }
        // The key embeds the phone, so each phone is tracked on its own. Weituo and non-weituo use
        // different prefixes, so marking one does not suppress the other. A null phone becomes the
        // text "null" inside the key.
        String key = "sp_key_winning_lot_tip_phone_" + phone;
        if (isWeituo) {
            key = "sp_key_winning_lot_tip_weituo_" + phone;
        }
        PreferenceHelper.putString(context, "sp_status", key, DateUtil.format(dateFormatPattern));
    }

    /**
     * 是否需要显示中签/中券提示，需要时记录当天日期
     */
    public static boolean shouldShowWinningLotTip(Context context, String phone, boolean isWeituo) {
        if (context == null) {
            return false;
        }
        // Non-weituo tips are held back until the HHmm threshold in zq_notice_time. For example,
        // with a threshold of 900, a call at 8:45 (845) returns false without touching storage.
        // Weituo calls skip this gate.
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        int time = cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
        if (time < context.getResources().getInteger(R.integer.zq_notice_time) && !isWeituo) {
            return false;
        }

        String key = "sp_key_winning_lot_tip_phone_" + phone;
        if (isWeituo) {
            key = "sp_key_winning_lot_tip_weituo_" + phone;
        }
        String localTime = PreferenceHelper.getString(context, "sp_status", key);
        // This is a check-and-set: the first call of the day stores today and returns true, and
        // every later call that day returns false. A caller that gets true therefore owns showing
        // the tip and needs no separate saveWinningLotTipTime.
        String today = new SimpleDateFormat(dateFormatPattern, Locale.CHINA).format(new Date());
        if (today.equals(localTime)) {
            return false;
        }

        PreferenceHelper.putString(context, "sp_status", key, today);
        return true;
    }

    /**
     * 获取中签/中券推送
     * 
     * @param context 上下文
     * @param tipData 推送内容
     */
    public static String buildWinningLotTip(String tipData, Context context) {
        try {
            // Parsing runs before the emptiness check, and a missing "data" array throws and ends
            // in the catch, which returns null.
            JSONObject jsonObject = new JSONObject(tipData);
            JSONArray tips = jsonObject.getJSONArray("data");
            if (TextUtils.isEmpty(tipData) || tips.length() == 0) {
                return null;
            }
            // 推送中带有 content 文案
            JSONObject jsonObjectRzrqFirst = tips.getJSONObject(0);
            String contentRzrqFirst = jsonObjectRzrqFirst.optString("content");
            if (contentRzrqFirst.length() > 0) {
                return buildRzrqMatchText(tipData, context);
            }

            // The result is the title resource followed by one formatted line per item. get()
            // throws on a missing zqdm, zqsl or zqje, which discards the whole message and returns
            // null.
            StringBuffer sb = new StringBuffer(context
                    .getResources().getString(R.string.winning_lot_tip_msg_title));
            for (int i = 0; i < tips.length(); i++) {
                final JSONObject jsonObject2 = (JSONObject) tips.get(i);
                sb.append(String.format(
                        context.getString(R.string.winning_lot_tip_msg),
                        jsonObject2.get("zqdm"), jsonObject2.get("zqsl"), jsonObject2.get("zqje")));
            }
            return sb.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取中签/中券推送（HTML）
     */
    public static String buildWinningLotHtml(String tipData, Context context) {
        String result = null;

        try {
            JSONObject jsonObject = new JSONObject(tipData);
            // optJSONArray returns null instead of throwing when "data" is missing, and that case
            // is handled by the check below.
            JSONArray tips = jsonObject.optJSONArray("data");
            if (TextUtils.isEmpty(tipData) || tips == null || tips.length() == 0) {
                return null;
            }

            // 推送中带有 content 文案
            JSONObject jsonObjectRzrqFirst = tips.getJSONObject(0);
            String contentRzrqFirst = jsonObjectRzrqFirst.optString("content");
            if (contentRzrqFirst.length() > 0) {
                // When the custom-dialog flag is on, buildRzrqMatchText joins with the
                // two-character sequences backslash-t and backslash-n. These are turned into four
                // spaces and <br> here, while real newlines from the non-custom path stay
                // untouched.
                result = buildRzrqMatchText(tipData, context);
                if (result != null) {
                    result = result.replace("\\t", "    ");
                    result = result.replace("\\n", "<br>");
                }
                return result;
            }
            // The colour comes from the theme's new_red, masked to 24 bits to drop alpha, and
            // printed as #RRGGBB. For example, ARGB 0xFF123456 becomes "#123456".
            final String Template = "<font color=\"%s\">";
            final String redFont = String.format(Template, String.format(
                    "#%06X", (0xFFFFFF & ThemeManager.getColor(context, R.color.new_red))));

            StringBuilder sb = new StringBuilder();
            double totalAmount = 0;
            // 是否有股票中签信息，当前可能会有债券中签
            boolean hasStock = false;
            // 是否有债券中签信息
            boolean hasBond = false;
            for (int i = 0; i < tips.length(); i++) {
                final JSONObject jsonObject2 = (JSONObject) tips.get(i);
                final String name = jsonObject2.optString("zqmc"); // 中签名称
                final String stockCode = jsonObject2.optString("zqdm"); // 中签代码
                final String number = jsonObject2.optString("zqsl"); // 中签数量
                // optDouble gives NaN when zqje is missing or not numeric, and NaN then carries
                // into totalAmount.
                final double money = jsonObject2.optDouble("zqje"); // 中签金额
                final String type = jsonObject2.optString("stock_type");
                // Only type "G" is counted in 张. Every other value, unknown types included, uses
                // 股.
                final String symbol = stockTypeBonds.equals(type) ? "张" : "股";
                final String moneyStr = ResponseParser.formatAmount(money, 2);
                totalAmount += money;

                // Items are separated by "；" and the last ends with "。", so three items end "；",
                // "；", "。".
                final String split = (i < tips.length() - 1) ? "；" : "。";

                String content = context.getString(R.string.winning_lot_tip_msg_style2,
                        name, stockCode, number, symbol, moneyStr);

                sb.append(redFont).append(content).append(split).append("</font><br>");

                // A type other than "4" or "G" sets neither flag, so the title falls back to the
                // stock wording.
                if (stockTypeShares.equals(type)) {
                    // 是股票
                    hasStock = true;
                } else if (stockTypeBonds.equals(type)) {
                    // 是债券
                    hasBond = true;
                }
            }

            // The title is picked as follows: both kinds give stock_bond, bonds only give bond,
            // and anything else, including no typed items, gives stock.
            String stockOrBond = context.getString(R.string.winning_lot_tip_msg_title_stock);
            if (hasStock && hasBond) {
                // 有股票和债券
                stockOrBond = context.getString(R.string.winning_lot_tip_msg_title_stock_bond);
            } else if (hasBond) {
                // 只有债券
                stockOrBond = context.getString(R.string.winning_lot_tip_msg_title_bond);
            }

            final String moneyStr = ResponseParser.formatAmount(totalAmount, 2);
            String msgTitle = context.getString(R.string.winning_lot_tip_msg_title_style2, stockOrBond);
            String msgMoney = context.getString(R.string.winning_lot_tip_msg_money, moneyStr);

            // The message is title, then per-item lines, then total. Any real newlines coming from
            // the resource strings become <br>.
            result = msgTitle + sb.toString() + msgMoney;
            result = result.replace("\n", "<br>");

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each item's stock_type is compared against this code to mark a share line.
     */
    public static final String stockTypeShares = "4"; // 股票类型
    /**
     * This code also selects 张 as the unit and marks a bond line.
     */
    public static final String stockTypeBonds = "G"; // 可转债类型

    /**
     * 获取中签/中券推送（HTML），通过 isRzrqResult 传回是否全部为转融通文案
     */
    public static String buildWinningLotHtmlWithFlag(String tipData,
            Context context, boolean[] isRzrqResult) {
        String result = null;

        try {
            JSONObject jsonObject = new JSONObject(tipData);
            JSONArray tips = jsonObject.optJSONArray("data");
            if (TextUtils.isEmpty(tipData) || tips == null || tips.length() == 0) {
                // isRzrqResult is a one-element out-parameter. A null or zero-length array is
                // skipped everywhere it would be written.
                if (isRzrqResult != null && isRzrqResult.length > 0) {
                    isRzrqResult[0] = false;
                }
                return null;
            }

            // 推送中带有 content 文案
            JSONObject jsonObjectRzrqFirst = tips.getJSONObject(0);
            String contentRzrqFirst = jsonObjectRzrqFirst.optString("content");
            if (contentRzrqFirst.length() > 0) {
                // The content branch hands the flag to getRzrqMatchContent. Unlike
                // buildWinningLotHtml, it does not convert the backslash-t and backslash-n
                // sequences into HTML.
                return getRzrqMatchContent(tipData, context, isRzrqResult);
            }

            final String Template = "<font color=\"%s\">";
            final String redFont = String.format(Template, String.format(
                    "#%06X", (0xFFFFFF & ThemeManager.getColor(context, R.color.new_red))));

            StringBuilder sb = new StringBuilder();
            double totalAmount = 0;
            // 是否有股票中签信息，当前可能会有债券中签
            boolean hasStock = false;
            // 是否有债券中签信息
            boolean hasBond = false;
            for (int i = 0; i < tips.length(); i++) {
                final JSONObject jsonObject2 = (JSONObject) tips.get(i);
                final String name = jsonObject2.optString("zqmc"); // 中签名称
                final String stockCode = jsonObject2.optString("zqdm"); // 中签代码
                final String number = jsonObject2.optString("zqsl"); // 中签数量
                final double money = jsonObject2.optDouble("zqje"); // 中签金额
                final String type = jsonObject2.optString("stock_type");
                final String symbol = stockTypeBonds.equals(type) ? "张" : "股";
                final String moneyStr = ResponseParser.formatAmount(money, 2);
                totalAmount += money;

                final String split = (i < tips.length() - 1) ? "；" : "。";

                String content = context.getString(R.string.winning_lot_tip_msg_style2,
                        name, stockCode, number, symbol, moneyStr);

                sb.append(redFont).append(content).append(split).append("</font><br>");

                if (stockTypeShares.equals(type)) {
                    // 是股票
                    hasStock = true;
                } else if (stockTypeBonds.equals(type)) {
                    // 是债券
                    hasBond = true;
                }
            }

            String stockOrBond = context.getString(R.string.winning_lot_tip_msg_title_stock);
            if (hasStock && hasBond) {
                // 有股票和债券
                stockOrBond = context.getString(R.string.winning_lot_tip_msg_title_stock_bond);
            } else if (hasBond) {
                // 只有债券
                stockOrBond = context.getString(R.string.winning_lot_tip_msg_title_bond);
            }

            final String moneyStr = ResponseParser.formatAmount(totalAmount, 2);
            String msgTitle = context.getString(R.string.winning_lot_tip_msg_title_style2, stockOrBond);
            String msgMoney = context.getString(R.string.winning_lot_tip_msg_money, moneyStr);

            result = msgTitle + sb.toString() + msgMoney;
            result = result.replace("\n", "<br>");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The per-item path and the JSON-error path both end here with the flag false. result is
        // null only when parsing failed.
        if (isRzrqResult != null && isRzrqResult.length > 0) {
            isRzrqResult[0] = false;
        }
        return result;
    }

    /**
     * 获取中签/中券推送，通过 isRzrqResult 传回是否全部为转融通文案
     */
    public static String buildWinningLotTipWithFlag(String tipData, Context context,
            boolean[] isRzrqResult) {
        // This is the plain-text counterpart of buildWinningLotTip, with the flag passed back
        // through the array.
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(tipData);
            JSONArray tips = jsonObject.getJSONArray("data");
            if (TextUtils.isEmpty(tipData) || tips.length() == 0) {
                if (isRzrqResult != null && isRzrqResult.length > 0) {
                    isRzrqResult[0] = false;
                }
                return null;
            }

            // 推送中带有 content 文案
            JSONObject jsonObjectRzrqFirst = tips.getJSONObject(0);
            String contentRzrqFirst = jsonObjectRzrqFirst.optString("content");
            if (contentRzrqFirst.length() > 0) {
                // Delegating here lets getRzrqMatchContent set the flag from the content texts.
                return getRzrqMatchContent(tipData, context, isRzrqResult);
            }

            StringBuffer sb = new StringBuffer(context
                    .getResources().getString(R.string.winning_lot_tip_msg_title));
            for (int i = 0; i < tips.length(); i++) {
                final JSONObject jsonObject2 = (JSONObject) tips.get(i);
                sb.append(String.format(
                        context.getString(R.string.winning_lot_tip_msg),
                        jsonObject2.get("zqdm"), jsonObject2.get("zqsl"), jsonObject2.get("zqje")));
            }
            result = sb.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After per-item formatting or a caught error, the flag is reset to false.
        if (isRzrqResult != null && isRzrqResult.length > 0) {
            isRzrqResult[0] = false;
        }
        return result;
    }

    /**
     * 拼接推送中的 content 文案，并记录是否全部为转融通文案
     * @param tipData
     * @param context
     */
    public static String buildRzrqMatchText(String tipData, Context context) {
        try {
            JSONObject jsonObject = new JSONObject(tipData);
            JSONArray tips = jsonObject.getJSONArray("data");
            if (TextUtils.isEmpty(tipData) || tips.length() == 0) {
                return null;
            }
            // When the custom flag is on, items are wrapped with literal backslash-t before and
            // backslash-n after instead of nothing and a real newline; buildWinningLotHtml later
            // converts those into HTML.
            final boolean setCustom = isWinningLotTipDialogCustom();
            String tabString = "";
            String lineSplit = "\n";
            StringBuilder sb = new StringBuilder();
            // 转融通文案
            String rzrqContent = context
                    .getResources().getString(R.string.winning_lot_match_rzrq_text);
            boolean hasNormalData = false;
            boolean hasRzrqData = false;
            if (setCustom) {
                tabString = "\\t";
                lineSplit = "\\n";
            }
            // 解析全部数据
            for (int i = 0; i < tips.length(); i++) {
                JSONObject item = (JSONObject) tips.get(i);
                // getString throws if any item lacks "content". That discards all output, returns
                // null, and leaves rzrqMatchOnly unchanged.
                final String content = item.getString("content");
                // Items are classified by a substring match against the resource text.
                if (content.contains(rzrqContent)) {
                    // 转融通文案
                    hasRzrqData = true;
                } else {
                    // 其他文案
                    hasNormalData = true;
                }
                // Every item is followed by the separator, so the output ends with one. For
                // example, items A and B without the custom flag give "A\nB\n".
                sb.append(tabString).append(content).append(lineSplit);
            }

            // rzrqMatchOnly becomes true only when every item matched. Mixed or unmatched data
            // sets it false, and because the field is static, the latest call wins.
            if (hasRzrqData && !hasNormalData) {
                // 全部为转融通文案
                rzrqMatchOnly = true;
            } else {
                rzrqMatchOnly = false;
            }

            return sb.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 拼接推送中的 content 文案，通过 isRzrqResult 传回是否全部为转融通文案
     * @param tipData
     * @param context
     */
    public static String getRzrqMatchContent(String tipData, Context context,
            boolean[] isRzrqResult) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(tipData);
            JSONArray tips = jsonObject.getJSONArray("data");
            if (TextUtils.isEmpty(tipData) || tips.length() == 0) {
                if (isRzrqResult != null && isRzrqResult.length > 0) {
                    isRzrqResult[0] = false;
                }
                return null;
            }
            // This does the same work as buildRzrqMatchText but reports through the out-array and
            // leaves the static field alone.
            final boolean setCustom = isWinningLotTipDialogCustom();
            String tabString = "";
            String lineSplit = "\n";
            StringBuilder sb = new StringBuilder();
            // 转融通文案
            String rzrqContent = context
                    .getResources().getString(R.string.winning_lot_match_rzrq_text);
            boolean hasNormalData = false;
            boolean hasRzrqData = false;
            if (setCustom) {
                tabString = "\\t";
                lineSplit = "\\n";
            }
            // 解析全部数据
            for (int i = 0; i < tips.length(); i++) {
                JSONObject item = (JSONObject) tips.get(i);
                final String content = item.getString("content");
                if (content.contains(rzrqContent)) {
                    // 转融通文案
                    hasRzrqData = true;
                } else {
                    // 其他文案
                    hasNormalData = true;
                }
                sb.append(tabString).append(content).append(lineSplit);
                // result is refreshed each pass. If a later item throws, the catch path returns
                // the text of the items already joined, for example only the first two of three.
                result = sb.toString();
            }
            boolean rzrqResult = false;
            if (hasRzrqData && !hasNormalData) {
                // 全部为转融通文案
                rzrqResult = true;
            } else {
                rzrqResult = false;
            }
            // Here the flag is true only when every item matched the resource text.
            if (isRzrqResult != null && isRzrqResult.length > 0) {
                isRzrqResult[0] = rzrqResult;
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On a JSON error, the flag is always false, even when partial text is returned.
        if (isRzrqResult != null && isRzrqResult.length > 0) {
            isRzrqResult[0] = false;
        }
        return result;
    }

    /**
     * 构建打新可转债的数据
     */
    public static String buildBondTipHtml(String tipData) {
        try {
            JSONObject jsonObject = new JSONObject(tipData);
            // Each item needs bondName and subCode. A missing key or a missing "data" array
            // returns null, while an empty array gives "".
            JSONArray bondArray = jsonObject.getJSONArray("data");
            JSONObject itemObject;
            StringBuilder sbBond = new StringBuilder();
            for (int i = 0; i < bondArray.length(); i++) {
                itemObject = (JSONObject) bondArray.get(i);
                String stockName = itemObject.getString("bondName");
                // This uses the same padding rule as the new-stock list: four &nbsp; per character
                // short of four.
                for (int nameFix = 4 - stockName.length(); nameFix > 0; nameFix--) {
                    stockName += "&nbsp;&nbsp;&nbsp;&nbsp;";
                }
                StringBuilder sbIpo = new StringBuilder("<div>");
                sbIpo.append("名称：");
                sbIpo.append(String.format(redFontFormat, stockName));
                sbIpo.append("&nbsp;&nbsp;代码：");
                sbIpo.append(String.format(redFontFormat, itemObject.getString("subCode")));
                sbIpo.append("</div>");
                sbBond.append(sbIpo);
            }
            return sbBond.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 当天是否已经显示过申购提示
     */
    public static boolean isIpoTipShownToday(Context context) {
        if (context == null) {
            return false;
        }
        final String localTime = PreferenceHelper.getString(
                context,
                "sp_status",
                "sp_key_push_last_ipo_tip_time"
        );
        // today.equals(localTime) returns false when nothing was stored, because localTime is then
        // null.
        final String today = DateUtil.format(dateFormatPattern);
        return today.equals(localTime);
    }

    /**
     * 今日新股数量（YjdxStatistics 当天保存的），非当天保存的记为 0
     */
    public static int getNewStockCount() {
        // This uses the application context rather than a parameter. The stored count counts only
        // if its day stamp equals today, so yesterday's value reads as 0.
        Context context = HexinApplication.getHxApplication();
        String savedDay = SharedPrefUtils.getString(context, "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_today");
        if (!DateUtil.format(dateFormatPattern).equals(savedDay)) {
            return 0;
        }
        return SharedPrefUtils.getInt(context, "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_num", 0);
    }

    /**
     * 今日是否有新股申购
     */
    public static boolean isIPOToday() {
        // This is true only when today's stored count is positive.
        return getNewStockCount() > 0;
    }

    /**
     * 当天是否已经显示过可转债提示
     */
    public static boolean isConvertibleBondsTipShownToday(Context context) {
        if (context == null) {
            return false;
        }
        final String localTime = PreferenceHelper.getString(
                context,
                "sp_status",
                "sp_key_push_last_convertible_bonds_tip_time"
        );
        // The explicit null check makes a missing stamp read as not shown.
        return localTime != null && localTime.equals(DateUtil.format(dateFormatPattern));
    }

    /**
     * 当天是否已经显示过中签/中券提示
     */
    public static boolean isWinningLotTipShownToday(Context context, String phone, boolean isWeituo) {
        if (context == null) {
            return false;
        }
        String key = "sp_key_winning_lot_tip_phone_" + phone;
        if (isWeituo) {
            key = "sp_key_winning_lot_tip_weituo_" + phone;
        }
        final String localTime = PreferenceHelper.getString(context, "sp_status", key);
        // This uses the same key scheme as saveWinningLotTipTime and shouldShowWinningLotTip, so
        // the phone and the weituo flag must match those calls.
        return localTime != null && localTime.equals(DateUtil.format(dateFormatPattern));
    }

    /**
     * These are callback shapes for results delivered elsewhere, and this class invokes none of
     * them.
     */
    public interface OnObjectResult {
        void onResult(Object data);
    }

    public interface OnStringResult {
        void onResult(String data);
    }

    public interface OnStringBoolResult {
        void onResult(String data, boolean isRzrq);
    }

    public interface OnStringCallback {
        void onResult(String result);
    }

    /**
     * buildNewStockHtml and buildBondTipHtml use this fixed-colour span, while the winning-lot
     * HTML builders take their colour from the theme.
     */
    public static final String redFontFormat = "<font color='#e83030'>%s</font>";

    /**
     * 预计打新数据
     */
    public static class YJDXModel implements Parcelable {

        public String stockname; // 股票名称
        public String sgdate; // 申购日期
        public String ssdd; // 上市地点
        public String fxjg; // 发行价格
        public String type;
        public String sgcode; // 申购代码

        /**
         * parseYjdxModels never fills this field; it only travels through the parcel.
         */
        public int status;

        /**
         * This field is also left unset by parseYjdxModels and is carried through parcels only.
         */
        public String failTips;

        public YJDXModel() {
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them (six strings, an int,
         * then a string), so changing either side requires the same change in the other.
         */
        public YJDXModel(Parcel in) {
            stockname = in.readString();
            sgdate = in.readString();
            ssdd = in.readString();
            fxjg = in.readString();
            type = in.readString();
            sgcode = in.readString();
            status = in.readInt();
            failTips = in.readString();
        }

        /**
         * Android uses this static CREATOR to rebuild single models and arrays from a parcel.
         */
        public static final Creator<YJDXModel> CREATOR = new Creator<YJDXModel>() {
            @Override
            public YJDXModel createFromParcel(Parcel in) {
                return new YJDXModel(in);
            }

            @Override
            public YJDXModel[] newArray(int size) {
                return new YJDXModel[size];
            }
        };

        @Override
        public int describeContents() {
            // It returns 0 because the model holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order is the contract the Parcel constructor reads back.
            dest.writeString(stockname);
            dest.writeString(sgdate);
            dest.writeString(ssdd);
            dest.writeString(fxjg);
            dest.writeString(type);
            dest.writeString(sgcode);
            dest.writeInt(status);
            dest.writeString(failTips);
        }


    }

}
