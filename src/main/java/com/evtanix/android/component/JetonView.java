/*
 * Drives a landscape side panel that shows per-bar statistics held in a JetonData object beside a
 * K-line chart hosted by a CurveSurfaceView. The chart's K-line CurveUnit pushes raw data into
 * onReceiveJetonData, which builds or updates mJetonObj, and cursor callbacks move mCurCursorPos,
 * a bar index counted back from the newest bar starting at 1. notifyJetonDataChange and
 * updateJetonViewData then fill the text fields and the JetonCurve for that index. Callers hand
 * over the surface view through init or notifyReplaceSurfaceView and register this view as
 * listener before events arrive; a one-time guide popup is tracked by a shared-preference counter.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.curve.view.CursorToolbar;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.CurveUnit;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.JetonCurve;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.UIFrameworkConfig;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.GuideManager;

import unnamed.CurveIndicatorBase;
import unnamed.CurveDataModel;
import unnamed.RuntimeParam;
import unnamed.MarketUtils;
import com.evtanix.util.HexinUtils;
import unnamed.SharedPrefUtils;
import unnamed.ConfigManager2;
import unnamed.CurveNode;
import unnamed.JetonData;
import unnamed.JetonData.Item;
import unnamed.ScreenUtils;

/**
 * 带心度组件
 * 
 */
