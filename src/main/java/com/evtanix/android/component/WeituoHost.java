/*
 * Shows a list of trading functions, built from host.xml groups or from resource arrays, and turns
 * a tap on a row into a navigation or data request chosen by the row's page id. It also runs a
 * credit-account relogin dialog. buildReloginDialog fills the dialog from the stored account, and
 * ReloginHandler shows or hides its account row. The confirm listener sends the typed values, and
 * receive() reacts to the server's text reply by code and posts a follow-up task. sessionId is
 * refreshed from InstanceRegistry.register before requests, and the view is unregistered in
 * onRemove; key, focus and click events on the dialog's fields go through indexOfView, which
 * switches the keyboards held in items.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.view.ListMenuItem;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.FocusInputRunnable;
import unnamed.AccountManager;
import unnamed.DataReceiver;
import unnamed.HostItem;
import unnamed.InstanceRegistry;
import unnamed.KeyboardBinding;
import unnamed.KeyboardHelper;
import unnamed.PageLifecycle;
import unnamed.PrefUtil;
import unnamed.RequestException;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.RuntimeParamHolder;
import unnamed.StuffBaseStruct;
import unnamed.UserAccount;
import unnamed.AppContext;
import com.evtanix.app.HXWeituoConfig;

/**
 * Acts as its own listener for list taps, the save-account check box and the dialog's text fields,
 * and as the DataReceiver for replies addressed to sessionId.
 */
