/*
 * Contract for starting an activity from a FieldBundle and an Intent, with launch-mode flags and
 * the extra keys for intent data, request code, animation, options, flags, action, package limit
 * and a started marker.
 */
package unnamed;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Activity intent跳转工具
 */
public interface ActivityLauncher {
    /** 普通直接启动 */
    int MODE_DIRECT = 0x1;
    /** 路由启动 */
    int MODE_ROUTE = 0x2;

    /**
     * Each EXTRA_ key is this prefix plus a short suffix, so all of them share one namespace in an
     * Intent's extras.
     */
    String PREFIX = "com.evtanix.router.activity.";
    /** 内部intent */
    String EXTRA_INTENT_DATA = PREFIX + "intent_extra";
    /** requestCode */
    String EXTRA_REQUEST_CODE = PREFIX + "request_code";
    /** animation */
    String EXTRA_ANIMATION = PREFIX + "animation";
    /** ActivityOptions */
    String EXTRA_OPTIONS = PREFIX + "options";
    /** flags */
    String EXTRA_FLAGS = PREFIX + "flags";
    /** action */
    String EXTRA_ACTION = PREFIX + "action";
    /** package限制 */
    String EXTRA_LIMIT_PACKAGE = PREFIX + "limit_package";
    String EXTRA_STARTED = PREFIX + "started";

    int startActivity(@NonNull FieldBundle fieldBundle, @NonNull Intent intent);
}
