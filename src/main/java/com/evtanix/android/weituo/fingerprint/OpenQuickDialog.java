/*
 * Shows a themed quick-login dialog in one of two layouts chosen by mType. TYPE_ZCFX shows one
 * message and an OK button. Any other type shows extra text, an active close button and an open
 * button that navigates to another frame. The constructor sizes the window and wires both buttons,
 * then updateView applies theme colours and the texts for the current type; setType re-runs
 * updateView, so the type can change after construction.
 */
package com.evtanix.android.weituo.fingerprint;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

public class OpenQuickDialog extends Dialog implements View.OnClickListener {

    public View mRootView;
    /**
     * Starts as TYPE_ZCFX; change it through setType so the view is refreshed.
     */
    public int mType;
    /**
     * Called after the close button dismisses the dialog, and only in TYPE_WT.
     */
    public View.OnClickListener mOnCloseClickListener;
    public static final int TYPE_ZCFX = 1;
    public static final int TYPE_WT = 2;
    public String mCbasObjectPrefix = "";

    public OpenQuickDialog(Context context) {
        this(context, R.style.JiaoYiDialog);
    }

    public OpenQuickDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The type is set before init and updateView so the first render uses the TYPE_ZCFX
        // layout.
        mType = TYPE_ZCFX;
        init();
        updateView();
    }

    public void setCbasObjectPrefix(String cbasObjectPrefix) {
        this.mCbasObjectPrefix = cbasObjectPrefix;
    }

    private void init() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_open_quick, null);
        setContentView(mRootView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Width is four fifths of the screen and height 1.5 times that; for example, a 1080 px
        // screen gives 864 by 1296 px.
        params.width = screenWidth * 4 / 5;
        params.height = (int) (params.width * 1.5);
        getWindow().setAttributes(params);

        // One sixth of the height is both the title's top margin and the close button's side; for
        // example, 1296 / 6 gives 216 px.
        int marginTop = params.height / 6;
        TextView title = (TextView) mRootView.findViewById(com.mylibrary.R.id.dialog_title);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) title.getLayoutParams();
        lp.topMargin = marginTop;
        title.setLayoutParams(lp);

        findViewById(R.id.btn_ok).setOnClickListener(this);
        View close = findViewById(R.id.btn_close);
        close.setOnClickListener(this);
        lp = (RelativeLayout.LayoutParams) close.getLayoutParams();
        lp.width = marginTop;
        lp.height = marginTop;
        close.setLayoutParams(lp);
    }

    private void updateView() {
        int titleColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        ((TextView) mRootView.findViewById(com.mylibrary.R.id.dialog_title)).setTextColor(titleColor);
        mRootView.findViewById(R.id.top_line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mRootView.findViewById(com.evtanix.R.id.image).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.icon_quick_bind));
        TextView text1 = (TextView) findViewById(R.id.text1);
        text1.setTextColor(titleColor);
        TextView text2 = (TextView) findViewById(com.evtanix.R.id.text2);
        text2.setTextColor(textColor);
        Button btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
        // Only TYPE_ZCFX hides text2 and uses the plain background; any other value takes the
        // second branch.
        if (mType == TYPE_ZCFX) {
            mRootView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_dialog_open_quick));
            text1.setText(com.evtanix.biometric.R.string.fp_open_quick_dialog_zhfx);
            text2.setVisibility(View.GONE);
            btnOk.setText(R.string.ok_str);
        } else {
            mRootView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_dialog_open_quick_with_close));
            text1.setText(com.evtanix.biometric.R.string.fp_open_quick_dialog_wt);
            text2.setText(com.evtanix.biometric.R.string.fp_close_in_firstpage);
            text2.setVisibility(View.VISIBLE);
            btnOk.setText(com.evtanix.biometric.R.string.fp_btn_open_quick);
        }
    }

    public void setType(int type) {
        this.mType = type;
        updateView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The ok button always closes the dialog, but only TYPE_WT goes on to open another frame
        // with a runtime parameter.
        if (id == R.id.btn_ok) {
            dismiss();
            if (mType == TYPE_WT) {
                EQAction action = new EQGotoFrameAction(1, 2669);
                action.setParam(new RuntimeParam(25, Integer.valueOf(12)));
                MiddlewareProxy.executorAction(action);
            }
        } else if (id == R.id.btn_close) {
            // In TYPE_ZCFX the close button does nothing; in TYPE_WT it dismisses the dialog and
            // then passes the clicked view to mOnCloseClickListener.
            if (mType == TYPE_WT) {
                dismiss();
                if (mOnCloseClickListener != null) {
                    mOnCloseClickListener.onClick(v);
                }
            }
        }
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        this.mOnCloseClickListener = listener;
    }
}
