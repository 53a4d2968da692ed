/*
 * Routes a condition-order entry to the right screen and checks that the logged-in account matches
 * the order. dispatchOrderJump sends type "2" orders to a stock page when logged in or to the
 * order frame otherwise, and every other type to a stock frame, and the stock-frame and stock-page
 * jumps carry the ConditionOrderShowModel under the "condi" extra key. checkAccountAndJump reads
 * that extra back, reports success through AccountCheckListener when the last logged-in account's
 * fund account equals the order's client id, and otherwise shows a confirm dialog that can clear
 * the login state and reopen the order frame.
 */
package com.evtanix.android.service.push.conditionorder;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.evtanix.android.component.model.MDataModel;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.xinan.XNUserInfoManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.Set;

import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.H5Component;
import unnamed.WeituoAccount2;
import unnamed.AppContext;
import unnamed.ConditionOrderShowModel;
import unnamed.AccountManager;

public class ConditionOrderJumpSupportCtrl {

	public interface ResultListener {
		void onResult(int jumpTpye);

	}

	/**
	 * sucess runs when the account already matches; needSwitch runs after the dialog's confirm
	 * button, Dialogcancel after its cancel button, and Dialogdismiss when the dialog is
	 * dismissed.
	 */
	public interface AccountCheckListener {

		void needLogin();

		void needSwitch();

		void Dialogcancel();

		void Dialogdismiss();

		void sucess(ConditionOrderShowModel conditionOrderShowModel);
	}

	public static ResultListener listener;

	public static void setListener(ResultListener listener) {
		ConditionOrderJumpSupportCtrl.listener = listener;
	}

	/**
	 * 类型为"2"的条件单按登录状态跳转，其余跳转到条件单选股
	 * 
	 * @param model
	 * @param conditionOrderShowModel
	 */
	public static void dispatchOrderJump(MDataModel model, ConditionOrderShowModel conditionOrderShowModel) {

		// A null show model is rebuilt from the data model, so callers may pass either, but then
		// the data model must be usable.
		if (conditionOrderShowModel == null) {
			conditionOrderShowModel = ConditionOrderShowModel.fromModel(model);
		}

		boolean isByOrderJump = "2".equals(conditionOrderShowModel.getType());
		if (!isByOrderJump) {
			// 跳转到条件单选股

			jumpToConditionStock(model, conditionOrderShowModel);
		} else {
			if (isLoggedIn(conditionOrderShowModel)) {
				jumpToOrderStock(model, conditionOrderShowModel);
			} else {
				gotoOrderFrame(conditionOrderShowModel);

			}

		}

	}

	/**
	 * Compares the fund account of account slot 0 with the order's client id; no stored account
	 * gives false.
	 */
	public static boolean isCurrentLoginAccount(ConditionOrderShowModel conditionOrderShowModel) {
		WeituoAccount2 account = AccountManager.getAccount(0);
		if (account == null) {
			return false;
		}

		if (account.getZJZH().equals(conditionOrderShowModel.getClientId())) {
			return true;
		}

		return false;
	}

	public static void jumpToConditionStock(MDataModel model, ConditionOrderShowModel conditionOrderShowModel) {
		EQBasicStockInfo info = new EQBasicStockInfo();
		// Only the stock code is copied, so the market passed to the unknown-frame action is
		// whatever a new EQBasicStockInfo holds.
		info.mStockCode = model.stockCode;
		gotoStockUnknownFrame(conditionOrderShowModel, info);

	}

	public static void jumpToOrderStock(MDataModel model, ConditionOrderShowModel conditionOrderShowModel) {

		EQBasicStockInfo eqBasicStockInfo = new EQBasicStockInfo(conditionOrderShowModel.getStockName(),
		        conditionOrderShowModel.getStockCode(),
		        conditionOrderShowModel.getMarket());
		gotoPageNavi(eqBasicStockInfo, conditionOrderShowModel);
	}

