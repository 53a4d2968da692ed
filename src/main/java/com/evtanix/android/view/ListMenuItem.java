/*
 * Menu row whose label and target frame id come from XML attributes or from setValue. The
 * navigation frame id is only stored, for callers to read. initDisplayAndBg, which runs after
 * inflation, writes the label into the text view and themes the arrow, divider and background.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

/**
 * 菜单选项，标签和跳转页面可从布局属性中设置。
 */
public class ListMenuItem extends RelativeLayout {

    /**
     * Set only through setValue with three arguments or setNaviFrameId; neither the constructor
     * nor initDisplayAndBg uses it.
     */
    public int mNaviFrameId;
    public int mGoFrameId;
    public String mLab;

    public int getFrameId() {
        return mGoFrameId;
    }

    public int getNaviFrameId() {
        return mNaviFrameId;
    }

    /**
     * The label check comes first, so an empty label is ignored even with a bad id. Example: ("",
     * 0) just returns, while ("Query", 0) throws IllegalArgumentException. It only stores the
     * values; the text shown changes only when initDisplayAndBg runs again.
     */
    public void setValue(String label, int goFrameId) {
        if (label == null || "".equals(label)) {
            return;
        }
        if (goFrameId <= 0) {
            throw new IllegalArgumentException("frameid id is error!");
        }
        mLab = label;
        mGoFrameId = goFrameId;
    }

    /**
     * Same checks as the two-argument form; naviFameId is stored without any check.
     */
    public void setValue(String label, int naviFameId, int goFrameId) {
        if (label == null || "".equals(label)) {
            return;
        }
        if (goFrameId <= 0) {
            throw new IllegalArgumentException("frameid id is error!");
        }
        mLab = label;
        mNaviFrameId = naviFameId;
        mGoFrameId = goFrameId;
    }

    /**
     * @param resId  字符串资源id
     * @param frameId
     */
    public void setValue(int resId, int frameId) {
        // Ids of 0 or less are ignored; any other id is looked up as a string and goes through the
        // same checks.
        if (resId <= 0) {
            return;
        }
        String label = getContext().getString(resId);
        setValue(label, frameId);
    }

    /**
     * Unlike setValue, these setters take any value, including 0 or a negative one.
     */
    public void setGoFrameId(int mGoFrameId) {
        this.mGoFrameId = mGoFrameId;
    }

    public void setNaviFrameId(int mNaviFrameId) {
        this.mNaviFrameId = mNaviFrameId;
    }

    public ListMenuItem(Context context) {
        this(context, null);
    }

    public ListMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Label at index 2, which can be null, and frame id at index 0, which defaults to 0; both
        // are stored as they are, with none of setValue's checks.
        TypedArray tar = context.obtainStyledAttributes(attrs,
                com.evtanix.plat.android.R.styleable.ListMenuItem);
        String label = tar.getString(2);
        int frameid = tar.getInt(0, 0);
        mLab = label;
        mGoFrameId = frameid;
        tar.recycle();
    }

    @Override
    public void onFinishInflate() {
        initDisplayAndBg();
    }

    public void initDisplayAndBg() {
        // Each child is looked up and changed only if present, so layouts without the text, image
        // or divider still work.
        TextView tx = (TextView) findViewById(com.evtanix.plat.android.R.id.menu_name);
        if (tx != null) {
            tx.setText(mLab);
            tx.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.text_dark_color));
        }
        ImageView icon = (ImageView) findViewById(R.id.image);
        if (icon != null) {
            icon.setImageResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.weituo_chaxun_arrow));
        }
        View v = findViewById(com.evtanix.plat.android.R.id.split);
        if (v != null) {
            v.setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.list_divide_color));
        }
        // Makes the row visible every time it is called, whatever visibility was set before.
        setVisibility(View.VISIBLE);
        setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.apply_item_bg));
    }
}
