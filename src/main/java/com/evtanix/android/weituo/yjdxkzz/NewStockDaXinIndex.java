/*
 * Builds a vertical menu page from a string-array resource, one inflated row per well-formed
 * entry, plus an optional hint line with today's new stock and kzz counts. Each row's click routes
 * by its page id when the runtime data manager reports a login, and opens frame 2602 otherwise.
 * onPageFinishInflate must run before onForeground, because it creates mHandler and the views that
 * setNewstockNum looks up. On foreground, counts cached in preferences for today are shown
 * directly; otherwise NewStockNotifier is called with mHandler, whose messages set newStockNum and
 * newKzzNum and then call setNewstockNum.
 */
package com.evtanix.android.weituo.yjdxkzz;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.HtmlJumpHandler;
import unnamed.RuntimeDataManager;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.NewStockNotifier;
import unnamed.DeviceUtil2;
import unnamed.DateUtil;
import unnamed.SharedPrefUtils;
import unnamed.ConfigManager2;
import unnamed.StuffBaseStruct;

public class NewStockDaXinIndex extends LinearLayout implements Component, DataReceiver, View.OnClickListener {

	public static final int HANDLER_PARSE_APPLY_STOCK = 0;
	public static final int HANDLER_PARSE_APPLY_ERROR = 1;
	public Handler mHandler;
	public ImageView mFloatingButton;
	/**
	 * Loaded in initView only when the floating button is shown, defaulting to true; while true,
	 * onForeground opens frame 5006 instead of loading counts, and that call clears the flag.
	 */
	public boolean mShowProtocal;
	/**
	 * -1 marks a count not known yet; onForeground requests fresh counts whenever either stored
	 * count is still -1.
	 */
	public int newStockNum = -1;
	public int newKzzNum = -1;
	/**
	 * Set from a boolean resource in initView; when false the hint TextView is never added, so
	 * setNewstockNum must return before looking it up.
	 */
	public boolean isShowNewStockNum;

