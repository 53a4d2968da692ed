/*
 * Keyboard base that shows its root view inside a dialog, created on demand from the Activity
 * behind its base context. getDialog builds the dialog once. The dialog is non-cancelable, not
 * dismissed on touch, without animations, transparent, and has a bottom margin equal to the
 * navigation bar height. showImpl and hideImpl show or dismiss it, and hideImpl then drops it so
 * the next show builds a new one.
 */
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
    /**
     * Null until first use and again after each hide.
     */
    public KeyboardDialogPlus dialog;

    public HXBaseDialogKeyboard(final int layoutId) {
        super(layoutId);
    }

    public HXBaseDialogKeyboard(View view){
        super(view);
    }

    @Override
    public boolean isShowing() {
        // With no root view it reports false, which also avoids calling isShowing on the null that
        // getDialog returns in that case.
        return getRootView() == null?false : getDialog().isShowing();
    }

    /**
     * dialog get or create
     *
     * @return KeyboardDialogPlus
     */
    public KeyboardDialogPlus getDialog() {
        // Builds only when no dialog exists and a root view is present. Otherwise it returns the
        // current field, which stays null without a root view.
        if (dialog == null && getRootView() != null) {
            Activity activity = KeyboardUtils.findActivity(getBaseContext());
            if(activity != null){
                dialog = KeyboardDialogPlus.newBuilder(activity)
                        .setAutoHeight(false)
                        .setCancelable(false)
                        .setDismissOnTouch(false)
                        .setClickable(false)
                        .setFocusable(true)
                        .setOutAnimation((Integer) null)
                        .setInAnimation(null)
                        .setHolderView(getRootView())
                        .setMargins(0, 0, 0, NavigationBarMonitor.getNavigationBarHeight(activity, true))
                        .setBackgroundResource2(android.R.color.transparent)
                        .build();

            }else{
                // Thrown when the base context does not lead to an Activity, which the dialog
                // builder needs.
                throw new RuntimeException("illegal Context argument:Only Activity can be used as HXBaseDialogKeyboard's Context.");
            }

        }
        return dialog;

    }



    @Override
    public void showImpl() {
        if (!getDialog().isShowing()) {
            getDialog().show();
        }
    }

    @Override
    public void hideImpl() {
        if (getDialog().isShowing()) {
            getDialog().dismiss();
        }
        // Cleared after dismissing, so the next getDialog rebuilds and reads the navigation bar
        // height again.
        dialog = null;
    }
}
