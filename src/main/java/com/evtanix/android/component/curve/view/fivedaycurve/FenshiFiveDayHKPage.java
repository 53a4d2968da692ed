/*
 * Builds the Hong Kong variant of the five-day intraday chart. initView stacks a price unit (a
 * FenshiUnit with a FiveDayFenshiGraph, two vertical scales and a price floater) above an
 * indicator unit (a TechUnit with a TechGraph, a value scale, price and time floaters and a
 * horizontal time scale) in the inherited mRootView. A type-1 runtime parameter stores its
 * EQBasicStockInfo, then either asks an HGTJiaoYiRiZTClient for status or goes straight to
 * obtainStockType. obtainStockType posts a stock-type lookup to handler, and changeComponentStatus
 * may then clear two texts on fenshiUnit, depending on trade state and user permission.
 */
package com.evtanix.android.component.curve.view.fivedaycurve;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.evtanix.android.component.curve.view.CurveColorText;
import com.evtanix.android.component.curve.view.CurveCursor;
import com.evtanix.android.component.curve.view.CurveFloater;
import com.evtanix.android.component.curve.view.CurveScale;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.CurveViewGroup;
import com.evtanix.android.component.curve.view.CurveViewGroup.CurveLayoutParams;
import com.evtanix.android.component.curve.view.FenshiUnit;
import com.evtanix.android.component.curve.view.TechGraph;
import com.evtanix.android.component.curve.view.TechUnit;
import com.evtanix.android.component.curve.view.imp.GraphMovingImp;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.hkustrade.HKUSTradeUtils;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.HGTJiaoYiRiZTClient;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import unnamed.HXParam;
import unnamed.RuntimeParam;
import unnamed.AppConstants;
import unnamed.CurveConfig;

/**
 *
 * 5日分时
 * 
 */
public class FenshiFiveDayHKPage extends CurveSurfaceView implements HGTJiaoYiRiZTClient.ComponentStatusNotifier{
    /**
     * Price-chart unit built in initView. It is a field, not a local as in the other five-day
     * pages, because changeComponentStatus later edits its texts, so initView has to have run
     * before any status change reaches it.
     */
    public FenshiUnit fenshiUnit;
    
    /**
     * Stock last received through parseRuntimeParam, null until the first type-1 parameter.
     * obtainStockType reads its code and setComponentVisiable reads its market.
     */
    public EQBasicStockInfo mBasicStockInfo;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the view. obtainStockType uses it to run the stock-type lookup and the text changes there.
     */
    public Handler handler = new Handler();

