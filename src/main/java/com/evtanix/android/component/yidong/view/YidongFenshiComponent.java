/*
 * Builds a two-pane curve view, a price chart above a technical-indicator chart, and overlays
 * clickable flag labels on the FrameLayout that is this view's parent. YidongFenshiGraph calls
 * back through FlagViewCreateListener with a count and a data list. For the main or minor group,
 * the component grows its pool of flag views, binds one entry to each view and hides the rest.
 * Data from the shared YidongDataManager arrives through the DataReceiveListener callbacks and is
 * forwarded to CurveCtrlNew under this view's page key. Tag clicks and date changes update the
 * selected id kept statically on CurveMarkFlagView. Flags can only be created after attachment,
 * because that is when mFrameRootView is set.
 */
package com.evtanix.android.component.yidong.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtanix.android.component.curve.controller.CurveCtrlNew;
import com.evtanix.android.component.curve.view.CurveMarkFlagView;
import com.evtanix.android.component.curve.view.CurveScale;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.CurveViewGroup.CurveLayoutParams;
import com.evtanix.android.component.curve.view.FenshiUnit;
import com.evtanix.android.component.curve.view.TechGraph;
import com.evtanix.android.component.curve.view.TechUnit;
import com.evtanix.android.component.yidong.YidongDataManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.CalendarDate;
import unnamed.CurveConfig;
import unnamed.DataReceiveListener;
import unnamed.DateUtil;
import unnamed.Logger2;
import unnamed.QuoteItem;
import unnamed.StateChangeListener;
import unnamed.StringUtils4;
import unnamed.TechNameUtils;

/**
 * 分时图组件
 * 使用分时曲线组件方案
 */
public class YidongFenshiComponent extends CurveSurfaceView implements YidongFenshiGraph.FlagViewCreateListener,StateChangeListener,DataReceiveListener ,View.OnClickListener{
    public static final String TAG_DATA = "yidongdata";
    /**
     * This is the parent frame that holds the flag views as siblings of this view;
     * onAttachedToWindow assigns it by a direct cast, so the parent must be a FrameLayout.
     */
    public FrameLayout mFrameRootView;                                              //标签浮层View
    public YidongDataManager mYidongManager;
    /**
     * Set by onBackground and cleared by the next onForeground, which then also brings the page's
     * view with id fenshi to the foreground.
     */
    public boolean mIsCauseBackground = false;                    //组件被动调用了onBackground();
    /**
     * True once a tag has been chosen through onTagChange; while it is true, incoming data no
     * longer replaces the selection with its own selected item. It is reset whenever a flag group
     * is cleared, on background and on a valid date change.
     */
    public boolean mIsUserSelectTag = false;

    public YidongFenshiComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public YidongFenshiComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public YidongFenshiComponent(Context context) {
        super(context);
    }

    @Override
    public void notifyCtrlRemove() {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The parent is captured on attach so that flag views can later be added to it.
        mFrameRootView = (FrameLayout) getParent();
    }

