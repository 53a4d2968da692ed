/*
 * A RelativeLayout base for UI components. It gives empty defaults for the Component callbacks,
 * sets the theme background on foreground and dismisses its waiting dialog on background.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.Logger2;
import unnamed.RuntimeParam;

public class BaseRelativeComponent extends RelativeLayout implements Component
{
    public HXProgressDialog mWaitingDialog;

    public BaseRelativeComponent(Context context)
    {
        super(context);
    }

    public BaseRelativeComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRelativeComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns 0 and ignores the message; subclasses override it to react.
     */
    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onBackground() {
        dismissWaitingDialog();

    }

    @Override
    public void onForeground() {
        initTheme();
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {

    }

    @Override
    public void onPageFinishInflate(HXUIController huiController) {

    }

    /**
     * Always applies the fixed gray theme colour, with no hook to skip or change it.
     */
    public void initTheme()
    {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gray_F5F5F5));
    }

    /**
     * Creates the dialog lazily and reuses it. If show throws, the dialog is removed and the field
     * cleared, so the next call starts fresh.
     */
    public void showWaitingDialog()
    {
        if (mWaitingDialog == null)
        {
            mWaitingDialog = new HXProgressDialog(getContext(),R.style.HXNoMessageDialogStyle);
        }
        if (!mWaitingDialog.isShowing())
        {
            try
            {
                mWaitingDialog.show();
            }
            catch (Exception e)
            {
                if (mWaitingDialog != null)
                {
                    mWaitingDialog.onRemove();
                }
                mWaitingDialog = null;
                Logger2.logException(e);
            }
        }
    }

    /**
     * Only a showing dialog is dismissed. The field is cleared even when dismiss throws, so the
     * next show builds a new one.
     */
    public void dismissWaitingDialog()
    {
        if (mWaitingDialog != null && mWaitingDialog.isShowing())
        {
            try
            {
                mWaitingDialog.dismiss();
            }
            catch (Exception e)
            {
                Logger2.logException(e);
            }
            mWaitingDialog = null;
        }
    }
}
