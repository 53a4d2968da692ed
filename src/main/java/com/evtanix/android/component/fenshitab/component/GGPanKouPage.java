/*
 * Assembles the stock panel page from its inflated layout. It may first inflate the multi-day fund
 * flow stub, then looks up the titles, info table, industry component and fund flow components. It
 * sets the title texts, connects the components to the titles that show their units, and applies
 * the theme. The multi-day title and component are null-checked throughout, since they may be
 * absent. A second stub is inflated when a function setting equals 10000.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.evtanix.android.component.fenshitab.fund.MultiDayFundFlowComponent;
import com.evtanix.android.component.fenshitab.view.HangQingInfoTableView;
import com.evtanix.android.component.fenshitab.view.PanKouTitle;
import com.evtanix.app.FunctionManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.TabContainerLayout;

/**
 * 个股盘口 整体界面
 */
public class GGPanKouPage extends LinearLayout implements TabContainerLayout {

    /** 资金流向的title */
    public PanKouTitle mFundFlowtitle;

    /** 多日资金流向的title */
    public PanKouTitle mFundMultiTitle;

    /** 盘口的title */
    public PanKouTitle mPanKouTitle;

    /** 所属板块的title */
    public PanKouTitle mSuoShuBanKuaiTitle;

    /** 个股盘口 中的 盘口相关信息 */
    public HangQingInfoTableView hangQingInfoTableView;

    /** 所属板块相关信息 */
    public PanKouIndustryComponent panKouIndustry;

    /** 个股的资金流向对应的view */
    public FundFlowComponent mFundFlowComponent;

    /** 多日资金流向对应的view */
    public MultiDayFundFlowComponent mMultiFundFlowComponent;

    public GGPanKouPage(Context context) {
        super(context);
    }

    public GGPanKouPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Inflated before the lookups below, so views inside the stub can be found by them.
        if (getResources().getBoolean(R.bool.hq_pankou_show_multi_day_fund)) {
            ((ViewStub) findViewById(R.id.multi_day_fund_stub)).inflate();
        }

        mFundFlowtitle = (PanKouTitle) findViewById(R.id.fenshi_pankou_gg_title1);
        mFundMultiTitle = (PanKouTitle) findViewById(R.id.fenshi_fund_multi_day_title);
        mPanKouTitle = (PanKouTitle) findViewById(R.id.fenshi_pankou_gg_title2);
        mSuoShuBanKuaiTitle = (PanKouTitle) findViewById(R.id.fenshi_pankou_gg_title3);
        hangQingInfoTableView = (HangQingInfoTableView) findViewById(R.id.fenshi_hangqing_detail_layout);
        panKouIndustry = (PanKouIndustryComponent) findViewById(R.id.fenshi_pankou_gg_suoshubankuai);
        mFundFlowComponent = (FundFlowComponent) findViewById(R.id.fenshi_pankou_gg_fundflow);
        mMultiFundFlowComponent = (MultiDayFundFlowComponent) findViewById(R.id.fenshi_fund_multi_day);
        // initData runs before initTheme. Both use the title, table and industry views without
        // null checks, so the layout must contain them.
        initData();
        initTheme();

        // When the function manager is null, the stub stays uninflated. The setting defaults to 0,
        // which also leaves it hidden.
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            int is_show_dxjl = functionManager.getInt("hq_pk_is_show_dxjl", 0);
            // 是否显示dxjl视图
            if (is_show_dxjl == 10000) {
                ((ViewStub) findViewById(R.id.fenshi_dxjl_view)).inflate();
            }
        }
    }

    private void initData() {
        mFundFlowtitle.setTitle(getResources().getString(R.string.fenshi_pankou_title_zijinliuxiang)); // 初始化资金流向标题信息
        mPanKouTitle.setTitle(getResources().getString(R.string.fenshi_pankou_title_pankou)); // 初始化盘口标题信息
        mSuoShuBanKuaiTitle.setTitle(getResources().getString(R.string.fenshi_pankou_title_suoshubankuai));
        // The fund flow title becomes the unit listener, so units reported by the component update
        // its text.
        mFundFlowComponent.setOnFundFlowUnitChangeListener(mFundFlowtitle);

        if (null != mFundMultiTitle) {
            // 初始化多日资金流向标题信息,默认为万
            mFundMultiTitle.setTitle(getResources().getString(R.string.fenshi_fund_multi_title_wan)); 
            mFundMultiTitle.setTitleRight(2);
        }

        if (null != mMultiFundFlowComponent) {
            // The multi-day title listens to the component for both unit changes and update-time
            // changes.
            mMultiFundFlowComponent.setUnitListener(mFundMultiTitle);
            mMultiFundFlowComponent.setOnUpdateTimeChangeListener(mFundMultiTitle);
        }
    }

    @Override
    public void initTheme() {
        mFundFlowtitle.initTheme();
        mPanKouTitle.initTheme();
        mSuoShuBanKuaiTitle.initTheme();
        hangQingInfoTableView.invalidate();
        panKouIndustry.initTheme();
        if (null != mFundMultiTitle) {
            mFundMultiTitle.initTheme();
        }
        if (null != mMultiFundFlowComponent) {
            mMultiFundFlowComponent.initTheme();
        }
    }
}
