/*
 * Checks a launch Intent for a stock code or a go-to-frame flag. If either is present, it strips
 * both keys from the Intent and passes a copy of the extras to SdkActionUtils.navigate.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 启动主界面的 Intent 里带有要打开的页面（股票代码或跳转页面标记）时，跳到该页面
 */
public class LaunchFrameChecker {

    public static final String KEY_STOCK_CODE = "param_stock_code";
    public static final String KEY_GOTO_FRAME = "param_goto_frame_action";

    public static boolean hasFrameExtra(Intent intent) {
        if (intent == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        // A non-empty stock code alone or a true flag alone is enough; a missing flag reads as
        // false.
        return !TextUtils.isEmpty(extras.getString(KEY_STOCK_CODE)) || extras.getBoolean(KEY_GOTO_FRAME);
    }

    /**
     * 执行跳转，并把这些参数从 Intent 中去掉，避免重复跳转
     */
    public static void consumeFrameExtra(Intent intent) {
        if (!hasFrameExtra(intent)) {
            return;
        }
        // The extras are copied before removal, so navigate still sees both keys while the Intent
        // no longer carries them.
        Bundle params = new Bundle(intent.getExtras());
        intent.removeExtra(KEY_STOCK_CODE);
        intent.removeExtra(KEY_GOTO_FRAME);
        SdkActionUtils.navigate(params);
    }
}
