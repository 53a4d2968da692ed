/*
 * Hosts the options T-quote page and runs a short two-step guide tip on top of it. On each return
 * to the foreground it recolours the views found at inflation. It then posts a delayed message to
 * its handler if the stored tip count is below the limit and no tip has shown yet in this process.
 * The handler chains the steps: the first tip, then after 2 seconds the second tip in place of the
 * first, then dismissal 5 seconds later. Going to the background drops every pending step and
 * closes both popups.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.SharedPrefUtils;
import unnamed.TitleStruct;

/**期权T型报价列表*/
public class QiQuanTTypePageContainer extends LinearLayout implements ComponentContainer {

	//期权T型报价的字体颜色
	public TextView mRenGouText;
	public TextView mRenGuText;
	
	//期权T型报价的界面主题
	public View mGgQQFenLeiView;//分类布局
	public View mGgQQFenLeiDivider;//分类布局下面的分割线
	public View mGgQQTableView;//表格布局
	public View mGgQQHeaderBottomDivider;//顶部分割线
	
	//提示相关，最多展示3次
	public static boolean mHasShow = false;
	/**
	 * Delays in milliseconds used by the handler: the second tip is dismissed 5000 ms after it
	 * shows, and the first tip is replaced 2000 ms after it shows.
	 */
	public int TIPTIMEOUT_CHANGAN = 5000;//5秒
	public int TIPTIMEOUT_RENGU = 2000;//2秒
	/**
	 * Limit compared against the persisted count; with 3, the guide can start on three separate
	 * runs of the guide sequence.
	 */
	public int TIPSHOWTOTALTIMES = 3;
	
	public PopupWindow mYindaoRenGuPop;//显示认购的POP
	public PopupWindow mYindaoChangAnPop;//显示第二个提示的POP
	
	/**
	 * Cleared by the close button of the first tip; it is never set back to true, so after that
	 * the second tip is skipped for the life of this instance.
	 */
	public boolean isNeedShowChanganPop = true;//主要是用户点击了关闭按钮后，就无需再展示了
	
	/**
	 * Handler message codes; each one names one step of the tip sequence, and the steps run in the
	 * order 1, 3, 2.
	 */
	public static final int SHOW_POP_RENGU_UP_NOTICE = 1;
	public static final int DISMISS_POP_UP_NOTICE = 2;
	public static final int SHOW_POP_CHANGAN_UP_NOTICE = 3;
	
	/**
	 * Reads the persisted counter (0 when absent), adds one and writes it back under the same
	 * preference file and key that operateIsNeedShowTipWindow reads.
	 */
	private void addShowTimes(){
		int times = SharedPrefUtils.getInt(getContext(), "_sp_selfcode_tip", "ggqq_yindao_tip", 0);
		times = times + 1;
		SharedPrefUtils.saveInt(getContext(), "_sp_selfcode_tip", 
				"ggqq_yindao_tip", times);
	}
	
	/**
	 * Dismisses only a popup that exists and is showing, and swallows any exception, so it can be
	 * called at any step of the sequence or from the background callback.
	 */
	private void dismissPopTipPic(PopupWindow popWin){
		try {
			if (popWin != null && popWin.isShowing()) {
				popWin.dismiss();
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Runs every step of the tip sequence on the thread that created the view, so the popups are
	 * shown and dismissed on the UI thread.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			switch (msg.what) {
			// Step 1: shows the first tip, then queues step 3 to run 2 seconds later.
			case SHOW_POP_RENGU_UP_NOTICE:
				showRenGuPOPTipWindow();
				//先显示认购提示，2秒后隐藏，并判断是否需要显示第二个提示
				mHandler.sendEmptyMessageDelayed(SHOW_POP_CHANGAN_UP_NOTICE, TIPTIMEOUT_RENGU);
				break;

			case DISMISS_POP_UP_NOTICE:
				dismissPopTipPic(mYindaoChangAnPop);//隐藏掉第二个提示
				break;
			// Step 3: removes the first tip, and shows the second tip plus its 5-second dismissal
			// only if the user did not close the first one.
			case SHOW_POP_CHANGAN_UP_NOTICE:
				dismissPopTipPic(mYindaoRenGuPop);//隐藏掉认购提示
				if(isNeedShowChanganPop){
					showChangAnPOPTipWindow();
					Message msg2 = Message.obtain();
					msg2.what = DISMISS_POP_UP_NOTICE;
					mHandler.sendMessageDelayed(msg2, TIPTIMEOUT_CHANGAN);
				}
				break;
			default:
				break;
			}
		}

	};

	public QiQuanTTypePageContainer(Context context) {
		super(context);
	}

	public QiQuanTTypePageContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setVisible(false);
		return titleStruct;
	}

