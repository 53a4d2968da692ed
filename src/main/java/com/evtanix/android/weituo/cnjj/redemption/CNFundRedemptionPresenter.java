/*
 * Presenter for a fund redemption screen. start runs a holdings query through an injected
 * HoldingsRequestPresenter. A fund code lookup fills the fund name and available amount. A
 * redemption request goes through the model and can be followed by a separate confirmation
 * request. Replies arrive on TextDataReplyHandler callbacks, which push results to the view as
 * dialogs or field updates. setRequestPresenter must be called before start, or the holdings query
 * is skipped without error.
 */
package com.evtanix.android.weituo.cnjj.redemption;

import android.text.TextUtils;

import com.evtanix.android.view.base.mvp.impl.HXMVPPresenter;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;

import unnamed.HoldingsRequestPresenter;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.TextDataReplyHandler;

public class CNFundRedemptionPresenter extends HXMVPPresenter<CNFundRedemption> {

	public static final int CHICANG_QUERY_PAGE_ID = 20503;


	public CNFundRedemptionModel model = new CNFundRedemptionModel();
	/**
	 * Supplied from outside through setRequestPresenter; while it is null, requestChicang and
	 * destroy do nothing with it.
	 */
	public HoldingsRequestPresenter requestPresenter;

	@Override
	public void start() {
		requestChicang();
	}

	@Override
	public void destroy() {
		// A null requestPresenter is skipped here, as in requestChicang.
		if (requestPresenter != null) {
			requestPresenter.onRemove();
		}
	}

	public void setRequestPresenter(HoldingsRequestPresenter requestPresenter) {
		this.requestPresenter = requestPresenter;
	}

	private void requestChicang() {
		RequestParams requestParams = RequestParamFactory.create();
		// Each holdings query sends field 39256 as "1", together with the model's frame id and
		// page 20503.
		requestParams.put(39256, "1");
		if (requestPresenter != null) {
			requestPresenter.request0(CNFundRedemptionModel.FRAME_ID, CHICANG_QUERY_PAGE_ID, requestParams);
		}
	}

	public void requestFundInformation(String code) {
		RequestParams requestParams = RequestParamFactory.create();
		requestParams.put(2102, code);
		model.requestFundInfo(requestParams.parseString(), fundInfoConsumer);
	}

	/**
	 * One shared handler serves every fund info request: ctrl replies fill fields, and text
	 * replies show a dialog.
	 */
	public TextDataReplyHandler fundInfoConsumer = new TextDataReplyHandler() {
		@Override
		public void handleCtrlDataReply(StuffCtrlStruct stuffCtrlStruct) {
			handleFundInfo(stuffCtrlStruct);
		}

		@Override
		public void handleTextDataReply(StuffTextStruct stuffTextStruct) {
			String cap = stuffTextStruct.getCaption();
			String content = stuffTextStruct.getContent();
			if (TextUtils.isEmpty(cap)) {
				// A null or empty caption falls back to a fixed title, so the dialog always has
				// one; the content is passed on even when null.
				cap = "提示信息";
			}
			getView().showTipDialog(cap, content);
		}
	};

	/**
	 * Null replies are ignored. Each field updates the view only when non-empty, after all
	 * newlines are removed and the ends are trimmed, so " Fund\nA " becomes "FundA".
	 */
	private void handleFundInfo(StuffCtrlStruct stuffCtrlStruct) {
		if (stuffCtrlStruct == null) {
			return;
		}
		String fundName = stuffCtrlStruct.getCtrlContent(2103);
		if (!TextUtils.isEmpty(fundName)) {
			fundName = fundName.replaceAll("\n", "");
			fundName = fundName.trim();
			getView().setFundName(fundName);
		}
		String availableMoney = stuffCtrlStruct.getCtrlContent(36620);
		if (!TextUtils.isEmpty(availableMoney)) {
			availableMoney = availableMoney.replaceAll("\n", "");
			availableMoney = availableMoney.trim();
			getView().setAvailableMount(availableMoney);
		}
	}

	public void requestTransaction(String code, String redeemMoney, boolean isAutoReuest, int index) {
		RequestParams requestParams = RequestParamFactory.create();
		requestParams.put(2102, code);
		requestParams.put(36621, redeemMoney);

		// Field 2020 carries the index only for automatic requests; other requests omit it.
		if (isAutoReuest) {
			requestParams.put(2020, String.valueOf(index));
		}
		model.requestTransaction(requestParams.parseString(), new TextDataReplyHandler() {
			@Override
			public void handleTextDataReply(StuffTextStruct stuffTextStruct) {
				String content = stuffTextStruct.getContent();
				String cap = stuffTextStruct.getCaption();
				// A dialog appears only when both caption and content are non-null, but the id
				// check below runs either way.
				if (content != null && cap != null) {
					//返回3016，需要用户确认
					if (3016 == stuffTextStruct.getId()) {
						getView().showConfirmDialog(cap, content);
					} else {
						getView().showTipDialog(cap, content);
					}
				}
				//返回3004，清空输入框
				if (3004 == stuffTextStruct.getId()) {
					getView().clearData(true);
				}
			}
		});
	}

	public void requestTransactionConfirm() {
		// The confirmation sends only the request type; no fund code or amount goes with it.
		RequestParams requestParams = RequestParamFactory.create(ParamEnum.Reqtype, "262144");
		model.requestTransactionConfirm(requestParams.parseString(), new TextDataReplyHandler() {
			@Override
			public void handleTextDataReply(StuffTextStruct stuffTextStruct) {
				String content = stuffTextStruct.getContent();
				String cap = stuffTextStruct.getCaption();
				// Unlike in requestTransaction, this dialog is shown even when the caption or
				// content is null.
				getView().showTipDialog(cap, content);
				//返回3004，则持仓查询
				if (3004 == stuffTextStruct.getId()) {
					getView().clearData(true);
					requestChicang();
				}
			}
		});
	}

	/**
	 * Empty; destroy, not this method, releases requestPresenter.
	 */
	public void onRemove() {
	}
}
