/*
 * Provides a vertical panel with a button that turns fingerprint login on and a link to the
 * agreement. The constructor inflates the layout into this view, then finds both views and applies
 * theme colors. Tapping the button shows a confirmation dialog whose accept button starts the
 * fingerprint check through HXFingerprintManager. That check uses a dialog set by setCheckDialog
 * if there is one, and otherwise the custom view and flags from setCustomCheckView. Tapping the
 * link lets the listener handle the agreement first, and falls back to a web page in a bottom
 * dialog.
 */
package com.evtanix.biometric.fingerprint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.biometric.R;
import com.evtanix.biometric.dialog.CheckFingerprintDialog;
import com.evtanix.biometric.dialog.HexinDialog;
import com.evtanix.lib.hxui.webkit.HXUIWebView;

import com.evtanix.android.weituo.component.DialogFactory;
import unnamed.FingerprintCheckListener;
import unnamed.ThemeAttrUtils;
import unnamed.ViewUtils;

/**
 * 用于打开指纹
 */
public class FingerprintOpenView extends LinearLayout implements View.OnClickListener {

    public Button mOpenFingerprintBtn;
    public TextView mFingeprintAgreement;
    /**
     * Read only when no CheckFingerprintDialog has been set; setCustomCheckView writes this field
     * and the next two.
     */
    public boolean dialogInBottom = false;
    public boolean dialogCancelable = false;
    public View customView;
    public FingerprintCheckListener mCheckListener;
    /**
     * When non-null, this dialog takes precedence over customView and both flags in
     * showCheckFingerprintDialog.
     */
    public CheckFingerprintDialog mDialog;

    public FingerprintOpenView(@NonNull Context context, @Nullable AttributeSet attrs, FingerprintCheckListener checkListener) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflation must come before initView, which looks up the button and link among the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_open_fingerprint, this);
        mCheckListener = checkListener;
        initView();
    }

    private void gotoFingerprintAgreementPage() {
        // A listener that returns true has handled the agreement itself; a null listener or a
        // false result falls through to the built-in web page.
        if (mCheckListener != null && mCheckListener.onFingerprintOpenAgreement()) {
            return;
        }
        WebView webview = new HXUIWebView(getContext());
        webview.loadUrl(getResources().getString(R.string.protocal_binding_fingerprint));
        HexinDialog dialog = new HexinDialog(getContext(), R.style.JiaoYiDialog);
        // The width fills the parent and the height is two thirds of what ViewUtils.getViewHeight
        // reports for the new web view, e.g. 1200 gives 800.
        dialog.setContentView(webview, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.getViewHeight(webview) * 2 / 3));
        dialog.initDialogWindowShowAtBottom();
        dialog.show();
    }

    private void initTheme() {
        int bgColor = ThemeAttrUtils.getColor(getContext(), R.color.hxui_common_color_bg);
        int btnTxtColor = ThemeAttrUtils.getColor(getContext(), R.color.new_blue);
        int gray999Color = ThemeAttrUtils.getColor(getContext(), R.color.gray_999999);
        int textColor = ThemeAttrUtils.getColor(getContext(), R.color.text_light_color);
        setBackgroundColor(bgColor);
        TextView mTV1 = (TextView) findViewById(R.id.tv1);
        TextView mTV2 = (TextView) findViewById(R.id.tv2);
        mTV1.setTextColor(gray999Color);
        mTV2.setTextColor(textColor);
        // initTheme relies on initView having assigned this field and the button first; otherwise
        // both are null here.
        mFingeprintAgreement.setTextColor(btnTxtColor);
        mOpenFingerprintBtn.setBackgroundResource(ThemeAttrUtils.getDrawableResId(getContext(), R.drawable.red_btn_bg));
    }

    private void initView() {
        mOpenFingerprintBtn = (Button) findViewById(R.id.btn_open_fingerprint);
        mOpenFingerprintBtn.setOnClickListener(this);
        mFingeprintAgreement = (TextView) findViewById(R.id.fingerprint_agreement);
        mFingeprintAgreement.setOnClickListener(this);
        initTheme();
    }

    private void showCheckFingerprintDialog() {
        if (mDialog != null) {
            HXFingerprintManager.startCheck(getContext(), mCheckListener, mDialog);
        } else {
            HXFingerprintManager.showCheckDialog(getContext(), mCheckListener, customView, dialogInBottom, dialogCancelable);
        }
    }

    private void showOpenConfirmDialog() {
        final com.evtanix.android.weituo.component.HexinDialog dialog = DialogFactory.createMessageDialog(getContext(),
                getResources().getString(R.string.tip_str),
                getResources().getString(R.string.fp_open_tips),
                "\u4e0d\u540c\u610f", "\u540c\u610f");
        View btnOK = dialog.findViewById(R.id.ok_btn);
        // Accepting starts the check and then closes the confirmation; declining only closes it.
        btnOK.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 开始显示指纹对话框
                showCheckFingerprintDialog();
                dialog.dismiss();
            }
        });
        View btnEsc = dialog.findViewById(R.id.cancel_btn);
        btnEsc.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Focus is requested 300 ms after attaching, not inside this call, and the view is first
        // made focusable in touch mode so that requestFocus can take effect.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setFocusableInTouchMode(true);
                setFocusable(true);
                requestFocus();
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by identity against the two stored views; any other view is ignored.
        if (v == mOpenFingerprintBtn) {
            showOpenConfirmDialog();
        } else if (v == mFingeprintAgreement) {
            gotoFingerprintAgreementPage();
        }
    }

    /**
     * 设置指纹验证 View
     * @param customView    自定义的View，如果为空，就用默认的HexinDialog
     * @param showInBottom  如果是自定义view，是否需要在底部显示
     * @param isCancelable  是否可以dismiss
     */
    public void setCustomCheckView(@Nullable View customView, boolean showInBottom, boolean isCancelable) {
        this.customView = customView;
        dialogInBottom = showInBottom;
        dialogCancelable = isCancelable;
    }

    /**
     * 设置指纹验证对话框
     * @param dialog
     */
    public void setCheckDialog(@NonNull CheckFingerprintDialog dialog) {
        mDialog = dialog;
    }

}
