/*
 * A singleton controller that registers each curve view as a page under a random UUID key and
 * keeps that page's requests and listeners. It forwards queries to the shared CurveDataProvider,
 * passing a query type code that depends on the trigger. Data coming back is routed by view id: a
 * batch is first checked for equal time-axis lengths, then each model is posted through the
 * Handler to the first request whose view id matches. init must run before any query or removal
 * path, because it fetches the provider and registers this controller as its listener. The class
 * also routes paid-indicator clicks to a payment frame, a fund frame or an SMS pay config request,
 * and builds navigation actions to stock-picking and market overlay frames.
 */
package com.evtanix.android.component.curve.controller;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.SMSPayConfigNetWork;
import com.evtanix.android.component.TejiBuyDescriptionDialog;
import com.evtanix.android.component.curve.data.CurveDataGraphModel;
import com.evtanix.android.component.curve.data.CurveDataProvider;
import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.android.component.curve.view.CurveUnit;
import com.evtanix.android.component.curve.view.KlineUnit;
import com.evtanix.android.component.curve.view.TechUnit;
import com.evtanix.android.component.v14.FragmentTejiBuyDescriptionDialog;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.CurveComponent;
import unnamed.CurveConfig;
import unnamed.CurveController;
import unnamed.CurveDataModel;
import unnamed.EventActionListener;
import unnamed.CurveIndicatorBase;
import unnamed.CurvePage;
import unnamed.CurveRequest;
import unnamed.CurveLifecycle;
import unnamed.DataArrivalListener;
import unnamed.EventTracker;
import unnamed.LoginStateManager;
import unnamed.Logger2;
import unnamed.RequestQueue;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.TechNameUtils;
import unnamed.TradeActionParams;
import unnamed.UserInfoListener;

/**
 * Acts as the request queue for pages and as the listener for data arrival, SMS pay config results
 * and user info changes.
 */
public class CurveCtrlNew implements RequestQueue, CurveController, DataArrivalListener, SMSPayConfigNetWork.SMSPayConfigReceiveListener, UserInfoListener {

	public static final String TJ_YUN_PREFIX = "click.yun.";
	public static final String TJ_CFXF_PREFIX = "click.cfxf.";
	/**
	 * Log tags: DATA_TAG for data arrival, CTRL_TAG for controller calls and VIEW_TAG for
	 * navigation logs.
	 */
	public static final String DATA_TAG = "curvedata";
	public static final String CTRL_TAG = "curvectrl";
	public static final String VIEW_TAG = "curveview";

	/**
	 * Shared instance. The field is public and non-final, and getInstance only creates an instance
	 * while it is null.
	 */
	public static CurveCtrlNew mCurveCtrlNew;

	/**
	 * Pages keyed by the UUID string created in onCurveAttach. A page stays here until
	 * onCurveRemove drops its key.
	 */
	public HashMap<String, CurvePage> mPageMap = null;
	/**
	 * Set only in init, so it is null until init runs.
	 */
	public CurveDataProvider mCurveDataProvider = null;
	/**
	 * Created in the constructor, so it is bound to the looper of the thread that builds the
	 * controller. Data delivery and not-supported notices are posted through it.
	 */
	public Handler dataHandler = null;
	/**
	 * Built lazily on the first call to sendCbasWhenClickCoverIcon and reused afterwards.
	 */
	public HashMap<Integer,String> mCbasMapping = null;

	public int touchAction;
	/**
	 * Tech id last handled by handleChargeTechByOldStyle. receiveSMSPayConfigData reads it later
	 * for its tracking event, because that asynchronous callback is not given a tech id.
	 */
	public int mTechId;

	/**
	 * Lazy creation is synchronized. The constructor is public, however, so callers can still
	 * build separate instances.
	 */
	public static synchronized CurveCtrlNew getInstance() {
		if (mCurveCtrlNew == null) {
			mCurveCtrlNew = new CurveCtrlNew();
		}
		return mCurveCtrlNew;
	}

	/**
	 * Only creates the page map and the Handler. The provider is not wired here, so init is still
	 * required.
	 */
	public CurveCtrlNew() {
		mPageMap = new HashMap<String, CurvePage>();
		dataHandler = new Handler();
	}

	/**
	 * 从曲线视图状态接入
	 */
	@Override
	public void onCurveAttach(CurveLifecycle curveView) {
		// A null view is ignored and no page is created.
		if (curveView == null)
			return;

		boolean isEx = false;
		CurvePage page = null;

		// Linear scan over every page. After a match and break, page holds the owning page; with
		// no match, page is left at the last page visited and isEx stays false.
		Iterator<String> it = mPageMap.keySet().iterator();
		while (it.hasNext()) {
			String k = it.next();
			page = mPageMap.get(k);
			if (page.containsCurveView(curveView)) {
				isEx = true;
				break;
			}
		}

		if (!isEx) {
			// Each attach of an unknown view gets a fresh random key. The same view is never found
			// under two keys because the scan above runs first.
			String key = UUID.randomUUID().toString();

			page = new CurvePage();
			page.setKey(key);
			page.setCurveView(curveView);

			mPageMap.put(key, page);

			// 通知view controller 初始化完毕
			curveView.notifyCurveCtrlInitComplete(key, this,true);
		} else {
			// A view that is already registered gets its existing key back, with the flag false
			// instead of the true sent for a newly created page.
			if (page != null)
				curveView.notifyCurveCtrlInitComplete(page.getKey(), this,false);
		}
	}

