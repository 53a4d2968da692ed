/*
 * One static check that decides whether a reported page title should be shown.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 网页标题检查：页面没有自己的标题时，WebView会把地址当作标题上报，这样的标题不显示
 */
public class WebUrlTitleCheck {

    public static final String BLANK_PAGE = "about:blank";

    /**
     * @return 标题可以显示时为true；标题为空、为空白页或只是地址(的一部分)时为false
     */
    public static boolean check(String url, String title) {
        if (TextUtils.isEmpty(title) || BLANK_PAGE.equals(title)) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            // With no url to compare against, any title that is not blank is accepted.
            return true;
        }
        // For example, url host/page with title page is rejected because the url contains the
        // title.
        return !url.equals(title) && !url.contains(title);
    }
}
