/*
 * Drives a historical intraday curve that is opened from a daily K-line curve and keeps the two in
 * step. The K-line unit given to setKlineUnit gets a dash line marking dataPos. Its cursor window
 * is moved to dataPos minus its draw start, and it is redrawn after data arrives or the cursor
 * toggles. notifyCurveCtrlInitComplete queues one request whose endtime is empty for today and the
 * stored end time otherwise, and onUnitForeground rewrites that parameter before the parent runs.
 * Received data either shows the no-data text view and pushes empty top-bar and tech data, or
 * hides it and reports cursor data to the HistoryCursorListener with a type code.
 */
package com.evtanix.android.component.curve.view;

import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.curve.data.CurveColorTextModel;
import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.HashMap;

import unnamed.AppConstants;
import unnamed.CurveConfig;
import unnamed.CurveDataModel;
import unnamed.CurveRequest;
import unnamed.HistoryCursorListener;
import unnamed.Logger2;
import unnamed.RequestQueue;

/**
 * 
 * ClassName	: HistoryFenshiUnit
 * Function		: 历史分时Unit
 *
 */
public class HistoryFenshiUnit extends FenshiUnit {
	/**log标识*/
    public static final String TAG = "HistoryFenshiUnit";
    /**是否是今日的历史分时*/
    public boolean isToday = false;
    public int dataPos ;
	public HistoryCursorListener mHistoryCursorListener ;
	/**显示光标数据栏，从日线联动过来*/
	public TextView showTextView ;
	/**联动之前的日线 unit：显示X轴*/
	public KlineUnit klineUnit ;
	public CurveRequest requestStruct;
	public void setKlineUnit(KlineUnit klineUnit){
		this.klineUnit = klineUnit ;
		// The shared dash line is created only once, so a later call keeps the existing line and
		// its width.
		if (klineUnit != null && klineUnit.getCurveGraph() != null && klineUnit.getCurveGraph().historyDashLine == null) {
			klineUnit.getCurveGraph().historyDashLine = new CurveDashLine();
			// Line width follows screen density and falls back to 2 when density is zero or
			// negative; for example, density 3 gives width 3.
			float mLineWidth = AppConstants.density > 0 ? AppConstants.density : 2;
			klineUnit.getCurveGraph().historyDashLine.setLineWidth(mLineWidth);
		}
	}
	public void setToday(boolean isToday){
		this.isToday = isToday ;
	}
	/**
	 * 取结束时间，供组请求分时数据使用
	 */
	public String getEndTime() {
		return mEndTime;
	}
	public String getRequestTime(){
		// Today's chart sends an empty endtime, while other days send the value stored by
		// setEndTime.
		if(isToday){
			return "";
		}else{
			return getEndTime();
		}
	}
	/**
     * @param endTime 设置分时数据结束时间
     */
    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }
	public void setHistoryCursorListener(
			HistoryCursorListener mHistoryCursorListener) {
		this.mHistoryCursorListener = mHistoryCursorListener;
	}
	public void setDataPos(int dataPos) {
		this.dataPos = dataPos;
	}
	public void setShowTextView(TextView showTextView) {
		this.showTextView = showTextView;
	}
	public void setAlwaysShowTime(boolean alwaysShowTime) {
		if(klineUnit == null){
			return ;
		}
		CurveHeadView mCurveHeadView = klineUnit.getCurveHeadView();
		if(mCurveHeadView != null){
			mCurveHeadView.setAlwaysShowTime(alwaysShowTime);
		}
	}
	public void setKlineCurveVisible(boolean visible) {
		if(klineUnit != null){
			CurveSurfaceView mCurveSurfaceView = klineUnit.mCurveSurfaceView;
			if(mCurveSurfaceView != null){
				mCurveSurfaceView.setCursorVisible(visible);
			}
		}
	}
	@Override
	public void notifyCursorVisible(boolean isOpen) {
		super.notifyCursorVisible(isOpen);
		if(klineUnit == null){
			return ;
		}
		// Converts the absolute K-line index into a position inside the K-line's drawn window; for
		// example, dataPos 120 with draw start 100 gives 20. A negative result leaves the window
		// position untouched.
		int position = dataPos - klineUnit.getDrawStart() ;
		if(position >= 0){
			klineUnit.mCurveSurfaceView.setCurrentWindowPos(position);
		}
		// When the intraday cursor closes and the day is inside the window, the K-line cursor is
		// shown there with time in the head view; otherwise the K-line cursor is hidden. Both
		// branches refresh the top bar before the K-line redraw.
		if(!isOpen &&  position>=0){
			klineUnit.mCurveSurfaceView.setCursorVisible(true);
			CurveHeadView mCurveHeadView = klineUnit.getCurveHeadView() ;

			if(mCurveHeadView != null){
					mCurveHeadView.setShowTime(true);
			}
			(klineUnit).setCurrentData(true);
			initTopDataAndNotify(isOpen);
			(klineUnit).notifyDrawNow();
		}else{
			klineUnit.mCurveSurfaceView.setCursorVisible(false);
			initTopDataAndNotify(isOpen);
			(klineUnit).notifyDrawNow();
		}
		
	}
	
	/**
	 * Returns before building requestStruct when there is no stock code, so requestStruct stays
	 * null and onUnitForeground skips the endtime refresh.
	 */
	@Override
	public void notifyCurveCtrlInitComplete(String pageKey, RequestQueue queue) {
		/**控件的唯一标识*/
		mPageKey = pageKey;
		// 下CurveSurfaceMgr管理器请求时，是否使用默认技术指标
		useDefaultTech = false;
		queue.addCurveClikedListener(mPageKey, this);
		//向队列中添加请求
		mCurrentTechId = (CurveConfig.isKindTime(mRid)?7002:7001);
		EQBasicStockInfo info = getStockInfo();
        if(info==null||info.mStockCode==null){
            return;
        }
        requestStruct = new CurveRequest();
        requestStruct.setVid(mVid);
        requestStruct.setRid(mRid);
        requestStruct.setTechId(mCurrentTechId);
        requestStruct.setTechId(mCurrentTechId);
        requestStruct.setNeedCache(true);
        
		HashMap<String, String> params = new HashMap<String, String>() ;
		params.put("stockcode", info.mStockCode);// 代码
		params.put("marketid", info.mMarket); // 市场号
		params.put("stockname", info.mStockName);  // 名称
		params.put("pinterval", mPinterval) ; //请求的数据时间间隔
		// The endtime is read once here, and onUnitForeground rewrites it in the same map if
		// isToday changes later.
		params.put("endtime",getRequestTime()) ; //请求分时历史的时间
		requestStruct.setParams(params);
		requestStruct.setConfig(this);
		queue.addRequest(mPageKey, requestStruct);

		Logger2.info(TAG, TAG + "_notifyCurveCtrlInitComplete():RID="+mRid+", mCurrentPeriod="+mCurrentPeriod
				+", mCurrentTechId="+mCurrentTechId);
	}
	@Override
	public void onUnitForeground() {
		// The stored params map is edited in place before the parent's foreground handling runs.
		if (requestStruct != null) {
			HashMap<String, String> params = requestStruct.getParams() ;
			params.put("endtime",getRequestTime()) ;//在动态切换是否今日分时图以后，要更新此值
		}
		super.onUnitForeground();
	}
	@Override
	public void receiveData(CurveDataModel model) {
		// Parent processing runs first, then the history-data check picks the overlay. The
		// empty-state path acts only when the surface view is a HistoryFenshiPage.
		super.receiveData(model);
		if(haveNoHistoryData(model)){
			if(this.mCurveSurfaceView instanceof HistoryFenshiPage){
				Logger2.debug("HistoryFenshi", " historyfenshi no data ");
				notifyNullText(true);//显示 “没有分时数据” 字样
				notifyNullTopData();//传空分时数据给HistoryFenshiPage，使其清空 top 栏
				notifyNullTechData(model);//传空技术数据给tech部分，使其清空 top 栏
			}
		}else{
			notifyNullText(false);
			initTopDataAndNotify(false);
			if(klineUnit != null){
				klineUnit.notifyDrawNow();//使日线同步重绘
			}
		}
	
	}
	private void notifyNullText(boolean isNull){
		if(showTextView != null){
			int visibility = isNull ? View.VISIBLE : View.GONE;
			showTextView.setVisibility(visibility);
		}
	}
	/**
	 * Only a null history data object counts as empty, so a non-null object always takes the data
	 * path.
	 */
	private boolean haveNoHistoryData(CurveDataModel model){
		return model.getHistoryData() == null ;
	}
	private void notifyNullTechData(CurveDataModel model) {
		if(mCurveSurfaceView == null){
			return ;
		}
		TechUnit techUnit = mCurveSurfaceView.getTechUnit();
		if(techUnit != null){
			// The model is relabelled with the tech unit's current id before it is passed on. The
			// color text items and parameter names are then cleared, leaving the tech top bar
			// blank.
			model.setTechId(techUnit.getCurrentTechId());
			techUnit.receiveData(model);
			CurveGraph graph = techUnit.getCurveGraph();
			if(graph != null){
				CurveColorText cText = graph.getCurveColorText();
				if(cText != null && cText.getTextViewModel() != null){
					cText.getTextViewModel().clear();
					cText.getTextViewModel().clearParamName();
				}
			}
		}
	}
	private void notifyNullTopData() {
		if(mHistoryCursorListener != null){
			// The listener gets a null model and a null curve object with type 0, together with
			// the end time.
			mHistoryCursorListener.cursorChange(null,getEndTime(), 0, null);
		}
	}
	private void initTopDataAndNotify(boolean isOpen){
		if(klineUnit == null){
			return ;
		}
		Logger2.debug("HistoryFenshi", " HistoryFenshiUnit initTopDataAndNotify  cursorVisible: "+isOpen);
		if(klineUnit != null && klineUnit.getCurveGraph().historyDashLine != null){
			klineUnit.getCurveGraph().historyDashLine.setDataPos(dataPos) ;
		}
		CurveObj obj = getCurveObj() ;
		if(mHistoryCursorListener != null && obj != null ){
			int type ;
			int pos = getDataPos()  ;
			// The upper bound for a valid cursor position is the first axis position array's
			// length minus one when axis positions exist, and the curve object's count otherwise.
			int size = getAixsPosList().size();
			int count = obj.getCount();
			if(size > 0){
				float[] axisPosList = getAixsPosList().get(0);
				if(axisPosList != null){
					count = axisPosList.length - 1;
				}
			}
			// With the cursor open, the type is 0 for a position in [0, count) and 2 outside it;
			// for example, pos 240 with count 240 gives 2. With the cursor closed, the last point
			// obj.getCount() - 1 is reported with type 1 for today and 2 for other days.
			if(isOpen){
				if(pos < 0 || pos >= count){
					type = 2 ;
				}else{
					type = 0 ;
				}
			}else{
				pos = obj.getCount() -1 ;
				if(isToday){
					type = 1 ;
				}else{
					type = 2 ;
				}
			}
			//把光标数据设为对应数据，直接通知变换顶栏数据
			CurveColorTextModel colorTextModel = getColorTextModel() ;
			// The color text model is filled at pos before the listener receives it.
			colorTextModel.setColorTextItems(pos, obj);
			mHistoryCursorListener.cursorChange(colorTextModel,getEndTime(), type, obj);
		}
		
	}
	
	
}