	/**
	 * Intentionally empty: the page stays in the map until onCurveRemove.
	 */
	@Override
	public void onCurveDetach(String key, CurveLifecycle curveView) {

	}

	@Override
	public void onCurveRemove(String key, CurveLifecycle curveView) {
		Logger2.debug(CTRL_TAG, "curvectrl_onCurveRemove:key="+key+",size="+mPageMap.size());
		if (mPageMap != null) {
			mPageMap.remove(key);
		}
		// Clears the middleware's temporary realtime request list, then asks the provider to drop
		// what it manages for this key. This needs init to have run first.
		MiddlewareProxy.justClearTempRequestListForRealdata();
		mCurveDataProvider.notifyRemoveManage(key);
	}

	/**
	 * 增加一个请求,相当于每个页面可以自定义增加approach来获取数据
	 */
	@Override
	public boolean addRequest(String key, CurveRequest requestStruct) {
		// A null key or null request throws IllegalStateException. An unknown key returns false
		// and stores nothing.
		Logger2.debug(CTRL_TAG, "curvectrl_addRequest:pageKey="+key);
		if (key == null || requestStruct == null) {
			throw new IllegalStateException("pageKey 和requestStruct 不能为空!");
		}
		CurvePage page = mPageMap.get(key);
		if (page == null) {
			return false;
		}
		page.addRequest(requestStruct);
		return true;
	}

	/**
	 * Same contract as addRequest, but the page replaces a matching request through
	 * addOrReplaceRequest instead of only appending.
	 */
	@Override
	public boolean addRequestOrReplace(String key, CurveRequest requestStruct) {
		Logger2.debug(CTRL_TAG, "curvectrl_addRequest:pageKey=" + key);
		if (key == null || requestStruct == null) {
			throw new IllegalStateException("pageKey 和requestStruct 不能为空!");
		}
		CurvePage page = mPageMap.get(key);
		if (page == null) {
			return false;
		}
		page.addOrReplaceRequest(requestStruct);
		return true;
	}

	/**
	 * Each listener registration below returns false and registers nothing when the key has no
	 * page.
	 */
	@Override
	public boolean addPeriodChangerListener(String key,
			EventActionListener listener) {
		CurvePage page = mPageMap.get(key);
		if (page == null) {
			return false;
		}
		page.addPeriodChangeListener(listener);
		return true;
	}

	@Override
	public boolean addTechChanageListener(String key, EventActionListener listener) {
		CurvePage page = mPageMap.get(key);
		if (page == null) {
			return false;
		}
		page.addTechChangeListener(listener);
		return true;
	}
	
	@Override
	public boolean addCurveClikedListener(String key,EventActionListener listener){
		CurvePage page = mPageMap.get(key);
		if(null == page){
			return false;
		}
		page.addCurveClickListener(listener);
		return true;
	}

	@Override
	public boolean addTweenChangerListener(String key,
			EventActionListener listener) {
		CurvePage page = mPageMap.get(key);
		if (page == null) {
			return false;
		}
		page.addTweenChangeListener(listener);
		return true;
	}

	/**
	 * Stores a single listener on the page. notifyAction reads it back for action 13. An unknown
	 * key is ignored silently.
	 */
	@Override
	public void setForceMeasureListener(String key, EventActionListener listener) {
		CurvePage page = mPageMap.get(key);
		if (page == null) {
			return;
		}
		page.setForceMeasureListener(listener);
	}

	/**
	 * Returns the page for the key, or null when the key is absent.
	 */
	public CurvePage getPageMap(String key) {
		if (mPageMap.containsKey(key)) {
			return mPageMap.get(key);
		}
		return null;
	}

	/**
	 * The action code selects which listeners run: 5 coordinate change, 6 slide, 2 down, 11 long
	 * press. Code 13 goes to the single force-measure listener and returns true even when none is
	 * set. The method returns true only for 6 or 11 when the page has a view, which is then
	 * redrawn. For example, action 2 with down listeners runs them and returns false.
	 */
	@Override
	public boolean notifyAction(String key,int action,TradeActionParams paramObj){
		boolean drawFlag = false;
		
		CurvePage page = mPageMap.get(key);
		if(page == null){
			return false;
		}
		
		ArrayList<EventActionListener> listeners = null;
		
		switch (action) {
		case 5:
			listeners = page.getCoordChangeListeners();
			break;
		case 6:
			listeners = page.getSlideListeners();
			drawFlag = true;
			break;
		case 2:
			listeners = page.getDownListeners();
			break;
		case 11:
			listeners = page.getLongPressListeners();
			drawFlag = true;
			break;
		case 13:
			EventActionListener item = page.getForceMeasureListener();
			if (null != item) {
				item.onEventAction(action, paramObj);
			}
			return true;

		default:
			break;
		}
		
		// Unknown action codes, and pages that return a null list, end here with no listener
		// called.
		if (null == listeners) {
			return false;
		}
		for (EventActionListener item : listeners) {
			item.onEventAction(action, paramObj);
		}
		// Only slide and long press set drawFlag, so only those two trigger a redraw.
		CurveLifecycle view = page.getCurveView();
		if (view != null && drawFlag) {
			view.notifyDraw();
			return true;
		} 
		return false;
	}