public class WeituoHost extends ListView implements //
		PageLifecycle, //
		View.OnClickListener, //
		View.OnFocusChangeListener, //
		View.OnKeyListener, //
		AdapterView.OnItemClickListener, //
		CompoundButton.OnCheckedChangeListener, //
		DataReceiver {
	
	/**
	 * Overwritten on every successful InstanceRegistry.register call; a call that throws keeps the
	 * previous value, which is 0 before the first success.
	 */
	private int sessionId;
	private View dialogView;
	/**
	 * Returned by indexOfView when no other keyboard was hidden.
	 */
	private final int defaultIndex = -1;
	private MenuAdapter adapter;
	/**
	 * Page used with frame 2604 when the 2631 row is tapped.
	 */
	private final int accountPageId = 2037;
	private CheckBox saveAccountCheckBox;
	private final int loginPageId = 20412;
	/**
	 * Target page of the 65001 row, requestAccountInfo and requestRefresh.
	 */
	private final int listPageId = 2602;
	private final int homePageId = 1989;
	
	/**
	 * Event codes for buildReloginDialog: WITH_ACCOUNT keeps the account row and sends account and
	 * password, while WITHOUT_ACCOUNT hides the row and sends only the password.
	 */
	public static final int RZRQ_RELOGIN_DIALOG_WITH_ACCOUNT = 3051;
	public static final int RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT = 3052;
	
	/**
	 * Caption and content of the latest text reply, read later by ReloginErrorTask.
	 */
	private String dialogTitle = null;
	private String dialogMessage = null;
	/**
	 * Set by the confirm listener in the with-account case; receive() writes it to preferences
	 * after a 3044 reply.
	 */
	private String savedAccount;
	private String[] itemNames;
	private String[] itemImages;
	/**
	 * Follows the check box through onCheckedChanged and decides on a 3044 reply whether the
	 * account is stored or removed.
	 */
	private boolean saveAccount = true;
	private LinearLayout accountLayout;
	/**
	 * Raw list scanned as KeyboardBinding entries; every scan checks the list and each entry for
	 * null, so a null list is skipped.
	 */
	private ArrayList items;
	private int[] itemPageIds;
	/**
	 * Handler(Callback) binds to the looper of the thread that constructs this view, so its
	 * messages are handled there.
	 */
	ReloginHandler handler = new ReloginHandler(this, null);
	/**
	 * Message codes for ReloginHandler: 1 builds the dialog from the Integer in msg.obj, and 2 and
	 * 3 hide or show the account row and check box.
	 */
	public final static int SHOW_RZRQ_RELOGIN_DIALOG = 1;
	public final static int HIDE_RELOGIN_DIALOG_ACCOUNT = 2;
	public final static int SHOW_RELOGIN_DIALOG_ACCOUNT = 3;
	public final static int SHOW_RELOGIN_ACCOUNT = 4;
	
	public WeituoHost(Context context) {
		super(context);
	}
	
	public WeituoHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The timeout defaults to 30 when nothing is stored; the application's quit timer reads it
		// back and restarts with it. A stored value of -1 leaves the application's quit timeout
		// unchanged.
		int timeout = PrefUtil.getInt(getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", 30);
		if (timeout != -1) {
			PrefUtil.putInt(getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", timeout);
			((HexinApplication) getContext().getApplicationContext()).startWTTimer();
		}
	};
	
	public WeituoHost(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	// 供外部任务类访问内部状态
	public static int findKeyboardIndex(WeituoHost host, View view) {
		// Not a pure lookup: it focuses view, shows its keyboard and hides the others.
		return host.indexOfView(view);
	}
	
	public static String getDialogTitle(WeituoHost host) {
		return host.dialogTitle;
	}
	
	/**
	 * Returns the account it stored, unchanged.
	 */
	public static String setSavedAccount(WeituoHost host, String account) {
		host.savedAccount = account;
		return account;
	}
	
	public static void showReloginDialog(WeituoHost host, int event) {
		host.buildReloginDialog(event);
	}
	
	public static String getDialogMessage(WeituoHost host) {
		return host.dialogMessage;
	}
	
	public static CheckBox getSaveAccountCheckBox(WeituoHost host) {
		return host.saveAccountCheckBox;
	}
	
	public static int getSessionId(WeituoHost host) {
		return host.sessionId;
	}
	
	public static void releaseKeyboards(WeituoHost host) {
		host.releaseItemsOf();
	}
	
	public static LinearLayout getAccountLayout(WeituoHost host) {
		return host.accountLayout;
	}
	
	/**
	 * Registers first so sessionId is set before any tap; an exception leaves it unchanged and is
	 * only printed.
	 */
	private void initItems() {
		try {
			sessionId = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		Context context = getContext();
		Resources resources = context.getResources();
		adapter = new MenuAdapter(this, getContext());
		
		new ArrayList<String>();
		
		// When host.xml yields groups, group 0 gives names, group 1 gives page ids as decimal
		// strings and group 2 gives image names; a non-numeric id throws NumberFormatException
		// from Integer.valueOf.
		HXWeituoConfig config = HXWeituoConfig.getInstance();
		config.loadConfig("host.xml");
		List itemList1 = config.getHostGroups();
		if (itemList1.size() > 0) {
			itemNames = new String[((List)itemList1.get(0)).size()];
			((List)itemList1.get(0)).toArray(itemNames);
			itemImages = new String[((List)itemList1.get(2)).size()];
			((List)itemList1.get(2)).toArray(itemImages);
			int itemCount = ((List)itemList1.get(1)).size();
			itemPageIds = new int[itemCount];
			for (int i = 0; i < itemCount; i++) {
				itemPageIds[i] = Integer.valueOf((String)((List)itemList1.get(1)).get(i));
			}
		} else {
			itemNames = resources.getStringArray(R.array.weituo_host_item_names);
			itemImages = resources.getStringArray(R.array.weituo_host_item_images);
			// A jyzq_wt value of 0, also the default when unset, selects
			// jinyuan_weituo_host_item_pageids; any other value selects weituo_host_item_pageids.
			if (RequestSender.getConfig().getInt("jyzq_wt", 0) == 0) {
				itemPageIds = resources.getIntArray(R.array.jinyuan_weituo_host_item_pageids);
			} else {
				itemPageIds = resources.getIntArray(R.array.weituo_host_item_pageids);
			}
		}
		// Rows are built by position across the three arrays, so the image and page-id arrays must
		// be at least as long as itemNames or the loop throws ArrayIndexOutOfBoundsException.
		HostItem[] items = new HostItem[itemNames.length];
		
		for (int i = 0; i < itemNames.length; i++) {
			String name = itemNames[i];
			// getIdentifier returns 0 for an unknown drawable name; getView then passes 0, which
			// sets no icon.
			int resId = resources.getIdentifier(itemImages[i], "drawable", context.getPackageName());
			int pageId = itemPageIds[i];
			boolean isNew = false;
			HostItem hostItem = new HostItem(name, resId, pageId, isNew);
			items[i] = hostItem;
		}
		
		// setItems notifies observers, and setAdapter then binds the list to the filled adapter.
		adapter.setItems(items);
		setAdapter(adapter);
	}
	
	/**
	 * Builds and shows a new dialog each time it is called, replacing dialogView, accountLayout
	 * and saveAccountCheckBox with the new dialog's views.
	 */
	private void buildReloginDialog(int event) {
		dialogView = LayoutInflater.from(this.getContext()).inflate(R.layout.component_weituo_rzrq_relogin_confirmdialog, null);
		accountLayout = (LinearLayout)dialogView.findViewById(R.id.account_layout);
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
		builder.setTitle("信用账号登录");
		builder.setView(dialogView);
		saveAccountCheckBox = (CheckBox)dialogView.findViewById(R.id.save_account_cb);
		saveAccountCheckBox.setOnCheckedChangeListener(this);
		EditText accountEditText = (EditText)dialogView.findViewById(R.id.account_et);
		// Both fields route key, focus and click events to this view so indexOfView can move the
		// keyboard between them.
		accountEditText.setOnKeyListener(this);
		accountEditText.setOnFocusChangeListener(this);
		accountEditText.setOnClickListener(this);
		
		EditText tranPssword = (EditText)dialogView.findViewById(R.id.tranction_password_et);
		tranPssword.setOnKeyListener(this);
		tranPssword.setOnFocusChangeListener(this);
		tranPssword.setOnClickListener(this);
		
		// A null or empty stored account clears the field and unchecks saving; otherwise the
		// account is filled in, focus moves to the password field and saving is checked.
		String account = PrefUtil.getString(getContext(), "_sp_save_rzrq_relogin_account", "rzrq_relogin_account");
		if (account == null || ("").equals(account)) {
			// Posted so the task runs after this method has shown the dialog; changing the check
			// box there fires onCheckedChanged, so saveAccount follows whether an account was
			// stored.
			post(new ClearAccountTask(this, accountEditText));
		} else {
			post(new PrefillAccountTask(this, accountEditText, account, tranPssword));
			
		}
		
		// Sent through the handler rather than applied here; the message is handled after this
		// method returns, when accountLayout and the check box belong to the shown dialog.
		if (event == RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT) {
			handler.sendEmptyMessage(HIDE_RELOGIN_DIALOG_ACCOUNT);
		} else {
			handler.sendEmptyMessage(SHOW_RELOGIN_DIALOG_ACCOUNT);
		}
		// The listener captures event, so the same dialog sends either account and password or the
		// password alone.
		final ReloginConfirmListener confirmListener = new ReloginConfirmListener(this, event, tranPssword, accountEditText);
		builder.setPositiveButton("确定", confirmListener);
		
		builder.setNegativeButton("取消", new ReloginCancelListener(this));
		builder.create();
		// getButton only returns the button once the dialog is shown, which is why the override is
		// installed after show().
		final AlertDialog reloginDialog = builder.show();
		// An empty field keeps the dialog open: the positive button only closes it through the
		// listener.
		reloginDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmListener.onClick(reloginDialog, DialogInterface.BUTTON_POSITIVE);
			}
		});
	}
	
	/**
	 * Hides and releases every bound keyboard; the confirm and cancel listeners call it before
	 * dismissing the dialog.
	 */
	private void releaseItemsOf() {
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				KeyboardBinding binding = (KeyboardBinding)items.get(i);
				if (binding != null) {
					KeyboardHelper keyboard = binding.keyboard;
					if (keyboard != null) {
						keyboard.hide();
						keyboard.release();
					}
				}
			}
		}
	}
	
	/**
	 * Used only for the 2987 row. When has_to_hbjj_request is 10000, the view first re-registers
	 * and sends a 2604 request on page 20412; in every case it then sends a navigation packet for
	 * pageId. Example: with the default 0, only the navigation packet goes out.
	 */
	private void sendRequest(int pageId) {
		if (RequestSender.getConfig().getInt("has_to_hbjj_request", 0) == 10000) {
			try {
				sessionId = InstanceRegistry.register(this);
				RequestSender.request(2604, 20412, sessionId, "");
			} catch (RequestException e) {
				e.printStackTrace();
			}
			
		}
		RequestPacket request = new RequestPacket(0, pageId);
		RequestSender.send(request);
	}
	
	/**
	 * Shows the keyboard only when it is hidden, so repeated focus or clicks on the same field do
	 * not show it again.
	 */
	private void ensureStarted(KeyboardHelper keyboard) {
		if (!keyboard.isShowing()) {
			keyboard.show(true, getContext());
		}
	}
	
	@Override
	public void onActivity() {}
	
	@Override
	public void onBackground() {}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// saveAccount mirrors the check box; ClearAccountTask and PrefillAccountTask set it
		// indirectly through setChecked.
		if (isChecked) {
			saveAccount = true;
		} else {
			saveAccount = false;
		}
	}
	
	/**
	 * The returned index is ignored; the call is made for its side effects on focus and keyboards.
	 */
	public void onClick(View v) {
		indexOfView(v);
	}
	
	@Override
	public void onFinishInflate() {
		// Items are built only after inflation completes, and taps are routed to onItemClick.
		initItems();
		setOnItemClickListener(this);
	}
	
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus switches keyboards; losing it changes nothing.
		if (hasFocus) {
			indexOfView(v);
		}
	}
	
	@Override
	public void onForeground() {
		// The relogin flag on the current account's parameters shows the dialog once, because the
		// flag is cleared right after the dialog is built.
		UserAccount account = AccountManager.getCurrentAccount();
		RuntimeParamHolder paramHolder = account.getParamHolder();
		if (paramHolder.isRelogin()) {
			buildReloginDialog(RZRQ_RELOGIN_DIALOG_WITH_ACCOUNT);
			paramHolder.setReloginFlag(false);
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows that are not ListMenuItem views are ignored; the page id comes from the adapter's
		// HostItem at the tapped position.
		if (view instanceof ListMenuItem) {
			int pageId = ((HostItem)adapter.getItem(position)).pageId;
			boolean isNew = ((HostItem)adapter.getItem(position)).flag;
			// 65001 asks for account info, then goes to listPageId, adding an EQGotoParam for 2021
			// only when the account and its parameter holder exist and report logged in.
			if (pageId == 65001) {
				requestAccountInfo();
				UserAccount account = AccountManager.getCurrentAccount();
				boolean isLogin = false;
				if (account != null) {
					RuntimeParamHolder paramHolder = account.getParamHolder();
					if (paramHolder != null) {
						isLogin = paramHolder.isLoggedIn();
					}
				}
				RequestPacket request = new RequestPacket(0, listPageId);
				if (isLogin) {
					request.setParam(new EQGotoParam(0, new Integer(2021)));
				}
				RequestSender.send(request);
			} else if (pageId == 2631) {
				try {
					sessionId = InstanceRegistry.register(this);
					RequestSender.request(2604, accountPageId, sessionId, "");
				} catch (RequestException e) {
					e.printStackTrace();
				}
				
			} else if (pageId == 2642 || pageId == 2643 || pageId == 2644 || pageId == 2645) {
				RequestPacket request = new RequestPacket(0, pageId);
				request.setParam(new EQGotoParam(5, Integer.valueOf(pageId)));
				request.setGotoFrameId(2642);
				RequestSender.send(request);
			} else if (pageId == 2647) {
				try {
					sessionId = InstanceRegistry.register(this);
				} catch (RequestException e) {
					e.printStackTrace();
				}
				// When not logged in, the view refreshes listPageId. When logged in with the
				// credit login state set, it opens 2647. Otherwise it requests the relogin dialog
				// with the account row through the handler.
				RuntimeParamHolder holder = AccountManager.getCurrentAccount().getParamHolder();
				if (holder.isLoggedIn() == false) {
					requestRefresh();
				} else {
					if (AppContext.getInstance().getRuntimeDataManager().isRzrqLoginState()) {
						RequestSender.send(new RequestPacket(0, 2647));
					} else {
						Message message = new Message();
						// obj is an autoboxed Integer, which ReloginHandler casts back to pick the
						// dialog event.
						message.obj = RZRQ_RELOGIN_DIALOG_WITH_ACCOUNT;
						message.what = SHOW_RZRQ_RELOGIN_DIALOG;
						handler.sendMessage(message);
					}
				}
				
			} else if (pageId == 3006 || pageId == 3008) {
				RequestPacket request = new RequestPacket(0, pageId);
				request.setParam(new EQGotoParam(5, Integer.valueOf(pageId)));
				request.setGotoFrameId(3005);
				RequestSender.send(request);
			} else if (pageId == 3010) {
				try {
					sessionId = InstanceRegistry.register(this);
				} catch (RequestException e) {
					e.printStackTrace();
				}
				
				// An is_jhlc_competence_judge value of 10000 navigates straight to 3010; any other
				// value, including the default 0, sends a 2983 request on page 20236 instead.
				if (RequestSender.getConfig().getInt("is_jhlc_competence_judge", 0) == 10000) {
					RequestPacket request = new RequestPacket(0, pageId);
					RequestSender.send(request);
				} else {
					RequestSender.request(2983, 20236, sessionId, "");
				}
			} else if (pageId == 2987) {
				sendRequest(pageId);
			} else {
				RequestPacket request = new RequestPacket(0, pageId);
				RequestSender.send(request);
			}
		}
	}
	
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Action 0 is ACTION_DOWN; other actions return false and leave the event to the field.
		if (event.getAction() == 0) {
			boolean result = super.onKeyDown(keyCode, event);
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// With null, indexOfView hides each showing keyboard whose bound view is not null
				// and returns the index of the last one hidden, or -1; only an index of 0 marks a
				// back press as handled.
				int index = indexOfView(null);
				if (index == 0) {
					result = true;
				}
			}
			return result;
		}
		return false;
	}
	
	@Override
	public void onPageFinishInflate() {}
	
	@Override
	public void onRemove() {
		// Removes this view from the registry that assigned sessionId.
		InstanceRegistry.unregister(this);
	}
	
	public void lock() {}
	
	public void unlock() {}
	
	@Override
	public void parseRuntimeParam(RuntimeParam data) {}
	
	@Override
	public void receive(StuffBaseStruct paramDataPacket) {
		// Only text replies are handled, and other struct types are ignored; caption and content
		// are stored first so ReloginErrorTask can show them.
		if (paramDataPacket instanceof StuffTextStruct) {
			StuffTextStruct error = (StuffTextStruct)paramDataPacket;
			int code = error.getId();
			dialogTitle = error.getCaption();
			dialogMessage = error.getContent();
			// 3044 marks the account logged in, then stores savedAccount if saving is checked or
			// removes the stored account if not; savedAccount stays null after password-only
			// logins, which leaves any stored account untouched.
			if (code == 3044) {
				AccountManager.getCurrentAccount().getParamHolder().setLoginFlag(true);
				if (saveAccount) {
					if (savedAccount != null) {
						PrefUtil.putString(getContext(), "_sp_save_rzrq_relogin_account", "rzrq_relogin_account", savedAccount);
					}
				} else {
					PrefUtil.remove(getContext(), "_sp_save_rzrq_relogin_account", "rzrq_relogin_account");
				}
				// Each follow-up is posted so it runs on the view's UI thread.
				post(new ReloginSuccessTask(this));
			} else if (code == 3058) {
				post(new ReloginRetryTask(this));
			} else if (code == 36807) {
				post(new ReloginTimeoutTask(this));
			} else {
				post(new ReloginErrorTask(this));
			}
		}
	}
	
	public void request() {}
	
	/**
	 * For the binding whose view is view, posts a FocusInputRunnable and makes sure its keyboard
	 * shows; every other showing keyboard is hidden, and the returned index is that of the last
	 * one hidden. Example: with bindings 0 and 1, view bound to 0 and keyboard 1 showing, the
	 * result is 1; with nothing else showing it is -1.
	 */
	private int indexOfView(View view) {
		int retval = defaultIndex;
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				KeyboardBinding binding = (KeyboardBinding)items.get(i);
				if (binding != null) {
					KeyboardHelper keyboard = binding.keyboard;
					if (keyboard != null) {
						if (binding.view == view) {
							post(new FocusInputRunnable(this, view));
							ensureStarted(keyboard);
							// Below API level 14 the field's raw input type is set to TYPE_NULL;
							// AutoCompleteTextView is tested first although it is also an
							// EditText, with the same result.
							if (Build.VERSION.SDK_INT < 14) {
								if (view instanceof AutoCompleteTextView) {
									((AutoCompleteTextView)view).setRawInputType(InputType.TYPE_NULL);
								} else if (view instanceof EditText) {
									((EditText)view).setRawInputType(InputType.TYPE_NULL);
								}
							}
						} else {
							if (stopIfPlaying(keyboard)) {
								retval = binding.index;
							}
						}
					}
				}
			}
		}
		return retval;
	}
	
	private void requestAccountInfo() {
		// A flagged request to listPageId with fixed arguments and an empty body.
		RequestSender.sendFlagged(listPageId, 20307, 10000, 1310720, "");
	}
	
	private void requestRefresh() {
		RequestPacket request = new RequestPacket(0, listPageId);
		// This request is marked not to run on the UI thread.
		request.setRuningInUIThread(false);
		RequestSender.send(request);
	}
	
	private boolean stopIfPlaying(KeyboardHelper keyboard) {
		boolean retval = false;
		// Returns true only when the keyboard was showing and has just been hidden.
		if (keyboard.isShowing()) {
			keyboard.hide();
			retval = true;
		}
		return retval;
	}
	
	/**
	 * Always returns 0.
	 */
	public int OnNotifyProcess(String msg) {
		return 0;
	}
	
	/**
	 * 检查是否存在已经打开的软键盘
	 */
	public boolean checkForSoftKeyBoards() {
		boolean keyboardshow = false;
		// Hides only the first showing keyboard in list order and stops; a null items list returns
		// false.
		for (int i = 0; items != null && i < items.size(); i++) {
			KeyboardBinding binding = (KeyboardBinding)items.get(i);
			if (binding != null) {
				KeyboardHelper keyboard = binding.keyboard;
				if (keyboard != null) {
					if (keyboard.isShowing()) {
						keyboard.hide();
						keyboardshow = true;
						break;
					}
				}
			}
		}
		return keyboardshow;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back arrives as a down and an up event: the down hides a showing keyboard and is
		// consumed, and the up then finds none showing and goes to the ListView. A back press with
		// no keyboard showing goes straight to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			boolean hasSoftKeyBoard = checkForSoftKeyBoards();
			if (hasSoftKeyBoard) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 委托首页功能列表的适配器，每行是一个 ListMenuItem（名称、图标、打开的页面）
	 */
	static class MenuAdapter extends BaseAdapter {
		private final WeituoHost host;
		private final Context context;
		/**
		 * Starts empty so getCount is 0 until setItems runs.
		 */
		private HostItem[] items = new HostItem[0];
		
		MenuAdapter(WeituoHost host, Context context) {
			this.host = host;
			this.context = context;
		}
		
		void setItems(HostItem[] items) {
			// A null array keeps the previous items.
			if (items != null) {
				this.items = items;
				notifyDataSetChanged();
			}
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
			// The position doubles as the row id.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListMenuItem row;
			// Only a recycled ListMenuItem is reused; anything else is replaced by a freshly
			// inflated row.
			if (convertView instanceof ListMenuItem) {
				row = (ListMenuItem)convertView;
			} else {
				row = (ListMenuItem)LayoutInflater.from(context).inflate(R.layout.weituo_host_menu_item, parent, false);
			}
			HostItem item = items[position];
			row.mLab = item.name;
			// The row keeps its page id as its goto frame id and is redrawn with initDisplayAndBg
			// before the icon is set.
			row.setGoFrameId(item.pageId);
			row.initDisplayAndBg();
			TextView name = (TextView)row.findViewById(R.id.menu_name);
			// The icon goes to the left of the menu_name text; a row without that view gets no
			// icon.
			if (name != null) {
				name.setCompoundDrawablesWithIntrinsicBounds(item.resId, 0, 0, 0);
			}
			return row;
		}
	}
	
	/**
	 * 在界面线程上显示重登录框，并按事件显示或隐藏其中的账号行
	 */
	static class ReloginHandler extends Handler {
		private final WeituoHost host;
		
		ReloginHandler(WeituoHost host, Handler.Callback callback) {
			super(callback);
			this.host = host;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_RZRQ_RELOGIN_DIALOG:
					// msg.obj must hold an Integer event code; it is unboxed for
					// buildReloginDialog.
					showReloginDialog(host, (Integer)msg.obj);
					break;
				case HIDE_RELOGIN_DIALOG_ACCOUNT:
				case SHOW_RELOGIN_DIALOG_ACCOUNT: {
					// HIDE uses GONE, so the account row takes no space; SHOW uses VISIBLE.
					int visibility = msg.what == HIDE_RELOGIN_DIALOG_ACCOUNT ? View.GONE : View.VISIBLE;
					// Both views are null until buildReloginDialog has run once, so the message
					// then changes nothing.
					if (getAccountLayout(host) != null) {
						getAccountLayout(host).setVisibility(visibility);
					}
					if (getSaveAccountCheckBox(host) != null) {
						getSaveAccountCheckBox(host).setVisibility(visibility);
					}
					break;
				}
				default:
					break;
			}
		}
	}
	
	/**
	 * 没有保存的信用账号：焦点给账号框，不勾选保存
	 */
	static class ClearAccountTask implements Runnable {
		private final WeituoHost host;
		private final EditText accountEditText;
		
		ClearAccountTask(WeituoHost host, EditText accountEditText) {
			this.host = host;
			this.accountEditText = accountEditText;
		}
		
		public void run() {
			accountEditText.setText("");
			accountEditText.requestFocus();
			// Unchecking fires onCheckedChanged, setting saveAccount to false.
			getSaveAccountCheckBox(host).setChecked(false);
		}
	}
	
	/**
	 * 填入保存的信用账号，焦点给密码框，勾选保存
	 */
	static class PrefillAccountTask implements Runnable {
		private final WeituoHost host;
		private final EditText accountEditText;
		private final String account;
		private final EditText passwordEditText;
		
		PrefillAccountTask(WeituoHost host, EditText accountEditText, String account, EditText passwordEditText) {
			this.host = host;
			this.accountEditText = accountEditText;
			this.account = account;
			this.passwordEditText = passwordEditText;
		}
		
		public void run() {
			accountEditText.setText(account);
			passwordEditText.requestFocus();
			// Checking fires onCheckedChanged, setting saveAccount to true.
			getSaveAccountCheckBox(host).setChecked(true);
		}
	}
	
	/**
	 * 确定：不带账号的只发信用密码（36699，2916=2），否则发账号 36698 和密码 36699
	 */
	static class ReloginConfirmListener implements DialogInterface.OnClickListener {
		private final WeituoHost host;
		private final int event;
		private final EditText passwordEditText;
		private final EditText accountEditText;
		
		ReloginConfirmListener(WeituoHost host, int event, EditText passwordEditText, EditText accountEditText) {
			this.host = host;
			this.event = event;
			this.passwordEditText = passwordEditText;
			this.accountEditText = accountEditText;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			String password = passwordEditText.getText().toString();
			// The body is newline-separated key=value lines. Example: account A and password p
			// give reqctrl=2020, ctrlcount=2, ctrlid_0=36698, ctrlvalue_0=A, ctrlid_1=36699 and
			// ctrlvalue_1=p.
			StringBuffer buff = new StringBuffer("reqctrl=2020\n");
			if (event == RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT) {
				if ("".equals(password)) {
					Toast.makeText(host.getContext(), "请输入密码！", Toast.LENGTH_LONG).show();
					// Returning without dismiss keeps the dialog open, since the positive button's
					// own click handling is replaced.
					return;
				}
				buff.append("ctrlcount=2\nctrlid_0=36699\nctrlvalue_0=").append(password).append("\nctrlid_1=2916\nctrlvalue_1=2");
			} else {
				String account = accountEditText.getText().toString();
				if ("".equals(account) || "".equals(password)) {
					Toast.makeText(host.getContext(), "账号或密码为空！", Toast.LENGTH_LONG).show();
					return;
				}
				// savedAccount is set before sending so receive() can persist it on a 3044 reply.
				setSavedAccount(host, account);
				buff.append("ctrlcount=2\nctrlid_0=36698\nctrlvalue_0=").append(account).append("\nctrlid_1=36699\nctrlvalue_1=").append(password);
			}
			RequestSender.request(2602, 1989, getSessionId(host), buff.toString());
			// Keyboards are released before the dialog closes.
			releaseKeyboards(host);
			dialog.dismiss();
		}
	}
	
	/**
	 * 取消：关闭对话框和它的键盘
	 */
	static class ReloginCancelListener implements DialogInterface.OnClickListener {
		private final WeituoHost host;
		
		ReloginCancelListener(WeituoHost host) {
			this.host = host;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			releaseKeyboards(host);
			dialog.dismiss();
		}
	}
	
	/**
	 * 信用账号登录成功（3044）：进入融资融券 2647
	 */
	static class ReloginSuccessTask implements Runnable {
		private final WeituoHost host;
		
		ReloginSuccessTask(WeituoHost host) {
			this.host = host;
		}
		
		public void run() {
			RequestPacket request = new RequestPacket(0, 2647);
			request.setParam(new EQGotoParam(0, Integer.valueOf(2000)));
			RequestSender.send(request);
		}
	}
	
	/**
	 * 3058：转到 3200 页
	 */
	static class ReloginRetryTask implements Runnable {
		private final WeituoHost host;
		
		ReloginRetryTask(WeituoHost host) {
			this.host = host;
		}
		
		public void run() {
			RequestSender.send(new RequestPacket(0, 3200));
		}
	}
	
	/**
	 * 36807：打开 3010 页
	 */
	static class ReloginTimeoutTask implements Runnable {
		private final WeituoHost host;
		
		ReloginTimeoutTask(WeituoHost host) {
			this.host = host;
		}
		
		public void run() {
			RequestSender.send(new RequestPacket(0, 3010));
		}
	}
	
	/**
	 * 其它回包：弹出服务端给的标题和内容
	 */
	static class ReloginErrorTask implements Runnable {
		private final WeituoHost host;
		
		ReloginErrorTask(WeituoHost host) {
			this.host = host;
		}
		
		public void run() {
			AlertDialog.Builder builder = new AlertDialog.Builder(host.getContext());
			// Title and message are read when the task runs, so they show the latest text reply
			// received.
			builder.setTitle(getDialogTitle(host));
			builder.setMessage(getDialogMessage(host));
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	
}
