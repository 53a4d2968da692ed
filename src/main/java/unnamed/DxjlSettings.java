package unnamed;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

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
        return grade > 0 && !isProUser();
    }

    /**
     * 异动级别的说明，没有对应说明时为空串
     */
    public static String getGradeDescription(int grade) {
        String[] descriptions = HexinApplication.getHxApplication().getResources()
                .getStringArray(R.array.dxjl_grade_descriptions);
        if (grade <= 0 || grade > descriptions.length) {
            return "";
        }
        return descriptions[grade - 1];
    }
}
