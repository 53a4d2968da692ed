/*
 * Menu that asks the server about the user's accounts and uses the answer to gate item taps.
 * request sends one query, and receive hands each reply to DataHandler. A control reply stores
 * flags, tips and the account list and enables taps; a text reply is shown as a prompt and
 * disables taps. For the item with frame 3281, onItemClick checks the asset-exception flag, the
 * judge flag with the user class, and whether any account can still be opened. When a check fails
 * it shows the matching tip instead of navigating.
 */
package com.evtanix.android.weituo.gem;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.NumberParser;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.StuffBaseStruct;

public class GemPermissionMenu extends MenuListViewWeituo implements DataReceiver{
	
	public static final int GEM_PERMISSION_MENU_FRAME_ID = 3280; // 创业板投资者权限查询frame id
	public static final int GEM_PERMISSION_ACCOUNT_LIST_PAGE_ID = 21661; // 创业板资金帐号查询page id
	
	public static final int HANDLE_TABLE_DATA = 1;
	public static final int HANDLE_CTRL_DATA = 2;
	public static final int HANDLE_TEXT_DATA = 3;
	
	public static final int ACTION_OPEN = 1;
	public static final int ACTION_CANCEL = 0;
	
	public static final int DATA_ID_NEED_JUDGE_CLASS = 36012; //开通标志，1需要服务器客户分类审核，0资金帐号已开通 
	public static final int DATA_ID_USER_CLASS = 36013;
	public static final int DATA_ID_CANNOT_OPEN_TIPS = 36014;
	public static final int DATA_ID_OPENED_TIPS = 36015;
	public static final int DATA_ID_NO_OPEN_TIPS = 36016;
	public static final int DATA_ID_ACCOUNT = 36011;
	public static final int DATA_ID_ASSET_EXCEPTION = 36017;
	public static final int DATA_ID_ASSET_EXCEPTION_TIPS = 36018;
	public DataHandler mDataHandler;    //数据接收解析handler
	
	/**
	 * Refilled by parseAccounts on each control reply and scanned by canGoOn.
	 */
	public List<AccountInfo> mAccountList = new ArrayList<AccountInfo>();  //账户列表
	/**
	 * Set by handleCtrlData and cleared by handleTextData, so it is false until the first control
	 * reply.
	 */
	public boolean isClickable;								    //创业板按钮是否可以点击
	public int mJudgeFlag;				//开通标志，1需要服务器客户分类审核，0资金帐号已开通
	public int mAccountClass;			//用户分类 
	public String mBigUserTips;			//大会员用户提示语
	public String mOpenedTips;			//已开通帐号提示语
	public String mNoOpenedTips;			//可开通帐号提示语
	/**
	 * Read with default 1. A value of 0 together with non-empty tips blocks item 3281 and shows
	 * those tips.
	 */
	public int mExceptionAssetFlag;
	public String mExceptionAssetTips;

	public GemPermissionMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onFinishInflate () {
		super.onFinishInflate();
		mDataHandler = new DataHandler();
	}
	
	@Override
	public void onRemove() {
        InstanceRegistry.remove(this);
        mDataHandler.removeCallbacks(null);
    }
	
	@Override
	public void receive(StuffBaseStruct struct) {
		// Each reply is wrapped in a Message and handled at once on the calling thread, since
		// handleMessage is called directly rather than queued. For this reason showDialog posts
		// its UI work.
		if (struct instanceof StuffTableStruct) {
			StuffTableStruct stuffTableStruct = (StuffTableStruct) struct;
			Message msg = Message.obtain();
			msg.obj = stuffTableStruct;
			msg.what = HANDLE_TABLE_DATA;
			mDataHandler.handleMessage(msg);
		}else if(struct instanceof StuffCtrlStruct){
			StuffCtrlStruct stuffCtrlStruct = (StuffCtrlStruct) struct;
			Message msg = Message.obtain();
			msg.obj = stuffCtrlStruct;
			msg.what = HANDLE_CTRL_DATA;
			mDataHandler.handleMessage(msg);
		}else if(struct instanceof StuffTextStruct){
			StuffTextStruct stuffTextStruct = (StuffTextStruct) struct;
			Message msg = Message.obtain();
			msg.obj = stuffTextStruct;
			msg.what = HANDLE_TEXT_DATA; 
			mDataHandler.handleMessage(msg);
		}

	}

	@Override
	public void request() {
		RequestParams params = RequestParamFactory.create();
		// Field 36020 is sent with value 1 together with this view's registered instance id.
		params.put(36020, "1");
		MiddlewareProxy.request(GEM_PERMISSION_MENU_FRAME_ID, GEM_PERMISSION_ACCOUNT_LIST_PAGE_ID, InstanceRegistry.getInstanceIdQuietly(this), params.parseString());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MenuItemData itemData = (MenuItemData) parent.getItemAtPosition(position);
		// Only the item for frame 3281 gets the extra checks, in this order: asset exception,
		// judge flag 1 with class 1, then an openable account. The first check that fails shows
		// its tip and stops the tap.
		if(itemData.frameId == 3281){
			if(mExceptionAssetFlag == ACTION_CANCEL && !TextUtils.isEmpty(mExceptionAssetTips)){
				showDialog(mExceptionAssetTips);
				return;
			}
			if(mJudgeFlag == 1 && mAccountClass == 1){
				showDialog(mBigUserTips);
				return;
			}
			if(!canGoOn(ACTION_OPEN)){
				return;
			}
		}
		// Applies to every item, so nothing navigates before a control reply has arrived or after
		// a text reply.
		if(!isClickable){
			return;
		}
		super.onItemClick(parent, view, position, id);
	}

	
	/**
	 * Created in onFinishInflate. It dispatches by msg.what to the table, control or text handler
	 * after a type check on msg.obj.
	 */
	public class DataHandler extends Handler{
		private DataHandler() {}

