/*
 * Shows the user's trade accounts split into bound and unbound rows, lets the user start binding
 * each unbound row, and confirms the set with a button. Each time the page comes to the foreground
 * it loads the candidate accounts in initSupportYKAccounts, splits them against the bound list
 * from YKBindingAccountsManager in screenOutAccounts, builds item models in initData and posts
 * them to the adapter on the UI thread. The mode integer mCtrlId, read by parseRuntimeParam,
 * decides the title, tip text, back handling, how many bound accounts the confirm button needs and
 * where confirming leads. In mode 12 the page also sends automatic binding requests, whose
 * callbacks count completions so that MyHandler rebuilds the list once every request has reported.
 * mParam is read in initData whenever an account is bound and in onForeground for mode 12, so a
 * type-25 param is expected before the page reaches the foreground.
 */
package com.evtanix.android.weituo.ykfx.View;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.SimpleWeituoLogin;
import com.evtanix.android.weituo.fingerprint.BaseFingerprintCheckListener;
import com.evtanix.android.weituo.fingerprint.CheckFingerprintDialog;
import com.evtanix.android.weituo.fingerprint.FingerprintUtil;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.yyb.AccountRZRQStepOne;
import com.evtanix.android.weituo.yyb.AccountRZRQStepTwo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.biometric.R;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountItemModel;
import unnamed.BindPwdInputListener;
import unnamed.CbasEvent;
import unnamed.ComponentLifecycle2;
import unnamed.DeviceUtil2;
import unnamed.Logger;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StringUtils2;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.WeituoAccount2;
import unnamed.WeituoAccountListener;
import unnamed.WeituoBindingManager;
import unnamed.WeituoLoginInfo;

/**
 * Serves as the page container and component, as the click listener of the confirm button, as the
 * binding callback for automatic requests, and as the account listener that rebuilds the list when
 * the account set changes.
 */
