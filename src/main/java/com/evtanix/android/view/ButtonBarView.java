/*
 * A horizontal RadioGroup that inflates three radio buttons and labels them from its XML
 * attributes. The constructors read the texts first and then inflate, because initView applies
 * those texts right after finding the buttons. The middle button is made visible only when its
 * attribute text is non-empty. initTheme then gives each button a themed background drawable and
 * the shared themed text colours, and setRadioText relabels the buttons later.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 自定义的三按钮控件
 *
 */
public class ButtonBarView extends RadioGroup {

    /**
     * Ids of the buttons in the inflated layout, used to find them and to compare against the
     * group's checked id.
     */
    public static final int ID_LEFT_RADIOBTN = R.id.left_radio;
    public static final int ID_MIDDLE_RADIOBTN = R.id.middle_radio;
    public static final int ID_RIGHT_RADIOBTN = R.id.right_radio;

    public RadioButton mLeftRadioBtn;
    public RadioButton mMiddleRadioBtn;
    public RadioButton mRightRadioBtn;
    public String mLeftBtnText;
    public String mMiddleBtnText;
    public String mRightBtnText;

    public ButtonBarView(Context context) {
        this(context, null);

    }

    public ButtonBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypedArray(context, attrs);
        initView();

    }

    private void initTypedArray(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ButtonBarView, -1, 0);
        // Texts are read by position in the ButtonBarView styleable array, in the order left,
        // middle, right.
        mLeftBtnText = typedArray.getString(0);
        mMiddleBtnText = typedArray.getString(1);
        mRightBtnText = typedArray.getString(2);
        // The TypedArray is recycled once all three strings are read.
        typedArray.recycle();

    }

    private void initView() {
        setOrientation(HORIZONTAL);
        // attachToRoot is true, so the buttons become children of this group and RadioGroup keeps
        // only one of them checked.
        LayoutInflater.from(getContext()).inflate(R.layout.radiobutton_view,
                this, true);

        mLeftRadioBtn = (RadioButton) findViewById(ID_LEFT_RADIOBTN);
        mMiddleRadioBtn = (RadioButton) findViewById(ID_MIDDLE_RADIOBTN);
        mRightRadioBtn = (RadioButton) findViewById(ID_RIGHT_RADIOBTN);

        mLeftRadioBtn.setText(mLeftBtnText);
        mRightRadioBtn.setText(mRightBtnText);
        // When the middle text is empty, the middle button keeps whatever visibility the layout
        // gives it.
        if (!TextUtils.isEmpty(mMiddleBtnText)) {
            mMiddleRadioBtn.setText(mMiddleBtnText);
            mMiddleRadioBtn.setVisibility(VISIBLE);
        }

        initTheme();
    }

    /**
     * Public so it can be called again to reapply the current theme to all three buttons.
     */
    public void initTheme() {
        Context context = getContext();
        ColorStateList sl = ThemeManager.getColorStateList(context,
                R.color.radio_text);
        mLeftRadioBtn.setBackgroundResource(ThemeManager.getDrawableRes(
                context, R.drawable.radio_btn_left));
        mLeftRadioBtn.setTextColor(sl);

        mMiddleRadioBtn.setBackgroundResource(ThemeManager.getDrawableRes(
                context, R.drawable.radio_btn_middle));
        mMiddleRadioBtn.setTextColor(sl);

        mRightRadioBtn.setBackgroundResource(ThemeManager.getDrawableRes(
                context, R.drawable.radio_btn_right));
        mRightRadioBtn.setTextColor(sl);
    }

    public void setRadioText(String leftText, String rightText) {
        setRadioText(leftText, null, rightText);
    }

    /**
     * Visibility is not changed; the two-argument form passes null, which clears the middle text
     * but leaves the middle button's visibility as it was.
     */
    public void setRadioText(String leftText, String middleText,
                             String rightText) {
        mLeftRadioBtn.setText(leftText);
        mMiddleRadioBtn.setText(middleText);
        mRightRadioBtn.setText(rightText);
    }
}
