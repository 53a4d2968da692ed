/*
 * Shared base for the quick settings panels. It lays out vertically on a themed item background,
 * inflates the layout a subclass names through getLayoutId, and handles the close icon and the
 * link to the full settings page. Setting changes flow from a subclass through
 * notifyTechSettingsChanged to the listener set by the owning dialog. Dismissal requests go back
 * to that dialog through mContainer.
 */
package com.evtanix.android.component.hangqing.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.hxui.R;
import com.evtanix.lib.hxui.widget.basic.HXUILinearLayout;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.OnTechSettingsChangedListener;
import unnamed.ThemeAttrUtils;

/**
 * 快捷设置布局
 */
public abstract class QuickSettingsLayout extends HXUILinearLayout implements View.OnClickListener {
    public QuickSettingsDialog mContainer;
    public OnTechSettingsChangedListener mQuickSettingsChangeListener;

    public QuickSettingsLayout(Context context) {
        this(context, null);
    }

    public QuickSettingsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSettingsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews runs inside this constructor, before any subclass constructor body or field
        // initializer runs, so an override must not rely on subclass state set there.
        initAttributes();
        initViews();
    }

    public abstract int getLayoutId();

    private void initAttributes() {
        setOrientation(VERTICAL);
        setBackgroundResource(ThemeAttrUtils.getAttrResourceId(getContext(), R.attr.hxui_color_item_bg));
    }

    public void initViews() {
        // Inflating with attachToRoot true adds the subclass layout as children of this view. Both
        // ids looked up below must exist in every subclass layout.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        findViewById(com.evtanix.plat.android.R.id.quick_settings_close_iv).setOnClickListener(this);
        findViewById(com.evtanix.plat.android.R.id.quick_settings_all_layout).setOnClickListener(this);
    }

    public void notifyTechSettingsChanged(int event) {
        // With no listener set, changes are still saved by the subclass, but nobody is notified.
        if (mQuickSettingsChangeListener != null) {
            mQuickSettingsChangeListener.onTechSettingsChanged(event);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.evtanix.plat.android.R.id.quick_settings_close_iv) {
            dismiss();
        } else if (id == com.evtanix.plat.android.R.id.quick_settings_all_layout) {
            // Navigation starts first, and then the dialog closes without its exit animation.
            gotoSettingPage();
            dismissRightNow();
        }
    }

    public void setContainer(QuickSettingsDialog dialog) {
        this.mContainer = dialog;
    }

    public void setTechSettingsChangeListener(OnTechSettingsChangedListener listener) {
        this.mQuickSettingsChangeListener = listener;
    }

    public void dismiss() {
        // Does nothing when no container was set, as when the panel is used outside
        // QuickSettingsDialog.
        if (mContainer != null) {
            mContainer.dismiss();
        }
    }

    public void dismissRightNow() {
        if (mContainer != null) {
            mContainer.dismissRightNow();
        }
    }

    /**
     * 跳转到设置界面
     */
    private void gotoSettingPage() {
        EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(1, 1724, false);
        MiddlewareProxy.executorAction(eqGotoFrameAction);
    }
}
