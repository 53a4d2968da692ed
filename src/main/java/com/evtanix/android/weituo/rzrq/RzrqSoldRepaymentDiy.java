/*
 * Shows a list of margin-financing debt rows and lets the user set a repayment priority for each
 * row, then submits the changes. handleTableDataReply rebuilds mFzData from the table reply,
 * clears pending edits and refreshes the adapter. Tapping a row's priority cell opens an input
 * dialog, which records the change in modifyIndex, keyed by row position. The save button checks
 * for pending edits and shows a confirmation built from them. On OK it sends request0 with the
 * comma-joined request text. A text reply with id 3016 shows the result, calls request() again and
 * clears the pending edits.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.MListBaseAdapter;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.ViewHolder;

public class RzrqSoldRepaymentDiy extends MLinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * request0 uses this id when a confirmed change is submitted; the other value equals the
	 * PAGE_ID set in initRequest.
	 */
	public static final int SUBMIT_DIY_INDEX_PAGEID = 20048;
	public static final int REPAYMENT_INDEX_PAGEID = 20049;

	/**
	 * 合同编号
	 */
	public static final int HTBH = 2135;
	/**
	 * 股票代码
	 */
	public static final int STOCK_CODE = 2102;
	/**
	 * 股票名称
	 */
	public static final int STOCK_NAME = 2103;
	/**
	 * 借款日期
	 */
	public static final int DEBTS_DATE = 2949;
	/**
	 * 优先级
	 */
	public static final int PRIORITY_ID = 3961;
	/**
	 * 融资负债列表数据
	 */
	public List<RowData> mFzData = new ArrayList<RowData>();
	/**
	 * 保存用户优先级设置
	 */
	public SparseArray<Integer> modifyIndex = new SparseArray<>();
	
	/**
	 * These view fields are bound in initViews and used by the reply handlers and by the adapter;
	 * onRemove sets rzfzList to null.
	 */
	public ListView rzfzList;

	public Button saveSetting;

	public TextView nodata;

	/**
	 * The adapter reads modifyIndex on every bind, so a pending edit is shown in place of the
	 * server priority.
	 */
	public ItemListAdapter listAdapter;

	public RzrqSoldRepaymentDiy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 检查输入
	 * 
	 * @return 是否符合条件
	 */
	private boolean checkInput() {
		// Returns false when there are no rows or no pending edits, so pressing save without a
		// change shows the no-modification tip instead of the confirmation.
		if (mFzData == null || mFzData.size() == 0 || modifyIndex.size() == 0) {
			return false;
		}
		
		return true;
	}
	/**
	 * 获取优先级变更文本
	 * 
	 * @return 优先级变更文本
	 */
	private String getPriorityModifyText() {
		if (modifyIndex == null || modifyIndex.size() == 0) {
			return null;
		}
		if (mFzData == null || mFzData.size() == 0) {
			return null;
		}
		
		// SparseArray iterates keys in ascending order, so lines follow row order. Example: edits
		// row 2→5 and row 0→1 give the line for row 0 first, then the line for row 2.
		String msg = "";
		for (int i = 0; i < modifyIndex.size(); i++) {
			int index = modifyIndex.keyAt(i);
			int value = modifyIndex.valueAt(i);
			RowData bean = mFzData.get(index);
			msg += "合同编号：" + bean.getContractNo() + "\t优先级设置：" + value + "\n";
		}
		
		msg += "您是否确认以上设置！";
		return msg;
	}
	/**
	 * 获取设置请求字符串
	 * 
	 * @return 设置请求字符串
	 */
	private String getSettingRequestText() {
		if (mFzData == null || mFzData.size() == 0) {
			return "";
		}

		String htbhStr = "";
		String jkrqStr = "";
		String priorityStr = "";
		// Builds three parallel comma-separated lists in the same row order. Example: contracts H1
		// and H2 with priorities 3 and 1 give "H1,H2" and "3,1". A missing field adds an empty
		// entry, which keeps the positions aligned across the lists.
		for (int i = 0; i < modifyIndex.size(); i++) {
			int index = modifyIndex.keyAt(i);
			int value = modifyIndex.valueAt(i);
			RowData bean = mFzData.get(index);
			String htbh = bean.getFieldPair(HTBH) == null ? "" : bean
					.getFieldPair(HTBH)[1];
			String jkrq = bean.getFieldPair(DEBTS_DATE) == null ? "" : bean
					.getFieldPair(DEBTS_DATE)[1];
			String priority = value + "";

			if (i == 0) {
				htbhStr += htbh;
				jkrqStr += jkrq;
				priorityStr += priority;
			} else {
				htbhStr += "," + htbh;
				jkrqStr += "," + jkrq;
				priorityStr += "," + priority;
			}
		}

		// Contracts go under the HTBH key, dates under 2139 and priorities under 2144.
		RequestParams params = RequestParamFactory.create();
		params.put(HTBH, htbhStr).put(2139, jkrqStr).put(2144, priorityStr);
		return params.parseString();
	}

	@SuppressWarnings("deprecation")
	private void initTheme() {
		// The list divider, the background and the split view all use one color, so the 15dp gaps
		// between rows appear in that color.
		int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color_new);
		setBackgroundColor(dividerColor);
		findViewById(R.id.split_view_1).setBackgroundColor(dividerColor);
		rzfzList.setDivider(new ColorDrawable(dividerColor));
		rzfzList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen._15dp));
	}
	
	private void initViews() {
		rzfzList = ((ListView) findViewById(R.id.rzfz_list));
		saveSetting = (Button) findViewById(R.id.save_config);
		nodata = (TextView) findViewById(R.id.nodata_tv);
		
		saveSetting.setOnClickListener(this);
		listAdapter = new ItemListAdapter(getContext(),
				R.layout.view_weituo_rzrq_diy_repayment_item);
		rzfzList.setAdapter(listAdapter);
		rzfzList.setOnItemClickListener(this);
	}
	/**
	 * 显示输入还款顺序对话框
	 * 
	 * @param position
	 *            位置
	 */
	private void showAmountInputDialog(final ViewHolder viewHolder,
			final int position) {
		// A numeric field that holds the new priority for the tapped row.
		final EditText amountEt = new EditText(getContext());
		amountEt.setTextColor(getContext().getResources().getColor(
				com.weldera.R.color.black));
		amountEt.setBackgroundResource(R.drawable.set_param_edit_nomal);
		// Only digits can be typed, but empty text is still possible; the parse below then fails
		// and the edit is ignored.
		amountEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		final Dialog mDialog = DialogFactory.createSwitchableViewDialog(getContext(),
				"请输入还款顺序", amountEt, "取消", "确定", true);
		mDialog.findViewById(R.id.ok_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog is dismissed first. If the text does not parse as an int
						// (empty or too large), the method returns and leaves the cell and
						// modifyIndex unchanged.
						Dialog dlg = mDialog;
						if (dlg != null) {
							dlg.dismiss();
							int amount = 0;
							try {
								amount = Integer.parseInt(amountEt.getText()
										.toString());
							} catch (NumberFormatException e) {
								e.printStackTrace();
								return;
							}

							// The cell is updated directly so the edit shows at once. A later
							// rebind shows the same value through modifyIndex.
							viewHolder.setText2(R.id.repay_index_tv, (CharSequence) (amount
									+ ""));

							int oldPriority = mFzData.get(position).getPriority();
							// An edit equal to the row's original priority removes the pending
							// change, so modifyIndex holds only real changes. Input that fails to
							// parse never reaches this point.
							if (amount != oldPriority) {
								// append on an existing key replaces its value. Example: a row
								// from the server with priority 3 is set to 4, then to 2, so 2 is
								// stored; setting it back to 3 removes the entry.
								modifyIndex.append(position, amount);
							} else {
								if (modifyIndex != null
										&& modifyIndex.indexOfKey(position) >= 0) {
									modifyIndex.remove(position);
								}
							}
						}
					}
				});
		mDialog.findViewById(R.id.cancel_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog dlg = mDialog;
						if (dlg != null) {
							dlg.dismiss();
						}
					}
				});
		mDialog.show();
	}
	/**
	 * 显示确认变更对话框
	 */
	private void showConfirmDialog() {
		// Only reached when checkInput passed, so the message text comes from at least one pending
		// edit.
		final Dialog dialog = DialogFactory.createMessageDialog(getContext(),
				getResources().getString(R.string.rzrq_repay_priority_modify_comfirm),
				(CharSequence) getPriorityModifyText(),
				getResources().getString(R.string.button_cancel),
				getResources().getString(R.string.button_ok));
		Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog dlg = dialog;
				if (dlg != null) {
					dlg.dismiss();
					// The dialog is dismissed before submitting. The server's text reply is
					// handled in handleTextDataReply.
					request0(SUBMIT_DIY_INDEX_PAGEID,
							getSettingRequestText());
				}
			}
		});
		Button cancleBtn = (Button) dialog.findViewById(R.id.cancel_btn);
		cancleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog dlg = dialog;
				if (dlg != null) {
					dlg.dismiss();
				}
			}
		});
		dialog.show();
	}
	/**
	 * 显示信息对话框
	 * 
	 * @param msg
	 *            信息
	 */
	private void showTipMsgDialog(String msg) {
		// An empty or null message shows no dialog.
		if (TextUtils.isEmpty(msg)) {
			return;
		}

		final Dialog dialog = DialogFactory.createPromptDialog(getContext(),
				getResources().getString(R.string.dialog_title_tishi),
				msg,
				getResources().getString(R.string.button_ok));
		View okBtn = dialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog dlg = dialog;
				if (dlg != null) {
					dlg.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Control replies are ignored on this page.
	 */
	@Override
	public void handleCtrlDataReply(StuffCtrlStruct ctrl) {

	}

	@Override
	public void handleTableDataReply(StuffTableStruct table) {
		// For each row i, a RowData is built with one slot per header id. The value comes from
		// that column's data at index i, with null turned into "". A column with no data leaves
		// the value null. The title is taken from the header at the same column index.
		if (table == null) {
			return;
		}

		int tRow = table.getRow();
		int[] ids = table.getTableHeadId();
		String[] titles = table.getTableHead();

		if (tRow > 0) {
			if (mFzData.size() > 0) {
				mFzData.clear();
			}
			for (int i = 0; i < tRow; i++) {
				RowData bean = new RowData(ids.length);
				for (int j = 0; j < ids.length; j++) {
					String value = null;
					String title = "";
					String[] data = table.getData(ids[j]);
					if (data != null && data.length > 0) {
						value = data[i];
						if (value == null)
							value = "";
					}

					if (titles != null && titles.length > 0) {
						title = titles[j];
					}

					bean.set(j, ids[j], title, value);
				}
				mFzData.add(bean);
			}

			// Pending edits are keyed by row position, so they are dropped once the rows are
			// rebuilt.
			if (modifyIndex.size() > 0) {
				modifyIndex.clear();
			}

			if (mFzData.size() > 0) {
				// The list refresh and visibility changes are posted to the view's message queue
				// rather than run inline.
				post(new Runnable() {
					@Override
					public void run() {
						rzfzList.setVisibility(View.VISIBLE);
						nodata.setVisibility(View.GONE);
						saveSetting.setVisibility(View.VISIBLE);
						listAdapter.replaceAll(mFzData);
					}
				});
			}
		} else {
			// With zero rows the list and the save button are hidden and the no-data text is
			// shown.
			rzfzList.setVisibility(View.GONE);
			nodata.setVisibility(View.VISIBLE);
			saveSetting.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean handleTextDataReply(StuffTextStruct text) {
		if (text == null) {
			return false;
		}

		// The reply with id 3016 answers a submitted change. Its caption falls back to a string
		// resource when empty. After the dialog, the table is requested again, and returning true
		// marks the reply as handled.
		if (text.getId() == 3016) {
			String caption = TextUtils.isEmpty(text.getCaption()) ? getResources()
					.getString(com.evtanix.qrcodelib.R.string.revise_notice)
					: text.getCaption();

			DialogHelper.showOkDialog(getContext(), caption,
					text.getContent(), getResources().getString(R.string.ok_str),
					null);

			request();// 重新请求表格
			modifyIndex.clear();// 清除保存的用户优先级设置
			return true;
		}

		return false;
	}

	@Override
	public void initRequest() {
		// PAGE_ID here has the same value as REPAYMENT_INDEX_PAGEID.
		this.FRAME_ID = 2604;
		this.PAGE_ID = 20049;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Only the save button is handled; other clicks are ignored.
		if (v == saveSetting) {// 保存设置
			// 检查输入
			if (checkInput()) {
				// 显示确认变更对话框
				showConfirmDialog();
			} else {
				String message = getResources().getString(R.string.rzrq_repay_priority_nomodify);
				showTipMsgDialog(message);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onFinishInflate()
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		// initViews must run first because initTheme uses rzfzList.
		initViews();
		initTheme();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mFzData == null || mFzData.size() == 0) {
			return;
		}

		// The whole RowData of the clicked row is passed as the parameter of the frame action.
		RowData bean = mFzData.get(position);
		EQAction eqAction = new EQGotoFrameAction(1, 3350);
		EQGotoParam eqGotoParam = new EQGotoParam(53, bean);
		eqAction.setParam(eqGotoParam);
		MiddlewareProxy.executorAction(eqAction);
	}

	@Override
	public void onRemove() {
		// Drops the list view, the pending edits and the row data after the base removal.
		super.onRemove();
		
		if (rzfzList != null) {
			rzfzList = null;
		}
		if (modifyIndex != null) {
			modifyIndex = null;
		}
		if (mFzData != null) {
			mFzData = null;
		}
	}
	
	/**
	 * 列表数据
	 *
	 */
	public class RowData {
		/**
		 * Three parallel arrays indexed by column position, one entry per column id of the table
		 * reply.
		 */
		public String[] values = null;
		public String[] titles = null;
		public int[] ids = null;

		public RowData(int len) {
			values = new String[len];
			titles = new String[len];
			ids = new int[len];
		}

		public void set(int index, int id, String title, String value) {
			values[index] = value;
			titles[index] = title;
			ids[index] = id;
		}

		public int[] getIds() {
			return ids;
		}

		/**
		 * 获取优先级
		 * 
		 * @return 优先级
		 */
		public int getPriority() {
			// The loop does not break, so the last column with PRIORITY_ID wins. A null or
			// non-numeric value fails parseInt and yields 0. Example: "3" gives 3, "" gives 0.
			if (ids == null) {
				return 0;
			}

			int index = -1;
			for (int i = 0; i < ids.length; i++) {
				if (PRIORITY_ID == ids[i]) {
					index = i;
				}
			}
			if (index < 0) {
				return 0;
			}
			
			int value = 0;
			String valueStr = values[index];
			try {
				value = Integer.parseInt(valueStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return value;
		}
		
		public String[] getTitles() {
			return titles;
		}

		public String[] getValues() {
			return values;
		}

		/**
		 * 获取id和名称对应的信息.
		 * 
		 * @param fieldId
		 *            数据id
		 */
		public String[] getFieldPair(int fieldId) {
			if (ids == null) {
				return null;
			}

			int index = -1;
			for (int i = 0; i < ids.length; i++) {
				if (fieldId == ids[i]) {
					index = i;
				}
			}

			// Returns a new array of title and value for the field; callers read index 1 for the
			// value, which can be null when the column had no data.
			return index < 0 ? null : new String[]{titles[index], values[index]};
		}
		
		/**
		 * 获取合同编号
		 * 
		 * @return 合同编号
		 */
		public String getContractNo() {
			if (ids == null) {
				return "";
			}

			int index = -1;
			for (int i = 0; i < ids.length; i++) {
				if (HTBH == ids[i]) {
					index = i;
				}
			}

			// Same last-match lookup as getPriority, keyed on HTBH; yields "" when the row has no
			// contract column.
			return index < 0 ? "" : values[index];
		}
	}

	/**
	 * 列表数据适配器
	 *
	 */
	public class ItemListAdapter extends MListBaseAdapter {

		public ItemListAdapter(Context context, int res) {
			super(context, res);
		}

		@Override
		public void setValue(final ViewHolder viewHolder, Object data,
				final int position) {
			// A missing holder or row leaves the view unchanged.
			if (viewHolder == null || data == null) {
				return;
			}

			RowData bean = (RowData) data;
			String stockName = bean.getFieldPair(STOCK_NAME) == null ? "" : bean
					.getFieldPair(STOCK_NAME)[1];
			String stockCode = bean.getFieldPair(STOCK_CODE) == null ? "" : bean
					.getFieldPair(STOCK_CODE)[1];
			String htbh = bean.getFieldPair(HTBH) == null ? "" : bean
					.getFieldPair(HTBH)[1];
			String jkrq = bean.getFieldPair(DEBTS_DATE) == null ? "" : bean
					.getFieldPair(DEBTS_DATE)[1];
			// Shows the pending edit for this position if there is one, else the server priority.
			// Example: server priority 2 with an edit of 5 shows "5". It shows "" once modifyIndex
			// is null.
			String priority = modifyIndex != null ? "" + modifyIndex.get(position, bean.getPriority()) : "";

			// 背景
			viewHolder.getItemView().setBackgroundResource(
					ThemeManager.getDrawableRes(RzrqSoldRepaymentDiy.this.getContext(),
							R.drawable.list_item_selector));
			// 股票名称
			viewHolder.setText2(R.id.stock_name_tv, (CharSequence) stockName);
			// 股票代码
			viewHolder.setText2(R.id.stock_code_tv, (CharSequence) stockCode);
			// 合同编号
			viewHolder.setText2(R.id.htbh_tv, (CharSequence) htbh);
			// 放资日期
			viewHolder.setText2(R.id.fz_date_tv, (CharSequence) jkrq);
			// 优先级
			viewHolder.setText2(R.id.repay_index_tv, (CharSequence) priority);
			viewHolder.setBackgroundResource3(R.id.repay_index_tv, ThemeManager
					.getDrawableRes(RzrqSoldRepaymentDiy.this.getContext(),
							R.drawable.jiaoyi_input_buy_bg));
			// The listener is set on each bind and captures this holder and position, so the
			// dialog writes into the cell and modifyIndex entry of the row shown now.
			viewHolder.setOnClickListener2(R.id.repay_index_tv,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// No dialog opens while mFzData is null or empty.
							if (mFzData != null && mFzData.size() > 0) {
								showAmountInputDialog(viewHolder, position);
							}
						}
					});
		}
	}
}