    /**
     * Collects the parent's CurveMarkFlagView children whose main flag matches isMain, in child
     * order. It returns null when there is no parent or the parent has no children, but an empty
     * list when children exist and none match, so callers must handle both cases.
     */
    private ArrayList<CurveMarkFlagView> getYidongFlagViews(boolean isMain){
        if(mFrameRootView != null){
            int childCount = mFrameRootView .getChildCount();
            if(childCount > 0){
                ArrayList<CurveMarkFlagView> result = new ArrayList<>();
                for(int i = 0; i < childCount; i++){
                    View child = mFrameRootView.getChildAt(i);
                    if(child instanceof  CurveMarkFlagView){
                        CurveMarkFlagView flagView = (CurveMarkFlagView)child;
                        if(isMain && flagView.isMainFlag()){//主图
                            result.add(flagView);
                        }else if(!isMain && !flagView.isMainFlag()){//副图
                            result.add(flagView);
                        }
                    }
                }
                return result;
            }
        }
        return null;
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Stacks two units vertically in the root: a FenshiUnit with weight 70 holding the price graph
     * and its right-aligned scale, then a TechUnit with weight 25 holding the indicator graph and
     * its horizontal scale. Each graph takes the grid mode configured for mRid.
     */
    @Override
    public void initView() {
        Resources rs = HexinApplication.getHxApplication().getResources();
        int padding =  rs.getDimensionPixelSize(R.dimen.yd_curve_margin_top);
        int marginBottom = rs.getDimensionPixelSize(R.dimen.yd_curve_margin_bottom);
        FenshiUnit timeChildUnit = new FenshiUnit();
        timeChildUnit.setOrientation(LinearLayout.VERTICAL);
        timeChildUnit.setmRid(mRid);
        CurveLayoutParams timeChildLP = new CurveLayoutParams();
        timeChildLP.verticalWeight = 70;
        timeChildLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
        timeChildLP.height = ViewGroup.LayoutParams.MATCH_PARENT ;
        timeChildUnit.setParams(timeChildLP);
//1 增加分时Graph
        YidongFenshiGraph timeGraph = new YidongFenshiGraph(null,4,4);
        CurveLayoutParams timelp = new CurveLayoutParams();
        timelp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        timelp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        timelp.leftMargin = padding;
        timelp.rightMargin = padding;
        timelp.topMargin = padding;
        timeGraph.setParams(timelp);
        timeGraph.setGridMode(CurveConfig.getCurveLayout(mRid));
        timeGraph.setParent(timeChildUnit);
        timeGraph.registeINotifyCreateFlagViewListener(this);
        timeChildUnit.setCurveGraph(timeGraph);
//1.1增加分时坐标轴；

        CurveScale timeRightScale = new CurveScale(5, CurveScale.ScaleOrientation.VERTICAL, true,false);
        CurveLayoutParams timeRightLayoutParams = new CurveLayoutParams();
        timeRightLayoutParams.rightPadding = HexinApplication.getHxApplication().getResources().getDimensionPixelSize(R.dimen.default_360dp_of_3);
        timeRightLayoutParams.topPadding = HexinApplication.getHxApplication().getResources().getDimensionPixelSize(R.dimen.default_360dp_of_3);
        timeRightLayoutParams.bottomPadding = HexinApplication.getHxApplication().getResources().getDimensionPixelSize(R.dimen.default_360dp_of_1);
        timeRightScale.setParams(timeRightLayoutParams);
        timeRightScale.setParent(timeChildUnit);
        timeRightScale.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        timeRightScale.setDecimal(2);//精度
        timeRightScale.setTextSize(HexinApplication.getHxApplication().getResources().getDimensionPixelSize(R.dimen.default_360dp_of_12));
        Typeface typeFace = HexinUtils.getDigitalTypeface();
        timeRightScale.setTextTypeface(typeFace);
        timeRightScale.setScaleTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(),
                R.color.dpyd_curve_scale_color));
        timeGraph.addCurveScale(timeRightScale);

