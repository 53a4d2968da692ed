package com.evtanix.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * A small tips dialog. It only shows while its activity is alive, and dismissing it after the
 * activity went away is ignored instead of crashing.
 */
public class HXTipsDialog extends Dialog {

    public HXTipsDialog(Context context) {
        super(context);
    }

    public HXTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private boolean ownerGone() {
        Context context = getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    @Override
    public void show() {
        if (ownerGone()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // The window was already detached with its activity.
        }
    }
}
