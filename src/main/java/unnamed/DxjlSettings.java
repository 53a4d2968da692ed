/*
 * Static accessors for alert preferences, all kept under one shared-preference file key, plus
 * lookups into string and integer array resources. Each getter supplies its own default when
 * nothing has been saved: the home-page alert shown, all option types enabled, range index 0, top
 * mode off, the panel collapsed and the tips unread. Resource arrays are read again on every call,
 * and nothing is cached in the class.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 短线精灵的设置
 */
public class DxjlSettings {

    /**
     * 首页是否显示短线精灵，默认显示
     */
    public static boolean isEnabled() {
        return SharedPrefUtils.getDefaultBoolean(SharedPrefUtils.spKeyDxjlSetting,
                SharedPrefUtils.spKeyDxjlSettingShowInFirstpage, true);
    }

    /**
     * 当前用户是否有短线精灵的完整权限（VIP用户）
     */
    public static boolean isProUser() {
        return HexinUtils.isUserVIP();
    }

    /**
     * 有级别的异动对没有完整权限的用户隐藏数值
     */
    public static boolean shouldMask(int grade) {
        // A grade of 0 or below is never masked; a positive grade is masked only for non-VIP
        // users.
        return grade > 0 && !isProUser();
    }

    /**
     * 异动级别的说明，没有对应说明时为空串
     */
    public static String getGradeDescription(int grade) {
        String[] descriptions = HexinApplication.getHxApplication().getResources()
                .getStringArray(R.array.dxjl_grade_descriptions);
        // Grades are 1-based into the array. With three descriptions, grade 1 reads index 0 and
        // grade 3 reads index 2, while grades 0 and 4 return an empty string.
        if (grade <= 0 || grade > descriptions.length) {
            return "";
        }
        return descriptions[grade - 1];
    }

    /**
     * 一次解析最多读取的短线精灵条数（取数组末尾的最新数据）
     */
    public static int maxItemCount = 20;

    /**
     * 设置页可选的异动类型id，与订阅请求 data_id_list 中的id一致
     */
    public static final int[] optionIds = {1, 2, 3, 4};

    private static final String KEY_OPTION_IDS = "sp_key_dxjl_setting_option_ids";
    private static final String KEY_TIP_READ = "sp_key_dxjl_setting_tip_read";

    /**
     * 已开启的异动类型id，未保存过时全部开启
     */
    public static List<Integer> getOptionIds() {
        List<Integer> ids = new ArrayList<Integer>();
        String saved = SharedPrefUtils.getDefaultString(SharedPrefUtils.spKeyDxjlSetting, KEY_OPTION_IDS);
        // A null string means the option list was never saved, so every id in optionIds is
        // returned. An empty string means every option was turned off and gives an empty list.
        // "1,3" gives [1,3], and a non-numeric piece makes Integer.valueOf throw
        // NumberFormatException, which is not caught here.
        if (saved == null) {
            for (int id : optionIds) {
                ids.add(id);
            }
        } else if (saved.length() > 0) {
            for (String id : saved.split(",")) {
                ids.add(Integer.valueOf(id));
            }
        }
        return ids;
    }

    public static void saveOptionIds(List<Integer> ids) {
        // Stores the ids comma-joined, so [2,4] becomes "2,4". An empty list stores "", which
        // getOptionIds reads back as nothing enabled, unlike a value that was never saved.
        SharedPrefUtils.saveDefaultString(SharedPrefUtils.spKeyDxjlSetting, KEY_OPTION_IDS, TextUtils.join(",", ids));
    }

    /**
     * 异动类型的名称，与 optionIds 同序；不在其中的id为空串
     */
    public static String getOptionName(int optionId) {
        String[] names = HexinApplication.getHxApplication().getResources()
                .getStringArray(R.array.dxjl_option_names);
        // Names match optionIds by position, so the resource array must follow the same order. The
        // loop stops at the shorter array: id 3 sits at index 2 and returns names[2], and an id
        // with no name returns "".
        for (int i = 0; i < optionIds.length && i < names.length; i++) {
            if (optionIds[i] == optionId) {
                return names[i];
            }
        }
        return "";
    }