	/**
	 * 通知发送历史K线请求
	 */
	@Override
	public int notifyHistoryKlineRequestSend(String key, long hisTime,
			int needCount) {
		// Stores the history time and count on the page, then resends all of the page's requests
		// with query type 3. Returns -1 for an unknown page and 0 otherwise.
		CurvePage page = mPageMap.get(key);
		if (page == null) {
			return -1;
		}
		page.setKlineHistoryParams(hisTime, needCount);
		mCurveDataProvider.query(page.getKey(), page.getRequests(),
				3);
		return 0;
	}

	/**
	 * 通知更换周期
	 */
	public int notifyPeriodChanged(String key, int period) {
		// Stores the new period on the page and resends all of its requests with query type 2.
		CurvePage page = mPageMap.get(key);
		if (page == null) {
			return -1;
		}

		page.setPeriod(period);
		mCurveDataProvider.query(page.getKey(), page.getRequests(),
				2);
		return 0;
	}
	
	
	
	/**
	 * 数据到达后,先校验各个数据的时间轴长度是否一致,一致时再分发
	 */
    @Override    	
    public void notifyAllDataArrival(ArrayList<Integer> vids, ArrayList<CurveDataModel> dataModels) {
        // The two lists are paired by index, so a size mismatch throws.
        if(vids.size() != dataModels.size()){
            throw new IllegalStateException("notifyAllDataArrival");
        }
        // -1 marks a length that has not been read yet.
        int lengthFirst = -1;
        int lengthDown = -1;
        boolean isLengthEqual = true;
        int dispathlegth = -1; //这个是需要给调度图的长度
        CurveObj curveObj = null;
        //如果vidsize 传过来的只有一个，就需要特殊处理下
        if(vids.size() == 1){
            CurveDataModel dataModel = dataModels.get(0);
            curveObj = dataModel.getCurveObj();
            if(curveObj != null){
                lengthFirst = curveObj.prinHQtimeLegth();
                if(curveObj.getBaseFile()!=null){
                    lengthDown = curveObj.getBaseFile().getTotalPoint();
                }
            }
            //长度相等且有效,则可以去调度图
            isLengthEqual = lengthFirst == lengthDown && lengthFirst != -1;
            dispathlegth = lengthFirst;
        }else{
            //如果vidsize 传过来的超过一个，就需要逐个判断
        	for(int i = 0;i<vids.size();i++){
              CurveDataModel dataModel = dataModels.get(i);
                curveObj = dataModel.getCurveObj();
                if(curveObj!= null){
                    int legth = curveObj.prinHQtimeLegth();
                    if(legth != dispathlegth && dispathlegth != -1){
                        isLengthEqual = false;
                        continue;
                    }
                    dispathlegth = legth;
                }
            }
        }
        // On equal lengths, every indicator gets the shared length as its draw count before its
        // model is dispatched. Because notifyDataArrival posts, delivery happens later on the
        // Handler's thread.
        if(isLengthEqual){//如果长度相等
        	int i = 0;
        	for(i = 0;i<vids.size();i++){
            CurveDataModel dataModel = dataModels.get(i);
            CurveIndicatorBase indicator = dataModel.getCurveObj();
            if(indicator != null){
                indicator.setShouldDrawCount(dispathlegth);
            }
                notifyDataArrival(vids.get(i),dataModel);
                Logger2.info(DATA_TAG,"----CurveCtrlNew_notifyAllDataArrival():vLength="+vids.size()+"--时间轴数据相等--dispathlegth="+dispathlegth+", techid="+dataModel.getTechId());
            }
        }else{
            // On unequal lengths nothing is dispatched for the whole batch; the branches below
            // only log.
            if(vids.size()==1){
                Logger2.info(DATA_TAG,"vLegth =1 时间轴数据不相等----vUp ="+lengthDown+"----vDown="+lengthFirst);
            }else{
                //日志
            	for(int i = 0;i<vids.size();i++){
                    CurveDataModel dataModel = dataModels.get(i);
                    curveObj = dataModel.getCurveObj();
                    if(curveObj!= null){
                        lengthFirst = curveObj.prinHQtimeLegth();
                        Logger2.info(DATA_TAG,"vLegth =2 时间轴数据不相等----vId ="+String.valueOf(vids.get(i))+"----dispathlegth="+lengthFirst);
                    }
                }
            }
        }
    }

	/**
	 * 发送页面当前的全部请求
	 */
	@Override
	public int notifyRequestSend(String key) {
		// Returns -1 when the page is missing or has no request list. Otherwise it syncs
		// klinecount across the requests, then queries with the page's own query type.
		CurvePage page = mPageMap.get(key);
		if (page == null || page.getRequests() == null) {
			return -1;
		}
		Logger2.debug(CTRL_TAG, "curvectrl_notifyRequestSend:pageKey="+key+",size="+page.getRequests().size());
		adapterKlineCount(page.getRequests());
		mCurveDataProvider.query(page.getKey(), page.getRequests(), page.getQueryType());
		return 0;
	}

