/*
 * A LinearLayout base for UI components. It gives empty defaults for the Component callbacks,
 * repaints its theme background each time it comes to the foreground, and hides its waiting dialog
 * when sent to the background.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.Logger2;
import unnamed.RuntimeParam;

public class BaseLinearComponent extends LinearLayout implements Component
{
    public HXProgressDialog mWaitingDialog;

    public BaseLinearComponent(Context context)
    {
        super(context);
    }

    public BaseLinearComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLinearComponent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
     * Subclasses return false to keep their own background, and initTheme then leaves it
     * untouched.
     */
    public boolean needSetBackgroundColor() {
        return true;
    }

    public void initTheme()
    {
        if (needSetBackgroundColor()) {
            setBackgroundColor(getBgColor());
        }
    }

    /**
     * Overridable colour applied by initTheme, resolved through ThemeManager for the current
     * context.
     */
    public int getBgColor()
    {
        return ThemeManager.getColor(getContext(), R.color.gray_F5F5F5);
    }

    /**
     * Creates the dialog lazily and reuses it. If show throws, the dialog is removed and the field
     * cleared, so the next call builds a fresh one.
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
     * Only a showing dialog is dismissed. The field is cleared even if dismiss threw, so a later
     * show creates a new dialog.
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
