/*
 * Builds a TitleStruct whose title view is a layout holding a big and a small title, both tinted
 * with the theme's title-bar color, plus an optional right-side view.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class TitleStructFactory {

    /**
     * 创建有大标题和小标题文字的标题
     */
    public static TitleStruct createTitleBar(Context context, String bigTitle,
                                             String smallTitle, View extraView) {
        // The color is resolved once and applied only to titles that have text; an empty or null
        // title keeps the layout's own text and color.
        int textColor = ThemeManager
                .getColor(context, R.color.titlebar_title_color);
        TitleStruct titleStruct = new TitleStruct();
        // Inflated with a null parent, so the view is not attached to any container here.
        View view = LayoutInflater.from(context).inflate(
                R.layout.cash_firstpage_multiple_title_view, null);
        TextView textView = (TextView) view.findViewById(R.id.big_title_view);
        if (!TextUtils.isEmpty(bigTitle)) {
            textView.setText(bigTitle);
            textView.setTextColor(textColor);
        }
        textView = (TextView) view.findViewById(R.id.small_title_view);
        if (!TextUtils.isEmpty(smallTitle)) {
            textView.setText(smallTitle);
            textView.setTextColor(textColor);
        }
        titleStruct.setTitleView(view);

        // A null extraView leaves the right view unset.
        if (extraView != null) {
            titleStruct.setRightView(extraView);
        }
        return titleStruct;
    }
}