public class JetonView extends RelativeLayout implements Component,
        OnClickListener, CurveUnit.JetonCursorChangeListener, CurveUnit.JetonDataReceiveListener,
        CurveUnit.CursorListener, GuideManager.Guide,CurveUnit.KlineMeasureListener {

    /**
     * 带心度展示窗口起始位置对应索引，从1开始而不是0
     */
    public int mCurCursorPos = 1;

    /**
     * Last pixel height applied to the middle layout by setJetonMiddleHeight; kept so the layout
     * params are only replaced when the computed height actually differs.
     */
    public int mMiddleHeight = 1;

    
    /**
     * 权重总和
     */
    public static final int ALL_WEIGHT = 100;
    /**
     * 防止短时间快速点击标志
     */
    public static final long DOUBLE_CLICK_DELAY_TIME = 500;
    
    /**
     * 初始化文字
     */
    public static final String INIT_CONTENT = " -- ";
    
    /**
     * 引导弹出pop
     */
    public PopupWindow mJetonTeachGuidePop = null;
    
    /**
     * 带心度显示标志
     */
    public boolean mIsShow = false;

    /**
     * 带心度数据类
     */
    public JetonData mJetonObj = null;

    /**
     * 带心度曲线
     */
    public JetonCurve mJetonCurve = null;

    /**
     * 平仓胜率
     */
    public TextView mCloseWin = null;

    /**
     * 方格平均胜率
     */
    public TextView mFvgWin = null;

    /**
     * 价格区间
     */
    public TextView mPriceQuJian = null;

    /**
     * 支持度
     */
    public TextView mJiZhongDu = null;

    /**
     * 按钮：90%
     */
    public TextView mJeton90 = null;

    /**
     * 按钮：70%
     */
    public TextView mJeton70 = null;

    /**
     * 不支持提示信息
     */
    public TextView mNotSupport = null;

    /**
     * 返回主界面按钮
     */
    public ImageView mJetonBackBtn = null;

    /**
     * 帮助按钮
     */
    public TextView mJetonHelp = null;
    
    /**
     * guide消息监听器
     */
    public GuideManager.GuideListener mOnGuideDismissListener = null;

    /**
     * 教学页面对象
     */
    public PopupWindow mTeachPopupWindow;

    /**
     * 教学页面所用的WebView组件
     */
    public Browser mBrowser;
    
    /**
     * CurveSurfaceView
     */
    public CurveSurfaceView mCurveSurfaceView;

    /**
     * 
     * @param context
     *            Context
     * @param attrs
     *            AttributeSet
     */
    public JetonView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }
    
    /**
     * 
     * @param context
     *            Context
     * @param attrs
     *            AttributeSet
     * @param defStyle
     *            int
     */
    public JetonView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }
    
    /**
     * 
     * @param context
     *            Context
     */
    public JetonView(Context context) {

        super(context);
    }
    

    /**
     * initView must run before initTheme because initTheme dereferences mCloseWin, mFvgWin,
     * mJeton70, mJeton90, mJetonBackBtn and mJetonHelp, which initView assigns; reversing the
     * calls would throw a NullPointerException during inflation.
     */
    @Override
    public void onFinishInflate() {

        super.onFinishInflate();
        initView();
        initTheme();
    }

    /**
     * @describe 检测当前十字光标所在位置
     */
    private void checkCurDataPos(){
        // Only acts while the cursor is visible and data exists; converts the cursor's window slot
        // into an absolute data index, then into a position counted from the end. Example: count
        // 200, drawStart 150, window pos 40 gives 190 and curPos 10; window pos 49 gives 199 and
        // curPos 1, the newest bar.
        if(mCurveSurfaceView != null && mCurveSurfaceView.isCursorVisible()){
            CurveUnit curveUnit=mCurveSurfaceView.getKlineUnit();
            if(curveUnit!=null){
                if(mJetonObj!=null){
                    int curDataPos=mCurveSurfaceView.getCurrentWindowPos()+curveUnit.getDrawStart();
                    int curPos = curveUnit.getCurveObj().getCount()-curDataPos;
                    if(mCurCursorPos != curPos){
                        mCurCursorPos = curPos;
                    }
                }
            }
        }   
    }
    /**
     * 根据主题初始化界面view
     */
    private void initTheme() {

        // Each label view and its matching value view get the same theme color, so the labels are
        // looked up here by id while the value views come from fields set in initView.
        this.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.land_curve_bg));
        TextView tv = (TextView) findViewById(R.id.tv_close_win);
        tv.setTextColor(ThemeManager.getColor(getContext(),
                R.color.jeton_text_color_red));
        mCloseWin.setTextColor(ThemeManager.getColor(getContext(),
                R.color.jeton_text_color_red));
        tv = (TextView) findViewById(R.id.tv_favg_win);
        tv.setTextColor(ThemeManager.getColor(getContext(),
                R.color.jeton_text_color_yeloow));
        mFvgWin.setTextColor(ThemeManager.getColor(getContext(),
                R.color.jeton_text_color_yeloow));
        mJeton90.setTextColor(ThemeManager.getColorStateList(getContext(),
                        R.drawable.selector_jeton_textcolor));
        mJeton70.setTextColor(ThemeManager.getColorStateList(getContext(),
                        R.drawable.selector_jeton_textcolor));
        mJeton70.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.selector_jeton_70));
        mJeton90.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.selector_jeton_90));
        tv = (TextView) findViewById(R.id.tv_price_qujian);
        tv.setTextColor(ThemeManager.getColor(getContext(),
                R.color.jeton_text_color_black));
        mPriceQuJian.setTextColor(ThemeManager.getColor(getContext(),
                R.color.jeton_text_color_black));
        tv = (TextView) findViewById(R.id.tv_jizhongdu);
        tv.setTextColor(ThemeManager.getColor(getContext(),
                R.color.jeton_text_color_black));
        mJiZhongDu.setTextColor(ThemeManager.getColor(getContext(),
                R.color.jeton_text_color_black));
        findViewById(R.id.rl_land_jeton_bottom).setBackgroundColor(
                ThemeManager.getColor(getContext(),
                        R.color.jeton_tabbar_background));
        tv = (TextView) findViewById(R.id.tv_jeton_help);
        tv.setTextColor(ThemeManager.getColor(getContext(),
                R.color.jeton_tabbar_textColor));
        tv.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.jeton_tabbar_background));
        int dividerColor = ThemeManager.getColor(getContext(),
                R.color.jeton_divider_line);
        findViewById(R.id.tv_divider_left)
                .setBackgroundColor(dividerColor);
        findViewById(R.id.tv_divider_jetonview).setBackgroundColor(
                dividerColor);
        findViewById(R.id.tv_divider_right)
                .setBackgroundColor(dividerColor);
        findViewById(R.id.tv_divider_top)
        .setBackgroundColor(dividerColor);
        findViewById(R.id.tv_divider_bottom_bar)
        .setBackgroundColor(dividerColor);
        
        // 中间分割线
        findViewById(R.id.tv_middle_divider).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.jeton_text_color_red));

        // mNotSupport is first assigned here rather than in initView, so isSupportMarketId relies
        // on initTheme having run before it toggles the tip.
        mNotSupport = ((TextView) findViewById(R.id.tv_no_support_tip));
        mNotSupport.setTextColor(ThemeManager.getColor(getContext(),
                R.color.jeton_text_color_black));

        mNotSupport.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.land_curve_bg));
        mJetonBackBtn.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.land_jeton_close_2x));

        Drawable drawableRight = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.land_jeton_help_2x));
        // setCompoundDrawables uses the drawable's current bounds, so they are set explicitly to
        // the minimum size; without this the help icon would be drawn with empty bounds.
        drawableRight.setBounds(0, 0,drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        mJetonHelp.setCompoundDrawables(null, null, drawableRight, null);
    }

    /**
     * 初始化控件
     */
    private void initView() {

        mJetonCurve = (JetonCurve) findViewById(R.id.jeton_curve);
        mCloseWin = (TextView) findViewById(R.id.tv_close_win_value);
        mFvgWin = (TextView) findViewById(R.id.tv_favg_win_value);
        mPriceQuJian = (TextView) findViewById(R.id.tv_price_qujian_value);
        mJiZhongDu = (TextView) findViewById(R.id.tv_jizhongdu_value);

        mJeton70 = (TextView) findViewById(R.id.btn_jeton_70);
        mJeton90 = (TextView) findViewById(R.id.btn_jeton_90);
        mJeton70.setOnClickListener(this);
        mJeton90.setOnClickListener(this);
        // 90% is the default range; updateJetonViewData decides which range to show by testing
        // mJeton70.isSelected(), so this initial state shows the 90% values until the 70% button
        // is tapped.
        mJeton90.setSelected(true);
        mJetonBackBtn = (ImageView) findViewById(R.id.iv_land_jeton_back);
        mJetonBackBtn.setOnClickListener(this);

        mJetonHelp = (TextView) findViewById(R.id.tv_jeton_help);
        mJetonHelp.setOnClickListener(this);

    }

    /**
     * 改变带心度据顶边框距离
     */
    public void changeJetonViewTopMargin() {
        // Aligns the top divider with the top of the K-line graph; the margin is only rewritten
        // when it differs, which avoids a layout request on every measure pass.
        if (mCurveSurfaceView != null && mCurveSurfaceView.getKlineUnit() != null) {
            CurveUnit unit = mCurveSurfaceView.getKlineUnit();
            TextView divider = (TextView) findViewById(R.id.tv_divider_top);
            RelativeLayout.LayoutParams params = (LayoutParams) divider.getLayoutParams();
            if (params.topMargin != unit.getCurveGraph().mTop) {
                params.topMargin = unit.getCurveGraph().mTop;
                divider.setLayoutParams(params);
            }
        }
    }

    /**
     * 当前市场是否支持带心度显示<br>
     * 
     * @return true，支持
     */
    private boolean isSupportMarketId() {

        // Has a side effect beyond its result: it shows or hides the not-supported tip. With no
        // surface view it returns false and leaves the tip as it was; with no stock info a null
        // market id is passed to MarketUtils.
        if (mCurveSurfaceView != null) {
            EQBasicStockInfo basictStockInfo=mCurveSurfaceView.getStockInfo();
            String marketId =(basictStockInfo != null) ? basictStockInfo.mMarket : null;
            boolean isSupport=MarketUtils.isAShareMarket(marketId);
            
            if (isSupport) {
                mNotSupport.setVisibility(View.GONE);
                return true;
            } else {
                mNotSupport.setVisibility(View.VISIBLE);
            }
        }

        return false;
    }

    /*
     * 切换后台时，重置光标位置并刷新带心度数据
     */
    @Override
    public void onBackground() {

        // Going to the background snaps the panel back to the newest bar; the refresh does nothing
        // unless the panel is showing.
        mCurCursorPos = 1;
        notifyJetonDataChange();
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController subScope) {

    }
    
    @Override
    public void onRemove() {

        // Dropping both popup references makes the next openTeach rebuild the teaching popup and
        // browser, since it checks both for null.
        this.mCurCursorPos = 1;
        this.mTeachPopupWindow = null;
        this.mJetonTeachGuidePop = null;
        this.mBrowser = null;
    }
    
    @Override
    public void unlock() {
    }
    
    @Override
    public void lock() {
    }
    
    /**
     * 通知显示带心度
     * 
     * @param isShow
     *            boolean，true，显示
     */
    public void notifyJetonShow(boolean isShow) {

        // Hiding only clears the flag and hides the cursor toolbar; cached data stays in mJetonObj
        // so showing again can refresh at once and register the guide.
        mIsShow = isShow;
        showCursorToolBar(isShow);
        if (isShow) {
            notifyJetonDataChange();
            registeGuide();// 注册引导
        }
    }

    /**
     * 当前主图类型改变，重新设置监听
     * 
     * @param curveSurfaceView
     */
    public void notifyReplaceSurfaceView(CurveSurfaceView curveSurfaceView) {
        // The surface view must be non-null here because its K-line unit is read without a check.
        // init runs first, so its initial data push goes to whichever listener the new unit
        // already returns; this view gets later data only after registeJetonListener below.
        init(curveSurfaceView);
        CurveUnit curveUnit = curveSurfaceView.getKlineUnit();
        registeJetonListener(curveUnit);
    }

    @Override
    public void measureFinish() {
        // Called after the K-line is measured, when the graph top and view height needed by the
        // two layout adjustments are known.
        changeJetonViewTopMargin();
        setJetonMiddleHeight();
    }
    
    
    /**
     * 获取是否显示带心度的标志<br>
     * 
     * @return true，显示<br>
     *         false，不显示
     */
    public boolean isShow() {

        return mIsShow;
    }

    /**
     * 功能: 切换股票时初始化位置为最新一条数据，并清除缓存数据
     */
    public void changeStock() {
        // Resets to the newest bar, sets decimal precision only for supported markets and only if
        // a JetonData already exists, then blanks the fields and the cached data.
        mCurCursorPos = 1;
        if (isSupportMarketId()) {
            setJetonPrecision();
        }
        cleanCacheData();
    }

    /**
     * 清除数据
     */
    public void clean() {
        // Nulls mJetonCurve and mJetonObj; a later onReceiveJetonData builds a fresh JetonData,
        // but curve updates are skipped by the null checks because the curve reference is not
        // restored here.
        if (mJetonObj != null) {
            mJetonObj.clear();
        }
        if (mJetonCurve != null) {
            mJetonCurve.cleanData();
        }
        mJetonCurve = null;
        mJetonObj = null;
        mJetonTeachGuidePop = null;
        mOnGuideDismissListener = null;
    }
    
    /**
     * 清除带心度数据 <br>
     * 
     * 股票改变时，清除数据
     * 
     */
    public void cleanCacheData() {
        // Keeps the same JetonData instance and only clears it, so the next onReceiveJetonData
        // goes through update rather than construction.
        cleanViewContent();
        if (mJetonObj != null) {
            mJetonObj.clear();
        }

    }

    /**
     * 清除显示内容 <br>
     * 
     */
    private void cleanViewContent() {

        // Each view is null-checked because this can run before inflation has assigned the fields
        // or after clean has nulled the curve.
        if (mCloseWin != null) {
            mCloseWin.setText(INIT_CONTENT);
        }
        if (mFvgWin != null) {
            mFvgWin.setText(INIT_CONTENT);
        }
        if (mPriceQuJian != null) {
            mPriceQuJian.setText(INIT_CONTENT);
        }
        if (mJiZhongDu != null) {
            mJiZhongDu.setText(INIT_CONTENT);
        }
        if (mJetonCurve != null) {
            mJetonCurve.cleanData();
            mJetonCurve.invalidate();
        }
    }

    /**
     * 设置不同市场对应的小数点保留精度 <br>
     */
    private void setJetonPrecision() {
        // HS fund markets get 3 decimal places and every other known market 2; with no JetonData,
        // no stock info or a null market id the current precision is left unchanged.
        if (mJetonObj == null) {
            return ;
        }
        
        EQBasicStockInfo eqBasicStockInfo = getStockInfo();
        if (eqBasicStockInfo != null) {
            String marketId = eqBasicStockInfo.mMarket;
            if (marketId != null) {
                if (HexinUtils.isMarketIdInHSFund(marketId)) {
                    mJetonObj.setPrecision(3);// 保留3位小数
                }
                else{
                    mJetonObj.setPrecision(2);
                }
            }
        }
    }

    /**
     * 功能: 获得当前个股信息
     * 
     * @return EQBasicStockInfo
     */
    private EQBasicStockInfo getStockInfo() {
        if (mCurveSurfaceView == null) {
            return null;
        }
        return mCurveSurfaceView.getStockInfo();
    }
    
    /**
     * 设置带心度中间部分高度
     */
    public void setJetonMiddleHeight() {
        // The middle area takes the share of the surface height not given to the K-line weight,
        // plus one pixel. Example: verticalWeight 60 and height 500 give (100 - 60) * 500 / 100 =
        // 200, then 201; multiplying before dividing keeps integer precision. mCurveSurfaceView
        // must already be set by init because it is used without a check.
        RelativeLayout middleLayout = (RelativeLayout) findViewById(R.id.rl_land_jeton_middle);
        ViewGroup.LayoutParams params = middleLayout.getLayoutParams();
        CurveNode curveNode = mCurveSurfaceView.getKlineUnit();
        if (curveNode != null) {
            int top = (ALL_WEIGHT - curveNode.getParams().verticalWeight) * mCurveSurfaceView.getHeight() / ALL_WEIGHT;
            top = top + 1;
            if(mMiddleHeight != top){
                mMiddleHeight = top;
                params.height = mMiddleHeight;
                middleLayout.setLayoutParams(params);
            }
        }
    }

    public void checkCursorToobarVisible() {
    }
    
    /**
     * 显示/隐藏工具栏
     * 
     * @param show
     *            boolean,true,显示
     */
    private void showCursorToolBar(boolean show) {
        // The toolbar belongs to the tech (indicator) unit, not the K-line unit, so both the
        // surface view and that unit are checked.
        if (mCurveSurfaceView != null && mCurveSurfaceView.getTechUnit() != null) {
            CursorToolbar toolbar = mCurveSurfaceView.getTechUnit().getCursorToolbar();
            if (toolbar != null) {
                toolbar.setShowing(show);
            }
        }
    }
    
    /**
     * 功能：初始化带心度界面
     */
    public void init(CurveSurfaceView curveSurfaceView) {
        // Stores the surface view even when it is null. When the K-line unit exists, its current
        // data is pushed straight to the listener it holds and the toolbar follows mIsShow; the
        // cursor index resets only for a non-null view.
        mCurveSurfaceView = curveSurfaceView;
        if (mCurveSurfaceView != null) {
            CurveUnit unit = mCurveSurfaceView.getKlineUnit();
            if (unit != null) {
                CurveUnit.JetonDataReceiveListener jetonListener = unit.getJetonDataReceive();
                if (jetonListener != null) {
                    jetonListener.onReceiveJetonData(unit.getDataModel());
                }
                showCursorToolBar(mIsShow);
            }
            mCurCursorPos = 1;
        }
        if (mJetonCurve != null) {
            mJetonCurve.setCurveSurfaceView(curveSurfaceView);
        }
    }


    /**
     * 配置带心度监听
     */
    public void registeJetonListener(CurveUnit curveUnit) {
        // All three callbacks are installed together so data, cursor and measure events all reach
        // this view; removeJetonListener clears the same three.
        if (curveUnit != null) {
            curveUnit.setJetonCursorChangeListener(this);
            curveUnit.setJetonDataReceiveListener(this);
            curveUnit.setKlineMeasureListener(this);
        }

    }
    
    /**
     * 移除带心度监听<br>
     */
    public void removeJetonListener(CurveUnit curveUnit) {
        if (curveUnit != null) {
            curveUnit.setJetonCursorChangeListener(null); 
            curveUnit.setJetonDataReceiveListener(null);
            curveUnit.setKlineMeasureListener(null);
        }   
    }

    /**
     * 功能：带心度显示且当前市场支持时，刷新带心度数据
     */
    private void notifyJetonDataChange(){
        // Runs only while the panel is shown; calling isSupportMarketId also refreshes the
        // not-supported tip even when no data has arrived yet.
        if (!isShow()) {
            return;
        }
        boolean supportMarket = isSupportMarketId();
        if(supportMarket){
            if(mJetonObj!= null)
            {
                Item item = mJetonObj.getItem(mCurCursorPos);
                updateJetonViewData(item, mJetonObj);
            }
        }
    }
    
    /**
     * 功能：更新带心度右边部分的View
     * 
     * @param item
     * @param jetonObj
     */
    private void updateJetonViewData(JetonData.Item item, JetonData jetonObj)
    {
        if (item == null || jetonObj == null) {
            return ;
        }
        
        // The win-rate text is shown as stored, while the average value is formatted by JetonData,
        // which carries the precision set in setJetonPrecision.
        mCloseWin.setText(item.closeWinRate);

        mFvgWin.setText(jetonObj.formatFavgWin(item.favgWinValue));

        // Reasserting both selection states keeps the two buttons mutually exclusive whichever
        // range is drawn.
        if (mJeton70.isSelected()) {
            mPriceQuJian.setText(item.priceLow70 + " -- " + item.priceHigh70);

            mJiZhongDu.setText(item.concentration70);
            mJeton70.setSelected(true);
            mJeton90.setSelected(false);
        }
        else {
            mPriceQuJian.setText(item.priceLow90 + " -- " + item.priceHigh90);

            mJiZhongDu.setText(item.concentration90);
            mJeton70.setSelected(false);
            mJeton90.setSelected(true);
        }
        if (mJetonCurve != null) {
            mJetonCurve.updateJetonCurve(item, jetonObj);
        }
    }

    /**
     * 功能:切换带心度底边栏
     * 
     * @param id
     */
    private void switchJeton(int id) {
        // Only the price range and concentration change here; the win rates and the curve keep
        // their current content, and the button selection stays unchanged when there is no item at
        // the current index.
        if (id == R.id.btn_jeton_90) {
            if (mJetonObj == null) {
                return;
            }
            Item item = mJetonObj.getItem(mCurCursorPos);
            if (item != null) {
                mPriceQuJian.setText(item.priceLow90 + " -- " + item.priceHigh90);
                mJiZhongDu.setText(item.concentration90);
                mJeton70.setSelected(false);
                mJeton90.setSelected(true);
            }
        }
        else if (id == R.id.btn_jeton_70) {
            if (mJetonObj == null) {
                return;
            }
            Item item = mJetonObj.getItem(mCurCursorPos);
            if (item != null) {
                mPriceQuJian.setText(item.priceLow70 + " -- " + item.priceHigh70);
                mJiZhongDu.setText(item.concentration70);
                mJeton70.setSelected(true);
                mJeton90.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // bt_close lives in the teaching popup layout, which routes its clicks here because
        // openTeach registers this view as its listener.
        int id = v.getId();
        if (id == R.id.btn_jeton_90) {
            switchJeton(R.id.btn_jeton_90);

        }
        else if (id == R.id.btn_jeton_70) {
            switchJeton(R.id.btn_jeton_70);
        }
        else if (id == R.id.tv_jeton_help) {
            openTeach();

        }
        else if (id == R.id.iv_land_jeton_back) {
            // Resets to the newest bar before the landscape container hides the panel, so
            // reopening starts there.
            mCurCursorPos = 1;
            mCurveSurfaceView.getmLandScapeCurvePageContainer().hideJetonView();
        }
        else if (id == R.id.bt_close) {
            if (mTeachPopupWindow != null) {
                mTeachPopupWindow.dismiss();
            }
        }
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }
    
    /**
     * 打开带心度使用教程
     */
    private void openTeach() {
        // The popup and browser are built once and reused; the width is recomputed on every open
        // by subtracting the activity's left margin from the screen width, and the URL is reloaded
        // each time.
        String url = ConfigManager2.getInstance().getText(R.string.jeton_teach_url);
        if (mTeachPopupWindow == null || mBrowser == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.land_popup_webview, null);
            view.findViewById(R.id.bt_close).setOnClickListener(this);
            mBrowser = (Browser) view.findViewById(R.id.browser);
            mTeachPopupWindow = new PopupWindow(view);
            mTeachPopupWindow.setHeight(ScreenUtils.getScreenHeight());
            mTeachPopupWindow.setFocusable(true);
            mTeachPopupWindow.setOutsideTouchable(true);
            mTeachPopupWindow.setClippingEnabled(false);
            mTeachPopupWindow.setAnimationStyle(R.style.PopupAnimationSlide);
        }
        int marginLeft = UIFrameworkConfig.getMarginLeft(MiddlewareProxy.getCurrentActivity(), true);
        mTeachPopupWindow.setWidth(ScreenUtils.getScreenWidth() - marginLeft);
        mBrowser.loadCustomerUrl(url);
        mTeachPopupWindow.showAtLocation(this, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onCursorVisible(boolean isVisible) {
        // When the cursor disappears the panel is refreshed for the stored index; when it appears
        // while the panel is shown the index resets to 1 without a refresh, leaving later position
        // changes to update the panel.
        if (!isVisible) {
            notifyJetonDataChange();
        }
        if (isVisible && isShow()) {
            mCurCursorPos = 1;
        }
    }

    @Override
    public void onCursorPosChange(int curCursorPos) {
        // Ignored while hidden or before any data; the incoming position is stored as-is and used
        // directly as the JetonData item index.
        if (!mIsShow || mJetonObj == null) {
            return;
        }

        mCurCursorPos = curCursorPos;
        Item item = mJetonObj.getItem(curCursorPos);
        updateJetonViewData(item, mJetonObj);
        
    }

    /**
     * 接收K线数据，用于获取带心度数据
     * 
     * @param dataModel
     *            DataModel
     */
    @Override
    public void onReceiveJetonData(CurveDataModel dataModel) {
        // Each null guard stops quietly, keeping whatever data was shown before. The columns are
        // read from the base file by numeric id and handed to JetonData; the first call constructs
        // it and sets precision, later calls update it in place.
        if (dataModel == null) {
            return;
        }
        CurveIndicatorBase mIndicator =dataModel.getIndicator();
        if (mIndicator == null) {
            return;
        }
        StuffCurveStruct baseFile = mIndicator.getBaseFile();
        if (baseFile == null) {
            return;
        }
        double data13[] = baseFile.getData(13);
        double data19[] = baseFile.getData(19);
        double data8[] = baseFile.getData(8);
        double data9[] = baseFile.getData(9);
        double data1[] = baseFile.getData(1);
        double data11[] = baseFile.getData(11);
        double data407[] = baseFile.getData(407);
        if (mJetonObj == null) {
            mJetonObj = new JetonData(data13, data19, data1, data8, data9, data1, data407, data11);
            setJetonPrecision();
        }
        else {
            mJetonObj.update(data13, data19, data1, data8, data9, data1, data407, data11);
        }

        // The index is synced with a visible cursor before refreshing, so new data is shown for
        // the bar under the cursor rather than a stale index.
        checkCurDataPos();
        notifyJetonDataChange();
    }

    /**
     * 显示新手引导
     * @param mGuideListener
     *            引导消失监听器
     */
    @Override
    public void showGuide(GuideManager.GuideListener mGuideListener) {
        // The listener is stored before the counter check so the guide popup's dismissal can
        // report back to the GuideManager. The popup is posted with a 500 ms delay only while the
        // counter is below 1, and the runnable is created once, only while the panel is shown.
        this.mOnGuideDismissListener = mGuideListener;
        int count = SharedPrefUtils.getDefaultInt(
                "sp_land_jeton_teach_guide",
                "sp_key_land_jeton_teach_guide", 0);
        if (count < 1) {
            if (mIsShow&&mShowSwitchGuideRunnable == null) {
                mShowSwitchGuideRunnable = new TeachGuideRunnable(
                        "sp_key_land_jeton_teach_guide",
                        R.drawable.jeton_land_guide);
            }
            postDelayed(mShowSwitchGuideRunnable, DOUBLE_CLICK_DELAY_TIME);
        }
    }
    
    /**
     * 注册guide
     */
    private void registeGuide() {
        // Only while the guide counter is below 1: the guide queue is reset, this view is added,
        // and the manager is asked to show it, which leads to showGuide.
        if(SharedPrefUtils.getDefaultInt(
                "sp_land_jeton_teach_guide",
                "sp_key_land_jeton_teach_guide", 0)<1){
            GuideManager.getInstance().reset();
            GuideManager.getInstance().addGuide(JetonView.this);
            GuideManager.getInstance().tryShowGuide();
        }
    }
    
    /**
     * Carries the preference key and image resource so the delayed post can call
     * showLandTeachGuide with them later.
     */
    public class TeachGuideRunnable implements Runnable {
        public String guideKey;

        public int guideImageRes;

        public TeachGuideRunnable(String key, int imageRes) {
            this.guideKey = key;
            this.guideImageRes = imageRes;
        }

        @Override
        public void run() {
            showLandTeachGuide(guideKey, guideImageRes);
        }
    }

    /**
     * Created lazily by showGuide and reused for later posts.
     */
    public TeachGuideRunnable mShowSwitchGuideRunnable = null;
    
    /**
     * 展示切换的引导页面<br>
     */
    public void showLandTeachGuide(final String guideKey, int guideImageRes) {
        // Builds a wrap-content popup with the guide image centered; tapping anywhere in it
        // dismisses the popup, and dismissal notifies the stored guide listener. The counter is
        // incremented after showing, so registeGuide and showGuide skip the guide afterwards.
        RelativeLayout rootView = new RelativeLayout(getContext());
        mJetonTeachGuidePop = new PopupWindow(rootView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mJetonTeachGuidePop.setFocusable(true);
        mJetonTeachGuidePop.setTouchable(true);
        mJetonTeachGuidePop.setOutsideTouchable(true);
        mJetonTeachGuidePop.setAnimationStyle(R.style.guideAnim);
        // A non-null background lets PopupWindow handle outside touches and the back key for
        // dismissal on older platform versions.
        mJetonTeachGuidePop.setBackgroundDrawable(new BitmapDrawable());
        rootView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rootView.setContentDescription(getContext().getString(R.string.special_window_close));
        ImageView img = new ImageView(getContext());
        img.setImageResource(ThemeManager.getDrawableRes(getContext(), guideImageRes));
        RelativeLayout.LayoutParams imgLayoutParam = new RelativeLayout.LayoutParams(getResources()
                .getDimensionPixelSize(R.dimen.switch_land_guide_width), getResources().getDimensionPixelSize(
                R.dimen.switch_land_guide_hight));
        imgLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.addView(img, imgLayoutParam);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mJetonTeachGuidePop != null) {
                    mJetonTeachGuidePop.dismiss();
                }
            }
        });

        mJetonTeachGuidePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOnGuideDismissListener != null) {
                    mOnGuideDismissListener.onGuideDismiss(JetonView.this);
                }
            }
        });
        int[] location = calculatePopLocation();
        mJetonTeachGuidePop.showAtLocation(JetonView.this, Gravity.NO_GRAVITY, location[0], location[1]);
        // The counter under guideKey is read back and stored incremented, so each display raises
        // it by one.
        int count = SharedPrefUtils.getDefaultInt("sp_land_jeton_teach_guide", guideKey, 0);
        SharedPrefUtils.saveDefaultInt("sp_land_jeton_teach_guide", guideKey, count + 1);
    }
    
    /**
     * 引导页面的坐标位置<br>
     */
    private int[] calculatePopLocation() {
        // Positions the guide relative to the help button on screen, with integer arithmetic that
        // multiplies before dividing. Example: help at x 1000, width 120, guide width 399 px give
        // 1000 + 60 - 306 = 754; help height 60 puts the popup 80 px above the button's top.
        int location[] = new int[2];
        mJetonHelp.getLocationOnScreen(location);
        location[0] = location[0] + mJetonHelp.getWidth() * 1 / 2 -
                getResources().getDimensionPixelSize(R.dimen.switch_land_guide_width) * 306 / 399;
        location[1] = location[1] - mJetonHelp.getHeight() * 4 / 3;
        return location;
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
    }
    
}
