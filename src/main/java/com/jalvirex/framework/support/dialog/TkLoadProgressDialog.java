/*
 * A non-cancelable loading overlay with a transparent, undimmed window, a progress indicator
 * chosen by type, a text line and an optional close icon. The setters only store values that
 * onCreateView reads once, so they take effect only when called before the view is created. show
 * with a FragmentTransaction marks the dialog so that dismiss later uses the state-loss-tolerant
 * path. Both show overloads guard against adding the dialog twice. show(FragmentManager, String)
 * and dismiss each catch and print any exception instead of throwing it.
 */
package com.jalvirex.framework.support.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalvirex.framework.support.R;

public class TkLoadProgressDialog extends DialogFragment {

    public ProgressBar mProgressBar; //加载View
    public TextView mTextView;  //加载提示
    public String loadingText = "加载中...";//加载内容

    /**
     * Type 0 selects a layout with a ProgressBar, and type 1 selects a layout with two rotating
     * views. With the bar visible, any other value falls back to the plain loading layout.
     */
    public final static int PROGRESS_BAR_TYPE_0 = 0;
    public final static int PROGRESS_BAR_TYPE_1 = 1;
    public int progressBarVisibility = View.VISIBLE;
    public int progressBarType = PROGRESS_BAR_TYPE_0;
    /**
     * Set only by the transaction-based show; it decides which dismiss path is used.
     */
    public boolean mShowWithTransaction;
    /**
     * Only View.VISIBLE shows the close icon; any other value, including INVISIBLE, hides it with
     * GONE.
     */
    public int closeBtnVisibility = View.GONE;
    public ImageView mCloseIcon;
    public View.OnClickListener clickCloseBtnListener;

    public void show(String tag, FragmentTransaction fragmentTransaction) {
        // Skips when already added, so repeated calls add a single instance.
        // commitAllowingStateLoss lets the add go through even after the host has saved its state.
        if (!isAdded()) {
            mShowWithTransaction = true;
            fragmentTransaction.add(this, tag).commitAllowingStateLoss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            if (!(this.isAdded())) {
                super.show(manager, tag);
                // Runs the pending add at once, so isAdded turns true immediately and the guard
                // rejects a second show made right afterwards.
                manager.executePendingTransactions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {

        try {
            // Mirrors the show path: a dialog added with commitAllowingStateLoss is also removed
            // while allowing state loss.
            if (mShowWithTransaction) {
                dismissAllowingStateLoss();
            } else {
                super.dismiss();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent background, so only the inflated layout is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Neither the back key nor outside taps cancel the dialog, and the key listener below also
        // consumes back presses.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Consumes back only on key-down; returning false for key-up and for other keys
                // passes them on.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        View view = null;
        // Layout choice: visible with type 0 gives loading1, and visible with type 1 gives
        // loading2. A hidden bar or an unknown type leaves view null and falls through to the
        // plain layout.
        if (progressBarVisibility == View.VISIBLE) {
            if (progressBarType == PROGRESS_BAR_TYPE_0) {
                view = inflater.inflate(R.layout.tk_framework_support_load_dialog_loading1, null);
            } else if (progressBarType == PROGRESS_BAR_TYPE_1) {
                view = inflater.inflate(R.layout.tk_framework_support_load_dialog_loading2, null);
            }
        }
        if (view == null) {
            view = inflater.inflate(R.layout.tk_framework_support_load_dialog_loading, null);
        }
        if (view != null) {
            mCloseIcon = (ImageView) view.findViewById(R.id.iv_close_icon);
            if (mCloseIcon != null) {
                if (closeBtnVisibility == View.VISIBLE) {
                    mCloseIcon.setVisibility(View.VISIBLE);
                    // Without a listener the icon is shown, but no click handler is attached here.
                    if (clickCloseBtnListener != null) {
                        mCloseIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismisses before notifying, so the callback runs with the dialog
                                // already closing.
                                dismiss();
                                clickCloseBtnListener.onClick(v);
                            }
                        });
                    }
                } else {
                    mCloseIcon.setVisibility(View.GONE);
                }
            }
            // This branch checks only the type, so with type 1 and a hidden bar it searches the
            // plain layout; each lookup is null-checked before use.
            if (PROGRESS_BAR_TYPE_1 == progressBarType) {
                View first_view = view.findViewById(R.id.loading_view1);
                if (first_view != null) {
                    RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    LinearInterpolator linearInterpolator = new LinearInterpolator();
                    rotateAnimation.setInterpolator(linearInterpolator);
                    // The first view makes one full linear turn every 15 seconds, without end. The
                    // second view below turns every 500 ms, which is thirty times faster.
                    rotateAnimation.setDuration(15000);
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                    first_view.setAnimation(rotateAnimation);
                }
                View second_view = view.findViewById(R.id.loading_view2);
                if (second_view != null) {
                    RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    LinearInterpolator linearInterpolator = new LinearInterpolator();
                    rotateAnimation.setInterpolator(linearInterpolator);
                    rotateAnimation.setDuration(500);
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                    second_view.setAnimation(rotateAnimation);
                }
            } else {
                mProgressBar = (ProgressBar) view.findViewById(R.id.loading_ProgressBar);
                if (mProgressBar != null) {
                    // Applies the stored visibility, so a non-visible value hides the bar in the
                    // plain layout.
                    mProgressBar.setVisibility(progressBarVisibility);
                }
            }

            mTextView = (TextView) view.findViewById(R.id.loading_text);
            // Shows the preset loading text unless setLoadingText replaced it before the view was
            // created.
            mTextView.setText(loadingText);
        }

        return view;
    }

    public TkLoadProgressDialog setOnClickCloseBtnListener(View.OnClickListener v) {
        this.clickCloseBtnListener = v;
        return this;
    }

    public TkLoadProgressDialog setCloseBtnVisibility(int visibility) {
        this.closeBtnVisibility = visibility;
        return this;
    }

    public TkLoadProgressDialog setProgressBarType(int type) {
        this.progressBarType = type;
        return this;
    }

    public TkLoadProgressDialog setProgressBarVisibility(int visibility) {
        this.progressBarVisibility = visibility;
        return this;
    }


    public TkLoadProgressDialog setLoadingText(String text) {
        this.loadingText = text;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // A dim amount of 0 leaves the content behind the dialog undimmed. It is set here,
                // after super.onStart has shown the dialog and its window exists.
                layoutParams.dimAmount = 0f;//去除黑色背景
                window.setAttributes(layoutParams);
            }
        }
    }
}
