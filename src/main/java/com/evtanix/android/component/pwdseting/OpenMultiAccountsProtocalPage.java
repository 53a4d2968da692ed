/*
 * Once inflated, this page binds a confirm button, two texts and three icons. On each foreground
 * it registers itself as the title bar's back listener, then applies theme colours and drawables.
 * It may also show a message dialog that closes itself after three seconds. A runtime parameter of
 * value type 25 is kept, and it both chooses whether that dialog appears and travels with the
 * confirm button's jump to frame 12938. Back presses from the title bar or the device key log an
 * event. onPageFinishInflate must run before onForeground, because initTheme and the click handler
 * use the views bound there.
 */
package com.evtanix.android.component.pwdseting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.android.view.TitleBar;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;
import unnamed.RuntimeParam;

public class OpenMultiAccountsProtocalPage extends LinearLayout implements Component, TitleBar.OnBackActionListener {

    /**
     * 弹出toast
     */
    public static final int DURATION_TOAST_SHOW = 3000;
    /**
     * Set only by parseRuntimeParam for value type 25; it may stay null if no such parameter
     * arrives, and it is passed unchanged to the next frame on confirm.
     */
    public RuntimeParam mCtrlIdParam;
    /**
     * Kept so a second foreground can see a dialog that is still showing and avoid opening
     * another.
     */
    public HXProgressDialog mHXProgreeDialog;
    public TextView mOpenMultiTitle;
    public TextView mOpenMultiTips;
    public Button mConfirmBtn;

    public ImageView mIconLeftView;
    public ImageView mIconRightView;
    public ImageView mIconBottomView;

    public OpenMultiAccountsProtocalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        mConfirmBtn = (Button) findViewById(R.id.open_multiaccount_btn);

        // A confirm tap logs the event, then goes to frame 12938 carrying mCtrlIdParam, which may
        // be null.
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                CbasTracker.logCurrentPageEvent("kaiqi");

                EQGotoFrameAction action = new EQGotoFrameAction(1, 12938);
                action.setParam(mCtrlIdParam);
                MiddlewareProxy.executorAction(action);
            }
        });

        mOpenMultiTitle = (TextView) findViewById(R.id.open_multiple_title);
        mOpenMultiTips = (TextView) findViewById(R.id.open_multiple_tips);
        mIconLeftView = (ImageView) findViewById(R.id.open_multiple_icon_left);
        mIconRightView = (ImageView) findViewById(R.id.open_multiple_icon_right);
        mIconBottomView = (ImageView) findViewById(R.id.open_multiple_icon_bottom);

    }

    private void showOpenMultiAccountToast() {
        // The cast assumes a type-25 value holds an Integer; only the value 1 leads to the dialog.
        if (mCtrlIdParam != null && mCtrlIdParam.getValueType() == 25) {
            int value = (Integer) mCtrlIdParam.getValue();
            if (value == 1) {
                String msg = getResources().getString(R.string.openmultiaccount_tips);
                // Returns early while an earlier dialog is still up, so repeated foregrounds do
                // not stack dialogs.
                if (mHXProgreeDialog != null && mHXProgreeDialog.isShowing()) {
                    return;
                }
                mHXProgreeDialog = new HXProgressDialog(MiddlewareProxy.getHexin(),
                        R.style.HXProgressBarDialogStyle);
                mHXProgreeDialog.setMessage(msg);
                // Hiding the loading indicator makes the progress dialog act as a plain timed
                // message.
                mHXProgreeDialog.setLoadingVisiable(View.GONE);
                mHXProgreeDialog.show();
                // Dismissal is posted on this view's handler 3000 ms later rather than waiting for
                // user input.
                postDelayed(mDissmissDialog, DURATION_TOAST_SHOW);
            }
        }
    }

    public Runnable mDissmissDialog = new Runnable() {
        @Override
        public void run() {
            if (mHXProgreeDialog != null) {
                mHXProgreeDialog.dismiss();
            }
        }
    };


    public OpenMultiAccountsProtocalPage(Context context) {
        super(context);
    }

    @Override
    public void onPageFinishInflate(HXUIController hxUIController) {
        // Views must be bound here before onForeground, since initTheme dereferences them.
        initViews();
    }

    public void initTheme() {
        int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_light_color);

        setBackgroundColor(bgColor);
        mConfirmBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_btn_bg));
        mOpenMultiTitle.setTextColor(textColor);
        mOpenMultiTips.setTextColor(textColor);

        mIconLeftView.setImageResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.weituo_openmulti_intreduce_image_left));
        mIconRightView.setImageResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.weituo_openmulti_intreduce_image_right));
        mIconBottomView.setImageResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.weituo_openmulti_intreduce_image_bottom));

    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void onBackground() {
        // Removing the listener while in the background stops title bar back taps from reaching
        // this page.
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().removeOnBackActionListener();
        }
    }

    @Override
    public void onForeground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            // The order matters: the listener is registered, the theme is applied, and only then
            // may the dialog appear.
            MiddlewareProxy.getTitleBar().setOnBackActionListener(this);
        }
        initTheme();
        showOpenMultiAccountToast();
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Null or other-typed parameters are ignored, and any earlier kept parameter stays.
        if (param != null && param.getValueType() == 25) {
            mCtrlIdParam = param;
        }
    }

    @Override
    public void unlock() {

    }



    @Override
    public boolean onBackAction() {
        CbasTracker.logCurrentPageEvent("fanhui");
        MiddlewareProxy.executorAction(new EQBackAction(1));
        // Returning true tells the title bar the back action was handled here after EQBackAction
        // is posted.
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK; the event is only logged, and the key still goes to
        // super for default handling.
        if (4 == event.getKeyCode()) {
            CbasTracker.logCurrentPageEvent("fanhui");
        }
        return super.onKeyDown(keyCode, event);
    }


}
