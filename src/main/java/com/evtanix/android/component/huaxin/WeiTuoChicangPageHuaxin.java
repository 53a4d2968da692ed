/*
 * A holdings page that stacks a capital summary, a stock list, a fund section and a product
 * section inside one ScrollView, wired up in onFinishInflate. The stock and fund sections expand
 * and collapse when their headers are tapped. The fund header first sends a request and only
 * toggles after a StuffTextStruct with id 3058 reaches receive; after that, taps toggle it
 * directly. Capital data fills the two header totals and calls hxLccc.request0, whose value is
 * passed back into personalCapital. Each ListView4ScrollView reports through setScrollAble whether
 * the outer ScrollView may intercept touches.
 */
package com.evtanix.android.component.huaxin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.component.WeiTuoChichangPersonalCapitalHuaxin;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.RuntimeDataManager;
import unnamed.DataReceiver;
import unnamed.TitleStruct;
import unnamed.ThemeChangeListener2;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class WeiTuoChicangPageHuaxin extends RelativeLayout implements ComponentContainer,ThemeChangeListener2,
 															DataReceiver, ListView4ScrollView.ScrollAbleListener{
	public WeiTuoChichangPersonalCapitalHuaxin personalCapital;//我的 资金
	public WeiTuoChicangStockList stockList;//股票持仓信息列表
	public ScrollView scrollView;
	public RelativeLayout middleGupiao,middleJjing;
	public HxLccc hxLccc;
	public Button refreshBtn;
	/**
	 * True until the first 3058 reply; while true, a tap on the fund header sends a request
	 * instead of toggling.
	 */
	public boolean kfsjjctr = true;
	/**
	 * -1 means not registered; getInstanceId registers the page lazily.
	 */
	public int mInstanceId;
	/**
	 * True means the next header tap shows the section, and false means it hides it.
	 */
	public boolean flagGupiao = true;
	public boolean flagJijing = true;
	public TextView tvGupiao,tvJijing;

	public WeiTuoChicangPageHuaxin(Context context) {
		super(context);
		mInstanceId = -1;
	}
	
	public WeiTuoChicangPageHuaxin(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInstanceId = -1;
	}
	
	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerForeground() {
		ThemeManager.addThemeChangeListener(this);
	}

	@Override
	public void onComponentContainerRemove() {
		ThemeManager.removeThemeChangeListener(this);

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void onPageFinishInflate(HXUIController hxUIController) {

	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void request() {
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setVisible(false);
		return titleStruct;
	}

	@Override
	public void notifyThemeChanged() {
		initTheme();
	}
	
	private void init(){
		scrollView = (ScrollView) findViewById(R.id.scroll_view);

		//总资产
		personalCapital = (WeiTuoChichangPersonalCapitalHuaxin) findViewById(R.id.chicang_personal_capital);
		
		// Receives the stock and fund totals, writes them to the header texts and then asks hxLccc
		// to reload; hxLccc's DateListener below forwards its value to setTotalWorthDataRMB.
		personalCapital.registerOnLister(new WeiTuoChichangPersonalCapitalHuaxin.DataListener(){
			@Override
			public void setDate(String gp,String jj) {
				// tvGupiao and tvJijing are only looked up at the end of init, so a callback that
				// arrives earlier skips them.
				if(tvGupiao!=null)tvGupiao.setText(""+gp);
				if(tvJijing!=null)tvJijing.setText(""+jj);
				if(hxLccc!=null)hxLccc.request0();
			}
		});
	
		//股票持仓
		stockList = (WeiTuoChicangStockList) findViewById(R.id.chicang_stock_list);
		middleGupiao = (RelativeLayout)this.findViewById(R.id.middle_gupiao);
		final View topGupiao  = this.findViewById(R.id.top_gupiao);
		topGupiao.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(flagGupiao){
					flagGupiao = false;
					middleGupiao.setVisibility(View.VISIBLE);
				}else{
					flagGupiao = true;
					middleGupiao.setVisibility(View.GONE);
				}
				
			}
		});
		((ListView4ScrollView) findViewById(R.id.stockcodelist)).registerLister(this);
		
		
		//基金
		middleJjing = (RelativeLayout)this.findViewById(R.id.middle_jijing);
		final View topJijing = this.findViewById(R.id.top_jijing);
		topJijing.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(kfsjjctr){//先发请求，收到3058的回复后再展开/收起
					// getInstanceId registers the page on first use, and that id is passed with
					// the request.
					MiddlewareProxy.request(2604, 2037, getInstanceId(), "");
				}else{
					if(flagJijing){
						flagJijing = false;
						middleJjing.setVisibility(View.VISIBLE);
					}else{
						flagJijing = true;
						middleJjing.setVisibility(View.GONE);
					}
				}
			}
		});
		((ListView4ScrollView) findViewById(R.id.dragable_listview)).registerLister(this);

		//理财产品，
		hxLccc =  (HxLccc)this.findViewById(R.id.hxlc);
		hxLccc.registerOnLister(new HxLccc.DateListener() {
			@Override
			public void setDate(String aa) {
				personalCapital.setTotalWorthDataRMB(aa);
			}
		});
		((ListView4ScrollView) findViewById(R.id.dragable_listview_licai)).registerLister(this);


		//刷新按钮
		refreshBtn =  (Button)findViewById(R.id.refresh_buttom);
		refreshBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Refresh reloads only the capital summary and the stock list.
				if (personalCapital != null) {
					personalCapital.requestCurrentPageData();
				}
				if(stockList != null){
					stockList.requestByRefresh();
				}
			}
		});
		final RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
		// Clears the cross-tab jump flag in the shared runtime data each time the page inflates.
		if(mRuntimeDataManager!=null){
            mRuntimeDataManager.setCrossTabJump(false);
		}
		tvGupiao = (TextView)findViewById(R.id.tv_value_gupiao);
		tvJijing = (TextView)findViewById(R.id.tv_value_jijing);

		// Must run after personalCapital, stockList and refreshBtn are found, because initTheme
		// dereferences all three.
		initTheme();
	}
	
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		personalCapital.initTheme();
		stockList.initTheme();
		refreshBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.refresh_button_img));


	}
	
	private int getInstanceId() {
		if (mInstanceId == -1) {
			try {
				// If registration throws QueueFullException, the id stays -1 and the next call
				// tries again.
				mInstanceId = InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
		}
		return mInstanceId;
	}
	
	@Override
	public void onFinishInflate() {
		// init runs here because the child views found by findViewById exist only after inflation.
		init();
		super.onFinishInflate();
	}

	@Override
	public void receive(StuffBaseStruct arg0) {
		if(arg0 instanceof StuffTextStruct){
			StuffTextStruct stuff = (StuffTextStruct)arg0;
			final int id = stuff.getId();
			final String caption = stuff.getCaption();
			final String content = stuff.getContent();
			// The 3058 reply marks the fund request as done: later taps toggle without requesting,
			// and this reply itself toggles the section once.
			if(id==3058){
				// post runs the flag and visibility changes on the view's UI thread.
				this.post(new Runnable() {
					@Override
					public void run() {
						kfsjjctr = false;
						if(flagJijing){
							flagJijing = false;
							middleJjing.setVisibility(View.VISIBLE);
						}else{
							flagJijing = true;
							middleJjing.setVisibility(View.GONE);
						}
						
					}
				});
			}else{
				// Any other text reply is shown as a dialog with its caption and content.
				this.post(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						builder.setTitle(caption);
						builder.setMessage(content);
						builder.setPositiveButton(getContext().getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (dialog != null) {
									dialog.dismiss();// 关闭dialog 
								}
							}
						});
						builder.create().show();
					}
				});
			}
		}
	}
	
	@Override
	public void setScrollAble(boolean isMove) {
		// isMove true lets the ScrollView intercept touches again; false blocks interception so
		// the inner list can scroll.
		scrollView.requestDisallowInterceptTouchEvent(!isMove);
	}
}