	public static void gotoOrderFrame(ConditionOrderShowModel conditionOrderShowModel) {
		// Opens frame 4037 with the whole show model as its param; used for a type "2" order while
		// logged out and after a confirmed default account dialog.
		EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, 4037);
		eqGotoFrameAction.setRuningInUIThread(false);
		eqGotoFrameAction.setParam(new EQGotoParam(98, conditionOrderShowModel));
		MiddlewareProxy.executorAction(eqGotoFrameAction);
	}

	public static boolean isLoggedIn(ConditionOrderShowModel conditionOrderShowModel) {
		RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
		// A missing runtime data manager counts as logged out; the show model argument is not
		// read.
		if (runtimeDataManager != null && runtimeDataManager.isLoginState()) {
			return true;
		}
		return false;
	}

	public static void gotoStockUnknownFrame(ConditionOrderShowModel conditionOrderShowModel, EQBasicStockInfo info) {
		// Passes the market from info to the action and attaches the show model under "condi", the
		// key checkAccountAndJump reads back.
		EQGotoUnknownFrameAction gotoUnknownFrameAction = new EQGotoUnknownFrameAction(1, 2205, (byte) 1, info.mMarket);
		EQGotoParam eqGotoParam = new EQGotoParam(1, info);
		eqGotoParam.putExtraKeyValue("condi", conditionOrderShowModel);
		gotoUnknownFrameAction.setGoback2LastTabAndPushView(true, true);
		gotoUnknownFrameAction.setParam(eqGotoParam);
		MiddlewareProxy.executorAction(gotoUnknownFrameAction);
	}

	public static void gotoPageNavi(EQBasicStockInfo info, ConditionOrderShowModel conditionOrderShowModel) {
		EQAction eqGotoPageNaviAction = new EQGotoPageNaviAction(1, 2607, 2683);
		EQTechStockInfo eqTechStockInfo = new EQTechStockInfo(info.mStockName, info.mStockCode, info.mMarket);
		RuntimeParam runtimeParam = new RuntimeParam(1, eqTechStockInfo);
		// Same "condi" key as the stock-frame jump, which checkAccountAndJump expects in its
		// RuntimeParam.
		runtimeParam.putExtraKeyValue("condi", conditionOrderShowModel);
		eqGotoPageNaviAction.setParam(runtimeParam);
		MiddlewareProxy.executorAction(eqGotoPageNaviAction);

	}

	//账号维护方法

	public static void checkAccountAndJump(Context context, RuntimeParam runtimeParam, AccountCheckListener linstener,
	        final boolean isDefault) {

		// A missing param or missing "condi" extra returns without calling the listener at all.
		if (runtimeParam == null) {
			return;
		}
		final ConditionOrderShowModel conditionOrderShowModel = (ConditionOrderShowModel) runtimeParam.getExtraValue("condi");
		if (conditionOrderShowModel == null) {
			return;
		}

		final RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
		if (runtimeDataManager != null && runtimeDataManager.isLoginState()) {
			//已登录

			String ykgjUsefulAccountId = WeituoAccountManager.getInstance().getLastLoginPTAccount().getZJZH();
			// Matching uses the last logged-in ordinary account from WeituoAccountManager, not
			// account slot 0 as in isCurrentLoginAccount.
			if (ykgjUsefulAccountId.equals(conditionOrderShowModel.getClientId())) {

				if (linstener != null) {
					linstener.sucess(conditionOrderShowModel);
				}

			} else {
				// Logged in with another account asks the user to switch; the logged-out branch
				// below shows the login message instead.
				showAccountDialog(context, isDefault, conditionOrderShowModel, true, linstener);

			}

		} else {
			//未登录,弹出确认弹框

			showAccountDialog(context, isDefault, conditionOrderShowModel, false, linstener);

		}

	}

	public static void showAccountDialog(Context context, final boolean isDefault,
	        final ConditionOrderShowModel conditionOrderShowModel,
	        final boolean isNeedChangAcount, final AccountCheckListener checkConditionAcountListener) {
		String message = context.getResources().getString(R.string.auto_order_loginiacount_dialog_tip);
		if (isNeedChangAcount) {
			message = context.getResources().getString(R.string.auto_order_changeacount_dialog_tip);

		}
		final HexinDialog hxDialog = DialogFactory.createMessageDialog(context, "提示",
		        message, "取消", "确定");
		hxDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With isDefault false the confirm button leaves state clearing and navigation to
				// the listener's needSwitch.
				if (isDefault) {
					if (isNeedChangAcount) {
						// 清空客户端状态
						clearAccountState();
					}
					gotoOrderFrame(conditionOrderShowModel);

				}
				if (checkConditionAcountListener != null) {
					checkConditionAcountListener.needSwitch();
				}

				hxDialog.cancel();
			}
		});
		hxDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hxDialog.cancel();
				if (checkConditionAcountListener != null) {
					checkConditionAcountListener.Dialogcancel();
				}
			}
		});
		hxDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (checkConditionAcountListener != null) {
					checkConditionAcountListener.Dialogdismiss();
				}
			}
		});
		hxDialog.show();
	}

	/**
	 * Resets both login flags, marks the trading data for reload, clears user info and the
	 * bound-account client, then tells each H5 component holding an account to run its logout
	 * script.
	 */
	public static void clearAccountState() {
		RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
		runtimeDataManager.setRzrqLoginState(false);
		runtimeDataManager.setLoginState(false);
		MiddlewareProxy.getmRuntimeDataManager().setIswtReload(true);
		XNUserInfoManager.getInstance().clearUserInfo();
		runtimeDataManager.getBindLoginAccountNetworkClient().resetClient();
		java.util.Collection<H5Component> havingAccountCompSet = runtimeDataManager.getH5CompsWithAccount();
		if (havingAccountCompSet != null) {
			for (H5Component h5Component : havingAccountCompSet) {
				h5Component.notifyAccountChanged("javascript:try{loginAjaxOut();}catch(e){console.log('loginAjaxOut is underfined')}", true);
			}
		}

	}

}
