/*
 * A settings row that shows whether fingerprint or quick login is bound for trading accounts, and
 * lets the user open the binding page or turn the feature on and off. onFinishInflate caches the
 * child views and the device's quick-login support. The owner then calls onForeground to refresh
 * the row's text and visibility and then its theme colors, and calls onBackground to dismiss the
 * fingerprint guide dialog. A click on the row jumps to a frame through MiddlewareProxy. A switch
 * toggle either asks the user to confirm turning the feature off, or checks fingerprint enrollment
 * before going on to bind.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXSwitchButtonNew;
import com.evtanix.android.weituo.fingerprint.FingerprintUtil;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.biometric.R;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.List;

import unnamed.WeituoAccount2;
import unnamed.DeviceUtil2;
import unnamed.FingerprintDialogClickListener;

/**
 * 指纹登录-绑定开通
 *
 */

public class ViewWeituoFirstPageBindItem extends RelativeLayout implements View.OnClickListener, HXSwitchButtonNew.OnChangedListener {

    /**绑定文本*/
    public TextView mBindText;

    /**绑定开通文本*/
    public TextView mBindOpenText;

    /**右侧箭头图片*/
    public ImageView mBindImg;

    /**绑定icon*/
    public ImageView mBindIcon;

    /**
     * Holds the result of DeviceUtil2.isWtQuickLoginSupported, read once in onFinishInflate and
     * false until then; initBindLayout uses it to pick the row label or to hide the row.
     */
    public boolean wtLoginIsSupportQuickLogin = false;

    /**开关按钮*/
    public HXSwitchButtonNew mBindSwitchBtn;

    public ViewWeituoFirstPageBindItem(Context context) {
        super(context);
    }

    public ViewWeituoFirstPageBindItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewWeituoFirstPageBindItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Child views exist only after inflation, so the lookups happen here; onForeground and the
     * toggle handlers use these fields and need this to have run first.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        mBindText = (TextView) findViewById(com.evtanix.plat.android.R.id.bind_text);
        mBindOpenText = (TextView) findViewById(com.evtanix.plat.android.R.id.bind_open_text);
        mBindImg = (ImageView) findViewById(com.evtanix.plat.android.R.id.bind_img);
        mBindIcon = (ImageView) findViewById(com.evtanix.plat.android.R.id.bind_icon);
        mBindSwitchBtn = (HXSwitchButtonNew) findViewById(com.evtanix.plat.android.R.id.bind_switch_btn);

