/*
 * Builds the landscape intraday chart page and connects it to stock parameters and server data.
 * initView assembles a tree under mRootView: an upper intraday unit holding an action bar and a
 * price graph, and a lower indicator unit, with weights 65 and 35. parseRuntimeParam adjusts the
 * intraday unit's extra texts from the stock info before the superclass applies it. For markets 73
 * and 153, request sends request 1345 tagged with an id from InstanceRegistry. receive posts a
 * redraw when a table carries column 34406, and onBackground unregisters the page again.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.HXParam;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.AppConstants;
import unnamed.InstanceRegistry;
import unnamed.CurveConfig;
import unnamed.CurveNode;
import unnamed.StuffBaseStruct;

/**
 * 横屏港股分时页面
 * 
 */
public class HKFenshiHorizontalPage extends CurveSurfaceView implements
        DataReceiver {
    /**
     * Kept as a field, unlike the other nodes, because setComponentVisiable reaches it after
     * layout. It stays null until initView has run.
     */
    public FenshiUnit fenshiUnit ;
    
    public HKFenshiHorizontalPage(Context context) {
        super(context);
    }
    
    public HKFenshiHorizontalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public HKFenshiHorizontalPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void initView() {
        int[] sizes = CurveConfig.dimensionSizes;
        // The button bitmaps are loaded in every style, even when the new land style leaves the
        // buttons out of the action bar.
        Bitmap leftClickBar = BitmapCacheManager.getInstance().getBitmap(getContext(), R.drawable.horizon_left_click_bar);
        Bitmap rightClickBar = BitmapCacheManager.getInstance().getBitmap(getContext(), R.drawable.horizon_right_click_bar);
        Bitmap topClickBar = ThemeManager.getBitmap(
                getContext(),
                0,
                R.drawable.kline_symbol_pressed);

        Bitmap topRightRefresh = ThemeManager.getBitmap(getContext(), 0, R.drawable.fenshi_refresh);

        float density = AppConstants.density;
        
        CurveViewGroup.CurveLayoutParams params;
        
        //---------------------------------分时视图
        fenshiUnit = new FenshiUnit();
        // The children are added at the end of this block: the action bar first, then the graph
        // wrapper.
        fenshiUnit.setOrientation(1);
        fenshiUnit.setmRid(mRid);
        params = new CurveViewGroup.CurveLayoutParams();
        // Paired with the weight of 35 given to techUnit further down; these two weights are the
        // only ones set on mRootView's children.
        params.verticalWeight = 65;
        params.width = -1;
        params.height = -1;
        fenshiUnit.setParams(params);

        //---------------------------------分时View的ActionBar
        CurveViewGroup fenshiViewActionBar = new CurveViewGroup();
        params = new CurveViewGroup.CurveLayoutParams();
        params.width = -1;
        params.height = -2;
        fenshiViewActionBar.setParams(params);
        
        //---------------------------------分时View的 actionBar 左侧切换区域
        CurveImageButton leftBtn = new CurveImageButton(leftClickBar);
        params = new CurveViewGroup.CurveLayoutParams();
        params.width = -2;
        params.height = -2;
        params.leftMargin = 20;
        // The buttons all share fenshiUnit as click listener, so their action ids (13, 14, and 15
        // for the top button, 6 for the graph) are what tell them apart. setLeftButton and
        // setRightButton also give the unit direct references to the buttons, whether or not the
        // bar adds them.
        leftBtn.setActionId(13);
        leftBtn.setOnCurveViewClickListener(fenshiUnit);
        leftBtn.setParams(params);
        leftBtn.setParent(fenshiUnit);
        fenshiUnit.setLeftButton(leftBtn);
        
        
        CurveText stockName = new CurveText();
        stockName.setTextSize(sizes[4]);
        params = new CurveViewGroup.CurveLayoutParams();
        params.width = -2;
        params.height = -2;
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.topMargin = 5;
        stockName.setParams(params);
        stockName.setParent(fenshiUnit);
        fenshiUnit.setStockNameText(stockName);
        
        CurveImageButton rightBtn = new CurveImageButton(rightClickBar);
        params = new CurveViewGroup.CurveLayoutParams();
        params.width = -2;
        params.height = -2;
        rightBtn.setActionId(14);
        rightBtn.setOnCurveViewClickListener(fenshiUnit);
        rightBtn.setParams(params);
        rightBtn.setParent(fenshiUnit);
        fenshiUnit.setRightButton(rightBtn);
        
        //---------------------------------分时View的 actionBar 上侧文字
        CurveColorText topText = new CurveColorText();
        params = new CurveViewGroup.CurveLayoutParams();
        params.width = -2;
        params.height = -2;
        // sizes[28] is also the left margin of the graph wrapper and of the indicator text and
        // graph, so every text and plot in both units starts at the same x offset.
        params.leftMargin = sizes[28];
        params.rightMargin = 5;
        params.topMargin = sizes[29];
        topText.setParams(params);
        topText.setParent(fenshiUnit);
        topText.setTextSize(sizes[4]);
        fenshiUnit.setCurveColorText(topText);
        
        //---------------------------------分时View的 actionBar 右侧按钮
        CurveNode topClickBackground = new CurveImageButton(topClickBar);
        params = new CurveViewGroup.CurveLayoutParams();
        params.width = sizes[12];
        params.height = sizes[13];
        // Scaled by density and truncated to int: at density 2.0 the margin is 10 px, and at 1.5
        // it is 7.5, cut to 7.
        params.topMargin = (int)(5*density);
        params.rightMargin = 10;
        // Anchors the button to the parent's right edge. Unlike the left and right buttons, it is
        // given no setter on fenshiUnit and is reached only through its listener.
        params.rightOfParent = true;
        topClickBackground.setParams(params);
        topClickBackground.setActionId(15);
        topClickBackground.setOnCurveViewClickListener(fenshiUnit);
        topClickBackground.setParent(fenshiUnit);
        
        // In the new land style only topText enters the bar. The buttons and stock name still get
        // fenshiUnit as parent and stay stored in it, but they are not children. Otherwise the add
        // order left button, name, right button, text, top button is the bar's child order.
        if (!MiddlewareProxy.isNewLandStyle()) {
            fenshiViewActionBar.addChild(leftBtn);
            fenshiViewActionBar.addChild(stockName);
            fenshiViewActionBar.addChild(rightBtn);
        }
        fenshiViewActionBar.addChild(topText);
        if (!MiddlewareProxy.isNewLandStyle()) {
            fenshiViewActionBar.addChild(topClickBackground);
        }

        //---------------------------------分时曲线绘图区
        FenshiGraph fenshiGraph = new FenshiGraph(CurveCursor.Mode.Cursor, 4, 4);
        params = new CurveViewGroup.CurveLayoutParams();
        params.height = -1;
        params.width = -1;
        params.rightMargin = 10;
        params.topMargin = sizes[30];
        fenshiGraph.setParams(params);
        // Both graphs take their grid mode from CurveConfig for the same mRid, so the intraday and
        // indicator grids follow one setting.
        fenshiGraph.setGridMode(CurveConfig
                .getCurveLayout(mRid));
        fenshiGraph.setActionId(6);
        fenshiGraph.setOnCurveViewClickListener(fenshiUnit);
        fenshiGraph.setParent(fenshiUnit);
        fenshiUnit.setCurveGraph(fenshiGraph);

        //---------------------------------分时曲线绘图区 - 左侧坐标轴
        CurveScale fenshiLeftScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL,
                true, false);
        params = new CurveViewGroup.CurveLayoutParams();
        params.width = sizes[0];
        params.height = -2;
        fenshiLeftScale.setParams(params);
        fenshiLeftScale.setParent(fenshiUnit);
        fenshiLeftScale.setTextAlign(Paint.Align.LEFT);
        fenshiLeftScale.setTextSize(sizes[44]);
        fenshiGraph.addCurveScale(fenshiLeftScale);
        //---------------------------------分时曲线绘图区 - 左侧坐标轴
        
        //---------------------------------分时曲线绘图区 - 十字光标浮标
        CurveFloater fenshiGraphFloater = new CurveFloater(0);
        fenshiGraphFloater.setParent(fenshiUnit);
        fenshiGraphFloater.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
        fenshiGraphFloater.setTextSize(sizes[5]);
        fenshiGraph.setPriceFloater(fenshiGraphFloater);
        //---------------------------------分时曲线绘图区 - 十字光标浮标
        
        CurveViewGroup geomCollectionOfFenshiGraph = new CurveViewGroup();
        params = new CurveViewGroup.CurveLayoutParams();
        params.width = -1;
        params.height = -1;
        params.leftMargin = sizes[28];
        geomCollectionOfFenshiGraph.setParams(params);
        geomCollectionOfFenshiGraph.addChild(fenshiGraph);
        
        fenshiUnit.addChild(fenshiViewActionBar);
        fenshiUnit.addChild(geomCollectionOfFenshiGraph);
        
        //---------------------------------技术指标视图
        TechUnit techUnit = new TechUnit(mRid);
        techUnit.setOrientation(1);
        techUnit.setmRid(mRid);
        params = new CurveViewGroup.CurveLayoutParams();
        params.verticalWeight = 35;
        params.width = -1;
        params.height = -1;
        techUnit.setParams(params);

        CurveColorText techNameTextView = new CurveColorText();
        params = new CurveViewGroup.CurveLayoutParams();
        params.width = -1;
        params.height = -2;
        params.bottomMargin = (int)(density*3);
        params.topMargin = sizes[41]; // 技术指标上侧文字的间距调整
        params.leftMargin =  sizes[28]; // 技术指标上侧文字的间距调整
        techNameTextView.setParams(params);
        techNameTextView.setParent(techUnit);
        techNameTextView.setTextSize(sizes[4]);
        techUnit.setCurveColorText(techNameTextView);
        
        TechGraph techGraph = new TechGraph(CurveCursor.Mode.Line, 2, 4);
        params = new CurveViewGroup.CurveLayoutParams();
        params.height = -1;
        params.width = -1;
        params.topMargin = sizes[32];
        // The bottom margin adds two table sizes and a density-based gap. At density 2.75,
        // (int)(2.75*2) gives 5, so the margin is sizes[6] + sizes[33] + 5.
        params.bottomMargin = sizes[6] + sizes[33] + (int) (density * 2);
        params.leftMargin =  sizes[28]; // 技术指标区域，左侧的间距调整
        params.rightMargin = 10;
        techGraph.setGridMode(CurveConfig
                .getCurveLayout(mRid));
        techGraph.setActionId(4);
        techGraph.setParams(params);
        techGraph.setParent(techUnit);
        techGraph.setOnCurveViewClickListener(techUnit);
        techUnit.setCurveGraph(techGraph);
        
        techUnit.addChild(techNameTextView);
        techUnit.addChild(techGraph);
        
        CurveScale techLeft = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true,
                false);
        params = new CurveViewGroup.CurveLayoutParams();
        params.width = sizes[0];
        params.height = -2;
        techLeft.setParams(params);
        techLeft.setParent(techUnit);
        techLeft.setTextAlign(Paint.Align.LEFT);
        techLeft.setTextSize(sizes[44]);
        techGraph.addCurveScale(techLeft);
        
        // Default params are used, so the bottom scale keeps whatever size CurveLayoutParams
        // starts with.
        CurveScale techBottom = new CurveScale(2, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        params = new CurveViewGroup.CurveLayoutParams();
        techBottom.setParams(params);
        techBottom.setParent(techUnit);
        techBottom.setTextSize(sizes[44]);
        techGraph.addCurveScale(techBottom);
        
        // Floater 1 goes in as the time floater here, while floater 0 above went in as the
        // intraday graph's price floater.
        CurveFloater techFloater = new CurveFloater(1);
        techFloater.setParent(techUnit);
        techFloater.setTextSize(sizes[5]);
        techFloater.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
        techGraph.setTimeFloater(techFloater);
        
        CurveCover curveCover = new CurveCover();
        curveCover.setParent(techUnit);
        curveCover.setParams(new CurveViewGroup.CurveLayoutParams());
        techGraph.setCurveCover(curveCover);
        
        mRootView.setOrientation(1);
        params = new CurveViewGroup.CurveLayoutParams();
        params.width = -1;
        params.height = -1;
        mRootView.setParams(params);
        
        // Add order puts the intraday unit above the indicator unit in mRootView.
        mRootView.addChild(fenshiUnit);
        mRootView.addChild(techUnit);
        
    }
    
    private boolean isJiaoyiri() {
        // Returns false when there is no runtime data manager. Otherwise it passes the status
        // string from getHGTJiaoYiZT to HexinUtils.isHGTJiaoYi.
        if (MiddlewareProxy.getmRuntimeDataManager() != null) {
            String ht = MiddlewareProxy.getmRuntimeDataManager().getHGTJiaoYiZT();
            return HexinUtils.isHGTJiaoYi(ht); 
        }
        return false;
    }
    //分时增加是否有二档行情的权限
    private boolean hasGangGuLevel2Permission(){
    	UserInfo mUserInfo = MiddlewareProxy.getUserInfo();
    	// Returns false when no user is logged in or isMtUser is true; only the remaining users
    	// are checked against permission 22 via their sid.
    	if(mUserInfo != null){
    		if(!mUserInfo.isMtUser()){
    			 String uid = mUserInfo.getSid();
    			return HexinUtils.isUserHasPermission(uid, 22);
    		}
    	}
    	return false;
    }
    private void setComponentVisiable(EQBasicStockInfo stockInfo){
        if(stockInfo == null){
            return ;
        }
        boolean hkIscanUse = isJiaoyiri();
		boolean hasGangGuLevel2 = hasGangGuLevel2Permission();

    	// For markets other than 73 and 153, the update-time and free texts are cleared only when
    	// the user holds permission 22. For those two markets they are always cleared.
    	if (!TextUtils.equals("73", stockInfo.mMarket) 
    			&& !TextUtils.equals("153", stockInfo.mMarket)) {
    		if(hasGangGuLevel2){
    			fenshiUnit.setUpdateTimeText(null);
    			fenshiUnit.sethKFreeText(null);
    		}
    		return;
    	}else{
    		fenshiUnit.setUpdateTimeText(null);
    		fenshiUnit.sethKFreeText(null);
    		if(!hkIscanUse){
    			return ;
    		}
    	}
    }

    /**
     * 根据交易状态字符串的前两位返回买卖限制文字
     * @param value 交易状态字符串
     * @return 状态文字，无法识别时返回 "--"
     */
    private String getJiaoYiZTText(String value){
    	if (value == null || value.length() < 2) {
			return "--";
		}
    	boolean zhengquan = false;
		boolean waiguan = false;
		zhengquan =(value.charAt(0) == '1');
		waiguan =(value.charAt(1) == '1');
        if(zhengquan && waiguan){
          return "正常交易";
        }else if(zhengquan && (!waiguan)){
          return "限制卖出";
        }else if((!zhengquan) && waiguan){
          return "限制买入";
        }else if((!zhengquan) && (!waiguan)){
          return "限制买卖";
        }else{
          return "--";
        }
    }

	public int instanceid;
	public int getInstanceid() {
		// Registers the page again on every call and stores the new id. If the registry throws
		// QueueFullException, the earlier value is returned instead, which is 0 if no registration
		// has succeeded yet.
		try {
			this.instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}
	
    /**
     * 请求港股信息
     */
    @Override
    public void request() {
        // Only markets 73 and 153 are requested, and only while isJiaoyiri is true; any other case
        // sends nothing.
        if (mStockInfo != null && ((TextUtils.equals("73", mStockInfo.mMarket)
                || TextUtils.equals("153", mStockInfo.mMarket)))) {
            boolean hkIscanUse = isJiaoyiri();
            if (!hkIscanUse) {
                return;
            }
            int fromId = 0;
            // Falls back to 0 when there is no UI manager or no focused page.
            if(MiddlewareProxy.getUiManager() != null && null != MiddlewareProxy.getUiManager().getCurFocusPage()){
                fromId = MiddlewareProxy.getUiManager().getCurFocusPage().getId();
            }
            // Each field is a "\r\n"-prefixed key=value pair. For example, code 00700 in market 73
            // gives "\r\nstockcode=00700\r\nmarket=73".
            StringBuffer params = new StringBuffer()
            .append("\r\nstockcode=").append(mStockInfo.mStockCode)
            .append("\r\nmarket=").append(mStockInfo.mMarket);
            // getInstanceid is called here, so every request registers the page in
            // InstanceRegistry. onBackground and removeFromQueue undo that registration.
            MiddlewareProxy.addRequestToBuffer(fromId, 1345, getInstanceid(), params.toString());
        }
    }
    
    @Override
    public void onBackground() {
    	super.onBackground();
    	// Unregisters after the superclass has handled going to the background.
    	removeFromQueue();
    }
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
    	if(runtimeParam == null )return ;
    	int moneyType = runtimeParam.getValueType();
        // Value type 1 means the value is cast to EQBasicStockInfo. setComponentVisiable runs
        // before super.parseRuntimeParam and needs fenshiUnit from initView.
        if (moneyType == 1) {
            setComponentVisiable((EQBasicStockInfo) runtimeParam.getValue());
        }
        super.parseRuntimeParam(runtimeParam);
        // Under the Hx land UI manager, the new value is also copied into the UI manager's HXParam
        // model. This happens only when that param's index equals the current page id.
        if (moneyType == 1
                && MiddlewareProxy.isHxLandUiManager()) {
            HXParam hxParamUi = MiddlewareProxy.getUiManager().getHxParam();
            if (hxParamUi == null) {
                return;
            }
            
            if (hxParamUi.getIndex() == MiddlewareProxy.getCurrentPageId()) {
                RuntimeParam runtimeParamUi = hxParamUi.getModel();
                if (runtimeParamUi != null) {
                    runtimeParamUi.setValue(runtimeParam.getValue());
                }
            }
            
        }
    }
    
    /**
     * 接收港股数据
     */
    @Override
    public void receive(StuffBaseStruct stuffStruct) {
    	 // Only StuffTableStruct replies are handled, and only when column 34406 has at least one
    	 // entry.
    	 if(stuffStruct instanceof StuffTableStruct){
    		 StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffStruct;
    		 String[] jiaoyiZT = stuffTableStruct.getData(34406);
    		 if(jiaoyiZT != null && jiaoyiZT.length > 0){
    			 String value = jiaoyiZT[0];
    			 // The redraw is posted to handler, so notifyDraw runs on handler's thread rather
    			 // than the thread that called receive.
    			 handler.post(new Runnable() {

					@Override
					public void run() {
						notifyDraw();
					}
				});
    		 }
    	 }
    }
    
    public void removeFromQueue() {
		// Undoes the registration made by getInstanceid; onBackground calls it.
		InstanceRegistry.unregister(this); 
	}
}
