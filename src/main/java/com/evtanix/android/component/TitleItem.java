/*
 * Provides a themed row layout with a name text, an image and a divider line. Once inflated, it
 * looks up those three children and colors them through ThemeManager. After that, setNameValue
 * fills the name text. initTheme reads the child fields, so it works only after onFinishInflate
 * has set them; calling it earlier would dereference null fields.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class TitleItem extends RelativeLayout {

    public TextView mName;
    public ImageView mImg;
    public View line0;

    public TitleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleItem(Context context) {
        super(context);
    }

    public TitleItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Four theme lookups are resolved through the current context: the row background, the divider
     * color, the right-arrow drawable and the name text color. Calling it again re-resolves them,
     * so it can refresh colors after a theme change.
     */
    public void initTheme() {
        int titleItemBgColor = ThemeManager.getColor(getContext(),
                R.color.apply_item_bg);
        int lineColor = ThemeManager.getColor(getContext(),
                R.color.list_divide_color);
        int imgResID = ThemeManager
                .getDrawableRes(getContext(), R.drawable.rzrq_function_item_right_arrow);
        int textColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        setBackgroundColor(titleItemBgColor);
        line0.setBackgroundColor(lineColor);
        mImg.setImageResource(imgResID);
        mName.setTextColor(textColor);
    }

    @Override
    public void onFinishInflate() {
        // The children exist only once inflation has finished, so the lookups and the initTheme
        // call must follow super.onFinishInflate.
        super.onFinishInflate();
        mName = (TextView) findViewById(R.id.name);
        mImg = (ImageView) findViewById(R.id.img);
        line0 = findViewById(R.id.line0);
        initTheme();
    }

    /**
     * A null value is ignored and the previous text stays; an empty string does clear the text.
     */
    public void setNameValue(String value) {
        if (value != null) {
            mName.setText(value);
        }
    }

}
