/*
 * Static helpers for dynamic stock groups: theme resource lookup, toasts on the foreground
 * activity's UI thread, click throttling, navigation to group pages and query result pages, hex
 * encoding of group type ids, and conversion of group stock entries into EQBasicStockInfo lists.
 * Activities are fetched from MiddlewareProxy at call time, and the toast helpers skip silently
 * when there is none. Group ids round-trip as comma-separated uppercase hex through encodeIds and
 * decodeIds, and buildModelList assigns the default types those ids carry.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class DynamicGroupUtils {

    public static final boolean DEBUG = false;

    public static final String TAG = "pj";

    /**
     * Minimum gap that isClickAllowed requires between two accepted clicks.
     */
    public static final int CLICK_INTERVAL_MS = 1000;

    /** 自选股动态分组埋点的前缀 */
    public static final String STAT_PREFIX = "zixuan_fzqs";

    /**
     * Shared by every caller of isClickAllowed, so throttling is global rather than per view.
     */
    public static long sLastClickTime = 0;

    public static final ReentrantLock LOCK = new ReentrantLock();

    /**
     * Maps a base resource id to the current theme's variant for the foreground activity.
     */
    public static int getDrawableRes(int resId) {
        return ThemeManager.getDrawableRes(MiddlewareProxy.getCurrentActivity(), resId);
    }

    public static int getThemeColor(int resId) {
        return ThemeManager.getColor(MiddlewareProxy.getCurrentActivity(), resId);
    }

    public static void reportEvent(@NonNull String event, @NonNull String type) {
    }

    public static String getStatPrefix() {
        return STAT_PREFIX;
    }

    /**
     * The timestamp is updated even when a click is rejected, so rapid tapping keeps being
     * blocked. For example, taps at 0, 800 and 1500 ms: the first is accepted, 800 is rejected
     * (gap 800), and 1500 is rejected too (gap 700 from the 800 tap).
     */
    public static boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        boolean allowed = currentTime - sLastClickTime >= CLICK_INTERVAL_MS;
        sLastClickTime = currentTime;
        return allowed;
    }

    public static void showLongToast(String message) {
        // Length 1 is Toast.LENGTH_LONG; 0 in showShortToast is LENGTH_SHORT.
        showToastText(message, 1);
    }

    public static void showLongToastRes(int resId) {
        showToastRes(resId, 1);
    }

    public static void showShortToast(String message) {
        showToastText(message, 0);
    }

    public static void showCenterToast(String message) {
        final Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the activity captured before posting, unlike showToastText.
                    ToastUtil.makeText(activity, message, 2000, 3).show();
                }
            });
        }

    }

    /**
     * Posting to the UI thread lets callers on background threads show toasts safely.
     */
    public static void showToastText(final String message, final int length) {
        final Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity is looked up again when the runnable runs, so the toast goes to
                    // whichever activity is current at that moment.
                    Toast.makeText(MiddlewareProxy.getCurrentActivity(), message, length).show();
                }
            });
        }
    }

    public static void showToastRes(int resId, int length) {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity != null) {
            // The string is resolved on the calling thread, and only the display is posted.
            showToastText(activity.getString(resId), length);
        }
    }

    public static void showShortToastRes(int resId) {
        showToastRes(resId, 0);
    }

    public static void showCenterToastRes(int resId) {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity != null) {
            showCenterToast(activity.getString(resId));
        }
    }

    public static void reportMessage(int pageId, @NonNull String message,
                                      boolean in_dialog) {
    }

    public static void showMessage(int pageId, @NonNull String message) {
        reportMessage(pageId, message, true);
    }

    public static void reportModelMessage(StockGroup model,
                                           @NonNull String title, @NonNull String message, boolean in_dialog) {
    }

    public static void showNotice(@NonNull String title, @NonNull String message) {
        // Passes no model and in_dialog true, while showModelNotice passes its model with
        // in_dialog false.
        reportModelMessage(null, title, message, true);
    }

    public static void showModelNotice(StockGroup model,
                                        @NonNull String title, @NonNull String message) {
        reportModelMessage(model, title, message, false);
    }

    public static void showNetworkError() {
        showCenterToastRes(R.string.network_not_avaliable);
    }

    /**
     * With a page, it is attached as the goto parameter so the target frame receives it; without
     * one, the frame opens with no parameter.
     */
    public static void openGroupFrame(HXPage hxpage) {//跳转到动态分组
        EQAction action = new EQGotoFrameAction(1, 4223);
        if (hxpage != null) {
            action.setParam(new EQGotoParam(18, hxpage));
        }
        MiddlewareProxy.executorAction(action);
    }

    public static void openGroupHome() {
        openGroupFrame(null);
    }

    public static void openGroupIntro() {
        // The target URL from config is embedded in a client.html action string whose parts are
        // separated by '^'.
        String url = "client.html?action=ymtz" + "^url=" + ConfigManager2.getInstance().getText(R.string.http_dynamic_group_intro_url) + "^webid=4222" + "^fontzoom=no";
        new HxURLIntent().urlLoading(null, url, null, null, MiddlewareProxy.getCurrentActivity(), null, true, "");
    }

    public static void openDynamicGroupIndex() {
        String url = "client.html?action=ymtz" + "^url=" + ConfigManager2.getInstance().getText(R.string.http_wencai_frontend_dynamic_group_index_base_url) + "^webid=4222" + "^fontzoom=no";
        new HxURLIntent().urlLoading(null, url, null, null, MiddlewareProxy.getCurrentActivity(), null, true, "");
    }

    public static void openModelGroup(@NonNull StockGroup model) {
        // Only models carrying a query can be opened; the rest are just logged.
        if (model.hasQuery()) {
            openGroupResult(model.getQuery());
        } else {
            AppLogger.log(TAG, "This model is not dynamic: " + model.toJsonWithStocks().toString());
        }
    }

    public static void openGroupResult(String query) {
        // Empty or null queries open nothing and show no toast.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        try {
            // URLEncoder turns spaces into '+', so the next line rewrites them as %20 for use in a
            // URL. Example: "a b" becomes "a+b", then "a%20b".
            query = URLEncoder.encode(query);
            query = query.replaceAll("\\+", "%20");
            String resultUrl = ConfigManager2.getInstance().getText(R.string.http_wencai_frontend_dynamic_group_result_base_url) + query;

            // Parsing into a URL and rebuilding it with the multi-part URI constructor validates
            // the result and yields an ASCII string. A malformed base or query throws into the
            // catch.
            URL url = new URL(resultUrl);

            query = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(),
                    url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toASCIIString();
        } catch (Exception e) {
            AppLogger.printStackTrace(e);
            showLongToastRes(R.string.dg_illegal_chars_please_readd_the_group);
            // Depending on which step failed, query holds either the raw or the partly encoded
            // text.
            AppLogger.log(TAG, "Failed to encode query: \"" + query + "\"");
            return;
        }
        String url = "client.html?action=ymtz" + "^url=" + query + "^webid=4222" + "^mode=new";
        new HxURLIntent().urlLoading(null, url, null, null, MiddlewareProxy.getCurrentActivity(), null, true, "");
    }

    /**
     * Each group's type is written as uppercase hex followed by a comma, including after the last
     * one. Types 333 and 332 give "14D,14C,".
     */
    public static String encodeIds(@NonNull List<StockGroup> ids) {
        if (ids.size() == 0) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (StockGroup id : ids) {
                builder.append(Integer.toString(id.getType(), 16).toUpperCase()).append(",");
            }
            return builder.toString();
        }
    }

    public static String encodeIntIds(@NonNull List<Integer> ids) {
        if (ids.size() == 0) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (Integer id : ids) {
                builder.append(Integer.toString(id.intValue(), 16).toUpperCase()).append(",");
            }
            return builder.toString();
        }
    }

    /**
     * split drops the trailing empty piece left by encodeIds' final comma, so "14D,14C," decodes
     * to [333, 332]. Any non-hex piece throws NumberFormatException.
     */
    public static List<Integer> decodeIds(@NonNull String ids) {
        if (ids.isEmpty()) {
            return new ArrayList<Integer>();
        } else {
            String[] _ids = ids.split(",");
            ArrayList<Integer> res = new ArrayList<Integer>();
            for (String _id : _ids) {
                res.add(Integer.valueOf(_id, 16));
            }
            return res;
        }
    }

    /**
     * Types count down from 333, one per filter label. Queries and names are then assigned in the
     * map's key iteration order, so the first key gets type 333, the second 332, and so on.
     */
    public static List<StockGroup> buildModelList() {
        List<StockGroup> list = new ArrayList<StockGroup>();
        for (int i = 0; i != DynamicGroupData.FILTER_LABELS.size(); ++i) {
            StockGroup model = new StockGroup();
            model.setType(333 - i);
            list.add(model);
        }
        int idx = 0;
        for (String query : DynamicGroupData.FILTER_LABELS.keySet()) {
            if (idx >= list.size()) {
                break;
            }
            list.get(idx).setQuery(query);
            list.get(idx).setName(DynamicGroupData.FILTER_LABELS.get(query));
            ++idx;
        }
        return list;
    }

    public static List<Integer> getModelIds(@NonNull List<StockGroup> model_list) {
        // Round-trips through the hex string to get the group types in list order.
        return decodeIds(encodeIds(model_list));
    }

    /**
     * 两个分组模型列表排序后是否相同
     */
    public static boolean sameModelLists(@NonNull List<StockGroup> model_list,
                                          @NonNull List<StockGroup> template_list) {
        // Sorting copies leaves the callers' lists untouched. Equality then depends on
        // StockGroup's ordering and equals, and duplicates count.
        List<StockGroup> list1 = new ArrayList<StockGroup>(
                model_list);
        List<StockGroup> list2 = new ArrayList<StockGroup>(
                template_list);
        Collections.sort(list1);
        Collections.sort(list2);
        return list1.equals(list2);
    }

    public static ArrayList<EQBasicStockInfo> toStockInfos(List<GroupStockEntry> stocks) {
        ArrayList<EQBasicStockInfo> list = new ArrayList<EQBasicStockInfo>();
        int count_null_stocks = 0;
        // A null list gives an empty result. Null entries are skipped and counted only for the
        // log.
        if (stocks != null) {
            for (GroupStockEntry stock : stocks) {
                if (stock == null) {
                    ++count_null_stocks;
                    continue;
                }
                EQBasicStockInfo info = new EQBasicStockInfo();
                info.mStockCode = stock.code;
                info.mMarket = stock.market;
                list.add(info);
            }
        }
        if (count_null_stocks > 0) {
            AppLogger.e(TAG, "There are " + count_null_stocks + "null stocks");
        }
        return list;
    }

    public static ArrayList<EQBasicStockInfo> toStockInfosWithMarket(List<StockInfo2> stocks) {
        ArrayList<EQBasicStockInfo> list = new ArrayList<EQBasicStockInfo>();
        if (stocks != null && stocks.size() > 0) {
            int count_null_stocks = 0;
            for (StockInfo2 stock : stocks) {
                if (stock == null) {
                    ++count_null_stocks;
                    continue;
                }
                EQBasicStockInfo info = new EQBasicStockInfo();
                info.mStockCode = stock.code;
                info.mMarket = stock.market;
                // Unlike toStockInfos, this also copies the stock name.
                info.mStockName = stock.name;
                list.add(info);
            }
            if (count_null_stocks > 0) {
                AppLogger.e(TAG, "There are " + count_null_stocks + " null stocks");
            }
        }
        return list;
    }

    public static String getEmptyValue() {
        return "";
    }

    public static Drawable getThemeDrawable(int id) {
        // Requires a foreground activity; unlike the toast helpers, it does not check for one.
        return MiddlewareProxy.getCurrentActivity().getResources()
                .getDrawable(getDrawableRes(id));
    }

    public static int getViewScreenY(@NonNull View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // getLocationOnScreen fills {x, y}, so index 1 is the vertical position.
        return loc[1];
    }


}