    /**
     * 是否为Level2（需要登录）的异动类型
     */
    public static boolean isLevel2Option(int optionId) {
        // Checks membership in an integer array resource; an empty array makes every option
        // non-Level2.
        int[] level2Ids = HexinApplication.getHxApplication().getResources()
                .getIntArray(R.array.dxjl_level2_option_ids);
        for (int id : level2Ids) {
            if (id == optionId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 置顶模式是否开启，默认关闭
     */
    public static boolean isTopModeEnabled() {
        return SharedPrefUtils.getDefaultBoolean(SharedPrefUtils.spKeyDxjlSetting,
                SharedPrefUtils.spKeyDxjlSettingTopmode, false);
    }

    public static void setTopModeEnabled(boolean enabled) {
        SharedPrefUtils.saveDefaultBoolean(SharedPrefUtils.spKeyDxjlSetting,
                SharedPrefUtils.spKeyDxjlSettingTopmode, enabled);
    }

    /**
     * 短线精灵的范围（全部、自选股、板块）的下标，默认全部
     */
    public static int getRangeIndex() {
        // No bounds check is made on read or save, so callers get back whatever index was stored.
        return SharedPrefUtils.getDefaultInt(SharedPrefUtils.spKeyDxjlSetting, SharedPrefUtils.spKeyDxjlTabIndex, 0);
    }

    public static void saveRangeIndex(int index) {
        SharedPrefUtils.saveDefaultInt(SharedPrefUtils.spKeyDxjlSetting, SharedPrefUtils.spKeyDxjlTabIndex, index);
    }

    /**
     * 说明入口的红点提示是否已读
     */
    public static boolean isTipShown() {
        // The tip flags start false and only the mark methods set them to true; nothing here
        // resets them.
        return SharedPrefUtils.getDefaultBoolean(SharedPrefUtils.spKeyDxjlSetting, KEY_TIP_READ, false);
    }

    public static void markTipRead() {
        SharedPrefUtils.saveDefaultBoolean(SharedPrefUtils.spKeyDxjlSetting, KEY_TIP_READ, true);
    }

    /**
     * 分时盘口短线精灵一次订阅、显示的最多条数（与板块订阅的 max_msg_num=6 一致）
     */
    public static int maxMsgNum = 6;

    /**
     * 分时盘口短线精灵是否展开，默认收起
     */
    public static boolean getExpandStatus() {
        return SharedPrefUtils.getDefaultBoolean(SharedPrefUtils.spKeyDxjlSetting,
                SharedPrefUtils.spKeyDxjlSettingZhedie, false);
    }

    public static void saveExpandStatus(boolean expanded) {
        SharedPrefUtils.saveDefaultBoolean(SharedPrefUtils.spKeyDxjlSetting,
                SharedPrefUtils.spKeyDxjlSettingZhedie, expanded);
    }

    /**
     * 查看详情入口的红点提示是否已读
     */
    public static boolean isDetailTipRead() {
        return SharedPrefUtils.getDefaultBoolean(SharedPrefUtils.spKeyDxjlSetting,
                SharedPrefUtils.spKeyDxjlShowDetailRed, false);
    }

    public static void markDetailTipRead() {
        SharedPrefUtils.saveDefaultBoolean(SharedPrefUtils.spKeyDxjlSetting,
                SharedPrefUtils.spKeyDxjlShowDetailRed, true);
    }

    /**
     * 设置入口的红点提示是否已读
     */
    public static boolean isSettingTipRead() {
        return SharedPrefUtils.getDefaultBoolean(SharedPrefUtils.spKeyDxjlSetting,
                SharedPrefUtils.spKeyDxjlShowSettingRed, false);
    }

    public static void markSettingTipRead() {
        SharedPrefUtils.saveDefaultBoolean(SharedPrefUtils.spKeyDxjlSetting,
                SharedPrefUtils.spKeyDxjlShowSettingRed, true);
    }
}