	public NewStockDaXinIndex(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewStockDaXinIndex(Context context) {
		super(context);
	}

	@Override
	public void onActivity() {

	}

	@Override
	public int OnNotifyProcess(String notication) {
		return 0;
	}

	@Override
	public void receive(StuffBaseStruct data) {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void request() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
		if(mShowProtocal){
			handleFloatingButtonEvent(true);
		}else {
            // Formatting as yyyyMMdd ties the cached counts to the calendar day, so counts saved
            // on another day are never reused.
            String todate = DateUtil.formatTime(new Date().getTime(), "yyyyMMdd");
            String savedate = SharedPrefUtils.getString(getContext(), "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_today");
            SharedPreferences settings = getContext().getSharedPreferences("SP_YJDX_NOTIFY_SETTING", Context.MODE_PRIVATE);
            if (savedate != null && savedate.equals(todate)){
                newStockNum = settings.getInt("sp_key_newstock_num", -1);
                newKzzNum = settings.getInt("sp_key_newstock_num_kzz", -1);
                // Both counts must already be stored; if either is still -1 on the same day,
                // control falls through to a new request without resetting the stored values.
                if (newStockNum != -1 && newKzzNum != -1){
                    // A pair that is negative but not -1 shows nothing and also skips the request.
                    if (newStockNum < 0 && newKzzNum < 0){
                        return;
                    }
                    setNewstockNum();
                    return;
                }
            } else {
                // On a new day both counts are reset to -1 and today's stamp is saved, so a later
                // same-day foreground keeps requesting until the notifier has stored real counts.
                SharedPrefUtils.saveInt(getContext(), "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_num", -1);
                SharedPrefUtils.saveInt(getContext(), "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_num_kzz", -1);
                SharedPrefUtils.saveString(getContext(), "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_today", todate);
            }
            NewStockNotifier.getInstance().requestNewStocks(getContext(), false, mHandler, false);
		}
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {
		// Bound to the main looper so that handleMessage, which updates the hint TextView, always
		// runs on the UI thread whatever thread the notifier replies from.
		mHandler = new Handler(Looper.getMainLooper()){
			@Override public void handleMessage(Message msg){
				// 9: counts were stored in preferences, 10: no counts available
				switch (msg.what) {
					case 9:
						newStockNum = SharedPrefUtils.getInt(getContext(), "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_num", -1);
						newKzzNum = SharedPrefUtils.getInt(getContext(), "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_num_kzz", -1);
						setNewstockNum();
						break;
					case 10:
						// Zero for both makes setNewstockNum show the plain no_newstock_today
						// string.
						newStockNum = 0;
						newKzzNum = 0;
						setNewstockNum();
						break;
					default:
						break;
				}
			}
		};
		initView();
	}

	private void initView(){
		setBackgroundColor(ThemeManager.getColor(getContext(),R.color.apply_global_bg_color));

		LayoutInflater inflater = LayoutInflater.from(getContext());
		Resources res = getContext().getResources();

        List<MenuItem2> items = new ArrayList<MenuItem2>();
        // Each entry is colon-separated: drawable name, title, tips, extraFlag, boldTitle, pageId.
        // Integer.valueOf throws on a non-numeric last field, and the drawable name must exist
        // because its id later goes to getDrawable.
        String[] menuitems = getContext().getResources().getStringArray(R.array.xgsg_menus);
        for(String item : menuitems){
            String [] temp = item.split(":");
            // String.split never returns null, so only the length check filters entries; any entry
            // with other than six fields is skipped.
            if(temp !=null && temp.length ==6){
                items.add(new MenuItem2(
                        getContext().getResources().getIdentifier(temp[0], "drawable", getContext().getPackageName()),
                        temp[1], temp[2], Boolean.valueOf(temp[3]), Boolean.valueOf(temp[4]), Integer.valueOf(temp[5])));
            }
        }
        isShowNewStockNum = getResources().getBoolean(R.bool.one_key_xgsg_show_account_hint);
        // The hint is added before the rows, so it sits at the top of this vertical layout.
        if(isShowNewStockNum){
            TextView newstockNumView = new TextView(getContext());
            newstockNumView.setGravity(Gravity.CENTER_VERTICAL);
            newstockNumView.setId(R.id.onekeydaxin_hint);
            newstockNumView.setPadding(30, 15, 0, 0);
            LinearLayout.LayoutParams mllp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            newstockNumView.setTextColor(res.getColor(R.color.gznhg_index_text));
            newstockNumView.setTextSize(16f);
            newstockNumView.setLayoutParams(mllp);
            addView(newstockNumView);
        }
		// Rows are added in resource order, each below the previous one with a 15 pixel top
		// margin.
		for (int index = 0; index < items.size(); index++) {
			RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.view_newstock_firstpage_item2, null);
			rl.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));
			if (items.get(index).menuId != 0) {
				rl.setId(items.get(index).menuId);
			}

			((ImageView) rl.findViewById(R.id.item_icon)).setBackgroundDrawable(res.getDrawable(items.get(index).iconRes));
			TextView title = ((TextView) rl.findViewById(R.id.item_content_title));
			title.setText(items.get(index).title);
			title.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
			if (items.get(index).boldTitle){
				title.getPaint().setFakeBoldText(true);
			}
			TextView tips = ((TextView) rl.findViewById(R.id.yjdx_tips_tv));
			tips.setText(items.get(index).tips);
			tips.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));

			if (!TextUtils.isEmpty(items.get(index).subtitle)) {
				TextView subtitle = ((TextView) rl.findViewById(R.id.item_content_subtitle));
				subtitle.setVisibility(View.VISIBLE);
				subtitle.setText(items.get(index).subtitle);
				subtitle.setTextColor(ThemeManager.getColor(getContext(),R.color.weituo_firstpage_font_dark_color));
			}
			if(!TextUtils.isEmpty(items.get(index).notice)){
				TextView notice = ((TextView)rl.findViewById(R.id.item_content_notice));
				notice.setText(items.get(index).notice);
				notice.setVisibility(View.VISIBLE);
				// -1 is the default noticeColor and selects the buy background color; any other
				// value is used as a color resource id.
				int noticeColorRes = items.get(index).noticeColor == -1 ? R.color.xianjiadan_background_buy : items.get(index).noticeColor;
				notice.setTextColor(ThemeManager.getColor(getContext(), noticeColorRes));
			}

			// Copied into a final local so the anonymous listener below can capture this row's
			// page id.
			final int pageId = items.get(index).pageId;
			rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
					// Without a login state, or with no data manager, every row opens frame 2602
					// whatever its page id.
					if(dataManager!=null && dataManager.isLoginState()){
						EQAction eqAction;
						switch(pageId) {
						case 0:
							// page id 0 opens the IPO calendar web page
							HtmlJumpHandler.openWebPageWithParams(ConfigManager2.getInstance().getString(R.string.ipo_forshow_url), getContext().getString(R.string.apply_stock_calendar), 2804, "no", false);
							break;
						case 3005:
							MiddlewareProxy.executorAction(new EQGotoFrameAction(1,
									pageId, false));
							break;
						case 3063:
							MiddlewareProxy.executorAction(new EQGotoFrameAction(1,
									pageId, false));
							break;
						case 3330:
							MiddlewareProxy.executorAction(new EQGotoFrameAction(1,
									pageId, false));
							break;
						case 3694:
							eqAction = new EQGotoFrameAction(1,
									pageId, false);
							// Unlike the plain cases, 3694 carries a goto parameter of (5, 3006).
							eqAction.setParam(new EQGotoParam(5, 3006));
							MiddlewareProxy.executorAction(eqAction);
							break;
						case 3697:
							MiddlewareProxy.executorAction(new EQGotoFrameAction(1,
									pageId, false));
							break;
						case 3700:
							MiddlewareProxy.executorAction(new EQGotoFrameAction(1,
									pageId, false));
							break;
						case 3857:
							MiddlewareProxy.executorAction(new EQGotoFrameAction(1,
									pageId, false));
							break;
						case 3691:
							MiddlewareProxy.executorAction(new EQGotoFrameAction(1,
									pageId, false));
							break;
						case 3692:
							MiddlewareProxy.executorAction(new EQGotoFrameAction(1,
									pageId, false));
							break;
						case 3990:
						case 3991:
							eqAction = new EQGotoFrameAction(1,
									pageId, false);
							// Pages 3990 and 3991 pass their own page id as the goto parameter
							// value.
							eqAction.setParam(new EQGotoParam(5, pageId));
							MiddlewareProxy.executorAction(eqAction);
							break;
						default:
							// Any other id, including the -1 default, does nothing on click.
							break;
						}
					}else{
						MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 2602));
					}
				}
			});
			// Row height comes from MenuItem2.itemHeight, which defaults to the
			// mytrade_login_button_height dimension, truncated to int.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) items.get(index).itemHeight);
			llp.setMargins(0, 15, 0, 0);
			addView(rl, llp);

			// The floating button view is found by id and moved into this layout; it must be
			// removed from its current parent first, since addView throws for a view that already
			// has a parent.
			if (DeviceUtil2.isXgsgFloatingBtnShown(getContext())) {
				mFloatingButton = (ImageView) findViewById(R.id.floating_button);
				mFloatingButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.floating_image));
				ViewGroup innerview=(ViewGroup)mFloatingButton.getParent();
				innerview.removeView(mFloatingButton);
				mFloatingButton.setVisibility(VISIBLE);
				addView(mFloatingButton);
				mFloatingButton.setOnClickListener(this);
				mShowProtocal = SharedPrefUtils.getDefaultBoolean("sp_key_xgsg", "sp_xgsg_protocal", true);
			}
		}
	}
	/**
	 * isAppear is true only from onForeground, where the protocol flag is cleared in memory and in
	 * preferences so the automatic jump happens once; a button click passes false and just
	 * navigates.
	 */
	private void handleFloatingButtonEvent(boolean isAppear){
		if(isAppear){
			mShowProtocal = false;
			SharedPrefUtils.saveDefaultBoolean("sp_key_xgsg", "sp_xgsg_protocal", false);
		}
		EQAction action = new EQGotoFrameAction(1, 5006);
		MiddlewareProxy.executorAction(action);
	}

	/**
	 * Builds the hint text from newStockNum and newKzzNum and colors each number red; the red
	 * spans assume the format string's placeholder starts at character 3.
	 */
	private void setNewstockNum(){
		if (!isShowNewStockNum){
			return;
		}
		TextView tv = (TextView)findViewById(R.id.onekeydaxin_hint);
		SpannableStringBuilder builder = null;
		// Both zero shows a fixed string and builds no spans.
		if (newStockNum == 0 && newKzzNum == 0){
			tv.setText(getContext().getResources().getString(R.string.no_newstock_today));
		} else {
			if (newStockNum > 0 && newKzzNum == 0){
				String stockNum = newStockNum+"只新股";
				builder = new SpannableStringBuilder(String.format(getContext().getResources().getString(R.string.yjdxkzz_info_today), stockNum));
				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
				// With 12 new stocks, the red span runs from 3 to 5, covering the two digits.
				int start = 3;
				int end = start + String.valueOf(newStockNum).length();
				builder.setSpan(redSpan,start, end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			} else if (newStockNum == 0 && newKzzNum > 0){
				String stockNum =  newKzzNum+"只新债";
				builder = new SpannableStringBuilder(String.format(getContext().getResources().getString(R.string.yjdxkzz_info_today), stockNum));
				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
				int start = 3;
				int end = start + String.valueOf(newKzzNum).length();
				builder.setSpan(redSpan,start, end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			} else {
				String stockNum =  newStockNum+"只新股，有"+newKzzNum+"只新债";
				builder = new SpannableStringBuilder(String.format(getContext().getResources().getString(R.string.yjdxkzz_info_today), stockNum));
				int start = 3;
				int end =  start + String.valueOf(newStockNum).length();
				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
				// SPAN_EXCLUSIVE_INCLUSIVE makes text inserted right after a number inherit its
				// red color.
				builder.setSpan(redSpan,start, end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				start = 3 + String.valueOf(newStockNum).length() + 5;
				redSpan = new ForegroundColorSpan(Color.RED);
				end =  start + String.valueOf(newKzzNum).length();
				builder.setSpan(redSpan,start, end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			tv.setText(builder);
		}
	}

	/**
	 * Non-static inner class, so the itemHeight initializer can reach the outer view's context;
	 * instances can only be created through a NewStockDaXinIndex.
	 */
	public class MenuItem2 {
		public int iconRes;
		public String title;
		public int menuId = -1;
		/**
		 * Only the six-argument constructor is used by initView; fields it does not set, such as
		 * subtitle, notice and menuId, keep these defaults.
		 */
		public float itemHeight = getContext().getResources().getDimension(R.dimen.mytrade_login_button_height);
		public int pageId = -1;
		public boolean extraFlag;
		public String subtitle;
		public String notice;
		public int noticeColor = -1;
		public String tips;
		public boolean boldTitle;

		public MenuItem2(int iconres, String title, boolean boldTitle, int pageId) {
			this.iconRes = iconres;
			this.title = title;
			this.boldTitle = boldTitle;
			this.pageId = pageId;
		}
		public MenuItem2(int iconres, String title, String tips, boolean extraFlag, boolean boldTitle, int pageId) {
			this.iconRes = iconres;
			this.title = title;
			this.tips = tips;
			this.boldTitle = boldTitle;
			this.pageId = pageId;
			this.extraFlag = extraFlag;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the floating button registers this view as its listener; rows use their own
		// anonymous listeners.
		if(v ==mFloatingButton){
			handleFloatingButtonEvent(false);
		}
	}

}
