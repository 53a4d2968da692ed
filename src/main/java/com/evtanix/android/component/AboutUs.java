/*
 * A RelativeLayout container for an About Us page. On inflate it themes the version label and six
 * menu rows, and hides the version and logo unless configuration enables them. It also sets the
 * visibility of rows tagged with menu names and colors the dividers tagged line1 to line6. Clicks
 * are routed by comparing the clicked view with the row fields stored in initView. Most rows
 * navigate to a frame through EQGotoFrameAction, while the privacy and user-agreement rows open a
 * protocol activity. initView runs from onFinishInflate, so the row fields are null until
 * inflation finishes.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.QsInfoManager;
import unnamed.RuntimeDataManager;
import unnamed.TitleStruct;

public class AboutUs extends android.widget.RelativeLayout implements ComponentContainer, OnClickListener {
    /**
     * Frame ids passed to EQGotoFrameAction in onClick. The customer-service frame id is written
     * inline there instead.
     */
    public static final int FRAMEID_PRODUCT_INTRDUCE = 2008;
    public static final int FRAMEID_STATEMENT = 2011;
    public static final int FRAMEID_STATEMENT_QS = 2061;
    public static final int FRAMEID_ABOUT_QS = 2060;
    
    /**
     * Number of divider views, tagged line1 up to line6, that are colored at the end of initView.
     */
    public static final int MENU_COUNT = 6;
    
    public RelativeLayout logoLayout;
    public TextView mVersion = null;
    public RelativeLayout mIntroductionLayout;
    public RelativeLayout mClauseLayout;
    public RelativeLayout mPrivacyPolicyLayout;
    public RelativeLayout mUserAgreementLayout;
    public RelativeLayout mCustomServiceLayout;
    public RelativeLayout mAboutLayout;
    

    public AboutUs(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }

    public boolean getBottomVisiable() {
        return false;
    }

    public TitleStruct getTitleStruct() {        
        return null;
    }

    /**
     * The layout must contain every id looked up here, because the results are used without null
     * checks.
     */
    public void initView() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        logoLayout = (RelativeLayout) findViewById(R.id.setting_aboutus_logo);
        mVersion = (TextView) findViewById(R.id.id_version);
        mVersion.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        // Stays empty when no runtime data manager is available.
        String versionName ="";
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            versionName =runtimeDataManager.getVersionName();
        }
        mVersion.setText(versionName);
        // The default is 0, so when the key is absent the version label and logo are hidden.
        boolean logoLayoutVisible = MiddlewareProxy.getFunctionManager().getInt("aboutus_showversion", 0) != 0;
        
        // This only hides the views. When the flag is on, they keep the visibility set in the
        // layout.
        if(!logoLayoutVisible){
            //隐藏版本号
            mVersion.setVisibility(View.GONE);
            logoLayout.setVisibility(View.GONE);
        }
        
        mIntroductionLayout = (RelativeLayout) findViewById(R.id.layout_introduction);
        mIntroductionLayout.setOnClickListener(this);
        TextView mIntroduction = (TextView) findViewById(R.id.introduction);
        mIntroduction.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        
        mCustomServiceLayout = (RelativeLayout) findViewById(R.id.layout_custom_service);
        mCustomServiceLayout.setOnClickListener(this);
        TextView mCustomServiceText = (TextView) findViewById(R.id.custom_service);
        mCustomServiceText.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        
        mClauseLayout = (RelativeLayout) findViewById(R.id.layout_clause);
        mClauseLayout.setOnClickListener(this);
        TextView mClause = (TextView) findViewById(R.id.clause);
        mClause.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        
        mPrivacyPolicyLayout = (RelativeLayout) findViewById(R.id.layout_privacypolicy);
        mPrivacyPolicyLayout.setOnClickListener(this);
        TextView mPrivacyPolicy = (TextView) findViewById(R.id.privacypolicy);
        mPrivacyPolicy.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        
        mUserAgreementLayout = (RelativeLayout) findViewById(R.id.layout_user_agreement);
        mUserAgreementLayout.setOnClickListener(this);
        TextView mUserAgreement = (TextView) findViewById(R.id.user_agreement);
        mUserAgreement.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        
        mAboutLayout = (RelativeLayout) findViewById(R.id.layout_about);
        mAboutLayout.setOnClickListener(this);
        TextView mAbout = (TextView) findViewById(R.id.about);
        mAbout.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        
        
        QsInfoManager qsInfoManager = QsInfoManager.getInstance();
        //判断是否支持显示隐私政策、用户协议
        boolean isSupport = qsInfoManager.isSupportPrivacyPolicy;
        // The default is 10000, so only an explicit 0 can hide the customer-service row.
        int customService = MiddlewareProxy.getFunctionManager().getInt("show_custom_service", 10000);
        String[] menus = getResources().getStringArray(R.array.page_about_menu);
        // Each menu string doubles as a view tag. A row is only ever set VISIBLE; rows marked not
        // visible keep the visibility from the layout, and menu strings with no tagged view are
        // skipped.
        for (String menuStr : menus) {
            boolean visible = true;
            if (!isSupport) {
                if (TextUtils.equals(menuStr, getResources().getString(R.string.system_product_privacypolicy))
                        || TextUtils.equals(menuStr, getResources().getString(R.string.system_user_agreement))) {
                    //“隐私政策”、“用户协议”
                    visible = false;
                }
                // This check sits inside the !isSupport branch. When privacy policy is supported,
                // the customer-service row is made visible even if show_custom_service is 0.
                if (customService == 0) {
                    if (TextUtils.equals(menuStr, getResources().getString(R.string.about_customer_service))) {
                        //“客服中心”
                        visible = false;
                    }
                }
            }
            View view = findViewWithTag(menuStr);
            if (view != null) {
                if (visible) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
        
        //设置分割线颜色
        int color = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        // Tags are built from i+1, so the loop covers line1 to line6. Missing tags are skipped.
        for (int i=0;i<MENU_COUNT;i++) {
            View view = findViewWithTag("line" + (i + 1));
            if (view != null) {
                view.setBackgroundColor(color);
            }
        }
    }
    
    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Compares identity against the fields stored in initView, so only those six row views
        // trigger anything.
        if(v==mIntroductionLayout) {
            EQGotoFrameAction ac=new EQGotoFrameAction(1, FRAMEID_PRODUCT_INTRDUCE,false);            
            MiddlewareProxy.executorAction(ac);
        }else if(v==mCustomServiceLayout) {
            EQGotoFrameAction ac=new EQGotoFrameAction(1, 2807,false);
            MiddlewareProxy.executorAction(ac);
        }else if(v==mClauseLayout) {
            FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
            // A value of 0 opens the old statement frame (2011) and 10000 opens the QS statement
            // frame (2061). Any other value does nothing.
            int systemConfigModify = functionManager.getInt("system_config_modify", 0);
            switch (systemConfigModify) {
            case 0:// 显示旧版用户协议
                EQGotoFrameAction ac = new EQGotoFrameAction(1, FRAMEID_STATEMENT, false);
                MiddlewareProxy.executorAction(ac);
                break;

            case 10000:// 显示新版用户协议
                // ac was declared under case 0, but the whole switch body is one scope, so it is
                // reassigned here.
                ac = new EQGotoFrameAction(1, FRAMEID_STATEMENT_QS, false);
                MiddlewareProxy.executorAction(ac);
                break;

            default:
                break;
            }
        }else if(v == mPrivacyPolicyLayout) {
            // Title and address both come from string resources. The privacy row passes true as
            // the last argument and the user-agreement row passes false.
            MiddlewareProxy.goToProtocolActvity(getContext(),
                                                getContext().getResources().getString(R.string.drivewealth_outgiving_title_5),
                                                getContext().getResources().getString(R.string.privacypolicy),
                                                true);
        }else if(v == mUserAgreementLayout) {
            MiddlewareProxy.goToProtocolActvity(getContext(),
                                                getContext().getResources().getString(R.string.system_user_agreement),
                                                getContext().getResources().getString(R.string.user_agreement_url),
                                                false);
        }else if(v==mAboutLayout) {
            EQGotoFrameAction ac = new EQGotoFrameAction(1, FRAMEID_ABOUT_QS, false);
            MiddlewareProxy.executorAction(ac);
        }
    }

    @Override
    public void onComponentContainerBackground() {
        
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
        
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

}
