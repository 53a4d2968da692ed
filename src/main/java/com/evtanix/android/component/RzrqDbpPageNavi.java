/*
 * Navigation bar for the collateral transfer pages, with a back button and a title that follows
 * the selected button-bar entry. GGPriceButtonBar calls changeTitle(index), which stores the index
 * and sends UPDATE_TITLE to DbpTitleHandler. The handler is bound to the main looper and sets the
 * title text from TITLES at the stored index. The back button sends BackEvent(1). initViews must
 * run, through onFinishInflate, before any title change, because it creates the handler.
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

import unnamed.BackEvent;
import unnamed.ButtonTitleListener;
import unnamed.PageLifecycle;
import unnamed.RuntimeParam;
import unnamed.RequestSender;

public class RzrqDbpPageNavi extends LinearLayout implements View.OnClickListener, PageLifecycle, ButtonTitleListener {

	public final static int UPDATE_TITLE = 1;
	
	private String pageTitle = null;

	/**
	 * The index from the button bar must be 0, 1 or 2, or the array lookup in the handler fails.
	 */
	public final static String[] TITLES = {"担保品转入","担保品转出","担保品划转撤单"};
	
	private TextView titleView = null;

	private int pageState = 0x00;
	
	/**
	 * Written by changeTitle and read later by the handler, so only the latest value is shown. Two
	 * quick changes to 0 and then 2 both display TITLES[2].
	 */
	private int titleIndex;

	private GGPriceButtonBar buttonBar;
	
	private Button backButton = null;
	
	private DbpTitleHandler titleHandler;
	
	public static int getTitleIndex(RzrqDbpPageNavi navi) {
		return navi.titleIndex;
	}

	public static TextView getTitleView(RzrqDbpPageNavi navi) {
		return navi.titleView;
	}

	public RzrqDbpPageNavi(Context context) {
		super(context);
	}

	public RzrqDbpPageNavi(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.navi_title);
		backButton = (Button) findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);
		buttonBar = (GGPriceButtonBar) findViewById(R.id.navi_buttonbar);
		// The listener is registered before titleHandler exists, so a changeTitle call in between
		// would find the handler null.
		buttonBar.addChengeTitleListrner(this);
		titleHandler = new DbpTitleHandler(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	public int OnNotifyProcess(String msgStr) {
		return 0;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void onForeground() {
		
		
	}

	@Override
	public void onBackground() {
		
		
	}

	@Override
	public void lock() {
		
		
	}

	@Override
	public void unlock() {
		
		
	}

	@Override
	public void onRemove() {
		
	}

	@Override
	public void onActivity() {
		
	}
	
	@Override
	public void onClick(View view) {
		//点击标题栏上的返回按钮
		if (view == backButton) {
			RequestSender.send(new BackEvent(1));
		} 
	}

	@Override
	public void changeTitle(int index) {
		this.titleIndex = index;
		titleHandler.sendEmptyMessage(UPDATE_TITLE);
	}

	/**
	 * 在界面线程按当前选中序号更新标题
	 */
	private static class DbpTitleHandler extends Handler {
		private final RzrqDbpPageNavi navi;

		DbpTitleHandler(RzrqDbpPageNavi navi) {
			// Binding to the main looper keeps setText on the UI thread, whichever thread sent the
			// message.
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
