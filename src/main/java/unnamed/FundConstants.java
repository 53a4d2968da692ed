/*
 * Holds fixed request, page, message and paging values, plus one column count computed from the
 * screen when the class loads.
 */
package unnamed;

import com.chad.library.R;
import com.evtanix.plat.android.HexinApplication;

public class FundConstants {

    public static final int REQUEST_TIMEOUT = 1000;

    public static final int PAGE_ID_3004 = 3004;

    public static final int PAGE_ID_3117 = 3117;

    public static final int PAGE_ID_3016 = 3016;

    public static final int DEFAULT_PAGE_SIZE = 6;

    public static final int MSG_CODE_36713 = 36713;

    public static final int MSG_CODE_36711 = 36711;

    public static final String HTML_TYPE = "html";

    /**
     * Integer division by the dp_40 dimension, evaluated once when the class loads. For example, a
     * visible height of 1800 px and a 120 px dimension give 15.
     */
    public static int columnCount = ScreenUtils.getVisibleHeight() / HexinApplication.getHxApplication().getResources().getDimensionPixelSize(R.dimen.dp_40);
}
