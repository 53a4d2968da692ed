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
     * Bold and skew apply to every style. Only the two known styles change the color; any other
     * value keeps the current color.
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
        // TextUtils.equals handles null, so a null qsId returns false.
        return TextUtils.equals("91",
                QsInfoManager.getInfo().qsId);
    }


    public static String getFirstTabTitle() {
        return "\u5F53\u65E5\u4EA4\u6613";
    }

    public static String getSecondTabTitle() {
        return "\u5386\u53F2\u4EA4\u6613";
    }
}
