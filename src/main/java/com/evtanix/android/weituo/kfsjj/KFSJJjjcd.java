/*
 * Lists rows from a query table and, when one is tapped, turns it into a confirmation dialog and
 * then a request to the middleware. A tap in onItemClick maps the list position to a table row,
 * getItemData copies that row's columns into a ConfirmItem, and showConfirmDialog shows the item's
 * fields. Confirming calls requestConfirm, which sends the row's four codes under this screen's
 * frame and page ids. The text reply arrives in handlerTextData and is shown in a prompt dialog
 * whose OK button re-runs the query unless the reply says there were no results.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.TableModel2;
import unnamed.TitleStruct;

public class KFSJJjjcd extends WeiTuoQueryComponentBase implements Component, DataReceiver, AdapterView.OnItemClickListener {

	public static final int CHEDAN_FRAME_ID = 2604;
	public static final int CHEDAN_PAGE_ID = 2031;

	/**
	 * The four pieces are joined with the row's values in between, so the four ctrlvalue entries
	 * carry fundCode, secondCode, thirdCode and fourthCode in that order.
	 */
	public static final String CHEDAN_REQUEST_1 = "reqctrl=2026\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=";
	public static final String CHEDAN_REQUEST_2 = "\nctrlid_1=2942\nctrlvalue_1=";
	public static final String CHEDAN_REQUEST_3 = "\nctrlid_2=2141\nctrlvalue_2=";
	public static final String CHEDAN_REQUEST_4 = "\nctrlid_3=3880\nctrlvalue_3=";

	/**
	 * These run as instance initializers after the superclass constructor, so resources are
	 * already available.
	 */
	public final String[] DIALOG_TYPE_1 = getResources().getStringArray(R.array.weituo_kfsjjcd_dialog_type_1);
	public final String[] DIALOG_TYPE_2 = getResources().getStringArray(R.array.weituo_kfsjjcd_dialog_type_2);

	public KFSJJjjcd(Context context) {
		this(context, null);
	}

	public KFSJJjjcd(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Volume is shown only for type 1 operations and amount only for operations in neither list,
	 * so a type 2 operation shows neither line.
	 */
	private CharSequence createConfirmContent(ConfirmItem item) {
		boolean isDialogType1 = item.isOperationIn(DIALOG_TYPE_1);
		boolean isDialogType2 = item.isOperationIn(DIALOG_TYPE_2);
		return new DialogHelper.TextBlockBuilder().addPair("基金代码", item.fundCode).addPair("基金名称", item.fundName)
				.addPair("操作", item.operation).addPairIf("委托份额", item.entrustVolume, isDialogType1)
				.addPairIf("委托金额", item.entrustAmount, !isDialogType1 && !isDialogType2).addText("你是否确认以上委托?")
				.build();
	}

	private void showDialog(final String msg) {

		String title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);

		final Dialog dialog = DialogFactory.createPromptDialog(getContext(), title, msg, "确定");

		Button positiveBtn = (Button) dialog.findViewById(R.id.ok_btn);

		positiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any reply except the no-result text refreshes the list after the request; the
				// dialog is dismissed in both cases.
				if (!msg.contains("无查询结果")) {
					request();
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Returns null for a null model, and showConfirmDialog then does nothing; ind is a row index
	 * inside the model, not a list position.
	 */
	public ConfirmItem getItemData(TableModel2 tableModel, int ind) {
		if (tableModel == null) {
			return null;
		}
		ConfirmItem item = new ConfirmItem();
		item.fundCode = tableModel.getValueById(ind, 2606);
		item.fundName = tableModel.getValueById(ind, 2607);
		item.operation = tableModel.getValueById(ind, 2201);
		item.secondCode = tableModel.getValueById(ind, 2135);
		item.thirdCode = tableModel.getValueById(ind, 2139);
		item.fourthCode = tableModel.getValueById(ind, 2623);
		item.entrustAmount = tableModel.getValueById(ind, 2624);
		item.entrustVolume = tableModel.getValueById(ind, 2625);
		return item;
	}

	@Override
	public TitleStruct getTitleStruct() {
		// title 样式
		TitleStruct titleStruct = new TitleStruct();

		View rightBtn = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
		titleStruct.setRightView(rightBtn);
		// Set before the null check, so a null view is still stored and just gets no listener.
		if (rightBtn != null) {
			rightBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					request();
				}
			});
		}
		return titleStruct;
	}

	@Override
	public void handlerTextData(StuffTextStruct data) {
		String content = data.getContent();
		showDialog(content);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Done after super.onFinishInflate so the inherited ids point at this screen's frame and
		// page.
		DRWT_FRAME_ID = CHEDAN_FRAME_ID;
		DRWT_PAGE_ID = CHEDAN_PAGE_ID;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (model != null) {
			int start = model.scrollPos;
			int end = start + model.rows;
			// Taps outside the loaded window are ignored; with scrollPos 20 and 10 rows, position
			// 23 passes and becomes row 3.
			if (position >= start && position < end) {
				int scrollPos = model.getScrollPos();
				int ind = position;
				if (scrollPos > 0) {
					ind = position - scrollPos;
				}
				showConfirmDialog(getItemData(this.model, ind));
			}
		}
	}

	public void requestConfirm(ConfirmItem item) {
		StringBuffer sb = new StringBuffer();
		sb.append(CHEDAN_REQUEST_1).append(item.fundCode);
		sb.append(CHEDAN_REQUEST_2).append(item.secondCode);
		sb.append(CHEDAN_REQUEST_3).append(item.thirdCode);
		sb.append(CHEDAN_REQUEST_4).append(item.fourthCode);
		// Uses getInstanceId so the reply is routed back to this component's handlerTextData.
		MiddlewareProxy.request(CHEDAN_FRAME_ID, CHEDAN_PAGE_ID, getInstanceId(), sb.toString());
	}

	public void showConfirmDialog(final ConfirmItem item) {
		if (item == null) {
			return;
		}
		// Posting defers building the dialog to the view's message queue instead of running it
		// inside the click callback.
		post(new Runnable() {

			@Override
			public void run() {
				String title = getResources().getString(R.string.kfsjj_jjcd_confirm_title);

				// The one-slot array lets both button listeners reach the dialog created after
				// them.
				final Dialog dialogRef[] = new Dialog[1];
				CharSequence content = createConfirmContent(item);
				Dialog dialog = DialogFactory.createMessageDialog(getContext(), title, content,
						getResources().getString(R.string.button_cancel),
						getResources().getString(R.string.button_ok));
				dialogRef[0] = dialog;

				Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
				okBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestConfirm(item);
						Dialog d = dialogRef[0];
						if (d != null) {
							d.dismiss();
						}
					}
				});

				Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);
				cancel_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Dialog d = dialogRef[0];
						if (d != null) {
							d.dismiss();
						}
					}
				});
				dialog.show();

			}
		});
	}

	public static class ConfirmItem {
		public String fundCode;
		public String fundName;
		public String operation;
		public String secondCode;
		public String thirdCode;
		public String fourthCode;
		public String entrustAmount;
		public String entrustVolume;

		/**
		 * Private, so only the enclosing class creates items, through getItemData.
		 */
		private ConfirmItem() {
		}

		/**
		 * @param operations 操作列表
		 * @return 返回操作列表中是否包含本次操作
		 */
		public boolean isOperationIn(String[] operations) {
			// A null operation, a null list or an empty list all count as not found; matching is
			// exact and case-sensitive.
			if (operation == null || operations == null || operations.length == 0) {
				return false;
			}
			for (String operationItem : operations) {
				if (operation.equals(operationItem)) {
					return true;
				}
			}
			return false;
		}
	}

}