        timeChildUnit.addChild(timeGraph);
//2 技术TechUnit
        TechUnit techChildUnit = new TechUnit(mRid);  //技术指标页
        techChildUnit.setOrientation(LinearLayout.VERTICAL);
        techChildUnit.setmRid(mRid);
        CurveLayoutParams techChildLP = new CurveLayoutParams();
        techChildLP.verticalWeight = 25;
        techChildLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
        techChildLP.height = ViewGroup.LayoutParams.MATCH_PARENT ;
        techChildUnit.setParams(techChildLP);
//2 增加技术TechGraph
        TechGraph techGraph = new TechGraph(null, 2, 1);
        CurveLayoutParams techlp = new CurveLayoutParams();
        techlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        techlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        techlp.leftMargin = padding;
        techlp.rightMargin = padding;
        techlp.bottomMargin = marginBottom;
        techGraph.setGridMode(CurveConfig.getCurveLayout(mRid));
        techGraph.setParams(techlp);
        techGraph.setParent(techChildUnit);
        techGraph.setIgnoreEdgeFlags(2);
        techChildUnit.addChild(techGraph);
        techChildUnit.setCurveGraph(techGraph);
//3 呼应的技术线有对应的横坐标
        CurveScale leftScale = new CurveScale(3, CurveScale.ScaleOrientation.HORIZONTAL, true,false);
        CurveLayoutParams leftLayoutParams = new CurveLayoutParams();
        leftLayoutParams.topPadding = marginBottom;
        leftScale.setParams(leftLayoutParams);
        leftScale.setParent(techChildUnit);
        leftScale.setKline(false);
        leftScale.setTextSize(HexinApplication.getHxApplication().getResources().getDimensionPixelSize(R.dimen.default_360dp_of_12));
        leftScale.setScaleTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(),
                R.color.dpyd_curve_scale_color));
        typeFace = HexinUtils.getDigitalTypeface();
        leftScale.setTextTypeface(typeFace);
        techGraph.addCurveScale(leftScale);

        // mRootView comes from the superclass; the price unit is added before the indicator unit,
        // so it comes first in the vertical stack.
        mRootView.setOrientation(LinearLayout.VERTICAL);
        CurveLayoutParams rootlp = new CurveLayoutParams();
        rootlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rootlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mRootView.setParams(rootlp);
        mRootView.addChild(timeChildUnit);
        mRootView.addChild(techChildUnit);
    }

    /**
     * Stores the shared manager and registers this view for state and data callbacks; a null
     * argument only clears the field. onRemove undoes the registration.
     */
    public void initYidongManager(YidongDataManager yidongManager){
        this.mYidongManager = yidongManager;
        if(null != mYidongManager){
            mYidongManager.registeStateChangeListener(this);
            mYidongManager.registeDataChangeListener(this);
        }
    }

    @Override
    public void notifyCreateMainView(int dataSize,ArrayList<HashMap<String, Object>> dataList) {
        notifyCreateView(dataSize,dataList,true);
    }

    @Override
    public void notifyCreateMinorView(int dataSize,ArrayList<HashMap<String, Object>> dataList) {
        notifyCreateView(dataSize,dataList,false);
    }

    /**
     * A count of zero hides the group's existing flags but leaves them in the parent, and also
     * clears the user-selected state. Any other count first grows the pool to dataSize and then
     * binds the list to it.
     */
    private void notifyCreateView(int dataSize, ArrayList<HashMap<String, Object>> dataList, boolean isMainView) {
        if(dataSize == 0){//没有数据时隐藏已有的标签view
            removeAllMarkFlagView(false, isMainView);
            return;
        }
        mappingDataToView(dataSize,isMainView);
        notifyHandlePreDrawData(dataList,isMainView);
    }

    /**
     * Adds only the shortfall. With 3 existing main flags and a dataSize of 5, needAddSize is 2;
     * with 6 existing it is -1, so the loop adds nothing and the extra views are hidden later in
     * notifyHandlePreDrawData. New views start GONE, get horizontal padding, are tagged with their
     * group and report clicks to this component. The parent frame must already be set.
     */
    private void mappingDataToView(int dataSize,boolean isMainView){
        ArrayList<CurveMarkFlagView> views = getYidongFlagViews(isMainView);
        Resources res= HexinApplication.getHxApplication().getResources();
        int paddingLeftRight = res.getDimensionPixelSize(R.dimen.yd_curve_markflag_padding_left);
        int needAddSize = dataSize - (views == null ? 0 : views.size());//减去原来的尺寸：当前已经存在的尺寸
        Logger2.info(TAG_DATA, "mappingDataToView() : needAddSize = " + needAddSize);
        for(int i= 0; i < needAddSize; i++){
            CurveMarkFlagView flagView = new CurveMarkFlagView(getContext());
            flagView.setVisibility(GONE);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            flagView.setPadding(paddingLeftRight,0,paddingLeftRight,0);
            flagView.setLayoutParams(flp);
            flagView.setIsMainFlag(isMainView);
            flagView.setOnClickListener(this);
            mFrameRootView.addView(flagView);
        }
    }

    /**
     * Passing isTimeChange as true detaches the group's flags from the parent; passing false keeps
     * them as hidden, reusable children. In both cases the user-selected state is cleared.
     */
    private void removeAllMarkFlagView(boolean isTimeChange,boolean isMainView) {
        ArrayList<CurveMarkFlagView> views = getYidongFlagViews(isMainView);
        if(views != null && mFrameRootView != null){
            for(CurveMarkFlagView view : views ){
                removeMarkView(view,isTimeChange);
            }
        }
        mIsUserSelectTag = false;
    }

    private void removeMarkView(CurveMarkFlagView child,boolean isTimeChange){
        if(null != child){
            Logger2.info("curveview", "removeMarkView: start remove child and it's name is:" + child.getText());
            // Only a time change detaches the view and drops its click listener; otherwise the
            // view stays in the pool.
            if(mFrameRootView != null && isTimeChange ){
                mFrameRootView.removeView(child);
                child.setOnClickListener(null);
            }
            // Whether detached or not, every view handled here is destroyed, deselected and
            // hidden.
            child.onDestory();
            child.setSelecte(false);
            child.setVisibility(GONE);
            Logger2.info("curveview", "removeMarkView: end remove child **********");
        }
    }

    /**
     * Binds entries by position: flag i receives index i of dataList and is shown. With 5 views
     * and 3 entries, views 0 to 2 show data, and views 3 and 4 are hidden without being detached.
     * dataList is read for its size right away, so it must not be null.
     */
    private void notifyHandlePreDrawData(ArrayList<HashMap<String, Object>> dataList,boolean isMainView) {
        Logger2.info("curveview", "curveview_notifyHandlePreDrawData() : dataList.size = " + dataList.size());
        ArrayList<CurveMarkFlagView> views = getYidongFlagViews(isMainView);
        if (views != null && views.size() > 0) {
            Logger2.info("curveview", "curveview_notifyHandlePreDrawData() : views size = " + views.size());
            int i = 0;
            for (CurveMarkFlagView view : views) {
                if(i < dataList.size()){//将数据绑定到flag
                    view.notifyDataOk(i,dataList);
                    view.setVisibility(VISIBLE);
                }else{
                    removeMarkView(view,false);
                    continue;// 隐藏不用的flag
                }
                i++;
            }
        }
    }

    /**
     * Detaches both flag groups and marks that this component went to the background, so the next
     * onForeground also wakes the page's fenshi view. It also sets the shared selected id to the
     * string form of -1.
     */
    @Override
    public void onBackground() {
        super.onBackground();
        removeAllMarkFlagView(true,false);
        removeAllMarkFlagView(true,true);
        mIsCauseBackground = true;
        mIsUserSelectTag = false;
        CurveMarkFlagView.mSelectedId = String.valueOf(-1);
    }

    @Override
    public void onForeground() {
        // This lookup runs only once after a background pass. It finds the view with id fenshi on
        // the current page and, if that view is a Component, brings it to the foreground before
        // this view's own super call.
        if (mIsCauseBackground) {
            mIsCauseBackground = false;
            HXUIController ctrl = MiddlewareProxy.getCurrentPage();
            if(null != ctrl){
                View fsChart = ctrl.getView().findViewById(R.id.fenshi);
                if(null != fsChart && fsChart instanceof Component){
                    ((Component)fsChart).onForeground();
                }
            }
        }
        super.onForeground();
    }

    @Override
    public void onActivity() {
        super.onActivity();
    }

    @Override
    public void onRemove() {
        // Both listeners are unregistered and the manager reference is dropped, so later data no
        // longer reaches this view and clicks are no longer reported to the manager. CurveCtrlNew
        // is then told that this curve is gone from its page key.
        super.onRemove();
        if(null != mYidongManager){
            mYidongManager.unRegisteStateChangeListener(this);
            mYidongManager.unRegisteDataChangeListener(this);
            mYidongManager = null;
        }
        CurveCtrlNew.getInstance().onCurveRemove(getPageKey(), this);
    }

    @Override
    public void onClick(View v) {
        if(v instanceof CurveMarkFlagView){
            CurveMarkFlagView view = (CurveMarkFlagView)v;
            // Only main-group flags react to clicks: the tag is selected locally first and then
            // reported to the manager.
            if(!view.isMainFlag())return;
            onTagChange(view.getFlagId());
            if(mYidongManager != null){
                mYidongManager.onCurveTagChange(view.getFlagId());
            }
        }
    }

    private void  handleData(ArrayList<QuoteItem> dataSet,boolean isRealData){
        Logger2.info(TAG_DATA, "curveview_handleData(): isRealData = " + isRealData);
        // Null data is logged and ignored. Otherwise the default selection is applied first, and
        // the set is then passed on with isRealData telling live data apart from history data.
        if(dataSet == null){
            Logger2.error(TAG_DATA, "curveview_handleData(): receive data is null...");
            return;
        }
        initFirstYidongSelected(dataSet);
        CurveCtrlNew.getInstance().notifyYidongDataArrival(getPageKey(), dataSet, isRealData);
    }

    private void initFirstYidongSelected(ArrayList<QuoteItem> dataSet) {
        // This step is skipped once the user has picked a tag. Otherwise the first non-null item
        // marked as selected sets the shared id and is reported to the manager, and any later
        // selected items are ignored.
        if(mIsUserSelectTag)return;
        for(QuoteItem item : dataSet){
            if(item == null)continue;
            if(item.isSelected()){
                CurveMarkFlagView.mSelectedId = item.getId();
                if(mYidongManager != null){
                    mYidongManager.onCurveTagChange(item.getId());
                }
                break;
            }
        }
    }

    @Override
    public void onRealDataReceive(ArrayList<QuoteItem> dataSet) {
        handleData(dataSet,true);
    }

    @Override
    public void onHistoryDataReceive(ArrayList<QuoteItem> dataSet) {
        handleData(dataSet,false);
    }

    @Override
    public void onTagChange(String tagId) {
        // Empty ids are ignored. A valid id becomes the shared selection and is marked as
        // user-chosen. Each main flag is then toggled so that only the flag with that id is
        // selected: picking B while A is selected deselects A and selects B, and flags already in
        // the right state are left alone.
        if(!TextUtils.isEmpty(tagId)){
            CurveMarkFlagView.mSelectedId = tagId;
            mIsUserSelectTag = true;
            ArrayList<CurveMarkFlagView> views = getYidongFlagViews(true);
            if(views != null && views.size() > 0){
                for(CurveMarkFlagView view : views){
                    if(view.isSelected() && !TextUtils.equals(view.getFlagId(),tagId)){
                        view.setSelecte(false);
                    }else if(!view.isSelected() && TextUtils.equals(view.getFlagId(),tagId)){
                        view.setSelecte(true);
                    }
                }
            }
        }
    }

    @Override
    public void onDateChange(CalendarDate calendarDate) {
        if(null == calendarDate)return;
        String dataStr = calendarDate.format("yyyyMMdd");
        // The date is accepted only if its yyyyMMdd string is valid and checkDateFormat returns 5;
        // otherwise only an error is logged. A past date clears and detaches both flag groups and
        // requests history for that day as a packed time. Today's date clears the flags, drops the
        // stored history parameters and requests current data.
        if(StringUtils4.isValid(dataStr) && DateUtil.checkDateFormat("yyyyMMdd",dataStr) == 5){
            mIsUserSelectTag = false;
            if(!HexinUtils.isTodayDate(dataStr,true)){
                long timeLong = DateUtil.parseDate(dataStr, 1);
                // A parse result of 0 clears no flags and sends no request; only an error is
                // logged.
                if (timeLong != 0) {
                    removeAllMarkFlagView(true, false);
                    removeAllMarkFlagView(true, true);
                    CurveCtrlNew.getInstance().notifyHistoryFenshiRequestSend(getPageKey(), TechNameUtils.packDosDateTime(timeLong), 1);
                }else{
                    Logger2.error("curveview", "curveview_onDateChange(): history date is invalidate...");
                }
            }else{
                removeAllMarkFlagView(true,false);
                removeAllMarkFlagView(true,true);
                CurveCtrlNew.getInstance().removeFenshiHistoryRequestParams(getPageKey());
                CurveCtrlNew.getInstance().notifyRequestSend(getPageKey());
            }
        }else{
            Logger2.error("curveview","curveviewonDateChange(): date format is invalidate date = " + calendarDate);
        }
    }
}