    public FenshiFiveDayHKPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FenshiFiveDayHKPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenshiFiveDayHKPage(Context context) {
        super(context);
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {

        // Sizes are read by index from the shared CurveConfig.dimensionSizes table. Indices such
        // as 28 and 44 are also used by the other pages in this package, so changing an entry
        // moves all of them.
        int[] tempDimension = CurveConfig.dimensionSizes;
        float f = AppConstants.density;

        // 分时图
        fenshiUnit = new FenshiUnit();
        // The concatenation passes the string "5", not an int.
        fenshiUnit.setPinterval(5 + "");
        fenshiUnit.setOrientation(1);
        // mRid is inherited and is read here, for both grid modes and for TechUnit. Its value at
        // the moment initView runs is therefore the one the whole page uses.
        fenshiUnit.setmRid(mRid);

        CurveLayoutParams params0 = new CurveLayoutParams();
        // Weight 63, against the 30 given to techUnit below, shares the root's height between the
        // two units. The bottom margin reuses entry 30, which also gives the graph its top margin.
        params0.verticalWeight = 63;
        params0.width = LayoutParams.MATCH_PARENT;
        params0.height = LayoutParams.MATCH_PARENT;
        params0.bottomMargin = tempDimension[30];
        fenshiUnit.setParams(params0);

        // Header row holding only the colour text; it is added to fenshiUnit before the graph
        // container, so it sits above it.
        CurveViewGroup viewGroup0 = new CurveViewGroup();

        CurveLayoutParams viewGroupParams = new CurveLayoutParams();
        viewGroupParams.width = LayoutParams.MATCH_PARENT;
        viewGroupParams.height = LayoutParams.WRAP_CONTENT;
        viewGroup0.setParams(viewGroupParams);

        //文字
        CurveColorText curveColorText1 = new CurveColorText();

        CurveLayoutParams layoutParamsText1 = new CurveLayoutParams();
        layoutParamsText1.width = LayoutParams.WRAP_CONTENT;
        layoutParamsText1.height = LayoutParams.WRAP_CONTENT;
        layoutParamsText1.leftMargin = tempDimension[28];
        layoutParamsText1.rightMargin = 5;
        layoutParamsText1.topMargin = tempDimension[29];

        curveColorText1.setParams(layoutParamsText1);
        // fenshiUnit gets a direct reference through setCurveColorText, besides the view-tree link
        // through viewGroup0.
        curveColorText1.setParent(fenshiUnit);
        curveColorText1.setTextSize(tempDimension[4]);

        fenshiUnit.setCurveColorText(curveColorText1);
        viewGroup0.addChild(curveColorText1);

        //图像
        FiveDayFenshiGraph cg0 = new FiveDayFenshiGraph(CurveCursor.Mode.Cursor,
                4, 5);

        CurveLayoutParams params00 = new CurveLayoutParams();
        params00.height = LayoutParams.MATCH_PARENT;
        params00.width = LayoutParams.MATCH_PARENT;
        // No left margin here, unlike FenshiFiveDayPage; the left inset comes from
        // versionCoverView, which wraps this graph.
        params00.rightMargin = 10;
        params00.topMargin = tempDimension[30];
        cg0.setParams(params00);
        cg0.setGridMode(CurveConfig.getCurveLayout(mRid));
        cg0.setActionId(6);
        // Clicks on the graph go to fenshiUnit. Action id 6 tags this graph, while the indicator
        // graph below uses 4.
        cg0.setOnCurveViewClickListener(fenshiUnit);
        cg0.setParent(fenshiUnit);
        fenshiUnit.setCurveGraph(cg0);


        // Left-aligned price scale with a fixed width from entry 0. Its third constructor flag is
        // true here, while the other five-day pages pass false.
        CurveScale curveScale4 = new CurveScale(5, CurveScale.ScaleOrientation.VERTICAL, true,
                false);
        CurveLayoutParams params4 = new CurveLayoutParams();
        params4.width = tempDimension[0];
        params4.height = LayoutParams.WRAP_CONTENT;

        curveScale4.setParams(params4);
        curveScale4.setParent(fenshiUnit);
        curveScale4.setTextAlign(Paint.Align.LEFT);
        curveScale4.setTextSize(tempDimension[44]);
        cg0.addCurveScale(curveScale4);

        //涨跌幅
        CurveScale curveScale5 = new CurveScale(5, CurveScale.ScaleOrientation.VERTICAL, false,
                true);
        // Second vertical scale: right-aligned, percentage-only, with empty layout params.
        CurveLayoutParams params5 = new CurveLayoutParams();
        curveScale5.setParams(params5);
        curveScale5.setParent(fenshiUnit);
        curveScale5.setOnlyShowPercentage(true);
        curveScale5.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        curveScale5.setTextSize(tempDimension[44]);
        cg0.addCurveScale(curveScale5);
        
        //价格浮层
        CurveFloater floater0 = new CurveFloater(0);
        floater0.setParent(fenshiUnit);
        floater0.setDynamicDirection(true);
        // GraphMovingImp is given cg0 itself, so drag handling is tied to this graph;
        // FenshiFiveDayPage sets none for its price graph.
        cg0.setGraphMovingProcess(new GraphMovingImp(cg0));

        floater0.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
        floater0.setTextSize(tempDimension[5]);
        cg0.setPriceFloater(floater0);
        
        //图像外层容器
        CurveViewGroup versionCoverView = new CurveViewGroup();
        // Wrapper that supplies the graph's left margin (entry 28), so the graph itself keeps only
        // right and top margins.
        CurveLayoutParams versionCoverViewParams = new CurveLayoutParams();
        versionCoverViewParams.width = LayoutParams.MATCH_PARENT;
        versionCoverViewParams.height = LayoutParams.MATCH_PARENT;
        versionCoverViewParams.leftMargin = tempDimension[28];
        versionCoverView.setParams(versionCoverViewParams);
        
        //添加图像
        versionCoverView.addChild(cg0);

         //加入fenshiUnit
        fenshiUnit.addChild(viewGroup0);
        // Add order sets the stacking: header row first, then the graph container.
        fenshiUnit.addChild(versionCoverView);
       

        // 技术指标
        TechUnit techUnit = new TechUnit(mRid);
        // The indicator unit receives mRid through both its constructor and setmRid.
        techUnit.setOrientation(1);
        techUnit.setmRid(mRid);

        CurveLayoutParams params20 = new CurveLayoutParams();
        params20.verticalWeight = 30;
        params20.width = LayoutParams.MATCH_PARENT;
        params20.height = LayoutParams.MATCH_PARENT;
        techUnit.setParams(params20);

        //文字
        CurveColorText curveColorText2 = new CurveColorText();
        // Made visible explicitly; FenshiFiveDayPageGz hides its header text instead.
        curveColorText2.setVisibleablity(View.VISIBLE);

        CurveLayoutParams layoutParamsText2 = new CurveLayoutParams();
        layoutParamsText2.width = LayoutParams.MATCH_PARENT;
        layoutParamsText2.height = LayoutParams.WRAP_CONTENT;
        layoutParamsText2.topMargin = tempDimension[39];
        // 2 dp converted to pixels with the display density and truncated: density 3.0 gives 6 px,
        // and 2.75 gives 5.5, stored as 5.
        layoutParamsText2.bottomMargin = (int) (2 * f);
        layoutParamsText2.leftMargin = tempDimension[28];
        curveColorText2.setParams(layoutParamsText2);
        curveColorText2.setParent(techUnit);
        curveColorText2.setTextSize(tempDimension[4]);

        techUnit.setCurveColorText(curveColorText2);
        //图像
        TechGraph cg1 = new TechGraph(CurveCursor.Mode.Line, 2, 5);

        CurveLayoutParams params01 = new CurveLayoutParams();
        params01.height = LayoutParams.MATCH_PARENT;
        params01.width = LayoutParams.MATCH_PARENT;
        params01.topMargin = tempDimension[32];
        // The bottom margin is the sum of entries 6 and 33; FenshiFiveDayPage uses the same sum.
        params01.bottomMargin = tempDimension[6] + tempDimension[33];
        params01.leftMargin = tempDimension[28];
        params01.rightMargin = tempDimension[45];
        cg1.setActionId(4);
        cg1.setGridMode(CurveConfig.getCurveLayout(mRid));
        cg1.setParams(params01);
        cg1.setParent(techUnit);
        cg1.setOnCurveViewClickListener(techUnit);
        techUnit.setCurveGraph(cg1);
        
        // Text is added before the graph, so the indicator text sits above the chart.
        techUnit.addChild(curveColorText2);
        techUnit.addChild(cg1);
        
        CurveScale curveScale0 = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true,
                false);

        CurveLayoutParams params2 = new CurveLayoutParams();
        curveScale0.setParams(params2);
        curveScale0.setParent(techUnit);
        curveScale0.setDynamicScale(true);
        curveScale0.setTextAlign(Paint.Align.LEFT);
        curveScale0.setTextSize(tempDimension[44]);

        cg1.addCurveScale(curveScale0);

        CurveFloater floater = new CurveFloater(0);
        floater.setParent(techUnit);
        floater.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
        floater.setDynamicDirection(true);
        // Unlike FenshiFiveDayPage, this indicator graph also gets a price floater and a moving
        // process. The time floater below is built with argument 1 instead of 0.
        cg1.setGraphMovingProcess(new GraphMovingImp(cg1));
        
        floater.setTextSize(tempDimension[5]);
        cg1.setPriceFloater(floater);
        CurveFloater floaterDate = new CurveFloater(1);
        floaterDate.setParent(techUnit);
        floaterDate.setTextSize(tempDimension[5]);
        cg1.setTimeFloater(floaterDate);
        
        CurveScale scTime = new CurveScale(5, CurveScale.ScaleOrientation.HORIZONTAL, true,
                false);
        CurveLayoutParams paramsTime = new CurveLayoutParams();

        scTime.setParams(paramsTime);
        scTime.setParent(techUnit);
        // The equal-division and five-day flags sit on the lower graph's time axis, so on this
        // page the day labels run under the indicator chart.
        scTime.setDengFenModel(true);
        scTime.setFiveFenshi(true);
        scTime.setTextSize(tempDimension[44]);
        cg1.addCurveScale(scTime);

        // 加入根视图
        mRootView.setOrientation(LinearLayout.VERTICAL);

        // The root stacks fenshiUnit over techUnit in add order and fills the surface.
        CurveLayoutParams params = new CurveLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        mRootView.setParams(params);
        mRootView.addChild(fenshiUnit);
        mRootView.addChild(techUnit);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramObj) {
        // A null parameter is ignored and never reaches the superclass.
        if (paramObj == null) {
            return;
        }
        int type = paramObj.getValueType();
        // A type-1 value must be an EQBasicStockInfo, otherwise the cast throws
        // ClassCastException. Status handling starts before the superclass sees the parameter.
        if (type == 1) {
            Object obj = paramObj.getValue();
            setComponentVisiable((EQBasicStockInfo) obj);
        }
        super.parseRuntimeParam(paramObj);
        if (type == 1) {
            // After the superclass has run, a type-1 value is also copied into the model of the UI
            // manager's HXParam. This happens only when isHxLandUiManager is true and that param's
            // index equals the current page id; a null param or model skips the copy.
            if (MiddlewareProxy.isHxLandUiManager() == true) {
                HXParam param = MiddlewareProxy.getUiManager().getHxParam();
                if (param != null) {
                    int cid = param.getIndex();
                    if (cid == MiddlewareProxy.getCurrentPageId()) {
                        RuntimeParam para2 = param.getModel();
                        if (para2 != null) {
                            para2.setValue(paramObj.getValue());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void notifyChangeComponentStatus() {
        // Callback from the HGTJiaoYiRiZTClient created in setComponentVisiable. It resumes the
        // same path the non-halted case takes directly.
        obtainStockType();
    }

    private void changeComponentStatus(int type) {
        // Either condition clears both texts: the stock type carrying the market flag while HGT
        // trading is open, or the level-2 permission alone. Otherwise both texts are left as they
        // were; for example, a flagged stock with trading closed and no permission changes
        // nothing.
        boolean isHgtOpen = HKUSTradeUtils.isHgtTradeOpen();
        boolean showHK = hasGangGuLevel2Permission();
        if (WeiTuoUtil.hasMarketFlag(type) && isHgtOpen) {
            fenshiUnit.setUpdateTimeText(null);
            fenshiUnit.sethKFreeText(null);
        } else if (showHK) {
            fenshiUnit.setUpdateTimeText(null);
            fenshiUnit.sethKFreeText(null);
        }
    }

    private boolean hasGangGuLevel2Permission() {
        // Stays false when there is no user info or the user isMtUser; otherwise permission 22 is
        // checked against the user's sid.
        boolean hasPermission = false;
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null && !userInfo.isMtUser()) {
            hasPermission = HexinUtils.isUserHasPermission(userInfo.getSid(), 22);
        }
        return hasPermission;
    }

    private void obtainStockType() {
        // Without a stock there is no code to look up, so nothing is posted.
        if (mBasicStockInfo == null) {
            return;
        }
        // The runnable reads mBasicStockInfo when it runs, not when it is posted, so it sees the
        // latest stock stored by then.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int type = MiddlewareProxy.getmRuntimeDataManager().getStockType(mBasicStockInfo.mStockCode);
                changeComponentStatus(type);
            }
        });
    }

    private void setComponentVisiable(final EQBasicStockInfo stockInfo) {
        // Stored first, so obtainStockType sees this stock whether it is called here or later from
        // the client callback.
        mBasicStockInfo = stockInfo;
        boolean isHgtClose = HKUSTradeUtils.isHgtTradeHalted();
        // While HGT trading is halted, status comes from a fresh HGTJiaoYiRiZTClient that calls
        // back notifyChangeComponentStatus; otherwise the stock type is fetched at once.
        if (isHgtClose) {
            HGTJiaoYiRiZTClient client = new HGTJiaoYiRiZTClient();
            client.setNotifyComponentStatus(this);
            client.requestNow(mBasicStockInfo.mMarket);
        } else {
            obtainStockType();
        }
    }
}