	/**
	 * 初始化
	 */
	@Override
	public int init() {
		// Fetches the provider singleton, initializes its cache and registers this controller for
		// both data arrival and model change. User info changes are subscribed to only if user
		// info already exists. Always returns 0.
		mCurveDataProvider = CurveDataProvider.getInstance();
		mCurveDataProvider.initCacheMap();
		mCurveDataProvider.registerDataArraivalListener(this);
		mCurveDataProvider.registerModelChange(this);
		if (MiddlewareProxy.getUserInfo() != null) {
			MiddlewareProxy.getUserInfo().addListener(this);
		}
		return 0;
	}

	/**
	 * 用户变更通知
	 */
	@Override
	public void onSidChanged(String oldSid, String newSid) {
		// The provider is notified only when the sid actually differs. TextUtils.equals treats two
		// nulls as equal.
		if (!TextUtils.equals(oldSid, newSid)) {
			mCurveDataProvider.notifyJCMMOpenOrClose();
		}
	}

	/**
	 * 用户名通知
	 */
	@Override
	public void onNameChanged(String oldUserName, String newUserName) {

	}

	/**
	 * 获取用户License
	 */
	@Override
	public String getUserLicense() {
		// Returns a fixed license string.
		return "ctrlnew";
	}

	@Override
	public void setJCMMOpenOrClose(int status) {
		// The status is stored in the runtime data manager when it exists. The provider is
		// notified only after init has set it.
		if (MiddlewareProxy.getmRuntimeDataManager() != null) {
			MiddlewareProxy.getmRuntimeDataManager().setCfxfStatus(status);
		}
		if (null != mCurveDataProvider) {
			mCurveDataProvider.notifyJCMMOpenOrClose();
		}
	}

	/**
	 * 复权状态变更: 小周期在本地重新计算,否则重新请求数据
	 */
	public int notifyCFQKlineRequestSend(String key, int state, CurveDataGraphModel model) {
		// Records the new adjustment state in the runtime struct and on the page. For a small
		// period with a model, the main KlineUnit and non-main TechUnit data are recomputed
		// locally and redrawn, with no query sent. A big period or a null model resends all
		// requests with type 4. A model without a curve object returns -1.
		Logger2.debug(CTRL_TAG, "curvectrl_notifyCFQKlineRequestSend:key="+key+",state="+state);
		CurvePage page = mPageMap.get(key);
		if (page == null) {
			return -1;
		}
		MiddlewareProxy.getmRuntimeDataManager().getCurveRuntimeDataStruct()
				.setState(state);
		page.setState(state);
		if(model != null){
		    CurveIndicatorBase ciObj = model.getCurveObj();
		    if(ciObj == null){
		        return -1;
		    }
		    if(!HexinUtils.isBigPeriod(ciObj.getStockPeriod())){
		        if (page.getRequests() != null && page.getRequests().size() > 0) {
	                for (int i = 0; i < page.getRequests().size(); i++) {
	                    CurveRequest request = page.getRequests().get(i);
	                    if (request.isMain()&&(request.getConfig() instanceof KlineUnit)) {
	                        KlineUnit unit = (KlineUnit)request.getConfig();
	                        CurveObj obj = unit.getCurveObj();
	                        
	                        // Converts from the state recorded on the object to the target,
	                        // recalculates over the graph model's start-to-end range, then records
	                        // the target. The next change therefore converts from this state.
	                        int srcStateCQ = obj.getSrcStateCQ();
	                        obj.convertQuan(srcStateCQ, state);
	                        obj.recalculate(unit.getGraphModel().getStart(), unit.getGraphModel().getEnd(),
	                                        unit.getGraphModel().getLineDescList());
	                        obj.setSrcStatCQ(state);
	                 
	                        // Only the main K-line also recomputes its change values and pushes
	                        // the data on to its display.
	                        obj.reCalculateKLine_zhangFu();
	                        unit.dispatchDataToJeton();
	                    }else if (!request.isMain()&&(request.getConfig() instanceof TechUnit)){
	                        CurveUnit unit = (TechUnit)request.getConfig();
	                        CurveObj obj = unit.getCurveObj();
	                        
	                        int srcStateCQ = obj.getSrcStateCQ();
	                        obj.convertQuan(srcStateCQ, state);
	                        obj.recalculate(unit.getGraphModel().getStart(), unit.getGraphModel().getEnd(),
	                                        unit.getGraphModel().getLineDescList());
	                        obj.setSrcStatCQ(state);
	                        
	                    }
	                }
	            }

	            if(MiddlewareProxy.getmRuntimeDataManager()==null){
	                return -1;
	            }

	            // Tells the view about the state change before redrawing, then returns without
	            // querying the provider.
	            CurveLifecycle view = page.getCurveView();
	            if (view != null) {
	                view.notifyCFQChanage();
	                view.notifyDraw();
	            }
	            return 0;
		    }
		
		}
		if (null != mCurveDataProvider) {
		    // Copies the request references into a new list, so the provider receives a list
		    // separate from the page's own list while sharing the same request objects.
		    ArrayList<CurveRequest> temp = new ArrayList<CurveRequest>();
			if (page.getRequests() != null && page.getRequests().size() > 0) {
			    temp.addAll(page.getRequests());
			}
			mCurveDataProvider.query(page.getKey(),temp,4);
		}
		return 0;
	}

