/*
 * Static helpers for the account screens. applyStyle sets bold, slanted text on a TextView and
 * picks its colour from a style code. isSpecialQsId compares the qsId held by QsInfoManager with a
 * fixed value, and the two tab-title methods return fixed strings. The remaining methods are
 * on/off switches that all go through one private lookup in the middleware function manager.
 */
package unnamed;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import com.evtanix.plat.android.R;

public class AccountUtil {

    public static final int STYLE_PRIMARY = 0;
    public static final int STYLE_SECONDARY = 1;

    /**
     * Bold and skew are set on the view's TextPaint for any style value. Only STYLE_PRIMARY (0)
     * and STYLE_SECONDARY (1) change the colour, so a value such as 2 leaves the current colour as
     * it was.
     */
    public static void applyStyle(Context context, TextView textView, int style) {
        TextPaint paint = textView.getPaint();
        //获得粗体
        paint.setFakeBoldText(true);
        //设置斜体
        paint.setTextSkewX(-0.2f);
        if (style == STYLE_PRIMARY) {
            textView.setTextColor(context.getResources().getColor(R.color.hf_color_19));
        } else {
            if (STYLE_SECONDARY == style) {
                textView.setTextColor(context.getResources().getColor(R.color.hf_color_18));
            }
        }
    }

    /**
     * 当前券商ID是否为"91"
     */
    public static boolean isSpecialQsId() {
        // TextUtils.equals treats a null qsId as unequal to "91", so a missing id gives false.
        return TextUtils.equals("91",
                QsInfoManager.getInfo().qsId);
    }


    public static String getFirstTabTitle() {
        return "\u5F53\u65E5\u4EA4\u6613";
    }

    public static String getSecondTabTitle() {
        return "\u5386\u53F2\u4EA4\u6613";
    }

    /**
     * 功能配置中的开关（值为 10000 时打开），没有配置时关闭
     */
    private static boolean isConfigOn(String key) {
        com.evtanix.app.FunctionManager functionManager = com.evtanix.middleware.MiddlewareProxy.getFunctionManager();
        // A null manager gives false. So does any value other than exactly 10000, including the
        // fallback 0 passed here.
        return functionManager != null && functionManager.getFunctionValue(key, 0) == 10000;
    }

    /** 登录后不查询用户风险信息 */
    public static boolean isAccountDisabled() {
        // The switches below differ only in the key they pass. A new switch needs only a new key
        // string and a wrapper like this.
        return isConfigOn("is_account_disabled");
    }

    /** 重发请求时进度条不可取消 */
    public static boolean isProgressLockEnabled() {
        return isConfigOn("is_progress_lock_enabled");
    }

    /** 融资融券委托记录默认查询最近一周 */
    public static boolean useRecentWeekQuery() {
        return isConfigOn("rzrq_use_recent_week_query");
    }

    /** 个股期权与普通账户统一（期权账号为普通账号加 "88"） */
    public static boolean isUnifiedAccount() {
        return isConfigOn("is_unified_account");
    }

    /** 修改密码后需先登录委托再进入交易页 */
    public static boolean needWeituoLogin() {
        return isConfigOn("revise_password_need_weituo_login");
    }

    /** 银证转账不校验可转金额 */
    public static boolean skipAvailableAmountCheck() {
        return isConfigOn("yzzz_skip_available_amount_check");
    }

    /** 表格缺少的列显示空串而不是 "--" */
    public static boolean useBlankPlaceholder() {
        return isConfigOn("table_use_blank_placeholder");
    }

    /** 登录切换后直接执行待跳转动作 */
    public static boolean isDirectGotoSupported() {
        return isConfigOn("login_change_direct_goto");
    }
}
