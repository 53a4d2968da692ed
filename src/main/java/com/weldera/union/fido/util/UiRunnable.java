/*
 * Shows a FidoOperationFragment in the Activity's frame with resource id TA_WRAPPER, adding a
 * wrap-content FrameLayout with that id to the content view when none is found. context must be an
 * Activity, and run must be called on the UI thread.
 */
package com.weldera.union.fido.util;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.weldera.union.fido.FidoOperationFragment;

public final class UiRunnable implements Runnable {
    public Context context;

    public FidoOperationFragment fidoOperationFragment;

    public UiRunnable(Context context, FidoOperationFragment fidoOperationFragment) {
        this.context = context;
        this.fidoOperationFragment = fidoOperationFragment;
    }

    @Override
    public void run() {
        int frameId = context.getResources().getIdentifier("TA_WRAPPER", "id", context.getPackageName());
        FrameLayout frame = (FrameLayout) ((Activity) context).findViewById(frameId);
        if (frame == null) {
            frame = new FrameLayout(context);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            frame.setId(frameId);
            ((Activity) context).addContentView(frame, params);
        }
        FragmentTransaction ft = ((Activity) context).getFragmentManager().beginTransaction();
        ft.disallowAddToBackStack().commitAllowingStateLoss();
        ft = ((Activity) context).getFragmentManager().beginTransaction();
        // replace removes whatever fragment the frame holds. commitAllowingStateLoss lets the
        // commit happen after the Activity has saved its state, though the change may then be lost
        // on restore.
        ft.replace(frameId, fidoOperationFragment).commitAllowingStateLoss();
    }

}