	/**
	 * 通知发送历史分时请求
	 */
	public boolean notifyHistoryFenshiRequestSend(String key, long time,int defType) {
		// Stores the history time and type on the page and resends all of its requests with query
		// type 5. Returns false for an unknown page.
		CurvePage page = mPageMap.get(key);
		if (page != null) {
			page.setFenshiHistoryParams(time, defType);
			mCurveDataProvider.query(page.getKey(), page.getRequests(),5);
			return true;
		}
		return false;
	}

    /**
     * Forwarded only once init has set the provider.
     */
    public void notifyYidongDataArrival(String pageKey, Object data, boolean flag) {
        if(null != mCurveDataProvider) mCurveDataProvider.notifyYidongDataArrive(pageKey, data, flag);
    }

    /**
	 * 获取某个页面关联的指标描述TECHDESC
	 */
	@Override
	public HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> getTotalTechMap() {
		// Delegates to the provider, so it needs init first.
		return mCurveDataProvider.getTotalTechMap();
	}

	@Override
	public void notifyTechChange(HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> techMap) {

		// Pushes the description map to every non-main request on every page. Main requests are
		// skipped.
		if (mPageMap == null) {
			return;
		}

		Set<String> keys = mPageMap.keySet();
		Iterator<String> iterator = keys.iterator();

		while(iterator.hasNext()){
			String key = iterator.next();
			CurvePage page = mPageMap.get(key);
			if(page.getRequests() != null) {
				for (CurveRequest request : page.getRequests()) {
					if (request.getConfig() != null && !request.isMain()) {
					    request.getConfig().receiveDESCData(techMap);
					}
				}
			}
		}
	}
	
    /**
     * 用户更换指标
     */
    public int notifyTechChanged(String key, CurveRequest request) {
        // Replaces the request on the page, then queries only this one request with type 1 instead
        // of the whole page.
        Logger2.debug(CTRL_TAG, "curvectrl_notifyTechChanged:");
        CurvePage page = mPageMap.get(key);
        if (page == null) {
            return -1;
        }

        page.addOrReplaceRequest(request);
        ArrayList<CurveRequest> temp = new ArrayList<CurveRequest>();
        temp.add(request);
        mCurveDataProvider.query(page.getKey(), temp,
                1);

        return 0;
    }

