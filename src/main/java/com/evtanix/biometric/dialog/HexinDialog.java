/*
 * A Dialog centred by default that can cap its content height and can refuse to show. adjustDialog
 * puts a global-layout listener on a root view; when the root grows taller than 60% of the screen,
 * a one-shot pre-draw listener resizes the content view. dismiss removes that layout listener.
 * show goes ahead only when the dialog's context resolves to an Activity that is not finishing.
 * initDialogWindowShowAtBottom turns the window into a full-width bottom sheet.
 */
package com.evtanix.biometric.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import unnamed.ScreenUtil2;

public class HexinDialog extends Dialog {

    /**
     * The fraction of screen height above which adjustDialog caps the content.
     */
    private static final double MIN_SCREEN_HEIGHT_RATION = 0.6;

    public Context mContext;

    public ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    /**
     * Holds the root given to adjustDialog, which is null until that call. dismiss uses it to
     * unregister the layout listener.
     */
    public View mMainView;

    public HexinDialog(Context context) {
        this(context, 0);
    }

    public HexinDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initDefaultGravity();
    }

    public HexinDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        initDefaultGravity();
    }

    private void initDefaultGravity() {
        // Guarded because getWindow may return null.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
        }
    }

    /**
     * 当Dialog的主体内容高度大于屏幕高度的60%时，将Dialog最大高度设为屏幕高度的60%
     *
     * @param root        主体view
     * @param contentView main content View
     */
    public void adjustDialog(View root, View contentView) {
        // Turns on the vertical limit.
        adjustDialog(root, contentView, true, true);
    }

    /**
     * 当Dialog的主体内容高度大于屏幕高度的60%时，将Dialog最大高度设为屏幕高度的60%
     *
     * @param root           主体view
     * @param contentView    main content View
     * @param scrollVertical 是否限制最大高度
     */
    public void adjustDialog(View root, View contentView, boolean scrollVertical, boolean scrollHorizon) {
        final View mainView = root;
        mMainView = root;
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int windowHeight = ScreenUtil2.getScreenHeight(mainView);
                final int mainViewHeight = mainView.getHeight();
                // A height of zero means the root has not been laid out yet, so this waits for a
                // later layout pass.
                if (mainViewHeight == 0) {
                    return;
                }
                // Example: with a screen height of 2000 the cap is 1200, so a root of 1500 passes
                // this check while a root of 1100 does not.
                if (windowHeight * MIN_SCREEN_HEIGHT_RATION < mainViewHeight && scrollVertical) {

                    final View finalContentView = contentView;
                    contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ViewGroup.LayoutParams contentLayoutParams = finalContentView.getLayoutParams();
                            ViewGroup.LayoutParams mainLayoutParams = mainView.getLayoutParams();
                            // The content view's height beyond the root is kept. For example,
                            // content 1700 with root 1500 gives 200, so the new content height is
                            // 1200 + 200 = 1400.
                            int clickBtnHeight = finalContentView.getHeight() - mainViewHeight;
                            contentLayoutParams.height = (int) (windowHeight * MIN_SCREEN_HEIGHT_RATION) + clickBtnHeight;

                            mainView.setLayoutParams(mainLayoutParams);
                            finalContentView.setLayoutParams(contentLayoutParams);

                            // The pre-draw listener removes itself after one resize.
                            finalContentView.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                    });
                }
            }
        };
        ViewTreeObserver viewTreeObserver = mainView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Nulling the listener after removal keeps a later dismiss from trying again; any failure
        // is printed and does not stop the dismiss.
        if (mOnGlobalLayoutListener != null && mMainView != null) {
            try {
                mMainView.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
                mOnGlobalLayoutListener = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public View getMainView() {
        return mMainView;
    }

    public ViewTreeObserver.OnGlobalLayoutListener getOnGlobalLayoutListener() {
        return mOnGlobalLayoutListener;
    }

    public void initDialogWindowShowAtBottom() {
        Window window = this.getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            // Bottom gravity replaces the centre gravity set in the constructor.
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void show() {
        // A ContextThemeWrapper context shows the dialog only if its base is a non-finishing
        // Activity; any other non-Activity context never shows it.
        if (getContext() instanceof ContextThemeWrapper) {
            Context context = ((ContextThemeWrapper) getContext()).getBaseContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    super.show();
                }
            }
        } else if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (!activity.isFinishing()) {
                super.show();
            }
        }
    }
}
