/*
 * Builds a TitleStruct. Its center is a vertical LinearLayout holding at most one centered
 * TextView, and any extra view goes on the right. The title is shown when non-empty; otherwise the
 * subtitle takes its place in the title-bar text color. Callers set fields through the setters and
 * then call createTitleBar, which rejects a null or finishing Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 标题栏构造器，如果传了标题，则优先展示标题
 */
public class TitleBarBuilder {

    /**
     * 标题文本
     */
    public String title;

    /**
     * 子标题
     */
    public SpannableStringBuilder subtitle;

    /**
     * Optional right-side view; it stays null unless setExtraView is called.
     */
    public View extraView=null;

    private TitleStruct buildTitleBar(Context context) {
        int middleTextColor = ThemeManager.getColor(context, R.color.titlebar_title_color);
        TitleStruct titleStruct = new TitleStruct();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView middle_title = null;
        // With no title and no subtitle, the center is an empty layout.
        if ((title != null && !"".equals(title)) || subtitle != null) {
            middle_title = new TextView(context);
            middle_title.setGravity(Gravity.CENTER_HORIZONTAL);
            middle_title.setTextColor(middleTextColor);
            // The dimension is already in pixels, so COMPLEX_UNIT_PX stops it from being scaled
            // again.
            middle_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.title_middle_textsize));
            // Title and subtitle are never both shown; the subtitle appears only when the title is
            // empty.
            if (!TextUtils.isEmpty(title)) {
                middle_title.setText(title);
            } else {
                //若不传标题，将子标题变为标题
                middle_title.setText(subtitle);
                // This color replaces the title color set above.
                middle_title.setTextColor(ThemeManager.getColor(context, R.color.titlebar_text_color));
            }
            linearLayout.addView(middle_title, params);
        }


        titleStruct.setCenterView(linearLayout);

        if(this.extraView!=null){
            titleStruct.setRightView(this.extraView);
        }

        return titleStruct;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(SpannableStringBuilder subtitle) {
        this.subtitle = subtitle;
    }

    public void setExtraView(View view){
        this.extraView=view;
    }

    public TitleStruct createTitleBar(Context context) {
        // The context is cast to Activity, so callers must pass an Activity. A finishing one
        // returns null and nothing is built.
        if (context == null || ((Activity) context).isFinishing()) {
            return null;
        }
        return buildTitleBar(context);
    }
}