	/**
	 * 清除所有的请求
	 */
	@Override
	public void clearRequest() {
		// Empties every page's request list but keeps the pages registered.
		Set<String> keys = mPageMap.keySet();
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			CurvePage page = mPageMap.get(key);
			page.clearRequests();
		}
	}

	/**
	 * 处理收费指标
	 */
	@Override
	public void notifySendRequestTechPremium(int techId,
			EQBasicStockInfo basicInfo) {
		requestPremium(techId,basicInfo);
	}

	private void requestPremium(int techId, EQBasicStockInfo basicInfo) {
		// With no user info, or with isMtUser true, only an activity navigation runs. The listed
		// ids then send tracking and go to payment, 7006 goes to the fund frame, and every other
		// id takes the old-style SMS path.
		if (MiddlewareProxy.getUserInfo() == null || MiddlewareProxy.getUserInfo().isMtUser()) {
			MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
			return;
		}
		switch (techId) {
			case 7030:
			case 7031:
			case 7032:
			case 7130:
			case 7131:
			case 7132:
			case 7134:
			case 7135:
			case 7136:
			case 7137:
			case 7138:
			case 7139:
			case 7140:
				sendCbasWhenClickCoverIcon(techId, 2780, basicInfo);
				gotoPay(techId);
				break;
			case 7006:
				sendCbasWhenClickCoverIcon(techId, 2780, basicInfo);
				handleFundFightCoverClick(techId);
				break;
			default:
				handleChargeTechByOldStyle(techId, basicInfo);
				break;
		}
	}

	private void handleChargeTechByOldStyle(int techId, EQBasicStockInfo basicInfo) {
		mTechId = techId;
		// Group id mapping: 100 and 7133 map to 13, 101 maps to 4, and any other id maps to 0.
		int techGroupId = 0;
		switch (techId) {
		case 100:
			techGroupId = 13;
			break;
		case 101:
			techGroupId = 4;
			break;
		case 7133:
            techGroupId = 13;
			break;
		default:
		    break;
		}
		
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		String mobilePhone = "";
		if (userInfo != null) {
			mobilePhone = userInfo.getMobile();
		}
		// With no mobile number, a tracking event is sent and navigation goes to frame 1721
		// carrying the group id. With a mobile number, a permission value is looked up for the
		// group. If it is non-null, a new SMS pay config request starts and its result arrives in
		// receiveSMSPayConfigData.
		if (TextUtils.isEmpty(mobilePhone)) {
			CbasTracker.sendEvent(1,
					"zhedang." + CbasTracker.getTechKey(techId),
					true, null, basicInfo,
					new CbasEvent(String.valueOf(1721)));
			EQGotoFrameAction action = new EQGotoFrameAction(
					1,
					1721);
			action.setParam(new EQGotoParam(0,
					techGroupId));
			MiddlewareProxy.executorAction(action);
		} else {
			String permissionBite = LoginStateManager.getInstance().getPermissionBite(techGroupId);
			if(null != permissionBite){
				SMSPayConfigNetWork sMSPayConfigNetWork = new SMSPayConfigNetWork();
				sMSPayConfigNetWork.setPermissionBite(permissionBite);
				sMSPayConfigNetWork.addSMSPayConfigReceiveListener(this);
				sMSPayConfigNetWork.request();
			}
		}
	}

	private void handleFundFightCoverClick(int techId) {
		// Runs only when the tech has a non-empty title. It saves a flag keyed by the prefix plus
		// the id, for example "sp_key_curvecover_tech7006", then navigates to frame 2780 with the
		// tech id.
		if (!TextUtils.isEmpty(TechNameUtils.getTechTitle(techId))) {
			String spKey = "sp_key_curvecover_tech".concat("" + techId);
			SharedPrefUtils.saveBoolean(HexinApplication.getHxApplication(), "sp_show_curvecover_forguide", spKey, true);
			EQAction action = new EQGotoFrameAction(1, 2780);
			action.setParam(new RuntimeParam(20, Integer.valueOf(techId)));
			MiddlewareProxy.executorAction(action);
		}
	}

	private void sendCbasWhenClickCoverIcon(int techId, int frameId, EQBasicStockInfo basicInfo) {
		// The mapping is filled once and reused on later calls.
		if (mCbasMapping == null) {
			mCbasMapping = new HashMap<Integer, String>();
			mCbasMapping.put(7031, "mar_all_207_fenshi_ddjl");
			mCbasMapping.put(7030, "mar_all_207_fenshi_bbd");
			mCbasMapping.put(7131, "mar_all_207_kxian_ddjl");
			mCbasMapping.put(7130, "mar_all_207_kxian_bbd");
			mCbasMapping.put(7032, "mar_all_207_fenshi_ddje");
			mCbasMapping.put(7132, "mar_all_207_kxian_ddje");
			mCbasMapping.put(7136, "mar_all_231_kxian_macdy");
			mCbasMapping.put(7137, "mar_all_231_kxian_kdjy");
			mCbasMapping.put(7138, "mar_all_231_kxian_wry");
			mCbasMapping.put(7139, "mar_all_231_kxian_rsiy");
			mCbasMapping.put(7134, "mar_all_115_kxian_sqdb");
			mCbasMapping.put(7135, "mar_all_115_kxian_dpqyb");
			mCbasMapping.put(7140, "mar_all_196_kxian_dxb");
			mCbasMapping.put(7133, "mar_all_207_kxian_zlmm");
			mCbasMapping.put(7006, "free_kaitong_fundfight");
		}
		String cbasId = mCbasMapping.get(techId);
		String cbasObj = "zhedang." + CbasTracker.getTechKey(techId);
		// An event is sent only for mapped tech ids and a frame id other than -1. Unmapped ids
		// send nothing.
		if (!TextUtils.isEmpty(cbasId) && frameId != -1) {
			CbasTracker.sendEvent(1, cbasObj, true, null, basicInfo, new CbasEvent(String.valueOf(frameId), null, cbasId));
		}
	}

	/**
	 * Same frame and parameter as the fund path, but with no title check and no saved flag.
	 */
	private void gotoPay(int techId) {
		    EQAction action = new EQGotoFrameAction(1, 2780);
		    action.setParam(new RuntimeParam(20, Integer.valueOf(techId)));
		    MiddlewareProxy.executorAction(action);
	}

	/**
	 * MACD KDJ WR RSI 跳转到选股页面
	 */
	public void notifyGoCloudPage(int techId) {
		String techName = "";
		// Only four ids get a name. Any other id leaves the name empty and still navigates, with
		// the URL formatted using the empty name.
		switch (techId) {
		case 7136:
			techName = "macd";
			break;
		case 7137:
			techName = "kdj";
			break;
		case 7138:
			techName = "wr";
			break;
		case 7139:
			techName = "rsi";
			break;
		}
		EQAction action = new EQGotoFrameAction(1, 2400);
		String xfxgUrl = String.format(HexinApplication.getHxApplication()
				.getString(R.string.xuangu_tech_url), techName);
		RuntimeParam param = new EQGotoParam(35, null);
		param.setValue(new String[] {
				xfxgUrl,
				techName.toUpperCase()
						+ HexinApplication.getHxApplication().getResources()
								.getString(R.string.xugu_page_title) });
		action.setParam(param);
		MiddlewareProxy.executorAction(action);
	}

	/**
	 * Returns null when there is no application, or when either lookup is missing or empty.
	 * Otherwise the URL is formatted with the code string and the numeric period.
	 */
	private String generateXGUrl(int techType, int period) {
		Application app = HexinApplication.getHxApplication();
		if (app != null) {
			String codeStr = CurveConfig.curveCodes.get(techType);
			String descStr = CurveConfig.periodNames.get(period);
			if (codeStr != null && descStr != null && !"".equals(codeStr)
					&& !"".equals(descStr)) {
				return String.format(
						app.getString(R.string.cfxf_xuangu_url), codeStr, Integer.valueOf(period));
			}
		}
		return null;
	}

	/**
	 * 从曲线页面 跳转到 超大单选股页面
	 */
	public void notifyGoCFXFXGPage(int techType, int period) {
		String url = generateXGUrl(techType, period);
		Logger2.info(VIEW_TAG, "notifyGoCFXFXGPage():xfxgUrl=" + url);
		// A null URL means no navigation. When it does navigate, the action asks to return to the
		// last tab.
		if (url != null) {
			EQGotoFrameAction action = new EQGotoFrameAction(
					1,
					2804);
			String cfxf = HexinApplication.getHxApplication().getString(
					R.string.ths_cfxf);
			action.setParam(new RuntimeParam(19, CommonBrowserLayout
					.createCommonBrowserEnity(cfxf, url)));
			action.isGoback2LastTab = true;
			MiddlewareProxy.executorAction(action);
		}
	}

	/**
	 * 分时K线大盘蒙层
	 */
	public void notifyDPOverLayClicked(EQBasicStockInfo curStockInfo,boolean isLargeOverlay) {
		// Returns early for null info or an empty code. A missing market is looked up from the
		// code and written back into the caller's object, and the method returns if the market is
		// still empty.
		if (curStockInfo == null) {
			return;
		}
		String stockcode = curStockInfo.mStockCode;
		if(TextUtils.isEmpty(stockcode)){
			return ;
		}
		String stockmarket = curStockInfo.mMarket;
		if(TextUtils.isEmpty(stockmarket)){
			stockmarket = MiddlewareProxy.getStockMarket(stockcode);
			curStockInfo.mMarket = stockmarket;
			if (TextUtils.isEmpty(stockmarket)) {
				return;
			}
		}
		EventTracker.trackEvent();
		// The large overlay uses frame 2225 and the normal overlay uses 2210. Both receive a new
		// stock info built from name, code and market.
		int frameid = 2210;
		if(isLargeOverlay){
			frameid = 2225;
		}
		EQGotoUnknownFrameAction action = new EQGotoUnknownFrameAction(1, frameid, (byte) 1, stockmarket);
		EQBasicStockInfo param = new EQBasicStockInfo(curStockInfo.mStockName, stockcode, stockmarket);
		action.setParam(new EQGotoParam(1, param));
		action.setAddToStackDirect(true);
		MiddlewareProxy.executorAction(action);
	}

	public int getTouchAction() {
		return touchAction;
	}

	public void setTouchAction(int touchAction) {
		this.touchAction = touchAction;
	}

	/**
	 * 通知控制器取消历史分时的请求数据
	 */
	public void removeFenshiHistoryRequestParams(String key) {
		// The three removal methods are null-safe and do nothing for unknown keys.
		if (mPageMap == null || key == null) {
			return;
		}
		CurvePage page = mPageMap.get(key);
		if (page != null) {
			page.clearFenshiHistoryRequestParams();
		}
	}

	@Override
	public void removeHistoryRequests(String pageKey) {
		if (mPageMap == null || pageKey == null) {
			return;
		}
		CurvePage page = mPageMap.get(pageKey);
		if (page != null) {
			page.clearHistoryRequests();
		}
	}

	@Override
	public void removeRequests(String pageKey) {
		if (mPageMap == null || pageKey == null) {
			return;
		}
		CurvePage page = mPageMap.get(pageKey);
		if (page != null) {
			page.clearRequests();
		}
	}

	/**
	 * Delegates to the provider, so it needs init first.
	 */
	public void removeDataReceive(String pageKey) {
		mCurveDataProvider.removeMainunitRequest(pageKey);
	}

	@Override
	public void receiveSMSPayConfigData(HashMap<Integer, Object> dataMap) {
		// The map must hold an Integer under the third data id. The value is read here, before
		// posting, and the whole reaction is skipped when there is no activity handler.
		final int dataID = ((Integer) dataMap.get(TejiBuyDescriptionDialog.dataIDS[2])).intValue();
		if (MiddlewareProxy.getActivityHandler() != null) {
			MiddlewareProxy.getActivityHandler().post(new Runnable() {
				@Override
				public void run() {
					EQAction action = null;
					int backActionID = -1;
					if (dataID == TejiBuyDescriptionDialog.ONESENDSMS || dataID == TejiBuyDescriptionDialog.GOTOJINGDOU || dataID == TejiBuyDescriptionDialog.URLBUY) {
						// Below SDK 14 a frame action is used. From 14 on, a dialog is shown
						// instead and action stays null, so no tracking or navigation follows.
						if (Build.VERSION.SDK_INT < 14) {
							backActionID = 2788;
							action = new EQGotoFrameAction(1, backActionID);
							action.setParam(new EQGotoParam(0, dataMap));
						} else {
							FragmentTejiBuyDescriptionDialog dialog = new FragmentTejiBuyDescriptionDialog(dataMap);
							dialog.show(MiddlewareProxy.getActivity().getFragmentManager(), "dialog");
						}
					} else if (dataID == TejiBuyDescriptionDialog.TWOSENDSMS) {
						backActionID = 1719;
						action = new EQGotoFrameAction(1, backActionID);
						action.setParam(new EQGotoParam(0, dataMap));
					} else if (dataID == TejiBuyDescriptionDialog.THREESENDSMS) {
						backActionID = 1720;
						action = new EQGotoFrameAction(1, backActionID);
						action.setParam(new EQGotoParam(0, dataMap));
					}
					if (action != null) {
						// In every branch that builds an action, backActionID is also set, so each
						// navigation is paired with a tracking event using mTechId.
						if (backActionID != -1) {
							CbasTracker.sendEvent(1,
									"zhedang." + CbasTracker.getTechKey(mTechId),
									true, null, null,
									new CbasEvent(String.valueOf(backActionID)));
						}
						MiddlewareProxy.executorAction(action);
					}
				}
			});
		}
	}

	@Override
	public void notifyNotSupportTech(int vid, final Set<Integer> newTechNoSupports) {
		if (mPageMap == null) {
			return ;
		}
		// The page scan runs later on the Handler's thread. On each page, only the first matching
		// non-main request with a config is notified. The break ends the inner loop only, so other
		// pages can also be notified.
		if (dataHandler != null) {
			final int technicalVid = vid;
			dataHandler.post(new Runnable() { 
				@Override
				public void run() {  
					Set<String> keys = mPageMap.keySet(); 
					Iterator<String> iterator = keys.iterator();
					while(iterator.hasNext()){
						String key = iterator.next();
						ArrayList<CurveRequest> curveRequestList = mPageMap.get(key).getRequests();
						if (curveRequestList != null) {
							for (int i = 0; i < curveRequestList.size(); i++) {
								CurveRequest curveRequest = curveRequestList.get(i);
								int viewID = curveRequest.getViewId();
								if (viewID == technicalVid) {
									CurveComponent component = curveRequest.getConfig();
									if (component != null && !curveRequest.isMain()) {
										component.notifyNotSupportTech(newTechNoSupports);
										break;
									}
								}
							}
						}
					}
				} 
			}); 
		}
	}
	
	private void adapterKlineCount(ArrayList<CurveRequest> requests) {
		int time = -1;
		// Runs only when the first request's type counts as not main. The count comes from the
		// first KlineUnit config, and the method stops if there is none.
		if (requests == null || requests.size() <= 0 || !CurveConfig.isNotMain(requests.get(0).getRequestType())) {
			return ;
		}
		Iterator<CurveRequest> iterator = requests.iterator();
		while (iterator.hasNext()) {
			CurveRequest curveRequest = iterator.next();
			if (curveRequest.getConfig() instanceof KlineUnit) {
				time = ((KlineUnit) curveRequest.getConfig()).getRequestCount();
				break ;
			}
		}
		if (time == -1) {
			return ;
		}
		// Overwrites klinecount only in requests that already carry that parameter. For example, a
		// KlineUnit count of 300 becomes "300"; no key is added where it is absent.
		iterator = requests.iterator();
		while (iterator.hasNext()) {
			CurveRequest curveRequest = iterator.next();
			HashMap<String,String> requestParams = curveRequest.getParams();
			if (requestParams != null && requestParams.containsKey("klinecount") ) {
				requestParams.put("klinecount", String.valueOf(time));
			}
		}
	}

	/**
	 * 盘后数据处理
	 */
	@Override
	public void notifyKCBPanHouDataArrival(ArrayList<Integer> viewIDList,ArrayList<CurveDataModel> dataModelList) {
		// Unlike notifyAllDataArrival, a size mismatch or null list returns silently. There is no
		// cross-model length check: each model draws its own time-axis length.
		if(viewIDList == null || dataModelList == null || viewIDList.size() != dataModelList.size()){
			return;
		}
		CurveObj ciObj = null;
		CurveDataModel dataModel = null;
		for(int i = 0; i < viewIDList.size();i++){
			dataModel = dataModelList.get(i);
			ciObj = dataModel.getCurveObj();
			if(ciObj != null){
				ciObj.setShouldDrawCount(ciObj.prinHQtimeLegth());
			}
			notifyDataArrival(viewIDList.get(i), dataModel);
		}
	}

	@Override
	public void notifyDataArrival(final int vid, final CurveDataModel dataModel) {
	    Logger2.debug(CTRL_TAG, "curvectrl_notifyDataArrival:vid=" + vid);
        // The view lookup happens when the runnable runs, so a page removed before then no longer
        // receives the data.
        if (dataHandler != null) {
            dataHandler.post(new Runnable() {
                @Override
                public void run() {
                    CurveComponent component = getOnReceiveDataListenerFromPages(vid);
                    if (component != null) {
                        component.receiveData(dataModel);
                    }
                }
            });
        }
	}
	
    /**
     * Description: 找到所有可能的页面，然后从request去所有的插件
     * 
     * @param vid
     * @return
     */
    private CurveComponent getOnReceiveDataListenerFromPages(int vid) {
        // Returns the config of the first request with this view id, searching pages in hash map
        // order. Main requests are included, and a null config is returned as is.
        if(null == mPageMap){
            return null;
        }

        Set<String> keys = mPageMap.keySet();
        Iterator<String> iterator = keys.iterator();

        while(iterator.hasNext()){
            String key = iterator.next();
            CurvePage page = mPageMap.get(key);
            if(page.getRequests() != null) {
                for (CurveRequest request : page.getRequests()) {
                    if (request.getViewId() == vid) {
                        return request.getConfig();
                    }
                }
            }
        }
        return null;
    }	
    
    @Override
    public boolean isMultiable() {
        // Always returns false.
        return false;
    }

	
}
