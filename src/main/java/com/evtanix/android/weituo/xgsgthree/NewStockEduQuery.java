/*
 * Queries the new-stock purchase quota for each market and builds the page contents in code.
 * request() sends one query with a single control parameter. receive() parses the table reply into
 * a NewStockQuota and hands it to the handler, choosing a full build or a text update by whether
 * the Shanghai quota view exists yet. The first build adds the Shanghai, KCB and Shenzhen quota
 * lines, separators and a rules section. Later replies only replace the three quota texts. Every
 * view added by updateEduView and createTipsPartView shares the lp layout params object, so margin
 * changes affect all of them.
 */
package com.evtanix.android.weituo.xgsgthree;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.NewStockQuota;
import unnamed.StuffBaseStruct;

/**
 * 申购额度
 *
 */
public class NewStockEduQuery extends LinearLayout implements Component, DataReceiver {

	/**
	 * Margin used on all four sides of the added text views through the shared lp.
	 */
	public int viewMargin= (int) getContext().getResources().getDimension(R.dimen.mytrade_additem_padding);
	/**
	 * Shared by every text view added in code. updateEduView sets its margins, so the rules
	 * section added afterwards gets the same margins.
	 */
	public LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	/**
	 * 上海市场额度
	 */
	public static final String SH_MARKET_ED = "<font color='#494949'>上海市场&nbsp;:&nbsp;可申购&nbsp;</font><font color='#ff7200'>%s&nbsp;</font><font color='#494949'>股</font>";
	/**
	 * 科创板额度
	 */
	public static final String KCB_MARKET_ED = "<font color='#494949'>科创板&nbsp;:&nbsp;可申购&nbsp;</font><font color='#ff7200'>%s&nbsp;</font><font color='#494949'>股</font>";
	/**
	 * 深圳市场额度
	 */
	public static final String SZ_MARKET_ED = "<font color='#494949'>深圳市场&nbsp;:&nbsp;可申购&nbsp;</font><font color='#ff7200'>%s&nbsp;</font><font color='#494949'>股</font>";
	public static final String SH_MARKET_STR = "上海市场";
	public static final String SZ_MARKET_STR = "深圳市场";
	/**
	 * 深市要求五千元市值
	 */
	public static final String SZ_TIPS = "深圳市场5000元市值--<b>可申购500股</b>";
	/**
	 * 科创板五千市值
	 */
	public static final String KCB_TIPS = "科创板5000元市值--<b>可申购500股</b>";
	/**
	 * 上海市场一万市值
	 */
	public static final String SH_TIPS = "上海市场1万元市值--<b>可申购1000股</b>";

	/**
	 * 初始化所有views
	 */
	public static final int INIT_ALL_VIEW = 0x01;
	/**
	 * 只更新额度控件
	 */
	public static final int UPDATE_EDU_VIEW_ONLY = 0x02;
	/**
	 * 额度Key
	 */
	public static final int EDU_KEY = 2121;
	/**
	 * 市场key
	 */
	public static final int MARKET_NAME_KEY = 2171;

	public static final String[] MARKET_MATCHERS = {"上:海:沪","深:圳"};
	public static final String[] MARKET_NAMES = {"上海市场","深圳市场"};

