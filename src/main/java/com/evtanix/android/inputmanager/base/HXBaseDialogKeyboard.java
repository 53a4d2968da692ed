package com.evtanix.android.inputmanager.base;

import android.app.Activity;
import android.view.View;

import com.evtanix.android.inputmanager.dialogplus.KeyboardDialogPlus;
import com.evtanix.android.inputmanager.util.NavigationBarMonitor;

import unnamed.KeyboardUtils;

/**
 * Desc: 基于Dialog的键盘
 */
public abstract class HXBaseDialogKeyboard extends HXBaseKeyboard {
    public KeyboardDialogPlus dialog;

    public HXBaseDialogKeyboard(final int layoutId) {
        super(layoutId);
    }

    public HXBaseDialogKeyboard(View view){
        super(view);
    }

    @Override
    public boolean isShowing() {
        // A keyboard with no root view is never showing; this check stops getDialog from being
        // called without a root view.
        return getRootView() == null?false : getDialog().d();
    }

    /**
     * dialog get or create
     *
     * @return KeyboardDialogPlus
     */
    public KeyboardDialogPlus getDialog() {
        // Built lazily and only when a root view exists; otherwise this returns null.
        if (dialog == null && getRootView() != null) {
            Activity activity = KeyboardUtils.findActivity(getBaseContext());
            // The dialog needs an Activity window, so a non-Activity context throws rather than
            // failing later.
            if(activity != null){
                dialog = KeyboardDialogPlus.a(activity)
                        .d(false)
                        .b(false)
                        .e(false)
                        .c(false)
                        .a(true)
                        .a((Integer) null)
                        .b(null)
                        .a(getRootView())
                        .a(0, 0, 0, NavigationBarMonitor.getNavigationBarHeight(activity, true))
                        .b(android.R.color.transparent)
                        .a();

            }else{
                throw new RuntimeException("illegal Context argument:Only Activity can be used as HXBaseDialogKeyboard's Context.");
            }

        }
        return dialog;

    }



    @Override
    public void showImpl() {
        if (!getDialog().d()) {
            getDialog().e();
        }
    }

    @Override
    public void hideImpl() {
        if (getDialog().d()) {
            getDialog().b();
        }
        // Cleared on each hide, so the next show builds a new dialog.
        dialog = null;
    }
}