        wtLoginIsSupportQuickLogin = DeviceUtil2.isWtQuickLoginSupported(getContext());

    }

    /**
     * Back and outside touches are disabled so the user must press a button. OK clears the stored
     * login of the last-login account. Cancel sets the switch back to checked, since the user's
     * toggle has already turned it off.
     */
    private void showUnbindConfirmDialog() {
        String cancelStr = getResources().getString(com.evtanix.plat.android.R.string.button_cancel);
        String okStr = getResources().getString(com.evtanix.plat.android.R.string.label_ok_key);
        String title = getResources().getString(com.evtanix.plat.android.R.string.tip_str);
        String desc = getResources().getString(R.string.fp_confirm_close_fingerprint);
        final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) desc, cancelStr, okStr);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The same local variable is reused to look up the OK button and then the cancel button.
        View bottomLayout = dialog.findViewById(com.evtanix.plat.android.R.id.ok_btn);
        bottomLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                YKBindingAccountsManager.getInstance().clearAccountLogin(WeituoAccountManager.getInstance().getLastLoginPTAccount());
            }
        });
        bottomLayout = dialog.findViewById(com.evtanix.plat.android.R.id.cancel_btn);
        bottomLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mBindSwitchBtn.setChecked(true);
            }
        });
        // The show call is guarded so an already visible dialog is not shown again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void handleClickBindLayout() {
        // Clicking the row only dispatches this goto-frame action through the middleware.
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 12677));
    }

    /**
     * Everything is refreshed only when at least one account exists; with none, the row keeps its
     * earlier visibility, text and click listener. In the account branch the switch is hidden and
     * the status text and arrow are shown. The label then depends on two checks: hardware and
     * quick login give the combined text, hardware alone the touch-id text, quick login alone the
     * bind text, and neither hides the row.
     */
    private void initBindLayout() {
        List<WeituoAccount2> allPTAccounts = WeituoAccountManager.getInstance().getPTAccounts();
        if (allPTAccounts.size() > 0) {
            setOnClickListener(this);
            setVisibility(View.VISIBLE);
            mBindSwitchBtn.setVisibility(GONE);
            mBindOpenText.setVisibility(VISIBLE);
            mBindImg.setVisibility(VISIBLE);
            // The count shown comes from the list that findBoundAccounts returns for the current
            // user id and these accounts.
            List<WeituoAccount2> bindingAccounts = YKBindingAccountsManager.getInstance().findBoundAccounts(MiddlewareProxy.getUserId(), allPTAccounts);
            int size = bindingAccounts.size();
            // Any count of 1 or more is shown, e.g. size 1 shows the count message with 1.
            if (size > 0) {
                mBindOpenText.setText(String.format(getResources().getString(R.string.fp_bind_open_num), size));
            } else {
                mBindOpenText.setText(getResources().getString(R.string.fp_bind_not_open));
            }
            if (FingerprintUtil.getInstance().isFingerprintHardwareAvailable()) {
                mBindText.setText(getResources().getString(R.string.fp_bind_and_fingerprint_text));
                // This replaces the label set just above, so a device without quick login ends up
                // with only the touch-id text.
                if (!wtLoginIsSupportQuickLogin) {
                    mBindText.setText(getResources().getString(R.string.fp_touch_id));
                }

            } else if (wtLoginIsSupportQuickLogin) {
                mBindText.setText(getResources().getString(R.string.fp_bind_text));

            } else {
                // 不支持指纹的不显示指纹登录入口
                setVisibility(View.GONE);
            }
        }
        getScrollParentView();


    }

    /**
     * The walk goes up at most 5 levels and returns the first ScrollView parent, or null. For
     * example, if the grandparent is a ScrollView, the first pass checks the direct parent and the
     * second pass finds the grandparent and stops.
     */
    private ScrollView getScrollParentView() {
        View view = ViewWeituoFirstPageBindItem.this;
        View parent;
        int tryLimit = 5;
        int tryCount = 0;
        ScrollView scrollView = null;
        while (tryCount < tryLimit && view != null) {
            tryCount ++;
            parent = (View) view.getParent();
            if (parent instanceof ScrollView) {
                scrollView = (ScrollView) parent;
                break;
            } else {
                view = parent;
            }
        }
        return scrollView;
    }


    /**
     * Every color and drawable is resolved through ThemeManager on each foreground, so the row
     * follows the current theme.
     */
    private void initTheme() {
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.weituo_firstpage_menu_item_seletor));
        int imgId = ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.weituo_firstpage_icon_arrow_right);
        int color = ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.wt_account_text_color);
        mBindImg.setBackgroundResource(imgId);
        mBindIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.fistpage_icon_fingerprint));
        // The title color depends on the current page id: page 4036 uses the account-name color,
        // and any other page uses the dark font color.
        if (MiddlewareProxy.getCurrentPageId() == 4036) {
            mBindText.setTextColor(ThemeManager.getColor(getContext(),
                    com.evtanix.plat.android.R.color.wt_qsname_text_color));
        } else {
            mBindText.setTextColor(ThemeManager.getColor(getContext(),
                    com.evtanix.plat.android.R.color.weituo_firstpage_font_dark_color));
        }
        mBindOpenText.setTextColor(color);
        View lineBottom = findViewById(com.evtanix.plat.android.R.id.line_bottom);
        int lineBottomColor = ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.wt_firstpage_line_color);
        lineBottom.setBackgroundColor(lineBottomColor);

    }

    /**
     * The layout is refreshed before the theme. Both steps use views cached in onFinishInflate.
     */
    public void onForeground() {
        initBindLayout();
        initTheme();
    }

    public void onBackground() {
        FingerprintUtil.getInstance().dismissGuideDialog();
    }

    @Override
    public void onClick(View v) {
        handleClickBindLayout();
    }


    @Override
    public void onChanged(final HXSwitchButtonNew view, boolean checkState) {
        if (!checkState) {
            if (YKBindingAccountsManager.getInstance().isFingerprintLoginEnabled()) {
                showUnbindConfirmDialog();
            }
        } else {
            if (!YKBindingAccountsManager.getInstance().isFingerprintLoginEnabled()) {
                if (FingerprintUtil.getInstance().hasEnrolledFingerprints() && FingerprintUtil.getInstance().isDeviceSecure()) {
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 12674));
                } else {
                    FingerprintUtil.getInstance().showFingerprintStatusDialog(1,
                            getContext(), R.string.fp_no_fingerprint_to_bind, true, new FingerprintDialogClickListener() {
                                @Override
                                public void onClick(int requirement, boolean confirm, boolean canceledOnTouchOutside) {
                                    // The switch is reset so it does not stay on when no binding
                                    // took place.
                                    view.setChecked(false);
                                }
                            });

                }
            }

        }
    }
}