	/**
	 * Runs on the looper of the thread that constructs this view, so receive() may arrive on
	 * another thread while the views are built here.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_ALL_VIEW:
				// The full build runs only when a quota is present and the Shanghai line does not
				// exist yet. It adds the Shanghai line, a separator, the KCB and Shenzhen lines,
				// another separator, then the rules section.
				if (msg.obj != null && findViewById(R.id.sh_edu_view) == null) {
					NewStockQuota newStockQuota = (NewStockQuota) msg.obj;
					updateEduView(NewStockEduQuery.this,Html.fromHtml(String.format(SH_MARKET_ED, newStockQuota.getShQuota())),R.id.sh_edu_view);
					//添加分割线
					createSpeartorView(NewStockEduQuery.this);
					updateEduView(NewStockEduQuery.this,Html.fromHtml(String.format(KCB_MARKET_ED, newStockQuota.getKcbQuota())),R.id.kcb_edu_view);
					updateEduView(NewStockEduQuery.this,Html.fromHtml(String.format(SZ_MARKET_ED, newStockQuota.getSzQuota())),R.id.sz_edu_view);
					//添加分割线
					createSpeartorView(NewStockEduQuery.this);
					//申购规则
					createTipsPartView(NewStockEduQuery.this,getContext());
					break;
				}
				// If the views already exist, control falls through to the update case so nothing
				// is added twice; a null quota stops here.
				if (msg.obj == null) {
					break;
				}
				// 已创建则只更新额度
			case UPDATE_EDU_VIEW_ONLY:
				// Replaces only the three quota texts; updateEduView would still create any line
				// that is missing.
				NewStockQuota quota = (NewStockQuota) msg.obj;
				updateEduView(NewStockEduQuery.this,Html.fromHtml(String.format(SH_MARKET_ED, quota.getShQuota())),R.id.sh_edu_view);
				updateEduView(NewStockEduQuery.this,Html.fromHtml(String.format(KCB_MARKET_ED, quota.getKcbQuota())),R.id.kcb_edu_view);
				updateEduView(NewStockEduQuery.this,Html.fromHtml(String.format(SZ_MARKET_ED, quota.getSzQuota())),R.id.sz_edu_view);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 分割线
	 * @param view
	 */
	private void createSpeartorView(ViewGroup view) {
		// Adds a full-width strip to the given parent, using the separator color and the separator
		// height dimension.
		View spartorView = new View(getContext());
		spartorView.setBackgroundColor(getContext().getResources().getColor(R.color.new_stock_bg_space));
		int height = (int) getContext().getResources().getDimension(R.dimen.hjg_sperator_view);
		view.addView(spartorView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
	}
	
	
	public NewStockEduQuery(Context context) {
		super(context);
	}

	public NewStockEduQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
		// A non-table reply still posts a fresh NewStockQuota that parsing has not filled.
		NewStockQuota eduObject = new NewStockQuota();
		if (stuffBaseStruct instanceof StuffTableStruct) {
			eduObject = parseTableStruct((StuffTableStruct) stuffBaseStruct);
		}
		int msgWhat = INIT_ALL_VIEW;
		// The choice between build and update is made here and checked again in the handler, since
		// views can be added between sending and handling.
		View viewHave = findViewById(R.id.sh_edu_view);
		if (null != viewHave) {
			msgWhat = UPDATE_EDU_VIEW_ONLY;
		}
		if (null != handler) {
			Message msg = Message.obtain();
			msg.what = msgWhat;
			msg.obj = eduObject;
			handler.sendMessage(msg);
		}

	}

