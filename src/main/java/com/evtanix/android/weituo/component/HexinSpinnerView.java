/*
 * Shows a text field with an arrow and, on request, drops a popup list of strings below it.
 * onFinishInflate looks up the text and arrow views and then applies theme colors, so the layout
 * must provide views with the ids text_view and arrow_image. updateSpinner inflates the list view,
 * fills it, turns the arrow up, and shows the list in a focusable PopupWindow. When the popup
 * closes, its dismiss listener turns the arrow down and clears the list's data. dismissPop closes
 * the popup from outside.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 登录界面的划过查看Spinner
 *
 */
public class HexinSpinnerView
        extends RelativeLayout
        implements PopupWindow.OnDismissListener {
    /**
     * Set only while a popup created by updateSpinner exists; dismissPop sets it back to null.
     */
    public PopupWindow mPopupWindow;
    public TextView mTextView;
    public ImageView mArrowImg;
    /**
     * The inflated list content of the current popup, released in onDismiss.
     */
    public HexinSpinnerExpandView mHexinSpinnerExpandView;

    public HexinSpinnerView(Context context) {
        super(context);
    }

    public HexinSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HexinSpinnerView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        mTextView = (TextView) findViewById(R.id.text_view);
        mArrowImg = (ImageView) findViewById(R.id.arrow_image);
    }

    public void dismissPop() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            // The window is forgotten after closing it, so a second call does nothing.
            mPopupWindow = null;
        }
    }

    public String getSpinnerText() {
        return mTextView.getText().toString();
    }

    public void hideArrowImage() {
        mArrowImg.setVisibility(View.GONE);
    }

    public void initTheme() {
        // 整个背景
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        // 显示区域
        mTextView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        mTextView.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
    }

    /* (non-Javadoc)
     * @see android.widget.PopupWindow.OnDismissListener#onDismiss()
     */
    @Override
    public void onDismiss() {
        // A second call finds this field null and only resets the arrow.
        if (mHexinSpinnerExpandView != null) {
            mHexinSpinnerExpandView.clearData();
            mHexinSpinnerExpandView = null;
        }
        mArrowImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views must be looked up first, because initTheme styles the text view.
        initView();
        initTheme();
    }

    public void showArrowImage() {
        mArrowImg.setVisibility(View.VISIBLE);
    }

    public void updateSpinner(String[] arrayString, int type,
                              HexinSpinnerExpandView.SpinnerItemListener listener) {
        // A null or empty array does nothing: no popup is shown and the arrow is left as it is.
        if (arrayString != null && arrayString.length > 0) {
            mArrowImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_up));
            mHexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater
                    .from(getContext()).inflate(
                            R.layout.component_weituo_login_yyb_list, null);
            mHexinSpinnerExpandView.setAdapter(getContext(), arrayString, type, listener);
            mPopupWindow = new PopupWindow(mTextView);
            float marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
            float marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
            // Widens the popup by the left margin on each side; for example, a 300px text view
            // with a 12px margin gives a 324px popup.
            mPopupWindow.setWidth(mTextView.getWidth() + (int) (2.0F * marginLeft));
            mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            // A transparent background drawable, which together with outside-touchable and
            // focusable lets a tap outside the popup dismiss it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            mPopupWindow.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(mHexinSpinnerExpandView);
            // On API 24 only, the popup is placed by screen coordinates directly under the text
            // view; other versions anchor it as a drop-down shifted left and up by the margins, so
            // the widened popup lines up around the text view.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                int[] location = new int[2];
                mTextView.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1] + mTextView.getHeight();//* 不要忽略控件本身的高度
                mPopupWindow.showAtLocation(mTextView, Gravity.NO_GRAVITY, x, y);
            } else {
                mPopupWindow.showAsDropDown(mTextView, -(int) marginLeft, -(int) marginTop);
            }

            // Registered after the popup is shown; it resets the arrow and then runs this view's
            // own onDismiss to clear the list.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    mArrowImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
                    HexinSpinnerView.this.onDismiss();
                }
            });
        }
    }

    public void updateSpinnerText(String text) {
        mTextView.setText(text);
    }
}