	/**
	 * Clearing every queued message stops any step that is still pending, so no popup opens over a
	 * page that has left the screen.
	 */
	@Override
	public void onComponentContainerBackground() {
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
		}
		dismissPopTipPic(mYindaoRenGuPop);
		dismissPopTipPic(mYindaoChangAnPop);
	}

	/**
	 * initTheme depends on the views looked up in onFinishInflate, so this callback must come
	 * after inflation.
	 */
	@Override
	public void onComponentContainerForeground() {
		initTheme();
		operateIsNeedShowTipWindow();
	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public void onPageFinishInflate(HXUIController hxuiController) {

	}

	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		return false;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mGgQQFenLeiView = findViewById(R.id.fenlei_layout);
		mGgQQFenLeiDivider = findViewById(R.id.fengexian);
		mGgQQTableView = findViewById(R.id.rollerTable);
		mGgQQHeaderBottomDivider = findViewById(R.id.ggqq_header_divider);
		
		mRenGouText = (TextView) findViewById(R.id.rengou);
		mRenGuText = (TextView) findViewById(R.id.rengu);
	}

	// 初始化主题
	private void initTheme() {
		// The category bar and the table share one background colour, and both dividers share
		// another; all four are re-read from the theme on each foreground so a theme change shows
		// up.
		int bgColor = ThemeManager.getColor(getContext(), R.color.ggqq_header_fenlei_bg_color);
		int stockDividerColor = ThemeManager.getColor(getContext(), R.color.ggqq_stock_divider_color);
		
		mGgQQFenLeiView.setBackgroundColor(bgColor);
		mGgQQFenLeiDivider.setBackgroundColor(stockDividerColor);
		mGgQQTableView.setBackgroundColor(bgColor);
		mGgQQHeaderBottomDivider.setBackgroundColor(stockDividerColor);
		
		//文字颜色
		mRenGouText.setTextColor(getResources().getColor(R.color.ggqq_rengou_color));
		mRenGuText.setTextColor(getResources().getColor(R.color.ggqq_rengu_color));
	}
	
	//判断是否需要弹出提示框
	private void operateIsNeedShowTipWindow(){
		//如果没有达到希望展示的次数，则展示
		int times = SharedPrefUtils.getInt(getContext(), "_sp_selfcode_tip", "ggqq_yindao_tip", 0);
		// Example: with a stored count of 2 the guide still runs, with 3 it never does. Even when
		// the guide runs, the first tip appears 1 second after the page comes to the foreground.
		if(times < TIPSHOWTOTALTIMES){
			//如果本次打开过程没有展示过
			if(!mHasShow){
				mHandler.sendEmptyMessageDelayed(SHOW_POP_RENGU_UP_NOTICE,1000);
			}
		}
	}
	
	//认购提示 2秒后自动消失
	private void showRenGuPOPTipWindow(){
		// Returns early if the first tip is already on screen, so a repeated step 1 does not stack
		// a second popup.
		if(mYindaoRenGuPop!=null&&mYindaoRenGuPop.isShowing()){
			return ;
		}
		try {
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_ggqq_yindao_rengu_tip, null);
			layout.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(mYindaoRenGuPop!=null){
						// Clearing this flag makes step 3 skip the second tip and its dismissal.
						// The counter is then not increased, because only the second tip increases
						// it.
						isNeedShowChanganPop = false;//用户点击了关闭按钮，则后面的提示不出现
						dismissPopTipPic(mYindaoRenGuPop);
					}
				}
			});
			mYindaoRenGuPop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			mYindaoRenGuPop.showAtLocation(this, Gravity.CENTER, 0, 0);
			mYindaoRenGuPop.update();//刷新下
			// Set only after the popup is actually shown; if inflation or showing throws, the flag
			// stays false and a later foreground may try again.
			mHasShow = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//第二个提示气泡 5秒后自动消失
	private void showChangAnPOPTipWindow(){
		// Same guard as the first tip: a second tip already on screen is left as it is.
		if(mYindaoChangAnPop!=null&&mYindaoChangAnPop.isShowing()){
			return ;
		}
		
		try {
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_ggqq_yindao_tip, null);
			layout.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(mYindaoChangAnPop!=null){
						dismissPopTipPic(mYindaoChangAnPop);
					}
					
				}
			});
			mYindaoChangAnPop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			mYindaoChangAnPop.showAtLocation(this, Gravity.CENTER, 0, 0);
			mYindaoChangAnPop.update();//刷新下
			// The stored count only grows when this second tip is shown. A sequence that ends at
			// the first tip, or that is cut short by the background callback, does not count
			// toward the limit.
			addShowTimes();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
