/*
 * Static display helpers with no state of their own. They turn raw strings into dashed dates and
 * percentages, pick a rise or fall color from a value's sign, and show a bottom toast. They also
 * build an inflated guide bubble sized from its measured view and test integer codes against fixed
 * sets. The two percent formatters return "--" instead of throwing when input is empty or not a
 * number, so raw server fields can be passed straight in. showToast only reads the shared
 * HXInteractionFrame flag.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXInteractionFrame;
import com.evtanix.android.view.forecast.forecast.DataParse;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.plat.android.R;
import com.evtanix.util.bubblelayout.BubbleLayout;

public class GainFormatUtil {
    public static final int MAX_DAYS_SHORT = 30;
    public static final int MAX_DAYS_LONG = 60;
    public static final int DAYS_LIMIT_A = 59;
    public static final int DAYS_LIMIT_B = 60;
    public static final int DAYS_LIMIT_C = 61;
    public static final int DAYS_LIMIT_D = 62;
    public static final int STATE_NONE = 0;
    public static final int STATE_FIRST = 1;
    public static final int STATE_SECOND = 2;
    /**
     * Holds the DAYS_LIMIT codes 59–62 checked by isSpecialRequestType. isSpecialState only covers 61 and
     * 62.
     */
    public static final int[] CODE_LIST = new int[]{DAYS_LIMIT_A, DAYS_LIMIT_B, DAYS_LIMIT_C, DAYS_LIMIT_D};
    public static final String SIGN_PLUS = "+";
    public static final String SIGN_MINUS = "-";
    public static final String FORMAT_PERCENT = "#0.0";
    public static final String PERCENT_SYMBOL = "%";
    public static final String COLOR_DARK_TEXT = "#99000000";
    public static final String EMPTY_VALUE = "--";

    /**
     * Linear scan of CODE_LIST, so 60 gives true and 58 gives false.
     */
    public static boolean isSpecialRequestType(int errorCode) {
        for (int i = 0; i < CODE_LIST.length; i++) {
            if (CODE_LIST[i] == errorCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts dashes after the fourth and sixth characters, e.g. "12345678" → "1234-56-78";
     * anything past the eighth character stays attached to the last part, and null, empty or
     * shorter input is returned unchanged.
     */
    public static String formatDate(String dataStr) {
        String date = dataStr;
        if (!TextUtils.isEmpty(date) && date.length() >= 8) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(date.substring(0, 4));
            buffer.append("-");
            buffer.append(date.substring(4, 6));
            buffer.append("-");
            buffer.append(date.substring(6));
            date = buffer.toString();
        }
        return date;
    }

    /**
     * Input is a ratio, multiplied by 100 and formatted with one decimal, e.g. "0.25" → "25.0%";
     * unparseable text is logged and shown as "--".
     */
    public static String formatPercent(String value) {
        if (TextUtils.isEmpty(value)) {
            return "--";
        } else {
            try {
                float floatValue = Float.valueOf(value);
                DecimalFormat decimalFormat = new DecimalFormat(FORMAT_PERCENT);
                String retVal = decimalFormat.format(floatValue * 100) + PERCENT_SYMBOL;
                return retVal;
            } catch (NumberFormatException e) {
                AppLogger.printStackTrace(e);
                return "--";
            }
        }
    }

    /**
     * A leading "-" gives the kline_down color, any other non-empty value the red color, and null,
     * empty or "--" the dark text color.
     */
    public static int getChangeColor(Context context, String value) {
        if (!TextUtils.isEmpty(value) && !EMPTY_VALUE.equals(value)) {
            if (value.startsWith(SIGN_MINUS)) {
                return ThemeManager.getColor(context, R.color.kline_down);
            } else if (!TextUtils.isEmpty(value)) {
                return ThemeManager.getColor(context, R.color.red_E93030);
            }
        }
        return ThemeManager.getColor(context, R.color.text_dark_color);
    }

    /**
     * Same ratio-to-percent conversion as formatPercent plus a "+" for non-negative values, so "0"
     * → "+0.0%" and "0.25" → "+25.0%"; negative values keep the formatter's own minus.
     */
    public static String formatSignedPercent(String value) {
        if (TextUtils.isEmpty(value)) {
            return "--";
        } else {
            try {
                float floatValue = Float.valueOf(value);
                DecimalFormat decimalFormat = new DecimalFormat(FORMAT_PERCENT);
                String result = decimalFormat.format(floatValue * 100) + "%";
                // The startsWith test keeps the sign from being doubled if the formatted text
                // already begins with "+".
                if (floatValue >= 0 && !result.startsWith(SIGN_PLUS)) {
                    result = SIGN_PLUS + result;
                }
                return result;
            } catch (NumberFormatException e) {
                AppLogger.printStackTrace(e);
                return "--";
            }
        }
    }

    /**
     * Null in gives null out; otherwise name, code and market id are copied into a new
     * EQBasicStockInfo.
     */
    public static EQBasicStockInfo toBasicStockInfo(DataParse.ForecastStockModel item) {
        return item == null ? null : new EQBasicStockInfo(item.getStockName(), item.getStockCode(), item.getMarketId());
    }

    public static void showToast(Context context, int resId) {
        //判断toast是否已经弹出了
        if (HXInteractionFrame.hasAnyToastShowing) {
            return;
        }
        Toast toast = Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT);
        // Anchors the toast bottom-centre, raised by the dp_50 dimension in pixels.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, context.getResources().getDimensionPixelOffset(R.dimen.dp_50));
        toast.show();
    }

    public static View createPredictionGuide(Context ctx) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.prediction_guide_popview, null);
        // The first measured entry drives the horizontal arrow values and the second the arrow
        // height.
        int[] params = DensityUtils2.getViewSize(view);

        final BubbleLayout mBubbleLayout = view.findViewById(R.id.bubble_layout);
        // Arrow geometry scales against a 480 by 74 reference, multiplying before dividing to
        // limit integer truncation; for a width of 240 the position is 240 − 24 = 216 and the
        // arrow width 240·25/480 = 12 (12.5 truncated).
        mBubbleLayout.setArrowPosition(params[0] - params[0] * 48 / 480);
        mBubbleLayout.setArrowWidth(params[0] * 25 / 480);
        mBubbleLayout.setArrowHeight(params[1] * 12 / 74);

        // Re-lays out the bubble so the new arrow settings take effect.
        mBubbleLayout.requestLayout();
        return view;
    }

    /**
     * Narrower than isSpecialRequestType: 59 and 60 pass that check but return false here.
     */
    public static boolean isSpecialState(int currentCode) {
        return currentCode == DAYS_LIMIT_C || currentCode == DAYS_LIMIT_D;
    }
}
