/*
 * Hosts two child panels in a ViewSwitcher with a RadioGroup that picks between them, forwarding
 * lifecycle, request and data calls only to the panel shown. init fills mComponents in JDZType
 * ordinal order, so the checked tab, the displayed ViewSwitcher child and mCurrentComponentClinet
 * share one index. Switching tabs resizes the tab labels, then reruns onForeground and request so
 * the newly shown panel refreshes. Runtime parameters are delivered to the ZiXun panel, switching
 * to it first when the finance tab is checked.
 */
package com.evtanix.android.component.qs.xinan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewSwitcher;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentClinet;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.xinan.JDZType;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class PagenaviJDZXiNan extends LinearLayout implements ComponentClinet, ComponentContainer, View.OnClickListener, DataReceiver, Component, RadioGroup.OnCheckedChangeListener {
    public static final String TAG = "PagenaviJDZXiNan";
    public RadioGroup rgJDZColumn;
    public RadioButton mRBZiXunProduct; //资讯
    public RadioButton mRBFinanceProduct; // 理财
    public ViewSwitcher vsJDZ;

    /**
     * Indexed by JDZType ordinal; entry 0 is the ZiXun panel and entry 1 the finance panel,
     * matching the ViewSwitcher child order that setCurrentLoginType relies on.
     */
    public ComponentClinet[] mComponents;
    /**
     * Target of every forwarded call; stays null if the ViewSwitcher is missing from the layout,
     * so forwarding does nothing until a tab is checked.
     */
    public ComponentClinet mCurrentComponentClinet;

    public PagenaviZiXunProductXiNan mZiXun;
    public PagenaviFinanceNewXinan mFinance;

    public PagenaviJDZXiNan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagenaviJDZXiNan(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        mComponents = new ComponentClinet[2];
        vsJDZ = (ViewSwitcher) findViewById(R.id.vs_jdz);
        rgJDZColumn = (RadioGroup) findViewById(R.id.rg_jdz_column);
        mRBZiXunProduct = (RadioButton) findViewById(R.id.rb_zixun_product);
        mRBFinanceProduct = (RadioButton) findViewById(R.id.rb_licai_product);
        if (rgJDZColumn != null) {
            rgJDZColumn.setOnCheckedChangeListener(this);
        }
        mZiXun = (PagenaviZiXunProductXiNan) findViewById(R.id.view_zixun);
        mComponents[0] = mZiXun;
        mFinance = (PagenaviFinanceNewXinan) findViewById(R.id.view_finance);
        mComponents[1] = mFinance;
        // Starts on the ZiXun panel; the current component is set only when the switcher exists.
        if (vsJDZ != null) {
            vsJDZ.setDisplayedChild(JDZType.ZIXUN.ordinal());
            mCurrentComponentClinet = mZiXun;
        }
    }

    /**
     * Field initializers run during construction, before onFinishInflate; the small size marks the
     * checked tab and the smaller size the other.
     */
    public final float font_small = getResources().getDimension(R.dimen.font_small);
    public final float font_smaller = getResources().getDimension(R.dimen.font_smaller);

    /**
     * 根据主题改变Tab背景色和字体颜色
     */
    private void initTheme() {

        // Runs on each onForeground, so the tab colours follow the active theme; both tabs share
        // the container's background colour.
        int bgColor = ThemeManager.getColor(getContext(), R.color.xn_user_center_bg_color);
        setBackgroundColor(bgColor);
        mRBZiXunProduct.setBackgroundColor(bgColor);
        // The themed resource is loaded as a colour state list, so it must be a colour state list
        // resource.
        mRBZiXunProduct.setTextColor(ThemeManager.getColorStateList(getContext(), R.drawable.pagenavi_product_text_xinan));
        mRBFinanceProduct.setBackgroundColor(bgColor);
        mRBFinanceProduct.setTextColor(ThemeManager.getColorStateList(getContext(), R.drawable.pagenavi_product_text_xinan));
    }

    /**
     * Relies on each JDZType ordinal being both the ViewSwitcher child index and the mComponents
     * index of the same panel.
     */
    private void setCurrentLoginType(JDZType jdzType) {
        vsJDZ.setDisplayedChild(jdzType.ordinal());
        mCurrentComponentClinet = mComponents[jdzType.ordinal()];
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitleVisible(false);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * These lifecycle calls reach only the visible panel; the hidden panel receives none.
     */
    @Override
    public void onActivity() {
        if (mCurrentComponentClinet != null) {
            mCurrentComponentClinet.onActivity();
        }
    }

    @Override
    public void onBackground() {
        if (mCurrentComponentClinet != null) {
            mCurrentComponentClinet.onBackground();
        }
    }

    @Override
    public void onForeground() {
        // The theme is refreshed before the child's onForeground, so the tabs are recoloured even
        // when no panel is current.
        initTheme();
        if (mCurrentComponentClinet != null) {
            mCurrentComponentClinet.onForeground();
        }
    }

    @Override
    public void request() {
        if (mCurrentComponentClinet != null) {
            mCurrentComponentClinet.request();
        }
    }

    @Override
    public int OnNotifyProcess(String notifyProgress) {
        return 0;
    }

    @Override
    public void onRemove() {
        if (mCurrentComponentClinet != null) {
            mCurrentComponentClinet.onRemove();
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramData) {
        // If the ZiXun tab is checked, the parameter goes straight to it. If the finance tab is
        // checked, performClick on the ZiXun button fires onCheckedChanged, which switches panels
        // and requests data before the parameter is passed on. With neither checked, the parameter
        // is dropped.
        if (rgJDZColumn.getCheckedRadioButtonId() == mRBZiXunProduct.getId()) {
            if (mZiXun != null) {
                mZiXun.parseRuntimeParam(paramData);
            }
        } else if (rgJDZColumn.getCheckedRadioButtonId() == mRBFinanceProduct.getId()) {
            mRBZiXunProduct.performClick();
            if (mZiXun != null) {
                mZiXun.parseRuntimeParam(paramData);
            }
        }
    }

    /**
     * Incoming data reaches only the currently shown panel.
     */
    @Override
    public void receive(StuffBaseStruct arg0) {
        if (mCurrentComponentClinet != null) {
            mCurrentComponentClinet.receive(arg0);
        }

    }

    @Override
    public void onPageFinishInflate(HXUIController coreClass) {
        if (mCurrentComponentClinet != null) {
            mCurrentComponentClinet.onPageFinishInflate(coreClass);
        }
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Shows the message in a one-button notice dialog with a fixed close label.
     */
    public void showMsgDialog(String message) {
        DialogFactory.createOneButtonDialog(getContext(), getResources().getString(R.string.notice),
                message, "关闭").show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch enlarges the checked tab's text and shrinks the other; setChecked keeps the
        // button state in line with the switch.
        if (checkedId == mRBZiXunProduct.getId()) {
            setCurrentLoginType(JDZType.ZIXUN);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching the pixel values that getDimension
            // returns.
            mRBZiXunProduct.setTextSize(0, font_small);
            mRBFinanceProduct.setTextSize(0, font_smaller);
            mRBZiXunProduct.setChecked(true);
        } else if (checkedId == mRBFinanceProduct.getId()) {
            setCurrentLoginType(JDZType.Finance);
            mRBFinanceProduct.setTextSize(0, font_small);
            mRBZiXunProduct.setTextSize(0, font_smaller);
            mRBFinanceProduct.setChecked(true);
        }
        // Runs for any checked id, so the newly shown panel gets onForeground and a fresh request
        // right after the switch.
        onForeground();
        request();
    }
}