public class AccountBindListPage extends RelativeLayout implements
		ComponentContainer, Component, View.OnClickListener,
		WeituoBindingManager.BindingCallback, ComponentLifecycle2, WeituoAccountListener {

	/**
	 * Ends in a space so that concatenated log text such as TAG + "parseRuntimeParam()" reads as
	 * two words.
	 */
	public static final String TAG = "AccountBindListPage ";

	/**
	 * tip字段
	 */
	public TextView mTipTextView;

	/**
	 * bind list
	 */
	public ListView mListView;

	/**
	 * Created once in initView; initData replaces its model list on every rebuild.
	 */
	public BindAccountListAdapter mBindAccountListAdapter;

	/**
	 * 分割线
	 */
	public View mTopLineView;

	/**
	 * 确认btn
	 */
	public Button mSureBtn;

	/**
	 * ctrlId
	 */
	public int mCtrlId;

	/**
	 * 需要支持一起绑定的账号,支持清盈的账号
	 * 
	 */
	public List<WeituoAccount2> mBaseWeiTuoAccounts;

	/**
	 * 已经绑定的清盈账户
	 * 
	 */
	public List<WeituoAccount2> mHasBindAccounts = new ArrayList<WeituoAccount2>();

	/**
	 * 没有绑定的清盈账户
	 * 
	 */
	public List<WeituoAccount2> mNoBindAccounts = new ArrayList<WeituoAccount2>();

	/**
	 * runtimeParam
	 */
	public RuntimeParam mParam;

	/**
	 * 持有当前页面跳转后所去页面的cbas
	 */
	public String mPageCbasObject = "";

	/**
	 * Success and failure messages are handled the same way; both only trigger the completion
	 * check in MyHandler.handleBindResult.
	 */
	public static final int HANDLER_BINDING_SUCC = 11;

	public static final int HANDLER_BINDING_FAIL = 12;
	/**
	 * 数据处理用handler
	 */
	public MyHandler mHandler;

	/**
	 * 需要自动绑定的个数
	 */
	public int mNeedAutoBindCount;

	/**
	 * 已完成自动绑定的个数(成功和失败均计入)
	 */
	public int mHasAutoBindCount;

	/**
	 * 绑定资金账号数量的最小值
	 */
	public static final int BINDACCOUNT_NUMBER_AT_LEAST = 2;

	/**
	 * 是否支持快捷登录
	 * 
	 */
	public boolean wtLoginIsSupportQuickLogin = false;

	/**
	 * 处理刷新操作
	 * 
	 */
	public static class MyHandler extends Handler {

		/**
		 * Held weakly so that a queued message does not keep a removed page reachable; it stays
		 * null until onForeground(page) is called, which must happen before any binding message is
		 * handled.
		 */
		public WeakReference<AccountBindListPage> parentReference;

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case HANDLER_BINDING_SUCC:
			case HANDLER_BINDING_FAIL:
				handleBindResult();
				break;
			default:
				break;
			}
		}

		/**
		 * Rebuilds only when the completed count equals the needed count. With three requests
		 * sent, the first two replies give 1 and 2, which do not equal 3, and only the third reply
		 * refreshes the list. If the page has been collected, nothing happens.
		 */
		private void handleBindResult() {
			AccountBindListPage v = parentReference.get();
			if (v != null) {
				if (v.mHasAutoBindCount == v.mNeedAutoBindCount) {
					v.initData();
				}
			}
		}

		/**
		 * Keeps the first live page and replaces the reference only when it is unset or its page
		 * has been collected.
		 */
		public void onForeground(AccountBindListPage d) {
			if (parentReference == null || parentReference.get() == null) {
				parentReference = new WeakReference<AccountBindListPage>(d);
			}
		}

	}

	/**
	 * bind list adapter
	 * 
	 */
	public class BindAccountListAdapter extends BaseAdapter {

		/**
		 * Null until setBindListItemDataModels is first called; getCount and getItem treat null as
		 * an empty list.
		 */
		public List<AccountItemModel> models;

		/**
		 * Keeps the given list as it is; the caller must then call notifyDataSetChanged on the UI
		 * thread, as the runnable posted by initData does.
		 */
		public void setBindListItemDataModels(
				List<AccountItemModel> models) {
			this.models = models;
		}

		private void sendCbas(WeituoAccount2 account, int ctrlId) {
			account.getAccountNatureType();
		}

		@Override
		public int getCount() {
			return models == null ? 0 : models.size();
		}

		@Override
		public Object getItem(int position) {
			if (models == null) {
				return null;
			}
			return models.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when no recycled row is offered; the cast below expects the root of
			// that layout to be a BindAccountItemView.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(AccountBindListPage.this.getContext());
				convertView = inflater.inflate(
						com.evtanix.plat.android.R.layout.view_bind_account_list_item, parent, false);
			}
			// Reads through the outer field, which holds this same adapter instance.
			final AccountItemModel itemModel = (AccountItemModel) AccountBindListPage.this.mBindAccountListAdapter
					.getItem(position);
			if (itemModel == null) {
				return convertView;
			}
			final BindAccountItemView itemView = (BindAccountItemView) convertView;
			if (itemView == null) {
				return convertView;
			}
			itemView.initData(itemModel, false);
			// Theme is applied again on every bind so that recycled rows follow the current theme.
			itemView.initTheme();
			final TextView btn = itemView.getBindButton();
			// Rows with nature type 2 or 6 hide their bind button, so no bind handler is attached
			// for them.
			if (itemModel.accountNatureType == 2
					|| itemModel.accountNatureType == 6
					) {
				btn.setVisibility(View.GONE);
			}
			if (btn != null && btn.getVisibility() == View.VISIBLE) {

				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Mode 4 first passes through the fingerprint or protect-password check
						// before any bind page opens.
						if (AccountBindListPage.this.mCtrlId == 4) {
							
							checkFingerprintOrQuickPwd(itemModel);
							
						} else if (FingerprintUtil.getInstance()
								.isFingerprintHardwareAvailable()) {
							// With fingerprint hardware present, the flag off or quick login
							// unsupported leads straight to the bind login, using the param extra
							// "bindType" or 0 when that extra is absent.
							if (!YKBindingAccountsManager.getInstance()
									.getYkFlag() || !wtLoginIsSupportQuickLogin) {
								int bindType = 0;
								Object extraValue = AccountBindListPage.this.mParam
										.getExtraValue("bindType");
								if (extraValue != null) {
									bindType = (Integer) extraValue;
								}
								sendCbas(itemModel.account, 12940);
								gotoBindPage(itemModel.account, bindType);
							} else {
								// With the flag on and quick login supported, a user with no
								// multiple bindings and no stored protect password is sent to
								// frame 2669 with the account under the extra "account"; otherwise
								// binding starts with type 2.
								if(!YKBindingAccountsManager.getInstance().hasMultipleBindings()&&TextUtils.isEmpty(YKBindingAccountsManager.getInstance().getProtectPwd())){
									sendCbas(itemModel.account, 2669);
									EQAction equAction = new EQGotoFrameAction(1, 2669);
									RuntimeParam param = new RuntimeParam(25,
											Integer.valueOf(11));
									param.putExtraKeyValue("account",
											itemModel.account);
									equAction.setParam(param);
									MiddlewareProxy.executorAction(equAction);
								}else{
									sendCbas(itemModel.account, 12940);
									
									gotoBindPage(itemModel.account, 2);
								}
							}

						} else {
							// Without fingerprint hardware, binding only proceeds with type 2 when
							// quick login is supported; otherwise the page goes back.
							if (wtLoginIsSupportQuickLogin) {
								sendCbas(itemModel.account, 12940);
								gotoBindPage(itemModel.account, 2);
							} else {
								MiddlewareProxy.executorAction(new EQBackAction(1));
							}
						}

					}

				});
			}
			// An empty listener still makes the row clickable, so taps on the row body are taken
			// by the row and only the bind button acts.
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}

			});
			return convertView;
		}

	}

	public AccountBindListPage(Context context) {
		super(context);
	}

	public AccountBindListPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AccountBindListPage(Context context, AttributeSet attrs,
							   int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Only a param of value type 25 is kept, and its value must be an Integer for the cast to
		// succeed. Any other param leaves mParam and mCtrlId unchanged, and mCtrlId defaults to 0.
		if (param != null && param.getValueType() == 25) {
			mParam = param;
			mCtrlId = (Integer) param.getValue();
		}
		Logger.info("wt_login_", TAG + "parseRuntimeParam() mCtrlId="+mCtrlId);
	}

	@Override
	public TitleStruct getTitleStruct() {
		// The left button reads "cancel" by default and "back" in mode 4; only mode 4 sets a
		// title, chosen by the flag from YKBindingAccountsManager.
		String cancleStr = getResources().getString(
				com.evtanix.plat.android.R.string.button_cancel);
		// 判断是否从清盈进入
		if (mCtrlId == 4) {
			cancleStr = getResources().getString(com.evtanix.plat.android.R.string.back);
		}
		View textview = getCancelBtnView(getContext(), cancleStr);
		textview.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), com.evtanix.plat.android.R.drawable.titlebar_item_bg));
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setLeftView(textview);
		if (mCtrlId == 4) {
			String title = "";
			if (YKBindingAccountsManager.getInstance().getYkFlag()) {
				title = getContext().getString(R.string.fp_yk_title_fingerprint);
			} else {
				title = getContext().getString(R.string.fp_yk_title_quick);
			}
			titleStruct.setTitle(title);

		}

		// Does the same as the back key in onKeyDown: mode 4 removes unbound bindings and goes
		// back without asking, while every other mode asks for confirmation first.
		textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCtrlId == 4) {
					YKBindingAccountsManager.getInstance()
							.removeUnboundBindings(MiddlewareProxy.getUserId());
					MiddlewareProxy.executorAction(new EQBackAction(1));
				} else {
					showDialogWhenUserBack();
				}
			}

		});
		return titleStruct;
	}

	/**
	 * Inflates with no parent, so layout params from the XML root are not applied; the root is
	 * returned with the styled text view inside it.
	 */
	private View getCancelBtnView(Context context, String text) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View tempview = inflater.inflate(
				com.evtanix.plat.android.R.layout.titlebar_left_btn_textview, null);
		TextView textview = (TextView) tempview
				.findViewById(com.evtanix.plat.android.R.id.title_bar_left);
		textview.setTextColor(ThemeManager.getColor(context,
				com.evtanix.plat.android.R.color.titlebar_title_color));
		textview.setText(text);
		return tempview;
	}

	private void showDialogWhenUserBack() {
		String cancel = getResources().getString(com.evtanix.plat.android.R.string.button_cancel);
		String ok = getResources().getString(com.evtanix.plat.android.R.string.label_ok_key);
		String title = getResources().getString(com.evtanix.plat.android.R.string.tip_str);

		String msg = getResources().getString(R.string.fp_tip_cacel_set_quick_pwd);
		// Picks the message by mode: the quick-password text by default, one text for modes 1 and
		// 4, and the fingerprint text for modes 9 and 13.
		if (mCtrlId == 1 || mCtrlId == 4) { 
			msg = getResources().getString(com.evtanix.plat.android.R.string.cancel_openmulti_tips_info);
		} else if (mCtrlId == 9 || mCtrlId == 13) {
			msg = getResources().getString(R.string.fp_tip_cacel_set_fingerprint);
		}
		final HexinDialog exitDialog = DialogFactory
				.createMessageDialog(getContext(), title, (CharSequence) msg, cancel, ok);
		exitDialog.setCancelable(true);
		exitDialog.setCanceledOnTouchOutside(true);
		// Confirming dismisses the dialog before goBack runs, while cancelling only dismisses it
		// and leaves the page as it is.
		exitDialog.findViewById(com.evtanix.plat.android.R.id.ok_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						exitDialog.dismiss();
						goBack();
					}

				});
		exitDialog.findViewById(com.evtanix.plat.android.R.id.cancel_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						exitDialog.dismiss();
					}

				});
		if (!exitDialog.isShowing()) {
			exitDialog.show();
		}
	}

	/**
	 * Always removes unbound bindings first. Modes 1 and 4 then log in through
	 * goBackToMyCapitalListPage instead of going back. In other modes all bindings of the user are
	 * cleared only when there are no multiple bindings and the flag is off. Mode 12 sets the flag
	 * to true first, so it never clears them.
	 */
	private void goBack() {
		YKBindingAccountsManager.getInstance().removeUnboundBindings(
				MiddlewareProxy.getUserId());
		EQBackAction action = new EQBackAction(1);
		if (mCtrlId == 1 || mCtrlId == 4) {
			goBackToMyCapitalListPage();
		} else {
			if (mCtrlId == 12) {
				YKBindingAccountsManager.getInstance().setYkFlag(true);
			}
			boolean bindFlag = (YKBindingAccountsManager.getInstance()
					.hasMultipleBindings());
			boolean ykFlag = (YKBindingAccountsManager.getInstance()
					.getYkFlag());
			if (!bindFlag&&!ykFlag) {
				YKBindingAccountsManager.getInstance().clearUserBindings(
						MiddlewareProxy.getUserId());
			}
			
			MiddlewareProxy.executorAction(action);
		}
	}

	@Override
	public void onRemove() {
		// mBaseWeiTuoAccounts is only assigned in initSupportYKAccounts, so this expects
		// onForeground to have run; mNoBindAccounts is left as is and is rebuilt by the next
		// screenOutAccounts.
		mBaseWeiTuoAccounts.clear();
		mHasBindAccounts.clear();
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public int OnNotifyProcess(String paramString) {
		return 0;
	}

	@Override
	public String onComponentCreateCbasId(String cbasId) {
		// Returns the stored page object and ignores the id passed in.
		return mPageCbasObject;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {

	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initView();
		initTheme();
		mHandler = new MyHandler();
		wtLoginIsSupportQuickLogin = DeviceUtil2.isWtQuickLoginSupported(getContext());
	}

	@Override
	public void onForeground() {
		// Order matters here. The listener is attached so that account changes call
		// onWeituoAccountListChange, candidates are loaded before initData walks them, focus is
		// requested after 300 ms, and the handler gets its page before any binding request can
		// reply.
		initTheme();
		WeituoAccountManager.getInstance().attachToWeituoAccountListener(this);
		initSupportYKAccounts();
		initData();
		showTips();
		postDelayed(mGoTopRunnable, 300);

		mHandler.onForeground(this);
		if (mCtrlId == 12) {
			List<WeituoAccount2> accounts = WeituoAccountManager.getInstance()
					.getLoginedHSAccounts();
			// Starts a new round of automatic binding with one request per logged-in account that
			// has login info. With no accounts nothing is sent, and the list keeps what initData
			// built just above.
			mNeedAutoBindCount = accounts.size();
			mHasAutoBindCount = 0;
			int bindType = 2;
			// Automatic binding defaults to type 2, while a manual bind from a row defaults to 0.
			Object extraValue = mParam.getExtraValue("bindType");
			if (extraValue != null) {
				bindType = (Integer) extraValue;
			}
			for (WeituoAccount2 account : accounts) {
				weituoBindingRequest(account, bindType);
			}
			// Accounts that sent no request were taken out of the count, so check completion once
			// the loop is done.
			if (mNeedAutoBindCount < accounts.size()) {
				mHandler.sendEmptyMessage(HANDLER_BINDING_FAIL);
			}
		}
	}

	@Override
	public void onBackground() {
		// Pairs with the attach call in onForeground, so a page in the background does not rebuild
		// on account changes.
		WeituoAccountManager.getInstance().detachFromWeituoAccountListener(
				this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here, so the container never handles it for this page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCtrlId == 4) {
				YKBindingAccountsManager.getInstance()
						.removeUnboundBindings(MiddlewareProxy.getUserId());
				MiddlewareProxy.executorAction(new EQBackAction(1));
			} else {
				showDialogWhenUserBack();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initSupportYKAccounts() {

		// Other modes use the accounts from getPTAccounts; modes 4 and 1 use the accounts from
		// getHSAccounts, narrowed by filterValidAccounts.
		mBaseWeiTuoAccounts = WeituoAccountManager.getInstance()
				.getPTAccounts();
		if(mCtrlId == 4||  mCtrlId == 1){
			mBaseWeiTuoAccounts = WeituoAccountManager.getInstance().getHSAccounts();
			mBaseWeiTuoAccounts= YKBindingAccountsManager.getInstance().filterValidAccounts(mBaseWeiTuoAccounts);
		}
	}

	private void initView() {
		mTipTextView = (TextView) findViewById(com.evtanix.plat.android.R.id.tip_txt_name);
		mTopLineView = findViewById(com.evtanix.plat.android.R.id.center_divider);
		mListView = (ListView) findViewById(com.evtanix.plat.android.R.id.bindlist);
		mBindAccountListAdapter = new BindAccountListAdapter();
		mListView.setAdapter(mBindAccountListAdapter);
		mSureBtn = (Button) findViewById(com.evtanix.plat.android.R.id.btn_bindsure);
		mSureBtn.setOnClickListener(this);
	}

	/**
	 * Only the divider is checked for null; the tip text view and the confirm button must exist in
	 * the layout.
	 */
	private void initTheme() {
		int showpageBgId = ThemeManager.getColor(getContext(),
				com.evtanix.plat.android.R.color.global_bg);
		int textColor = ThemeManager.getColor(getContext(),
				com.evtanix.plat.android.R.color.text_light_color);
		setBackgroundColor(showpageBgId);
		mTipTextView.setTextColor(textColor);
		mSureBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				com.evtanix.plat.android.R.drawable.jiaoyi_login_btn_bg));
		if (mTopLineView != null) {
			mTopLineView.setBackgroundColor(ThemeManager.getColor(getContext(),
					com.evtanix.plat.android.R.color.list_divide_color));
		}
	}

	/**
	 * 筛选已经绑定和未绑定的数据
	 */
	private void screenOutAccounts() {
		// Clearing before reassigning empties the previous bound list object; the bound list then
		// becomes the list returned by findBoundAccounts.
		mHasBindAccounts.clear();
		mNoBindAccounts.clear();
		
		mHasBindAccounts = YKBindingAccountsManager.getInstance().findBoundAccounts(MiddlewareProxy.getUserId(),mBaseWeiTuoAccounts);
		// Every candidate not contained in the bound list, compared with equals, becomes unbound,
		// so each candidate lands in exactly one of the two lists. mBaseWeiTuoAccounts must be
		// non-null by this point.
		for (WeituoAccount2 account : mBaseWeiTuoAccounts) {
			if (!mHasBindAccounts.contains(account)) {
				mNoBindAccounts.add(account);
			}
		}
	}

	private void showTips() {
		if (mCtrlId == 4) {
			// Counts bound candidates after filterBindingAccounts. Two or more show the support
			// tip, so one bound account shows the tip that asks for more accounts. Modes not named
			// here leave the tip as the layout set it.
			List<WeituoAccount2> hasBindAccts = YKBindingAccountsManager.getInstance().findBoundAccounts(MiddlewareProxy.getUserId(), mBaseWeiTuoAccounts);
			List<WeituoAccount2> filteredBindAccts = YKBindingAccountsManager.getInstance().filterBindingAccounts(MiddlewareProxy.getUserId(), hasBindAccts);
			String tip = filteredBindAccts!=null&&filteredBindAccts.size()>=BINDACCOUNT_NUMBER_AT_LEAST ? getResources().getString(com.evtanix.plat.android.R.string.bind_account_more_support_tips) : getResources().getString(com.evtanix.plat.android.R.string.bind_account_more_accounts_tips);
			mTipTextView.setVisibility(View.VISIBLE);
			 	mTipTextView.setText(tip);
		} else if (mCtrlId == 9 || mCtrlId == 13 || mCtrlId == 1) {
			mTipTextView.setVisibility(View.GONE);
		} else if( mCtrlId == 10){
			mTipTextView.setVisibility(View.VISIBLE);
			mTipTextView.setText(R.string.fp_please_bind_two_account);
		}

	}

	/**
	 * Lists bound rows first and unbound rows after them, skipping null accounts. The confirm
	 * button shows only when the bound count reaches the threshold: 2 by default, or 1 for modes 9
	 * and 13 and for mode 4 when the extra "hasIfund" is true. For example, one bound account
	 * hides the button in mode 10 but shows it in mode 9. No bound account always hides it.
	 */
	private void initData() {
		screenOutAccounts();
		final List<AccountItemModel> itemModels = new ArrayList<AccountItemModel>();
		boolean isEnableBindBtn = false;
		if (mBaseWeiTuoAccounts != null) {
			int hasBindCount = mHasBindAccounts.size();
			int notBindCount = mNoBindAccounts.size();
			if (hasBindCount > 0) {
				isEnableBindBtn = true;
				for (WeituoAccount2 account : mHasBindAccounts) {
					if (account != null) {
						AccountItemModel itemModel = new AccountItemModel();
						itemModel.isBind = true;
						itemModel.account = account;
						itemModel.qsId = account.getQsId();
						itemModel.qsName = account.getQsName();
						itemModel.accountNatureType = account.getAccountNatureType();
						itemModels.add(itemModel);
					}
				}
				int bindCount = BINDACCOUNT_NUMBER_AT_LEAST;
				Object extraValue = mParam.getExtraValue("hasIfund");
				boolean hasIfund = extraValue != null && (Boolean) extraValue;
				if (mCtrlId == 9
						|| mCtrlId == 13
						|| (mCtrlId == 4 && hasIfund)) {
					bindCount = 1;
				}
				if (hasBindCount < bindCount) {
					isEnableBindBtn = false;
				}
			}
			if (notBindCount > 0) {
				for (final WeituoAccount2 account : mNoBindAccounts) {
					if (account != null) {
						AccountItemModel itemModel = new AccountItemModel();
						itemModel.isBind = false;
						itemModel.account = account;
						itemModel.qsId = account.getQsId();
						itemModel.qsName = account.getQsName();
						itemModel.accountNatureType = account.getAccountNatureType();
						itemModels.add(itemModel);
					}
				}
			}
		}
		final boolean showBtn = isEnableBindBtn;
		// Posting moves the adapter update onto the UI thread, since initData is also called from
		// handler and listener callbacks. The final local list is handed over whole, so a later
		// rebuild makes a new list instead of changing this one.
		post(new Runnable() {

			@Override
			public void run() {
				updateSureBtnVisible(showBtn);
				mBindAccountListAdapter.setBindListItemDataModels(itemModels);
				mBindAccountListAdapter.notifyDataSetChanged();
			}

		});
	}

	/**
	 * With the flag on, a device without enrolled fingerprints or a secure lock shows a status
	 * dialog and stops. After a fingerprint match, multiple bindings ask for the protect password
	 * and bind with type 3, and otherwise frame 2669 opens. With the flag off, multiple bindings
	 * ask for the password and bind with type 2; without multiple bindings nothing happens.
	 */
	private void checkFingerprintOrQuickPwd(final AccountItemModel itemModel) {
		
		if(YKBindingAccountsManager.getInstance().getYkFlag()){
			if(!FingerprintUtil.getInstance().hasEnrolledFingerprints() || !FingerprintUtil.getInstance().isDeviceSecure()){
				FingerprintUtil.getInstance().showFingerprintStatusDialog(1, getContext(), R.string.fp_no_fingerprint_to_bind, true,null);
				return;
			}
			YKBindingAccountsManager.getInstance().showFingerprintCheckWithText(getContext(), new BaseFingerprintCheckListener() {
				
				@Override
				public void onFingerprintCheckSuccess(CheckFingerprintDialog fingerprintDialog) {
					if (YKBindingAccountsManager.getInstance().hasMultipleBindings()) {
						YKBindingAccountsManager.getInstance().showProtectPwdDialogWithExtra(AccountBindListPage.this.getContext(), new BindPwdInputListener() {
							
							@Override
							public void onInputRightPwd(String pwd) {
								// The correct password is stored for the user before the bind page
								// opens, so the login that follows can find it.
								YKBindingAccountsManager.getInstance().putProtectPwd(MiddlewareProxy.getUserId(), pwd);
								gotoBindPage(itemModel.account, 3);
								
							}

							@Override
							public void onCloseDialog(boolean isQuickLogin) {
								
							}

							@Override
							public void onRemoveBindPwdKey() {
								goBackToMyCapitalListPage();
							}
						}, "", "", false);
					} else {
						EQAction equAction = new EQGotoFrameAction(1, 2669);
						RuntimeParam param = new RuntimeParam(25,
								Integer.valueOf(11));
						param.putExtraKeyValue("account", itemModel.account);
						equAction.setParam(param);
						MiddlewareProxy.executorAction(equAction);
					}
				}
			}, "");
		} else if (YKBindingAccountsManager.getInstance().hasMultipleBindings()) {
			YKBindingAccountsManager.getInstance().showProtectPwdDialogWithExtra(getContext(),  new BindPwdInputListener() {
				
				@Override
				public void onInputRightPwd(String pwd) {

					YKBindingAccountsManager.getInstance().putProtectPwd(MiddlewareProxy.getUserId(), pwd);
					gotoBindPage(itemModel.account, 2);
					
				}

				@Override
				public void onCloseDialog(boolean isQuickLogin) {
					
				}

				@Override
				public void onRemoveBindPwdKey() {
					goBackToMyCapitalListPage();
				}
			}, "", "", false);
		}
	}
	
	/**
	 * Modes 1 and 4 store the current protect password again and log in with the stored account
	 * list and login flag. Modes 5, 9, 13, 10 and 12 go back, and any other mode stays on the
	 * page.
	 */
	private void gotoNextPage(){
		if (mCtrlId == 1 || mCtrlId == 4) {
			new CbasEvent(String.valueOf(2932));
			YKBindingAccountsManager.getInstance().putProtectPwd(MiddlewareProxy.getUserId(), YKBindingAccountsManager.getInstance().getProtectPwd());
			boolean isMultiBindingMode = YKBindingAccountsManager.getInstance().getLoginFlag();
			List<WeituoAccount2> bindings = YKBindingAccountsManager.getInstance().getAccountList();
			YKBindingAccountsManager.getInstance().loginByMode(bindings, getContext(), 4, isMultiBindingMode);
			
		} else if (mCtrlId == 5 || mCtrlId == 9
				|| mCtrlId == 13
				|| mCtrlId == 10
				|| mCtrlId == 12
				) {
			// 通用化返回处理
			EQBackAction action = new EQBackAction(1);
			MiddlewareProxy.executorAction(action);
		}
	}
	
	/**
	 * The bind type passed in as extraFlags is 0, 2 or 3 from the callers shown here, and every
	 * bind uses the same success action and frame id.
	 */
	private void gotoBindPage(WeituoAccount2 account, int bindType) {
		SimpleWeituoLogin.LoginParams params = new SimpleWeituoLogin.LoginParams();
		params.successAction = 256;
		params.extraFlags = bindType;
		YKBindingAccountsManager.getInstance().gotoTradePage(account, false,
				12940, params, true);
	}
	
	@Override
	public void onClick(View v) {
		// The toast appears when an unconfirmed binding exists, or, in modes 9 and 13 with
		// multiple bindings, before the fingerprint passwords are filled. Bindings are saved and
		// navigation follows in every branch.
		if(YKBindingAccountsManager.getInstance().hasUnconfirmedBinding(MiddlewareProxy.getUserId())){
			sendSuccessCbas();
			showAlertDialog(getResources().getString(com.evtanix.plat.android.R.string.bind_account_complete_toast_tip));
		}else if(YKBindingAccountsManager.getInstance().hasMultipleBindings()) {
			if(mCtrlId == 9 || mCtrlId == 13){
				sendSuccessCbas();
				showAlertDialog(getResources().getString(com.evtanix.plat.android.R.string.bind_account_complete_toast_tip));
				YKBindingAccountsManager.getInstance().fillFingerprintPwds();
			}
		}
		boolean ykFlag = YKBindingAccountsManager.getInstance().getYkFlag();
		YKBindingAccountsManager.getInstance().saveBindings(MiddlewareProxy.getUserId(), true, ykFlag);
		
		
		gotoNextPage();
	}
	
	/**
	 * 设置确认按钮是否显示
	 * 
	 */
	private void updateSureBtnVisible(boolean showBtn) {
		if (mSureBtn != null) {
			mSureBtn.setVisibility(showBtn ? View.VISIBLE : View.GONE);
		}
	}
	
	private void showAlertDialog(String msg) {
		// Shows the message as a toast for 2000 ms; the last argument is passed through unchanged.
		ToastUtil.makeText(getContext(), msg, 2000, 0).show();
	}
	
	public static final int DURATION_TOAST_SHOW = 3000;
	public static String CBAS_PREFIX = "_dialog.";
    private void sendSuccessCbas() {
    }
    
    /**
     * Uses the same login call as gotoNextPage does for modes 1 and 4, without storing the protect
     * password again.
     */
    private void goBackToMyCapitalListPage(){
    	boolean isMultiBindingMode = YKBindingAccountsManager.getInstance().getLoginFlag();
		List<WeituoAccount2> bindings = YKBindingAccountsManager.getInstance().getAccountList();
		YKBindingAccountsManager.getInstance().loginByMode(bindings, getContext(), 4, isMultiBindingMode);
    }

	/**
	 * 获取焦点runnable
	 */
	public Runnable mGoTopRunnable = new Runnable() {

		@Override
		public void run() {
			// Makes the page itself focusable and takes focus, so that key events such as back
			// reach onKeyDown once the view has settled.
			setFocusableInTouchMode(true);
			setFocusable(true);
			requestFocus();
		}

	};
	
	/**
	 * A null account or one with no login info lowers the needed count instead of sending a
	 * request, so the count matches the replies to expect. With three accounts and one lacking
	 * login info, two requests go out and the second reply triggers the rebuild.
	 */
	private void weituoBindingRequest(WeituoAccount2 account, int bindType) {
		if (account == null) {
			mNeedAutoBindCount--;
			return;
		}
		WeituoLoginInfo loginInfo = getTransLoginInfo(account);
		if (loginInfo != null) {
			String deviceSuid = YKBindingAccountsManager.getBindingDeviceSuid();
			String content = "devId=" + deviceSuid;
			int natureType = account.getAccountNatureType();
			WeituoBindingManager.getInstance().startBinding(this, loginInfo,
					account.getWeituoYYBInfo(), natureType, content,
					account.getQsId(), account.getWtId(), bindType);
		} else {
			mNeedAutoBindCount--;
		}
	}

	/**
	 * Digits are stripped from the branch info's account-type string, and the result is split on
	 * '|' or '#'. The account's type index is then clamped to the last part: with two parts and
	 * type "3", min(3, 1) gives 1, and a null type gives 0. A type that is not a number throws
	 * NumberFormatException.
	 */
	private int getAccountSelectedItemPosition(WeituoAccount2 account) {
		String[] strArrayTypes = StringUtils2.removeDigits(
				account.getWeituoYYBInfo().accountType).replace('|', '#')
				.split("#");
		String accountType = account.getAccountType();
		int type = accountType == null ? 0 : Integer.parseInt(accountType);
		return Math.min(type, strArrayTypes.length - 1); // 防止越界
	}

	/**
	 * Builds login info only for nature types 1, 6 and 2, all with login type 0; any other type
	 * returns null, so weituoBindingRequest counts that account out.
	 */
	private WeituoLoginInfo getTransLoginInfo(WeituoAccount2 account) {
		WeituoLoginInfo loginInfo = null;
		int natureType = account.getAccountNatureType();
		if (natureType == 1) {
            int accountPosition = getAccountSelectedItemPosition(account);
            loginInfo = buildWeituoLoginInfo(account,
                    account.getComPWDText(), 0, accountPosition,
                    account.getDynamicPWDText(),
                    account.getAccount(), account.getPWDText(), natureType,
                    account.isSaveComPWD());
        } else if (natureType == 6) {
			int accountPosition = getAccountSelectedItemPosition(account);
			loginInfo = buildWeituoLoginInfo(account,
					account.getComPWDText(), 0, accountPosition,
					account.getDynamicPWDText(),
					account.getAccount(), account.getPWDText(), natureType,
					account.isSaveComPWD());
			// For type 6, when the direct-login check fails, the login account and password come
			// from the second-step account inside, which needs the account to be an
			// AccountRZRQStepTwo for the cast to work.
			if (loginInfo != null) {
				if (isCurrYYbSupportRzrqDirectLogin(account)) {
					loginInfo.loginAccount = account.getAccount();
					loginInfo.loginPassword = account.getPWDText();
				} else {
					AccountRZRQStepTwo step2account = (AccountRZRQStepTwo) account;
					loginInfo.loginAccount = step2account.getRzrqAccount()
							.getAccount();
					loginInfo.loginPassword = step2account.getRzrqAccount()
							.getPassword();
				}
			}
		} else if (natureType == 2) {
			int accountPosition = getAccountSelectedItemPosition(account);
			loginInfo = buildWeituoLoginInfo(account,
					account.getComPWDText(), 0, accountPosition,
					account.getDynamicPWDText(),
					account.getAccount(), account.getPWDText(),
					natureType, account.isSaveComPWD());

			// For type 2, the login account and password come from the account cast to
			// AccountRZRQStepOne; the cast fails for any other class.
			if (loginInfo != null) {
				AccountRZRQStepOne step1account = (AccountRZRQStepOne) account;
				loginInfo.loginAccount = step1account.getAccount();
				loginInfo.loginPassword = step1account.getPWDText();
			}
		}

		return loginInfo;
	}

	private boolean isCurrYYbSupportRzrqDirectLogin(WeituoAccount2 account) {
		if (account != null) {
			account.getWeituoYYBInfo();
		}
		return false;
	}

	private WeituoLoginInfo buildWeituoLoginInfo(WeituoAccount2 account,
												 String comPwd, int loginType, int accountPos, String dynamicPwd,
												 String loginAccount, String loginPassword, int natureType,
												 boolean isSaveComPWD) {
		WeituoLoginInfo loginInfo;
		String encodeYybInfo = WeituoLoginInfo.encodeYybInfo(account
				.getWeituoYYBInfo());

		// A null or empty encoding of the branch info gives no login info; getTransLoginInfo
		// passes that null on, and the request is then counted out.
		if (encodeYybInfo == null || "".equals(encodeYybInfo)) {
			return null;
		}

		RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
		// Resets the simulated account and the margin login state in the shared runtime data as a
		// side effect of building login info, even before any login takes place.
		if (rdm != null) {
			rdm.setMoniAccount(null);
			rdm.setRzrqLoginState(false);
		}

		String accountPosition = String.valueOf(accountPos);
		loginInfo = new WeituoLoginInfo(loginAccount, loginPassword, comPwd,
				"" + loginType, accountPosition, dynamicPwd, encodeYybInfo,
				null, isSaveComPWD, "1", account.isSynccc());
		loginInfo.natureType = natureType;

		return loginInfo;
	}
	
	@Override
	public void onWeituoBindingSuccess(String accoutKey, String groupId,
			WeituoLoginInfo loginInfo) {
		// Both callbacks count one completion and wake the handler, so a failed request finishes
		// the round just as a success does.
		mHasAutoBindCount ++;
		mHandler.sendEmptyMessage(HANDLER_BINDING_SUCC);
	}

	@Override
	public void onWeituoBindingFaild(String accoutKey, String groupId,
			WeituoLoginInfo loginInfo) {
		mHasAutoBindCount ++;
		mHandler.sendEmptyMessage(HANDLER_BINDING_FAIL);
	}

	@Override
	public void handleReceiveData(StuffBaseStruct stuffBaseStruct,
			WeituoLoginInfo loginInfo) {}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void onWeituoAccountListChange() {
		// Reloads the candidates and rebuilds the list in the same order as onForeground; showTips
		// is posted so that its text-view updates run on the UI thread after the posted adapter
		// update.
		initSupportYKAccounts();
		initData();
		post(new Runnable() {

			@Override
			public void run() {
				showTips();
			}
			
		});
	}

	@Override
	public void onWeituoAccountListArrive(boolean hasAccount) {}

	@Override
	public void onWeituoAccountInfoChange(WeituoAccount2 account) {}

}
