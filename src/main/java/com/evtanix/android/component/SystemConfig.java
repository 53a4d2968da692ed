/*
 * Shows a settings list whose rows come from a fixed table of ConfigItem entries, either in table
 * order or reordered by a string-array sequence, and turns a tap on a row into an action. Each
 * row's action code decides what a click does. Most codes build a RequestPacket or DelayedRequest
 * that is handed to RequestSender.send, while login duration, rotation and screen timeout are
 * handled in place. The dialogs use static nested listener classes that reach this view's private
 * state through static accessors taking the SystemConfig instance. Rotation and screen timeout are
 * read from and written to Android system settings, and the login duration is kept in a
 * preference.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;

import com.evtanix.app.event.action.EQAction;
import unnamed.DelayedRequest;
import unnamed.PageLifecycle;
import unnamed.RequestPacket;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.PrefUtil;
import com.evtanix.android.service.AutoUpdateManager;
import com.evtanix.plat.android.HexinApplication;

public class SystemConfig extends ListView implements AdapterView.OnItemClickListener, PageLifecycle {
	/**
	 * Keys matched against entries of the system_config_seq string array. A match at index j picks
	 * defaultItems[j], so this array and defaultItems must keep the same length and order.
	 */
	public static final String[] system_config_flags = new String[] { "systemconfig",// 系统设置
			"kline",// K线
			"loginshichang",// 登录时长
			"autoxuanzhuang",// 自动旋转
			"daiji",// 待机
			"shengdian",// 省电
			"push",// push
			"changelogin",// 切换账号
			"changeserver",// 切换服务器
			"bangzhu",// 帮助
			"product",// 产品介绍
			"statement",// 声明
			"about",// 关于
			"update",// 升级
			"share", };// 分享

	/**
	 * Values for ConfigItem.showType. The adapter hides the hint for types 0 and 1, disables type
	 * 0 rows, reads the hint from a preference for type 4 and adds a check mark for type 3.
	 */
	public static final int ITEM_SHOW_TYPE_TITLELABEL = 0;// 仅显示标题
	public static final int ITEM_SHOW_TYPE_SINGLELINE = 1;// 单行显示
	public static final int ITEM_SHOW_TYPE_DOUBLELINE = 2;// 双行显示
	public static final int ITEM_SHOW_TYPE_TEXTCHECK = 3;// 带check
	public static final int ITEM_SHOW_TYPE_WEITUOTIMEOUT = 4;// 委托掉线
	public static final int ITEM_SHOW_TYPE_SCREENTIMEOUT = 5;// 待机时间

	private SystemConfigAdapter configAdapter;
	private final ConfigItem[] defaultItems;

	String aboutHint;
	String kefuNumber;

	/**
	 * Scratch buffer for the custom ordering in initItems; only its first custom_num slots are
	 * copied out.
	 */
	private final ConfigItem[] customItems = new ConfigItem[100];// 扩展功能
	/**
	 * Checked position in the login-duration dialog: 0 for 15 minutes, 1 for 30, and 2 for any
	 * other saved value.
	 */
	private int tradeTimeIndex = 2;
	/**
	 * Row picked in the screen-timeout dialog. It is -1 when the current system value matches no
	 * listed duration, so no row starts checked.
	 */
	private int screenTimeoutIndex = -1;
	/**
	 * Screen-off timeout in milliseconds, as last read from or written to the system setting by
	 * this view.
	 */
	private int screenTimeout = 0;
	/**
	 * Mirrors the accelerometer-rotation system setting; it is refreshed each time the check row
	 * is drawn and flipped on click.
	 */
	private boolean rotationEnabled = true;
	private final String autoLogout15Hint = "登录交易15分钟后自动退出交易帐号";
	private final String autoLogout30Hint = "登录交易30分钟后自动退出交易帐号";
	private final String alwaysLoginLabel = "始终登录";
	private final Context context;
	/**
	 * Read from the is_zxjt app-config key in initItems; the value 10000 sends the product,
	 * disclaimer and about rows to other request codes.
	 */
	private int specialBrokerMode = 0;
	
	/**
	 * In each ConfigItem the fourth argument is the action code handled in onItemClick and the
	 * fifth is the show type. initItems has to run after the table is built because it reads
	 * defaultItems.
	 */
	public SystemConfig(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		aboutHint=getResources().getString(R.string.about_config_hint);
		kefuNumber=getResources().getString(R.string.hexin_kefu_number);
		this.context = context;
		// aboutHint and kefuNumber must already be loaded here, because the about and share rows
		// use them as their hints.
		defaultItems = new ConfigItem[] {
				new ConfigItem(this,"系统设置", "", -1, 0),
				new ConfigItem(this,"K线指标设置", "添加删除指标，修改指标参数", 8, 2),
				new ConfigItem(this,"交易帐号登录时长", "退出示例行情自动退出交易帐号", 9, 4),
				new ConfigItem(this,"自动旋转屏幕", "", 10, 3),
				new ConfigItem(this,"屏幕待机", "在屏幕自动关闭前调整延迟", 11, 5),
				new ConfigItem(this,"省电设置", "节约电量让您手机更耐用", 0, 2),
				new ConfigItem(this,"PUSH设置", "设置管理推送信息", 4, 2),
				new ConfigItem(this,"切换帐号", "更换其他帐号登录", 6, 2),
				new ConfigItem(this,"选择服务器", "选择其他服务器", 12, 2),
				new ConfigItem(this,"帮助", "", -1, 0),
				new ConfigItem(this,"产品介绍", "介绍如何更好地使用软件", 1, 2),
				new ConfigItem(this,"免责条款", "软件使用的前提条件", 2, 2),
				new ConfigItem(this,"关于", aboutHint, 3, 2),
				new ConfigItem(this,"检查更新", "检查程序有无最新版本", 5, 2),
				new ConfigItem(this,"软件分享", kefuNumber, 7, 2), };
		initItems();
	}

	
	/**
	 * Same setup as the three-argument constructor.
	 */
	public SystemConfig(Context context, AttributeSet attrs) {
		super(context, attrs);

		aboutHint=getResources().getString(R.string.about_config_hint);
		kefuNumber=getResources().getString(R.string.hexin_kefu_number);
		this.context = context;

		defaultItems = new ConfigItem[] {
				new ConfigItem(this,"系统设置", "", -1, 0),
				new ConfigItem(this,"K线指标设置", "添加删除指标，修改指标参数", 8, 2),
				new ConfigItem(this,"交易帐号登录时长", "退出示例行情自动退出交易帐号", 9, 4),
				new ConfigItem(this,"自动旋转屏幕", "", 10, 3),
				new ConfigItem(this,"屏幕待机", "在屏幕自动关闭前调整延迟", 11, 5),
				new ConfigItem(this,"省电设置", "节约电量让您手机更耐用", 0, 2),
				new ConfigItem(this,"PUSH设置", "设置管理推送信息", 4, 2),
				new ConfigItem(this,"切换帐号", "更换其他帐号登录", 6, 2),
				new ConfigItem(this,"选择服务器", "选择其他服务器", 12, 2),
				new ConfigItem(this,"帮助", "", -1, 0),
				new ConfigItem(this,"产品介绍", "介绍如何更好地使用软件", 1, 2),
				new ConfigItem(this,"免责条款", "软件使用的前提条件", 2, 2),
				new ConfigItem(this,"关于", aboutHint, 3, 2),
				new ConfigItem(this,"检查更新", "检查程序有无最新版本", 5, 2),
				new ConfigItem(this,"软件分享", kefuNumber, 7, 2), };
		initItems();
	}

	/**
	 * Same setup as the three-argument constructor.
	 */
	public SystemConfig(Context context) {
		super(context);

		aboutHint=getResources().getString(R.string.about_config_hint);
		kefuNumber=getResources().getString(R.string.hexin_kefu_number);
		this.context = context;

		defaultItems = new ConfigItem[] {
				new ConfigItem(this,"系统设置", "", -1, 0),
				new ConfigItem(this,"K线指标设置", "添加删除指标，修改指标参数", 8, 2),
				new ConfigItem(this,"交易帐号登录时长", "退出示例行情自动退出交易帐号", 9, 4),
				new ConfigItem(this,"自动旋转屏幕", "", 10, 3),
				new ConfigItem(this,"屏幕待机", "在屏幕自动关闭前调整延迟", 11,5),
				new ConfigItem(this,"省电设置", "节约电量让您手机更耐用", 0, 2),
				new ConfigItem(this,"PUSH设置", "设置管理推送信息", 4, 2),
				new ConfigItem(this,"切换帐号", "更换其他帐号登录", 6, 2),
				new ConfigItem(this,"选择服务器", "选择其他服务器", 12, 2),
				new ConfigItem(this,"帮助", "", -1, 0),
				new ConfigItem(this,"产品介绍", "介绍如何更好地使用软件", 1, 2),
				new ConfigItem(this,"免责条款", "软件使用的前提条件", 2, 2),
				new ConfigItem(this,"关于", aboutHint, 3, 2),
				new ConfigItem(this,"检查更新", "检查程序有无最新版本", 5, 2),
				new ConfigItem(this,"软件分享", kefuNumber, 7, 2), };
		initItems();
	}

	/**
	 * Chooses rows by the system_config_modify app-config value. 0 shows defaultItems as they are,
	 * and 10000 builds a custom list. Any other value leaves the adapter with its empty initial
	 * array.
	 */
	private void initItems() {
		specialBrokerMode = RequestSender.getAppConfig().getInt("is_zxjt", 0);
		configAdapter = new SystemConfigAdapter(this);

		String[] systemSeqArray = getContext().getResources().getStringArray(
				R.array.system_config_seq);
		int config_type = RequestSender.getAppConfig().getInt(
				"system_config_modify", 0);
		if (config_type == 0) {// 默认
			configAdapter.setItems(defaultItems);
		} else if (config_type == 10000) {// 自定义
			int custom_num = 0;
			// Rows are placed at the running count custom_num, so an unmatched sequence entry is
			// skipped without leaving a gap.
			for (int i = 0; i < systemSeqArray.length; i++) {
				// Example: a sequence of {"kline", "about", "xyz"} matches flags 1 and 12, giving
				// rows defaultItems[1] and defaultItems[12]; "xyz" adds nothing.
				for (int j = 0; j < system_config_flags.length; j++) {
					if (systemSeqArray[i].equals(system_config_flags[j])) {
						customItems[custom_num] = defaultItems[j];// 保证顺序
						custom_num++;
						// The break stops at the first match for this entry; a duplicate entry in
						// the sequence still adds the same row again.
						break;
					}
				}
			}
			if (RequestSender.getAppConfig().getInt("is_add_custom_service",
					0) == 10000) {// 追加客户服务
				// Appended at custom_num, right after the last placed row.
				customItems[custom_num++] = new ConfigItem(this,"客户服务", "包含营业部信息", 13, 2);
			}

			// Copies into an exact-length array so getCount counts only filled slots and getView
			// is not handed an empty one.
			ConfigItem[] finalCustomItems = new ConfigItem[custom_num];
			for (int i = 0; i < custom_num; i++) {
				finalCustomItems[i] = customItems[i];
			}
			configAdapter.setItems(finalCustomItems);
		}

		// The listener is this view itself, so every row tap arrives at onItemClick below.
		setAdapter(configAdapter);
		setOnItemClickListener(this);
	}

	/**
	 * The PageLifecycle callbacks in this class do nothing for this page.
	 */
	@Override
	public void onForeground() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	/**
	 * Returns 0 without looking at the message.
	 */
	public int OnNotifyProcess(String message) {
		return 0;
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
	public void onPageFinishInflate() {
	}
	/**
	 * Looks up the tapped ConfigItem and switches on its action code. Cases that set packet have
	 * it sent once after the switch. Cases 5, 9, 10 and 11 act directly and leave packet null, so
	 * nothing is sent for them. Title rows carry code -1, which matches no case.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = configAdapter.getItem(position);
		ConfigItem configItem = null;
		if (obj instanceof ConfigItem) {
			configItem = (ConfigItem) obj;
		}
		if (configItem == null) {
			return;
		}
		EQAction packet = null;

		switch (configItem.action) {
		case 0:// 省电
			packet = new RequestPacket(1, 2284, false);
			break;
		case 1:// 产品介绍
			if (specialBrokerMode == 10000) {
				packet = new RequestPacket(1, 2311, false);
			}
			else {
				packet = new RequestPacket(1, 2008, false);
			}
			break;
		case 2:// 声明
			// The disclaimer and about targets depend on system_config_modify, read again at click
			// time. A value other than 0 or 10000 leaves packet null, so the tap sends nothing.
			int config_type = RequestSender.getAppConfig().getInt(
					"system_config_modify", 0);
			if (config_type == 0) {
				packet = new RequestPacket(1, 2011, false);
			} else if (config_type == 10000) {
				if (specialBrokerMode == 10000) {
					packet = new RequestPacket(1, 2312, false);
				}
				else {
					packet = new RequestPacket(1, 2061, false);
				}
			}
			break;
		case 3:// 关于
			config_type = RequestSender.getAppConfig().getInt(
					"system_config_modify", 0);
			if (config_type == 0) {
				packet = new RequestPacket(1, 2010, false);
			} else if (config_type == 10000) {
				if (specialBrokerMode == 10000) {
					packet = new RequestPacket(1, 2313, false);
				}
				else {
					packet = new RequestPacket(1, 2060, false);
				}
			}
			break;
		case 4:// push
			packet = new RequestPacket(1, 2900, false);
			break;
		case 5:// 检查更新
			AutoUpdateManager.getAutoUpdateManagerInstance().checkAutoUpdate(false);
			break;
		case 6:// 切换帐号
			packet = new DelayedRequest(1, 0, false);
			break;
		case 7:// 软件分享
			packet = new RequestPacket(1, 2230, false);
			break;
		case 8://K线指标
			packet = new RequestPacket(1, 1724, false);
			break;
		case 9://交易时长
			showTradeTimeDialog(view);
			break;
		case 10://自动旋转屏幕
			// The cached flag flips first, and then the check mark and the accelerometer-rotation
			// setting (1 or 0) are set to match it.
			rotationEnabled=!rotationEnabled;
			if(view instanceof LinearLayout){
				((CheckedTextView)(((LinearLayout)view).findViewById(R.id.system_config_check))).setChecked(rotationEnabled);
				Settings.System.putInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, rotationEnabled?1:0);
			}
			break;
		case 11://屏幕待机
			showScreenTimeoutDialog();
			break;
		case 12:// 选择服务器
			packet = new RequestPacket(1, 2965, false);
			break;
		case 13:// 客户服务
			packet = new RequestPacket(1, 2310, false);
			break;
		}
		if(packet!=null){
			RequestSender.send(packet);
		}
	}
	
	/**
	 * Preselects from the saved minutes, defaulting to 30: 15 gives 0, 30 gives 1, and anything
	 * else, such as -1, gives 2. The tapped row is passed to the listener so its hint can be
	 * updated after a choice. The cancel button has no listener and only closes the dialog.
	 */
	private void showTradeTimeDialog(final View anchor) {
		int savedTimeout = PrefUtil.getInt(getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", 30);
		tradeTimeIndex = savedTimeout == 15 ? 0 : savedTimeout == 30 ? 1 : 2;
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.trade_time_title);
		builder.setSingleChoiceItems(getContext().getResources().getStringArray(
				R.array.trade_time_out), tradeTimeIndex, new TradeTimeChoiceListener(this,anchor));
		
		builder.setPositiveButton(getContext().getResources().getString(R.string.button_cancel), null);
		Dialog choiceDialog = builder.create();
		choiceDialog.show();
	}
	
	/**
	 * Reads the current screen-off timeout, finds it among six fixed durations and shows them as a
	 * single-choice list. A click only stores the chosen index, and the dismiss listener does the
	 * write. After a cancel the index is still the preselected one, so nothing changes.
	 */
	private void showScreenTimeoutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getContext().getResources().getString(R.string.screen_timeout_title));
		ContentResolver cv = getContext().getContentResolver();
		
		try {
			// If the setting is missing, the exception is printed and screenTimeout keeps its
			// previous value, which is 0 on first use.
			screenTimeout = Settings.System.getInt(cv,Settings.System.SCREEN_OFF_TIMEOUT);// 自动关闭屏幕时间
		}
		catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		final ArrayList<Integer> mTimeoutList = new ArrayList<Integer>();
		// Values are in milliseconds, like SCREEN_OFF_TIMEOUT. Their order must match the labels
		// in screen_time_out, because one dialog index picks from both.
		mTimeoutList.add(15 * 1000);
		mTimeoutList.add(30 * 1000);
		mTimeoutList.add(1 * 60 * 1000);
		mTimeoutList.add(2 * 60 * 1000);
		mTimeoutList.add(10 * 60 * 1000);
		mTimeoutList.add(30 * 60 * 1000);		
		// Example: a system value of 60000 gives index 2, while 300000 is not listed and gives -1.
		screenTimeoutIndex = mTimeoutList.indexOf(screenTimeout);
		
		builder.setSingleChoiceItems(getContext().getResources().getStringArray(
				R.array.screen_time_out), screenTimeoutIndex, new ScreenTimeoutChoiceListener(this));
		builder.setPositiveButton(getContext().getResources().getString(R.string.button_cancel), null);
		Dialog choiceDialog = builder.create();
		choiceDialog.setOnDismissListener(new ScreenTimeoutDismissListener(this,mTimeoutList,cv));
		choiceDialog.show();
	} 
	
	/**
	 * These static accessors let the nested listener classes read and write the private fields of
	 * the SystemConfig instance they hold.
	 */
	public static int getScreenTimeoutIndex(SystemConfig config) {
		return config.screenTimeoutIndex;
	}
	
	public static int getScreenTimeout(SystemConfig config) {
		return config.screenTimeout;
	}
	
	public static int setScreenTimeoutIndex(SystemConfig config, int index) {
		config.screenTimeoutIndex = index;
		return index;
	}
	
	public static int setScreenTimeout(SystemConfig config, int timeout) {
		config.screenTimeout = timeout;
		return timeout;
	}

	public static int setTradeTimeIndex(SystemConfig config, int index) {
		config.tradeTimeIndex = index;
		return index;
	}

	public static boolean isRotationEnabled(SystemConfig config) {
		return config.rotationEnabled;
	}
	
	public static boolean setRotationEnabled(SystemConfig config, boolean enable){
		config.rotationEnabled=enable;
		return enable;
	}

	public static Context getConfigContext(SystemConfig config) {
		return config.context;
	}

	/**
	 * 设置列表的一行：标题、提示、点击时的动作码和显示方式
	 */
	static class ConfigItem {
		final String title;
		final String hint;
		final int action;
		final int showType;

		ConfigItem(SystemConfig config, String title, String hint, int action, int showType) {
			this.title = title;
			this.hint = hint;
			this.action = action;
			this.showType = showType;
		}
	}

	/**
	 * 按显示方式画每一行：标题行、单行、双行、带勾选、委托掉线时长、待机时间
	 */
	static class SystemConfigAdapter extends BaseAdapter {
		private final SystemConfig config;
		/**
		 * Starts empty, so getCount is 0 until setItems runs.
		 */
		private ConfigItem[] items = new ConfigItem[0];

		SystemConfigAdapter(SystemConfig config) {
			this.config = config;
		}

		void setItems(ConfigItem[] items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Title rows report false, so the list does not treat them as clickable.
			return items[position].showType != ITEM_SHOW_TYPE_TITLELABEL;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ConfigItem item = items[position];
			Context context = getConfigContext(config);
			// A new row is inflated on every call and convertView is not reused, so each row is
			// rebuilt from its item and the current settings.
			LinearLayout row = (LinearLayout) View.inflate(context, R.layout.view_list_item_twoline, null);
			((TextView) row.findViewById(R.id.system_config_name)).setText(item.title);
			TextView hintView = (TextView) row.findViewById(R.id.system_config_hint);
			String hint = item.hint;
			// For the login-duration row the hint comes from the preference, not the stored text.
			// 15 and 30 map to their messages, and any other value maps to the always-logged-in
			// label.
			if (item.showType == ITEM_SHOW_TYPE_WEITUOTIMEOUT) {
				int timeout = PrefUtil.getInt(context, "_sp_quitweituo_timeout", "quitweituo_timeout", 30);
				hint = timeout == 15 ? config.autoLogout15Hint : timeout == 30 ? config.autoLogout30Hint : config.alwaysLoginLabel;
			}
			// The hint line is removed for title and single-line rows, and whenever the hint is
			// null or empty.
			if (item.showType == ITEM_SHOW_TYPE_TITLELABEL || item.showType == ITEM_SHOW_TYPE_SINGLELINE
					|| hint == null || "".equals(hint)) {
				hintView.setVisibility(View.GONE);
			} else {
				hintView.setText(hint);
			}
			if (item.showType == ITEM_SHOW_TYPE_TEXTCHECK) {
				// Rotation state is read from the system each time this row is drawn and copied
				// into rotationEnabled, so a change made elsewhere is seen before the next toggle.
				boolean enabled = Settings.System.getInt(context.getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
				setRotationEnabled(config, enabled);
				CheckedTextView check = new CheckedTextView(context);
				// onItemClick finds the check mark by this id when it updates it.
				check.setId(R.id.system_config_check);
				// Takes the platform multiple-choice indicator drawable, then recycles the
				// TypedArray once the drawable is taken.
				TypedArray checkAttrs = context.obtainStyledAttributes(new int[] { android.R.attr.listChoiceIndicatorMultiple });
				check.setCheckMarkDrawable(checkAttrs.getDrawable(0));
				checkAttrs.recycle();
				check.setChecked(isRotationEnabled(config));
				row.addView(check);
			}
			return row;
		}
	}

	/**
	 * 选择交易帐号登录时长：15分钟、30分钟或始终登录（-1），保存后重新开始计时
	 */
	static class TradeTimeChoiceListener implements DialogInterface.OnClickListener {
		/**
		 * Minute values in the same order as the trade_time_out labels; -1 is stored for the third
		 * row.
		 */
		private static final int[] TIMEOUTS = new int[] { 15, 30, -1 };
		private final SystemConfig config;
		private final View anchor;

		TradeTimeChoiceListener(SystemConfig config, View anchor) {
			this.config = config;
			this.anchor = anchor;
		}

		public void onClick(DialogInterface dialog, int which) {
			// An out-of-range index skips the save, but the dialog is still dismissed.
			if (which >= 0 && which < TIMEOUTS.length) {
				setTradeTimeIndex(config, which);
				PrefUtil.putInt(getConfigContext(config), "_sp_quitweituo_timeout", "quitweituo_timeout", TIMEOUTS[which]);
				// The timer is restarted only after the new value has been stored.
				HexinApplication.getHxApplication().startWTTimer();
				// Updates the tapped row's hint directly, so the list shows the new choice without
				// being rebuilt.
				TextView hintView = anchor == null ? null : (TextView) anchor.findViewById(R.id.system_config_hint);
				if (hintView != null) {
					hintView.setText(which == 0 ? config.autoLogout15Hint : which == 1 ? config.autoLogout30Hint : config.alwaysLoginLabel);
				}
			}
			dialog.dismiss();
		}
	}

	/**
	 * 记下选中的待机时间，关闭对话框后生效
	 */
	static class ScreenTimeoutChoiceListener implements DialogInterface.OnClickListener {
		private final SystemConfig config;

		ScreenTimeoutChoiceListener(SystemConfig config) {
			this.config = config;
		}

		public void onClick(DialogInterface dialog, int which) {
			// Only records the index; the dismiss that follows runs ScreenTimeoutDismissListener,
			// which applies it.
			setScreenTimeoutIndex(config, which);
			dialog.dismiss();
		}
	}

	/**
	 * 对话框关闭时把选中的待机时间写入系统设置
	 */
	static class ScreenTimeoutDismissListener implements DialogInterface.OnDismissListener {
		private final SystemConfig config;
		private final ArrayList<Integer> timeoutList;
		private final ContentResolver resolver;

		ScreenTimeoutDismissListener(SystemConfig config, ArrayList<Integer> timeoutList, ContentResolver resolver) {
			this.config = config;
			this.timeoutList = timeoutList;
			this.resolver = resolver;
		}

		public void onDismiss(DialogInterface dialog) {
			int index = getScreenTimeoutIndex(config);
			// Writes only when the index is in range and its value differs from the current one.
			// Example: with a current value of 30000, picking row 4 writes 600000, while picking
			// row 1 writes nothing.
			if (index >= 0 && index < timeoutList.size() && timeoutList.get(index) != getScreenTimeout(config)) {
				int timeout = timeoutList.get(index);
				Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, timeout);
				// Keeps the cached value in step with the setting just written.
				setScreenTimeout(config, timeout);
			}
		}
	}
}
