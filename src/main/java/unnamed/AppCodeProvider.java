/*
 * Supplies the app code from a string resource and builds the line-based config text from the
 * platform, app version and app code.
 */
package unnamed;

import android.content.Context;

import com.evtanix.middleware.HxURLIntent;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * 应用标识和登录行情服务器时上报的配置信息
 */
public class AppCodeProvider {

    public static final String PLATFORM = "gphone";

    /**
     * Read once when the object is built, so the application object must already exist by then.
     */
    private final Context context = HexinApplication.getHxApplication();

    /**应用编码*/
    public String getAppCode() {
        return context.getString(R.string.push_sdk_appcode);
    }

    public String getCode() {
        return getAppCode();
    }

    /**
     * 配置信息，每项一行：平台、应用版本、应用编码
     */
    public String getConfig() {
        // Each entry ends in CRLF, giving text like
        // "platform=gphone\r\nappver=...\r\nappcode=...\r\n", with a trailing line break.
        StringBuilder builder = new StringBuilder();
        builder.append("platform=").append(PLATFORM).append("\r\n");
        builder.append("appver=").append(HxURLIntent.APPVER).append("\r\n");
        builder.append("appcode=").append(getAppCode()).append("\r\n");
        return builder.toString();
    }

    public String getConfigInfo() {
        return getConfig();
    }
}