	public void onActivity() {

	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void lock() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onPageFinishInflate(HXUIController hxUIController) {
		
	}

	@Override
	public void request() {
		// One control in newline-separated key=value form: the control count, then the id and
		// value of control 0.
		String param = "ctrlcount=1\nctrlid_0=36020\nctrlvalue_0=1";
		MiddlewareProxy.request(2601, 20435,getInstanceId(), param);
	}

	/**
	 * 解析table数据
	 * @param wl
	 * @return
	 */
	private NewStockQuota parseTableStruct(StuffTableStruct wl) {

		String[] edutable = wl.getData(EDU_KEY);
		String[] marketNames = wl.getData(MARKET_NAME_KEY);
		NewStockQuota quotaQuery = new NewStockQuota();
		// If either column is missing, the returned quota has nothing set.
		if(null != edutable && null != marketNames){
			for (int i = 0; i < wl.getRow(); i++) {
				// Each row's market name decides which quota its value fills: type 2 fills
				// Shanghai, 1 fills Shenzhen and 3 fills KCB. Other types are ignored, and a later
				// row of the same type overwrites an earlier one.
				int marketType = WeiTuoUtil.getMarketTypeByName(marketNames[i]);
				if(2 == marketType)
					quotaQuery.setShQuota(edutable[i]); 
				if(1 == marketType)
					quotaQuery.setSzQuota(edutable[i]); 
				if(3 == marketType)
					quotaQuery.setKcbQuota(edutable[i]); 
			}
		}
		
		return quotaQuery;
	}


	/**
	 * 更新、创建控件
	 * @param infoText
	 * @param viewId
	 */
	private void updateEduView(ViewGroup parentView,CharSequence infoText,int viewId){
		View eduView = parentView.findViewById(viewId);
		// Creates the TextView only when it is absent and the text is non-empty; an existing view
		// just receives the new text.
		if (null == eduView) {
			if(!TextUtils.isEmpty(infoText)){
				// 根据数据创建界面
				TextView eduDataView = new TextView(getContext());
				// Changes the shared lp, so every view added with it, before or after, uses these
				// margins.
				lp.setMargins(viewMargin, viewMargin, viewMargin, viewMargin);// 设置textView的margins
				eduDataView.setText(infoText);
				eduDataView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.weituo_font_size_larger));
				// The id lets later calls and the handler's existence check find this line instead
				// of adding another.
				eduDataView.setId(viewId);
				parentView.addView(eduDataView,lp);
			}
		}else{
			TextView textView = (TextView)parentView.findViewById(viewId);
			textView.setText(infoText);
		}
	}
	
	private int getInstanceId() {
		// Falls back to -1 when the registry is full; unlike the list view's version, the id is
		// not stored.
		int instanceid = -1;
		try {
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}
	
	/**
	 * 申购规则
	 * @param parentView
	 * @param context
	 */
	private void createTipsPartView(ViewGroup parentView,Context context) {
		// Builds the rules section in order: a bold title, the tips text from resources, then the
		// Shanghai, KCB and Shenzhen tips rendered from HTML.
		int color = context.getResources().getColor(R.color.weituo_firstpage_font_dark_color);

		TextView title1 = new TextView(context);
		title1.setText("申购额度规则");
		TextPaint tp = title1.getPaint(); 
		// Bolds the title by setting fake bold on its paint, with no bold typeface.
		tp.setFakeBoldText(true); 
		title1.setTextColor(color);
		title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.weituo_font_size_largest));
		parentView.addView(title1,lp);
		
		TextView tipPart1 = new TextView(context);
		String tips1 = context.getResources().getString(R.string.newstock_edu_tips);
		tipPart1.setText(tips1);
		tipPart1.setTextColor(color);
		tipPart1.setLineSpacing(5f, 1.5f);
		parentView.addView(tipPart1,lp);
		//上海市场一万元市值
		TextView tipPartSH = new TextView(context);
		tipPartSH.setTextColor(color);
		tipPartSH.setText(Html.fromHtml(SH_TIPS));
		parentView.addView(tipPartSH,lp);
		//科创板五千元市值
		
		TextView tipPartKCB = new TextView(context);
		tipPartKCB.setTextColor(color);
		tipPartKCB.setText(Html.fromHtml(KCB_TIPS));
		parentView.addView(tipPartKCB,lp);
		//深圳市场5000元市值
		TextView tipPartSZ = new TextView(context);
		tipPartSZ.setTextColor(color);
		tipPartSZ.setText(Html.fromHtml(SZ_TIPS));
		parentView.addView(tipPartSZ,lp);
		
		// The link to more rules appears only when the function manager exists and
		// new_stock_purchase_three_daxin_show equals 10000; the default of 0 hides it.
		boolean declareSwitch = false;
		FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
		if(functionManager != null){
			declareSwitch = (functionManager.getInt("new_stock_purchase_three_daxin_show",0) == 10000) ? true : false;
		}
		if(declareSwitch){
			TextView titleDec = new TextView(context);
			titleDec.setText("更多打新规则在这里>");
			titleDec.setTextColor(context.getResources().getColor(R.color.xianjiadan_background_buy));
			parentView.addView(titleDec,lp);
			titleDec.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The rule page address is read from a string resource when the link is tapped
					// and opened through EQGotoActivityAction.
					String url = getResources().getString(R.string.zs_newstock_rule);
					EQGotoActivityAction gotoAction = new EQGotoActivityAction(1, 1, false, url);
					MiddlewareProxy.executorAction(gotoAction);
				}
			});
		}
	}
}
