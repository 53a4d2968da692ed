/*
 * Builds the home-page menu grid and an optional promotional logo. The constructor fills three
 * parallel vectors of label, icon resource and target frame id from configuration flags.
 * onFinishInflate then turns the icons into bitmaps, attaches the grid adapter and registers for
 * push updates. On each return to the foreground, the page refreshes the message-center icon from
 * preferences and, at most every 30 minutes, starts a worker thread that fetches logo JSON and
 * reports back through handler messages. Grid taps map the tapped index to a frame request, with
 * login-dependent rerouting for a few entries.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import com.evtanix.android.service.push.PushService;
import unnamed.PageLifecycle;
import unnamed.PageTitleProvider;
import unnamed.UrlUtils;
import unnamed.HttpClient;
import unnamed.AccountManager;
import com.evtanix.app.FunctionManager;
import unnamed.BackgroundTaskManager;
import unnamed.RuntimeDataManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import unnamed.DelayedRequest;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.StockCodeValidator;
import unnamed.RequestSender;
import unnamed.PreferenceStore;
import unnamed.SharedPrefs;
import unnamed.ImageRefreshRunnable;
import unnamed.OperationFetchTask;
import unnamed.MenuAdapter;
import unnamed.OperationState;
import unnamed.FirstPageHandler;

public class FirstPage extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, PageLifecycle, PageTitleProvider{

    /**
     * Default labels, index-aligned with RESOURCEIDS and FRAME_IDS; the layout-10000 branch in the
     * constructor reassigns this static array, so the replacement holds for every later instance.
     */
    public static String[] SELECT_NAME = {"个人中心","我的自选","委托交易","我的持仓","大盘走势","分类排名","热门板块",
        "其它市场","实时资讯","决策密码","Level-2","选股","意见反馈","消息中心","系统设置"};
        
    /**
     * Icons for the default layout, one per entry of SELECT_NAME at the same index.
     */
    public static final int[] RESOURCEIDS = {R.drawable.myaccount,R.drawable.sy_myself,R.drawable.weituojiaoyi,
        R.drawable.mychicang,R.drawable.dapanzoushi,R.drawable.fenleipaiming,R.drawable.bankuaifenxi,
        R.drawable.qitashichang,R.drawable.zixunzhongxin,R.drawable.juecemima
        ,R.drawable.level ,R.drawable.select_stock ,R.drawable.yijianfankui
        ,R.drawable.xiaoxizhongxin,R.drawable.xitongshezhi};

    public static final String[] SELECT_NAME_QS = {"个人中心","我的自选","委托交易","我的持仓","大盘走势","分类排名","热门板块",
		"其它市场","实时资讯","决策密码","Level-2","选股","意见反馈","消息中心","系统设置"};
        
    public static final int[] RESOURCEIDS_QS = {R.drawable.myaccount,R.drawable.sy_myself,R.drawable.weituojiaoyi,
		R.drawable.mychicang,R.drawable.dapanzoushi,R.drawable.fenleipaiming,R.drawable.bankuaifenxi,
		R.drawable.qitashichang,R.drawable.zixunzhongxin,R.drawable.juecemima
		,R.drawable.level ,R.drawable.select_stock ,R.drawable.yijianfankui
		,R.drawable.xiaoxizhongxin,R.drawable.xitongshezhi};
    
    /**
     * Keys matched against the first_page_seq resource; a match at index j selects SELECT_NAME[j],
     * RESOURCEIDS[j] and FRAME_IDS[j].
     */
    public static final String firstpage_layout[] ={
		"gerenzhongxin",
		"sy_myself",
		"weituojiaoyi",
		"mychicang",
		"dapanzoushi",
		"fenleipaiming",
		"bankuaifenxi",
		"qitashichang",
		"zixunzhongxin",
		"juecemima",
		"level",
		"xuangumoxing",
		"yijianfankui",
		"xiaoxizhongxin",
		"xitongshezhi",
		"lianxunzixun"
	};
    
	/**
	 * Target frame ids sent as requests when the matching grid cell is tapped.
	 */
	public static final int[] FRAME_IDS = {2300,2201,2602,2250,
        2202,2203,2204,2271,
        1564,2784,2785,2714,
        1722,2721,2282};
        
        public static final int[] FRAME_IDS_QS = {2300,2201,2602,2250,
		2202,2203,2204,2271,
		1564,2784,2785,2714,
		1722,2721,2282};
	
    //当前页对应名称和图标
    private Vector menuNames = new Vector ();
    /**
     * menuNames, resIds and frameIds always grow together, so one index names the same grid cell
     * in all three, and in bitmaps once loaded.
     */
    private Vector resIds = new Vector ();
    private Vector frameIds = new Vector();
    
    /**
     * Copies of each icon in resIds order; notityPushUpdate and refreshNewPushIcon swap single
     * entries, and onRemove recycles all of them and sets the array to null.
     */
    private Bitmap[] bitmaps = null;
    private GridView gridView;
    //上次刷新时间（30分钟内不刷新）
    private long lastRefreshTime;
    /**
     * Views from the inflated layout; they stay null until onFinishInflate runs.
     */
    private ImageView operationLogo;
    private ImageView operationCloseLogo;

    /**
     * Last parsed logo configuration; fetchOperationInfo snapshots it before parsing so
     * handleOperationState can compare the old and new values.
     */
    private OperationState operationState;
    private String indexUrl = "http://i.portal.example/mobile/index.php?platform=gphone";
    /**
     * Set when a new push arrives or when the stored push flag is true; cleared only by
     * refreshNewPushIcon.
     */
    private boolean newPush = false;
    private RelativeLayout selfAdLayout = null;
    
    PushService eventManager;

    /**
     * Carries results to the UI as messages: what 1 holds a downloaded logo bitmap, what 2 a state
     * change, and what 0 is sent once from onFinishInflate.
     */
    private FirstPageHandler handler = new FirstPageHandler(this, null);

    //菜单adapter
    private MenuAdapter menuAdapter;
    
    /**
     * main构造方法
     */
    public FirstPage(Context context,AttributeSet attrs) {
        super(context,attrs);
        // Style 0 copies the default arrays in order, 10000 builds the order from resources, and
        // any other value leaves the base menu empty before the optional entries below.
        int style = RequestSender.getConfigStore().getInt("firstpage_layout", 0);
        if(style == 0){
			        for(int i=0; i<SELECT_NAME.length; i++)
			        {
					    menuNames.add(SELECT_NAME [i]);
				    }
				
				    for(int i=0; i<RESOURCEIDS.length; i++)
				    {
					    resIds.add(RESOURCEIDS [i]);
				    }
				
				    for(int i=0; i<FRAME_IDS.length; i++)
				    {
						frameIds.add(FRAME_IDS[i]);
				    }
				
        }else if(style == 10000){
				// Only the labels come from resources here; icons and frame ids are still taken
				// from the static arrays at the matched index.
				SELECT_NAME = getContext().getResources().getStringArray(R.array.first_page_menu_name);
				String array_firstpage_array[] = getContext().getResources().getStringArray(R.array.first_page_seq);
				
				// The resource sequence sets the order: for each key it scans firstpage_layout,
				// and a key listed twice adds two cells. Keys with no match add nothing.
				for(int i = 0;i<array_firstpage_array.length;i++){
					for(int j= 0;j<firstpage_layout.length;j++){
						if(array_firstpage_array[i].equals(firstpage_layout[j])){
							menuNames.add(SELECT_NAME[j]);
							resIds.add(RESOURCEIDS[j]);
							frameIds.add(FRAME_IDS[j]);
							Log.e("1111111111111", SELECT_NAME[j] + "  " + RESOURCEIDS[j] + "  " + FRAME_IDS[j]);
							break;
						}
					}
				}
        }
        // Each block below appends an optional cell after the base menu. Some flags add their cell
        // at the default 0 and others only at 10000.
        int lianxunzixun = RequestSender.getConfigStore().getInt("lianxun_zixun", 0);
        if(lianxunzixun == 0){
        	menuNames.add("星海资讯");
			resIds.add(R.drawable.lhzq_logo);
			frameIds.add(2821);
        }
        
        int lingnanchuangfu = RequestSender.getConfigStore().getInt("gzzq_lingnanchuangfu", 0);
        if(lingnanchuangfu == 10000){
        	menuNames.add(getContext().getResources().getString(R.string.gzzq_lingnanchuangfu));
			resIds.add(R.drawable.lingnanchuangfu);
			frameIds.add(2967);
        }
        
        int investorProtect = RequestSender.getConfigStore().getInt("is_investor_protect", 0);
        if(investorProtect == 0){
        	menuNames.add(getContext().getResources().getString(R.string.investor_protect));
			resIds.add(R.drawable.touzizhebaohu);
			frameIds.add(2966);
        }
        
        int zhongyuanMenus = RequestSender.getConfigStore().getInt("zhongyuan_new_menus", 0);
        if(zhongyuanMenus == 10000){
        	//预约开户
        	menuNames.add(getContext().getResources().getString(R.string.text_zhongyuan_yykh));
			resIds.add(R.drawable.yuyuekaihu);
			frameIds.add(2993);
			//我的空间
			menuNames.add(getContext().getResources().getString(R.string.text_zhongyuan_wdkj));
			resIds.add(R.drawable.wodekongjian);
			frameIds.add(2994);
			//风险评测
			menuNames.add(getContext().getResources().getString(R.string.text_zhongyuan_fxpc));
			resIds.add(R.drawable.fengxianpingce);
			frameIds.add(2995);
        }
        
        // Unlike the other flags, this one defaults to 10000, so the margin-trading cell appears
        // only when the config explicitly stores 0.
        int rzrq = RequestSender.getConfigStore().getInt("show_wt_rzrq_on_firstpage", 10000);
        if(rzrq == 0){
        	menuNames.add(getContext().getResources().getString(R.string.rzrq));
			resIds.add(R.drawable.mychicang);
			frameIds.add(2647);
        }
        
        int qilu = RequestSender.getConfigStore().getInt("show_qilu_caifutaishan", 0);
        if(qilu==10000){
        	menuNames.add(getContext().getResources().getString(R.string.text_qilu_cfts));
			resIds.add(R.drawable.caifutaishan);
			frameIds.add(2731);
			
			menuNames.add(getContext().getResources().getString(R.string.text_fundsupermarket));
			resIds.add(R.drawable.fundsupermarker);
			frameIds.add(2308);
        }
        
    }
    
    private void loadBitmaps(){
        // When bitmaps is null, a new array sized to resIds is allocated. A non-null array of
        // another length is refilled in place, and one of length 12 is left untouched.
        if(bitmaps == null || bitmaps.length != 12){
            if(bitmaps == null){
                bitmaps = new Bitmap[resIds.size ()];
            }
            Resources resources = getResources();
            if(resources != null){
                for(int i=0; i<resIds.size (); i++) {
                    Drawable drawable = resources.getDrawable((Integer)resIds.get (i));
                    if(drawable != null){
                        bitmaps [i] = copyOf(drawable);
                    }
                }
            }
        }
    }

    private static Bitmap copyOf(Drawable drawable){
        // The cast assumes every icon resource is a bitmap drawable.
        Bitmap source = ((BitmapDrawable)drawable).getBitmap();
        // Copies with the source's config, or ARGB_8888 when that is null, into an immutable
        // bitmap owned by this page, so recycling it in onRemove leaves the resource's own bitmap
        // alone.
        return source.copy(source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Static accessors that give outside helpers access to this page's private state and methods.
     */
    public static void setOperationVisible(FirstPage page, boolean show){
        page.applyOperationVisibility(show);
    }

    public static Bitmap[] getBitmaps(FirstPage page){
        return page.bitmaps;
    }

    public static Vector getResIds(FirstPage page){
        return page.resIds;
    }

    /**
     * 是否有新信息到来
     */
    public static boolean hasNewPush(FirstPage page){
        return page.newPush;
    }

    public static Vector getMenuNames(FirstPage page){
        return page.menuNames;
    }

    public static MenuAdapter getMenuAdapter(FirstPage page){
        return page.menuAdapter;
    }

    public static void requestOperationInfo(FirstPage page){
        page.fetchOperationInfo();
    }

    public static ImageView getOperationLogo(FirstPage page){
        return page.operationLogo;
    }

    public static void startOperationRefresh(FirstPage page){
        page.refreshOperationData();
    }

    /**
     * currentState is the snapshot taken before the fetch. operationState is null when no JSON has
     * been parsed yet, and then a plain state message is sent.
     */
    private void handleOperationState(OperationState currentState){
    	if(operationState == null){
            sendStateMessage();
        }else{
			Bitmap operationBitmap = null;
            int state = operationState.state;
            Log.e("FirstPage", "handleOpStruct state="+state+", id="+ operationState.id +",imgUrl="+ operationState.imgUrl +",locationUrl="+ operationState.locationUrl);
            switch(state){
            	// State 1 downloads the logo image. Only a successfully decoded bitmap is posted
            	// as message 1; a failed download or decode sends nothing.
            	case 1:
                    InputStream is = null;
                    try {
                        is = HttpClient.requestStream(operationState.imgUrl, null, 2);
                        operationBitmap = BitmapFactory.decodeStream(is);
                    } catch (ClientProtocolException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    
                    if(operationBitmap != null){
                        Message message = new Message();
                        message.what = 1;
                        message.obj = operationBitmap;
                        handler.sendMessage(message);
                    }
            		break;
            	case 2:
            		// State 2 clears the logo and signals only when there was no earlier state and
            		// no image URL. Otherwise the earlier snapshot is restored, which can be null.
            		if(currentState == null && (operationState.imgUrl == null || operationState.imgUrl.length() == 0)){
            			operationState = null;
            			sendStateMessage();
            		}
            		else{
            			operationState = currentState;
            		}
            		
            		break;
            	// Any other state value only sends the state message.
            	default:
                    sendStateMessage();
            		break;
            }
    	}
    }
    
    /**
     * 发送状态消息
     */
    private void sendStateMessage(){
        // Message 2 with arg1 0 is the state notice used by every branch of handleOperationState
        // that has no bitmap to deliver.
        Message message = new Message();
        message.what = 2;
        message.arg1 = 0;
        handler.sendMessage(message);
    }
    
    /**
     * A null or empty response returns early and keeps the previous operationState, so
     * handleOperationState then acts on the old configuration again.
     */
    private void parseOperationJson(String jsonString){
    	Log.e("FirstPage", "parseJsonString jsonString="+jsonString);
    	if(jsonString == null || jsonString.length() <= 0){
    		return;
    	}
    	
    	// The old state is replaced before parsing. If a key is missing, JSONException stops the
    	// parse and keeps only the fields already read, in the order state, id, imgurl,
    	// locationurl.
    	operationState = new OperationState(this, null);
    	try {
			JSONObject jsonObject = new JSONObject(jsonString);
			operationState.state = jsonObject.getInt("state");
			operationState.id = jsonObject.getInt("id");
			operationState.imgUrl = jsonObject.getString("imgurl");
			operationState.locationUrl = jsonObject.getString("locationurl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Persists whether the logo may be shown; the close button stores false, which hides it on
     * later launches too.
     */
    private void setLogoVerified(boolean verified){
		SharedPrefs.putBoolean(getContext(), "Is_show_fistpagelogo", "fistpagead_verify", verified);
    }
    
    private boolean shouldShowLogo(){
		boolean result = true;
		// Defaults to true when nothing has been stored yet.
		boolean lastSharedPost = SharedPrefs.getBoolean(getContext(), "Is_show_fistpagelogo", "fistpagead_verify", true);
		result = lastSharedPost;    	
		return result;
    }
    
    @Override public void notityPushUpdate(){
        // The field is set before the local variable of the same name shadows it below.
        newPush = true;
        Drawable newPush = getContext().getResources().getDrawable(R.drawable.xiaoxizhongxin_new);
        // Swaps the message-center icon for the "new" badge. Both this and
        // refreshNewPushIcon locate that slot by its resource id in resIds.
        int index = resIds.indexOf(R.drawable.xiaoxizhongxin);
        if (index >= 0) {
            bitmaps[index] = copyOf(newPush);
        }
        // View.post runs the redraw on the UI thread after the icon swap.
        post(new ImageRefreshRunnable(this));
    }
    
    /**
     * Returns true at most once per 30 minutes (1,800,000 ms) and moves the timestamp only on
     * success. Example: the first call sees lastRefreshTime 0 and passes; a call 10 minutes later
     * fails; one at 31 minutes passes again.
     */
    private boolean isRefreshDue(){
        boolean result = false;
        long curTime = System.currentTimeMillis();
        if(curTime - lastRefreshTime > 1800000){
        	lastRefreshTime = curTime;
        	result = true;
        }
        return result;
    }
    
    private void applyOperationVisibility(boolean show){
    	if(show){
			if(selfAdLayout != null){
				selfAdLayout.setVisibility(View.VISIBLE);
			}
    		if(operationLogo != null){
    			operationLogo.setVisibility(View.VISIBLE);
    		}  
    		if(operationCloseLogo != null){
    			operationCloseLogo.setVisibility(View.VISIBLE);
    		}
    	}else {
    		// The hide path calls the two logo views without a null check, so it needs
    		// onFinishInflate to have found them.
    		operationLogo.setVisibility(View.GONE);
    		operationCloseLogo.setVisibility(View.GONE);
			if(selfAdLayout != null){
				selfAdLayout.setVisibility(View.GONE);
			}
    	}
    }
    
    private void refreshNewPushIcon(){
        Drawable notityDrawable = null;
        
        // The flag is stored under the account name when an account exists, and otherwise under "is_new_push".
        SharedPreferences settings = getContext().getSharedPreferences("push_setting.dat", Context.MODE_PRIVATE);
        // The stored flag picks which icon goes into the message-center slot, and newPush mirrors
        // it.
        if(settings != null){
            UserInfo account = RequestSender.getAccountState();
            boolean ret = false;
            if(account != null) {
                ret = settings.getBoolean(account.getUserName(), false);
            }else {
                ret = settings.getBoolean("is_new_push", false);
            }
        	if(ret){
        		newPush = true;
                notityDrawable = getContext ().getResources().getDrawable(R.drawable.xiaoxizhongxin_new);
        	}else{
        		newPush = false;
                notityDrawable =getContext().getResources().getDrawable(R.drawable.xiaoxizhongxin);
        	}
        }

        // Callers check that resIds holds the message-center icon first, so indexOf does not
        // return -1 here. The adapter is then told to redraw the grid.
        bitmaps[resIds.indexOf(R.drawable.xiaoxizhongxin)] = copyOf(notityDrawable);
        menuAdapter.notifyDataSetChanged();
        requestLayout();
    }
    
    /**
     * 刷新操作logo数据
     */
    private void refreshOperationData(){
		// The logo preference is checked first; when it is false, the 30-minute timer is not
		// consumed.
		if (shouldShowLogo() && isRefreshDue()) {
			new Thread(new OperationFetchTask(this)).start();
		}
    }
    
    // 拉取运营logo配置并解析处理
    private void fetchOperationInfo() {
		StringBuffer url = new StringBuffer();
		url.append(getContext().getResources().getString(R.string.operation_logo_url));
		// Sends the previous id, or 0 when there is none, to the logo endpoint.
		if (operationState != null && operationState.id > 0) {
			url.append("id=").append(operationState.id);
		}
		else{
			url.append("id=").append(0);
		}
		
		String appVersion = new StringBuffer().append("G037.08.47.1.32").toString();
		String account = "";
		if(RequestSender.getAccountState() == null){
			
		}
		else if(RequestSender.getAccountState().getUserName() == null){
			
		}
		else{
			account = RequestSender.getAccountState().getUserName();
		}
		String userId = "";
		if(RequestSender.getAccountState() == null){
			
		}
		else if(RequestSender.getAccountState().getUserId() == null){
			
		}
		else{
			userId = RequestSender.getAccountState().getUserId();
		}
		// The "for" and "sourceid" values come from PreferenceStore and are appended as returned,
		// without encoding.
		PreferenceStore ps = new PreferenceStore(getContext());
		String phoneModel = "", android_version = "";
		try {
			// The account, model and OS release are URL-encoded. The user id is only trimmed, and
			// both stay empty when there is no account.
			account = URLEncoder.encode(account, "UTF-8");
			phoneModel = URLEncoder.encode(Build.MODEL, "UTF-8");
			android_version = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		url.append("&account=").append(account).append("&userid=").append(userId.trim())
		.append("&platform=").append("gphone")
		.append("&appver=").append(appVersion)
		.append("&for=").append(ps.getValue("for"))
		.append("&sourceid=").append(ps.getValue("sourceid"))
		.append("&phone=").append(phoneModel)
		.append("&android_version=").append(android_version);
			
		String jsonString = null;
		
		// Kept because parseOperationJson replaces operationState, while handleOperationState
		// needs the value from before the request.
		OperationState tempState = operationState;
    		
		try {
			jsonString = HttpClient.requestText(url.toString(), null, 2);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// A failed request leaves jsonString null, so parsing is skipped and the previous state is
		// handled again.
		parseOperationJson(jsonString);
		handleOperationState(tempState);
    }
    
    @Override
    protected void onFinishInflate() {
        // Finds the views, whose ids must exist in the inflated layout, and makes the logo and its
        // close button clickable.
        operationLogo = (ImageView) findViewById(R.id.operation_logo);
        operationLogo.setOnClickListener(this);
        
        operationCloseLogo = (ImageView) findViewById(R.id.operation_close_logo);
        operationCloseLogo.setOnClickListener(this);
        
        selfAdLayout = (RelativeLayout)findViewById(R.id.self_ad);

        indexUrl = getContext().getResources().getString(R.string.zone_url_index);

        gridView = (GridView)findViewById(R.id.firstpagegrid);
        
        // Bitmaps are loaded before the adapter is created, so the grid has icons on its first
        // draw.
        loadBitmaps();
        
        FunctionManager confiStore = RequestSender.getConfigStore();
        
        if(gridView != null){
            gridView.setVerticalSpacing(15);
            // A value of 10000 switches the grid to three columns; otherwise the column count is
            // left as the layout defines it.
            int is_new = confiStore != null ? RequestSender.getConfigStore().getInt("is_firstpage_new_layout", 0) : 0;
            if(is_new == 10000){
				gridView.setNumColumns(3);
            	
            }
            menuAdapter = new MenuAdapter(this);
            if(menuAdapter != null){
              	gridView.setAdapter(menuAdapter);
            }

            gridView.setOnItemClickListener(this);
        }
        
        // Registers with the push singleton; onRemove unregisters this page.
        eventManager = PushService.getInstance();
        eventManager.addPushUpdateListener(this);
        
		// With the ad flag set, the stored preference decides visibility and message 0 is queued
		// to the handler. Otherwise the logo views are hidden.
		if (confiStore.getInt("is_show_firstpage_ad", 0) == 10000) {
			if (!shouldShowLogo()) {
				applyOperationVisibility(false);
			}
			else {
				applyOperationVisibility(true);
			}
			handler.sendEmptyMessage(0);
		}else{
			applyOperationVisibility(false);
		}
    }
    
    @Override public boolean onTouchEvent(MotionEvent event){
        return super.onTouchEvent(event);
    }
    
    @Override
    public void onBackground(){
    }
    
    @Override
    public void onForeground() {
        // Expects this page to sit two levels below its container; when that container is a
        // FirstPageQueue, it is asked to check its ad loading.
        View firstPageQueue = (View) getParent().getParent();
        if (firstPageQueue instanceof FirstPageQueue) {
            ((FirstPageQueue) firstPageQueue).checkAdLoad();
        }
        
    	// Starts the shared background task manager only when it is not already running, so
    	// repeated foregrounds do not start it twice.
    	BackgroundTaskManager taskManager = BackgroundTaskManager.getInstance();
    	if(!taskManager.isRunning()){
    		taskManager.start();
    	}
        
        // The contains check protects refreshNewPushIcon, which indexes bitmaps by the
        // message-center icon's position.
        if(resIds.contains(R.drawable.xiaoxizhongxin)){
            refreshNewPushIcon();
        }
        
        // Subject to the logo preference and the 30-minute limit, so most foreground returns do
        // not fetch.
        refreshOperationData();
    }

	@Override
	public void lock() {
		
	}
	
	@Override
	public void unlock() {
	}
	
	@Override
	public void onPageFinishInflate() {
	}
	
	@Override
	public void onActivity() {
	}
    
    @Override public void onRemove(){
        // Recycles every icon copy and drops the array.
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            bitmaps = null;
        }
        // Pairs with the registration in onFinishInflate so the push service no longer calls this
        // page.
        eventManager.removePushUpdateListener(this);
    }
    
    @Override public void onClick(View view) {
        // Closing stores false so later launches keep the logo hidden, and hides both views when
        // the logo is showing.
        if (view == operationCloseLogo) {
            setLogoVerified(false);
            
            if(operationLogo.getVisibility() == View.VISIBLE){
                operationLogo.setVisibility(View.GONE);
                operationCloseLogo.setVisibility(View.GONE);
            }
        }
        // The logo opens its location URL through request 2309 only when a state with a non-empty
        // URL has been parsed.
        if (view == operationLogo && operationState != null && operationState.locationUrl != null
                && operationState.locationUrl.length() > 0) {
            Log.e("FirstPage", "onClick "+ operationState.locationUrl);
            EQAction requestPack = new RequestPacket(1, 2309);
            EQGotoParam param = new EQGotoParam(0,operationState.locationUrl);
            requestPack.setParam(param);
            RequestSender.sendRequest(requestPack);
        }
    }

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Request 2790 is the fallback, used only when the tapped index is beyond the frame id
        // list.
        EQAction request = new RequestPacket(1, 2790);
        RuntimeDataManager paramHolder = MiddlewareProxy.getmRuntimeDataManager();
        if (frameIds.size() > i) {
            request = new RequestPacket(1, ((Integer) frameIds.get(i)).intValue());
            // In the default layout, index 0 is the personal center: an account that is not an Mt
            // user opens the formatted index URL with goto type 19, and anything else sends a
            // DelayedRequest.
            if (RequestSender.getConfigStore().getInt("firstpage_layout", 0) == 0) {
                // 个人中心：未登录时走登录请求
                if (i == 0) {
                    UserInfo account = RequestSender.getAccountState();
                    if (account != null && !account.isMtUser()) {
                        String url = UrlUtils.formatUrl(indexUrl, "");
                        request = new RequestPacket(1, 2300);
                        request.setParam(new EQGotoParam(19, url));
                    } else {
                        request = new DelayedRequest(1, 0, false);
                    }
                }
            } else if (((Integer) frameIds.get(i)).intValue() == 2714) {
                // In other layouts, frame 2714 is sent as 2781 instead.
                request = new RequestPacket(1, 2781);
            }
            // The trade entry (frame 2602) is matched by frame id. The remotewt resource set to "1"
            // launches the validator and sends nothing. A credit login goes to 2647 with "xyyyb",
            // and a trade login goes to 2607.
            if (((Integer) frameIds.get(i)).intValue() == 2602) {
                paramHolder.setClickRzrqShotCut(false);
                if ("1".equals(getContext().getString(R.string.remotewt))) {
                    StockCodeValidator.launch(getContext());
                    return;
                }
                if (paramHolder != null && paramHolder.isRzrqXYLoginState()) {
                    request = new RequestPacket(0, 2647);
                    request.setParam(new EQGotoParam(0, "xyyyb"));
                } else if (paramHolder != null && paramHolder.isLoginState()) {
                    request = new RequestPacket(0, 2607);
                }
            } else if (((Integer) frameIds.get(i)).intValue() == 2647) {
                // Margin-trading entry: a credit login opens 2647 with "xyyyb", a login with
                // margin login opens plain 2647, and a login without one goes to 2680 with goto
                // type 34 and value 4.
                if (paramHolder != null && paramHolder.isRzrqXYLoginState()) {
                    request = new RequestPacket(0, 2647);
                    request.setParam(new EQGotoParam(0, "xyyyb"));
                } else if (paramHolder != null && paramHolder.isLoginState()) {
                    if (paramHolder.isRzrqLoginState()) {
                        request = new RequestPacket(0, 2647);
                    } else {
                        request = new RequestPacket(0, 2680);
                        request.setParam(new EQGotoParam(34, Integer.valueOf(4)));
                        paramHolder.setClickRzrqShotCut(true);
                    }
                } else {
                    // With no login, the user is sent to the trade entry 2602 with the same type
                    // 34 and value 4, and the shortcut flag is set.
                    request = new RequestPacket(0, 2602);
                    request.setParam(new EQGotoParam(34, Integer.valueOf(4)));
                    paramHolder.setClickRzrqShotCut(true);
                }
            }
        }
        // Every path that does not return early ends in exactly one sendRequest call.
        RequestSender.sendRequest(request);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramPack) {
    }

    /**
     * Always returns 0, whatever message is passed in.
     */
    public int OnNotifyProcess(String errorMsg) {
        return 0;
    }
}
