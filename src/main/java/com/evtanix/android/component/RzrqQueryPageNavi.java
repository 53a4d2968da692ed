/*
 * Navigation bar with a back button and a title that follows the selected button of a
 * GGPriceButtonBar. changeTitle stores the chosen index and sends UPDATE_TITLE to TitleHandler.
 * TitleHandler runs on the main looper and sets the title to TITLES at that index. TITLES is
 * static and loaded from a string array resource in initViews, so all instances share the last
 * loaded array.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.BackEvent;
import unnamed.RuntimeParam;
import unnamed.RequestSender;
import unnamed.ButtonTitleListener;

public class RzrqQueryPageNavi extends LinearLayout implements
		View.OnClickListener, PageLifecycle ,ButtonTitleListener{
	
	public static final String[] GZ_TITLES = new String[] { "资金股份综合查询","资金股份综合查询", "资金股份综合查询"};

	/**
	 * Null until an instance inflates. The index passed to changeTitle must fall within its
	 * length.
	 */
	public static String[] TITLES = null;
	private String title = null;// 标题
	private TitleHandler titleHandler;// 标题更新处理器
	private TextView titleView = null;
	private int pageCount = 0;
	private Button backButton = null;
	private GGPriceButtonBar buttonBar;
	private int titleIndex;
	
    public static final int UPDATE_TITLE = 1;
    
    public RzrqQueryPageNavi(Context context) {
		super(context);
	}

	public RzrqQueryPageNavi(Context context, AttributeSet set) {
		super(context, set);
	}

	private void initViews() {
		TITLES = getResources().getStringArray(R.array.rzrq_fzcx_title); 
		titleView = (TextView) findViewById(R.id.navi_title);
		
		backButton = (Button) findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);
		
		buttonBar = (GGPriceButtonBar) findViewById(R.id.navi_buttonbar);
		buttonBar.addChengeTitleListrner(this);
		titleHandler = new TitleHandler(this);
	}
	
	/**
	 * Static accessors that TitleHandler uses to reach the title view and the current index.
	 */
	public static TextView getTitleView(RzrqQueryPageNavi x) {
		return x.titleView;
	}
	
	public static int getTitleIndex(RzrqQueryPageNavi x) {
		return x.titleIndex;
	}
	
	@Override
	protected void onFinishInflate() {
		// Here the superclass finishes inflation before the views are looked up.
		super.onFinishInflate();
		initViews();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {// 返回
			RequestSender.dispatchAction(new BackEvent(1));
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onRemove() {
		
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void changeTitle(int index) {// 按钮条切换时回调，更新标题
		
		
		// The index is read only when TitleHandler handles the message, so after several quick
		// changes the title shows the latest one.
		this.titleIndex = index;
		this.titleHandler.sendEmptyMessage(UPDATE_TITLE);
	}
	
	public int OnNotifyProcess(String temp) {
		return 0;
	}
	
	@Override
	public void lock() {
		
	}
	
	@Override
	public void unlock() {
		
	}
	
	/**
	 * 在界面线程按当前选中序号更新标题
	 */
	private static class TitleHandler extends Handler {
		private final RzrqQueryPageNavi navi;

		TitleHandler(RzrqQueryPageNavi navi) {
			// Bound to the main looper, so the TextView is updated on the UI thread whatever
			// thread calls changeTitle.
			super(Looper.getMainLooper());
			this.navi = navi;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_TITLE) {
				getTitleView(navi).setText(TITLES[getTitleIndex(navi)]);
			}
		}
	}
	
}
