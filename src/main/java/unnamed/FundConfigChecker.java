/*
 * Reads on/off switches for fund screens from the app's boolean resources. Every public method
 * returns one `R.bool` flag through `getConfigBoolean`, and keeps no state. The values come from
 * the given Context's resources, so they follow whatever resource configuration is active.
 */
package unnamed;

import android.content.Context;

import com.evtanix.plat.android.R;

public final class FundConfigChecker {

    public static boolean isSelectAllEnabled(Context ctx) {
        return getConfigBoolean(ctx, R.bool.is_kfsjj_wkh_select_all);
    }

    public static boolean isOpenAccountWebEnabled(Context ctx) {
        return getConfigBoolean(ctx, R.bool.is_kfsjj_kaihu_web);
    }

    public static boolean isOnlyAmountEditable(Context ctx) {
        return getConfigBoolean(ctx, R.bool.jjdt_by_is_only_dtje_editable);
    }

    public static boolean shouldHideSettingTitle(Context ctx) {
        return getConfigBoolean(ctx, R.bool.is_need_hide_cursetting_titletv);
    }

    public static boolean shouldHideSffs(Context ctx) {
        return getConfigBoolean(ctx, R.bool.kfjj_sffs_hide);
    }

    /**
     * Reads its own resource, separate from `shouldHideSffs`. Either flag can be true while the
     * other is false, so callers must check the one that fits their screen.
     */
    public static boolean shouldHideSffsAndQmlx(Context ctx) {
        return getConfigBoolean(ctx, R.bool.jjdt_hide_sffs_and_qmlx);
    }

    public static boolean shouldHideYdje(Context ctx) {
        return getConfigBoolean(ctx, R.bool.kfjj_jjzh_hide_ydjeshysksy);
    }

    public static boolean isRiskLevelPassed(Context ctx) {
        return getConfigBoolean(ctx, R.bool.pass_judge_risk_level);
    }

    public static boolean shouldJumpToOpenAccount(Context ctx) {
        return getConfigBoolean(ctx, R.bool.jj_wkh_jump_to_kh_page);
    }

    public static boolean needsFunCode(Context ctx) {
        return getConfigBoolean(ctx, R.bool.jjdt_dj_is_need_fun_code);
    }

    public static boolean shouldRequestPzdm(Context ctx) {
        return getConfigBoolean(ctx, R.bool.kfsjj_jjdtdi_request_pzdm);
    }

    public static boolean showsRiskLevelData(Context ctx) {
        return getConfigBoolean(ctx, R.bool.fund_is_show_risk_level_data);
    }

    public static boolean isPzdmShown(Context ctx) {
        return getConfigBoolean(ctx, R.bool.kfsjj_jjdt_pzdm_show);
    }

    public static boolean isOpenAccountInfoEnabled(Context ctx) {
        return getConfigBoolean(ctx, R.bool.is_kfsjj_kaihu_info);
    }

    public static boolean isStartDateEditable(Context ctx) {
        return getConfigBoolean(ctx, R.bool.jjdt_dj_is_start_date_editable);
    }

    public static boolean isSgrgZmEnabled(Context ctx) {
        return getConfigBoolean(ctx, R.bool.kfjj_sgrg_zm);
    }

    public static boolean isTransferCodeTipEnabled(Context ctx) {
        return getConfigBoolean(ctx, R.bool.kfjj_sgrg_tipweb_transfercode);
    }

    public static boolean usesSffsDictionary(Context ctx) {
        return getConfigBoolean(ctx, R.bool.ksfjj_jjdtdj_sffs_use_dictionary);
    }

    /**
     * Single lookup used by every flag method. `ctx` must be non-null. An id with no matching
     * boolean resource makes `Resources.getBoolean` throw `Resources.NotFoundException` rather
     * than return false.
     */
    private static boolean getConfigBoolean(Context ctx, int resId) {
        return ctx.getResources().getBoolean(resId);
    }
}