		@Override
		public void handleMessage(Message msg) {
			 super.handleMessage(msg);
			 switch (msg.what) {
				case HANDLE_TABLE_DATA:	
					Object tbObj = msg.obj;
					if(tbObj instanceof StuffTableStruct){
						handleTableData((StuffTableStruct)tbObj);
					}
					break;
				case HANDLE_CTRL_DATA:	
					Object ctrlObj = msg.obj;
					if(ctrlObj instanceof StuffCtrlStruct){
						handleCtrlData((StuffCtrlStruct)ctrlObj);
					}
					break;
				case HANDLE_TEXT_DATA:	
					Object txtObj = msg.obj;
					if(txtObj instanceof StuffTextStruct){
						handleTextData((StuffTextStruct)txtObj);
					}	
					break;
				default:
					break;
				}
		}
	}
	
	private void handleTableData(StuffTableStruct struct) {

	}
	
	private void handleCtrlData(StuffCtrlStruct struct) {
		if (struct == null) {
			return;
		}
		
		//开通标志，1需要服务器客户分类审核，0资金帐号已开通 
		mJudgeFlag =  NumberParser.parseInt(struct.getCtrlContent(DATA_ID_NEED_JUDGE_CLASS), 0);
		mAccountClass = NumberParser.parseInt(struct.getCtrlContent(DATA_ID_USER_CLASS), 0);
		mBigUserTips = struct.getCtrlContent(DATA_ID_CANNOT_OPEN_TIPS);
		mOpenedTips = struct.getCtrlContent(DATA_ID_OPENED_TIPS);
		mNoOpenedTips = struct.getCtrlContent(DATA_ID_NO_OPEN_TIPS);
		// A missing exception flag defaults to 1, which does not block.
		mExceptionAssetFlag = NumberParser.parseInt(struct.getCtrlContent(DATA_ID_ASSET_EXCEPTION), 1);
		mExceptionAssetTips = struct.getCtrlContent(DATA_ID_ASSET_EXCEPTION_TIPS);
		parseAccounts(struct.getCtrlContent(DATA_ID_ACCOUNT));
		// Enabled last, after all fields and the account list have been updated.
		isClickable = true;
	}
	
	private void handleTextData(StuffTextStruct struct) {
		if (struct == null) {
			return;
		}
		// A text reply is shown as a prompt and disables item taps until the next control reply.
		showDialog(struct.getContent());
		isClickable = false;
	}
	
	/**
	 * Returns true as soon as one account matches: flag 0 for ACTION_OPEN, flag 1 for
	 * ACTION_CANCEL. An empty list returns false with no tip; otherwise a failed search shows
	 * mOpenedTips for open or mNoOpenedTips for cancel. Example: all accounts flagged 1 with
	 * ACTION_OPEN shows mOpenedTips.
	 */
	private boolean canGoOn(int action){
		if(mAccountList == null || mAccountList.size() == 0){
			return false;
		}
		for(int i = 0; i< mAccountList.size(); i++){
			AccountInfo info = mAccountList.get(i);	
			if(action == ACTION_OPEN && info.openFlag == 0){
				return true;	
			}else if(action == ACTION_CANCEL && info.openFlag == 1){
				return true;	
			}
		}
		showDialog(action == ACTION_OPEN ? mOpenedTips : mNoOpenedTips);
		return false;
	}
	
	/**
	 * Input is id*flag pairs joined by |. Parts without a * are skipped, and each flag is parsed
	 * with 0 as the fallback. Example: "A1*1|A2*0|bad" gives A1 opened and A2 openable. The list
	 * is cleared first, so a null string leaves it empty.
	 */
	private List<AccountInfo> parseAccounts(String ctrlContent){
		mAccountList.clear();
		if(ctrlContent == null){
			return null;
		}
		String[] accounts = ctrlContent.split("\\|");
		for(int i = 0; i < accounts.length; i++){
			String[] childAccounts = accounts[i].split("\\*");
			if(childAccounts.length > 1){
				AccountInfo info = new AccountInfo();
				info.accountId = childAccounts[0];
				info.openFlag = NumberParser.parseInt(childAccounts[1], 0);
				mAccountList.add(info);
			}
		}
		return mAccountList;
	}
	
	
	/**
	 * 显示弹出框
	 * @param content
	 */
	public void showDialog(final String content) {
		// Posted to this view so the dialog is built on its UI thread; empty content shows
		// nothing.
		post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(content)) {
					return;
				}
				final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(),
						getResources().getString(R.string.dialog_alert_title), content,
						getResources().getString(R.string.label_ok_key));
				dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}
	
	public class AccountInfo{
		public int openFlag;					//帐号开通标志， 1 开通  0 可开通
		public String accountId;				//帐号
	}
}
