/*
 * Private fund subscription page: once inflated it binds its views, two two-column grids and the
 * app's own keyboard for the amount field, and request() asks for the product detail using the
 * fund code from parseRuntimeParam. Replies come through handleCtrlDataReply, which takes the
 * trimmed second line of each control's text to fill the name, risk level, rating, available
 * amount and grids, and to refresh mCode and mCompanyCode. Tapping buy checks the amount, shows a
 * confirmation dialog whose text is kept in comfirmText, and on OK sends the confirm request built
 * from mCode, the amount and mCompanyCode. The text reply to it is wrapped with the kept text in a
 * ReturnConfirmData and handed to frame 3533.
 */
package com.evtanix.android.weituo.smjj;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.RequestParams;

/**
 * 私募产品申购页面
 *
 */
public class SmjjSg extends MLinearLayout implements View.OnClickListener,
		View.OnTouchListener {
	public static final int QUERY_FOUND_PAGEID = 0; // 查询基金
	public static final int QUERY_MONEY_PAGEID = 1; // 查询资金
	public static final int COMFIRM_PAGEID_1 = 22637; // 确认页
	public static final int CODE_ID = 36676; // 基金代码
	public static final int NUM_ID = 36677; // 申购金额
	public static final int NAME_ID = 36686; // 基金名称
	public static final int COMCODE_ID = 36685;
	public TextView TxName;
	public TextView TxRiskLevel;
	public RatingBar RaFoundLevel;
	public TextView CanUse;
	public EditText EdNum;
	public TextView TxAll;
	public Button btnBuy;
	public ScrollView mScrollView;
	public GridView gridView0;
	public GridView gridView1;
	public String[] mGridId0;
	public String[] mGridId1;
	public String[] mGridStr0;
	public String[] mGridStr1;
	public String[] mGridHeadName0;
	public String[] mGridHeadName1;
	public SmjjGridAdapter GridAdapter0;
	public SmjjGridAdapter GridAdapter1;
	public RatingBar rb;
	public HexinCommonSoftKeyboard mSoftKeyboard;
	public String mNum;

	public SmjjSg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// init runs here because its findViewById lookups need the child views the layout has just
		// inflated.
		init();
	}

	/**
	 * 页面初识化
	 */
	private void init() {
		TxName = (TextView) findViewById(R.id.name);
		TxRiskLevel = (TextView) findViewById(R.id.risk_level_value);
		RaFoundLevel = (RatingBar) findViewById(R.id.found_level_value);
		CanUse = (TextView) findViewById(R.id.can_use_tip);
		EdNum = (EditText) findViewById(R.id.num);
		TxAll = (TextView) findViewById(R.id.all);
		btnBuy = (Button) findViewById(R.id.buy);
		mScrollView = (ScrollView) findViewById(R.id.scrollViewFrame);

		gridView0 = (GridView) findViewById(R.id.gridView0);
		gridView1 = (GridView) findViewById(R.id.gridView1);
		btnBuy.setOnClickListener(this);
		EdNum.clearFocus();
		TxAll.setOnClickListener(this);

		GridAdapter0 = new SmjjGridAdapter();
		GridAdapter1 = new SmjjGridAdapter();
		gridView0.setAdapter(GridAdapter0);
		gridView1.setAdapter(GridAdapter1);
		// rb refers to the same RatingBar as RaFoundLevel.
		rb = (RatingBar) findViewById(R.id.found_level_value);
		mGridHeadName0 = getResources().getStringArray(
				R.array.weituo_smjj_sg_grid_name0);
		mGridHeadName1 = getResources().getStringArray(
				R.array.weituo_smjj_sg_grid_name1);
		mGridId0 = getResources().getStringArray(R.array.weituo_smjj_sg_grid_id0);
		mGridId1 = getResources().getStringArray(R.array.weituo_smjj_sg_grid_id1);

		// Grid 0 gets one slot per field that has both a header name and an id, e.g. 5 names and 6
		// ids give 5 slots; setGridValue loops over this length and uses it to index mGridId1 as
		// well.
		mGridStr0 = new String[mGridHeadName0.length < mGridId0.length ? mGridHeadName0.length
				: mGridId0.length];
		// Grid 1 values are sized from mGridId0, not mGridId1; setGridValue fills only the first
		// mGridStr0.length entries, and GridAdapter1 shows one cell per entry of this array.
		mGridStr1 = new String[mGridId0.length];

		initSoftKeyBoard();
	}

	/**
	 * Binds the app keyboard to EdNum and, while it is shown, stretches the scroll content and
	 * scrolls so the buy button is not covered; the keyboard is registered with the current page
	 * and released in onRemove.
	 */
	private void initSoftKeyBoard() {
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
		HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(EdNum, 2);
		mSoftKeyboard.registerEditState(editState);

		SoftKeyboard.KeyboardVisibilityListener keyboardVisibilityListener = new SoftKeyboard.KeyboardVisibilityListener() {

			// These carry state from show to dismiss so that the scroll and the height change can
			// be undone exactly.
			public int scrollY = 0;
			public int tempBottom = 0;

			@Override
			public void onKeyBoardDismiss(int height, View view) {
				// Undoes onKeyBoardShow: scrolls back by the same amount and restores the saved
				// bottom; a saved 0, from a missing child, leaves the layout alone.
				mScrollView.scrollBy(0, -scrollY);
				changeLayoutHeight(tempBottom, false);
			}

			@Override
			public void onKeyBoardShow(int height, View view) {
				// The offset is clamped at 0, so a negative value causes no scroll and no growth.
				int y = mSoftKeyboard.getKeyboardOffset(btnBuy, view);
				y = y < 0 ? 0 : y;
				this.scrollY = y;
				// The content is grown before scrolling so the ScrollView has room to move by y;
				// e.g. bottom 800 and y 120 make the bottom 920, and 800 is kept in tempBottom.
				this.tempBottom = changeLayoutHeight(y, true);
				mScrollView.scrollBy(0, scrollY);
			}

		};

		mSoftKeyboard.setKeyBoardStateListener(keyboardVisibilityListener);
		MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);

	}

	/**
	 * Moves the bottom edge of the ScrollView's first child. With increase, adjustHeight is added
	 * to the current bottom and the old bottom is returned; without it, adjustHeight is the
	 * absolute bottom to restore and 0 is returned. A missing child returns 0 in both modes.
	 */
	private int changeLayoutHeight(int adjustHeight, boolean increase) {
		final View view = mScrollView.getChildAt(0);
		int bottom = 0;
		if (view != null) {
			if (increase) {
				bottom = view.getBottom();
				if (adjustHeight < 0) { // 小于零时不调整控件的位置
					return bottom;
				}
				// Below API 14 the bottom is moved through layout(), keeping the other three edges
				// as they are.
				if (Build.VERSION.SDK_INT < 14) {
					view.layout(view.getLeft(), view.getTop(), view.getRight(),
							bottom + adjustHeight);
				} else {
					view.setBottom(bottom + adjustHeight);
				}
			} else {
				// 小于等于零时不调整控件的位置
				if (adjustHeight <= 0) {
					return 0;
				}
				if (Build.VERSION.SDK_INT < 14) {
					view.layout(view.getLeft(), view.getTop(), view.getRight(),
							adjustHeight);
				} else {
					view.setBottom(adjustHeight);
				}
			}

		}
		return bottom;

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The amount must be non-empty and pass StringUtils4.isNumeric before the dialog opens;
		// otherwise a tip is shown and nothing is sent.
		if (id == R.id.buy) {
			String FloatPrice = EdNum.getText().toString();

			if (FloatPrice.equals("") || !StringUtils4.isNumeric(FloatPrice)) {
				DialogHelper.showMessage(getContext(), getResources()
						.getString(R.string.smjj_edit_sg_tip));
				return;
			}
			showConfirmDialog();

		} else if (id == R.id.all) {
			// 全部
			EdNum.setText(CanUse.getText().toString());
		}
	}

	/**
	 * 显示确认页面
	 */
	private void showConfirmDialog() {
		// The dialog text lists the shown name, mCode and the typed amount, each followed by a
		// blank line.
		String navName = TxName.getText().toString();
		String navCode = mCode;
		String navAmount = EdNum.getText().toString();
		String dialogContent = "";
		String navNameStr = "产品名称："
				+ navName + "\r\n\n";
		String navCodeStr = "产品代码："
				+ navCode + "\r\n\n";
		String navAmountStr = "申购金额："
				+ navAmount + "\r\n\n";
		dialogContent = navNameStr + navCodeStr + navAmountStr;
		// Kept for handleTextDataReply, which sends it on together with the server's reply to the
		// confirm request.
		comfirmText = dialogContent;
		HexinDialog builder = DialogFactory.createMessageDialog(getContext(), "申购确认",
				(CharSequence) dialogContent, "取消", "确定");
		final Dialog dialog = builder;

		// OK sends the confirm request and closes the dialog; getReInfo reads EdNum again at that
		// moment, so the amount sent is the field's value at click time.
		dialog.findViewById(R.id.ok_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							MiddlewareProxy.request(FRAME_ID, COMFIRM_PAGEID_1,
									getInstanceId(),
									getReInfo(COMFIRM_PAGEID_1));
							dialog.dismiss();

						}
					}
				});
		// Cancel only closes the dialog; no request is sent.
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
		builder.show();
	}

	/**
	 * Builds the request string for a page: the confirm page gets code, amount and company code,
	 * page 22647 (the PAGE_ID set in initRequest) only the code, and any other id an empty
	 * parameter set.
	 */
	private String getReInfo(int pageID) {
		RequestParams params = new RequestParams();
		String code = mCode;
		String num = EdNum.getText().toString();
		switch (pageID) {
		case COMFIRM_PAGEID_1:// 确认参数
			params.put(CODE_ID, code);
			params.put(NUM_ID, num);
			params.put(COMCODE_ID, mCompanyCode);
			params.put(CODE_ID, mCode);
			break;
		case 22647: // 基金详细页面
			params.put(CODE_ID, code);
			break;

		}
		return params.parseString();
	}

	/**
	 * 网格列表的Adapter
	 *
	 */
	public class SmjjGridAdapter extends BaseAdapter {
		/**
		 * Holds a cell's two text views in the view tag, so recycled cells skip findViewById.
		 */
		public class ItemHolder {
			public TextView nameView = null;
			public TextView valueView = null;
		}

		/**
		 * 每个item上表示“名称”的文本，数组
		 */
		public String[] headValue;;

		/**
		 * 每个item上表示“值”的文本，数组
		 */
		public String[] itemValue;

		@Override
		public int getCount() {
			// The cell count comes from itemValue alone; when headValue is non-empty it needs at
			// least as many entries, since getView indexes it by the same position.
			return itemValue != null ? itemValue.length : 0;
		}

		@Override
		public Object getItem(int position) {
			// No item objects or stable ids are exposed; cells are drawn straight from the two
			// arrays.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				view = inflater.inflate(R.layout.view_smjj_sg_grid_item, parent,
						false);
				holder = new ItemHolder();
				holder.nameView = (TextView) view.findViewById(R.id.text1);
				holder.valueView = (TextView) view.findViewById(com.evtanix.R.id.text2);
				view.setTag(holder);
			} else {
				holder = (ItemHolder) view.getTag();

			}
			// 设置每个item的名称
			if (headValue != null && headValue.length > 0) {
				holder.nameView.setText(headValue[position]);
				holder.nameView.setTextColor(getResources().getColor(
						R.color.hx_smjj_item_text_0));

			}
			// 设置每个item的值
			if (itemValue != null && itemValue.length > 0) {
				holder.valueView.setText(itemValue[position]);
				holder.valueView.setTextColor(getResources().getColor(
						R.color.hx_smjj_item_text_1));
			}

			return view;
		}

		/**
		 * Stores both array references and redraws the grid; writes into these arrays show only
		 * after the next notify.
		 */
		public void setValues(String[] headValue, String[] itemValue) {
			this.itemValue = itemValue;
			this.headValue = headValue;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public void request() {
		// Sends the detail query carrying the fund code, and queues page 22650 with no parameters
		// on the same frame and instance.
		request0(getReInfo(PAGE_ID));
		MiddlewareProxy.addRequestToBuffer(FRAME_ID, 22650,
				getInstanceId(), null);
	}

	@Override
	public void initRequest() {
		// These ids are used by request() and by the confirm request sent from the dialog.
		FRAME_ID = 3840;
		PAGE_ID = 22647;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to normal handling.
		return false;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Only a value of type 0 is taken, cast to String, as the fund code; any other type leaves
		// mCode unchanged.
		if (param != null && param.getValueType() == 0) {
			mCode = (String) param.getValue();
		}
	}

	/**
	 * mCode is replaced by a non-empty CODE_ID value in any later control reply; mCompanyCode is
	 * set only from control 2631 and is null until then.
	 */
	public String mCode;
	public String mCompanyCode;

	/**
	 * Each control's content is split on newlines and only its trimmed second line is used, e.g.
	 * content "label", newline, " 3 " gives "3"; content with one line or an empty second line
	 * leaves that view unchanged.
	 */
	@Override
	public void handleCtrlDataReply(StuffCtrlStruct stuffctrlstruct) {
		if (stuffctrlstruct == null) {
			return;
		}
		String name = stuffctrlstruct.getCtrlContent(36686);
		if (name != null && !name.equals("")) {
			String[] namestr = name.split("\n");
			if (namestr.length > 1 && namestr[1] != null
					&& !"".equals(namestr[1])) {
				name = namestr[1].trim();
				if (name != null && !"".equals(name)) {
					if (TxName != null) {
						TxName.setText(name);
					}
				}
			}
		}

		String ssh = stuffctrlstruct.getCtrlContent(36868);
		if (ssh != null && !"".equals(ssh)) {
			String[] sshstr = ssh.split("\n");
			if (sshstr.length > 1 && sshstr[1] != null
					&& !"".equals(sshstr[1])) {
				ssh = sshstr[1].trim();
				if (ssh != null && !"".equals(ssh)) {
					if (TxRiskLevel != null) {
						TxRiskLevel.setText(ssh);
					}

				}
			}
		}
		// The rating is set only when the value passes isNumeric, and it is then parsed as a
		// float.
		String sh = stuffctrlstruct.getCtrlContent(0xe80);
		if (sh != null && !"".equals(sh)) {
			String[] shstr = sh.split("\n");
			if (shstr.length > 1 && shstr[1] != null && !"".equals(shstr[1])) {
				sh = shstr[1].trim();
				if (sh != null && !"".equals(sh)) {
					if (StringUtils4.isNumeric(sh)) {
						if (RaFoundLevel != null) {
							RaFoundLevel.setRating(Float.parseFloat(sh));
						}
					}
				}
			}
		}
		String canUseStr = stuffctrlstruct.getCtrlContent(2626);
		// A reply carrying control 2626 is treated as the funds reply and fills the available
		// amount that the all button copies into EdNum; a reply where it is null or empty is
		// treated as the product reply and fills both grids.
		if (canUseStr != null && !"".equals(canUseStr)) {
			String[] canStr = canUseStr.split("\n");
			if (canStr.length > 1 && canStr[1] != null && !"".equals(canStr[1])) {
				canUseStr = canStr[1].trim();
				if (canUseStr != null && !"".equals(canUseStr)) {
					if (StringUtils4.isNumeric(canUseStr)) {
						if (CanUse != null) {
							CanUse.setText(canUseStr);
						}
					}
				}
			}
		} else {
			setGridValue(stuffctrlstruct);
		}
		// 产品代码
		String tempCode = stuffctrlstruct.getCtrlContent(CODE_ID);
		// A non-empty code from the reply replaces mCode, so the confirm text and request use the
		// server's code.
		if (tempCode != null && !"".equals(tempCode)) {
			final String[] codeStr = tempCode.split("\n");
			if (codeStr.length > 1 && codeStr[1] != null && !"".equals(codeStr[1])) {
				tempCode = codeStr[1].trim();
				if(tempCode != null && !"".equals(tempCode)) {
					mCode = tempCode;
				}
			}
		}
		//公司代码
		String tempCompCode = stuffctrlstruct.getCtrlContent(2631);
		// The company code is read the same way and is only ever set from this control.
		if (tempCompCode != null && !"".equals(tempCompCode)) {
			final String[] codeStr = tempCompCode.split("\n");
			if (codeStr.length > 1 && codeStr[1] != null && !"".equals(codeStr[1])) {
				tempCompCode = codeStr[1].trim();
				if(tempCompCode != null && !"".equals(tempCompCode)) {
					mCompanyCode = tempCompCode;
				}
			}
		}

	}

	@Override
	public void onRemove() {
		super.onRemove();
		// mSoftKeyboard is null after this, so nothing may use it once the page is removed.
		mSoftKeyboard.release();
		mSoftKeyboard = null;
	}

	/**
	 * For each slot i, reads controls mGridId0[i] and mGridId1[i]; the ids are parsed as ints, so
	 * a non-numeric id throws NumberFormatException. A slot whose control has no usable second
	 * line keeps its value, null on the first reply, so earlier replies' values stay shown.
	 */
	private void setGridValue(StuffCtrlStruct stuffctrlstruct) {
		for (int i = 0; i < mGridStr0.length; i++) {
			String dataStr = stuffctrlstruct.getCtrlContent(Integer.parseInt(mGridId0[i]));
			if (dataStr != null && !dataStr.equals("")) {
				String[] codeStr = dataStr.split("\n");
				if (codeStr.length > 1 && codeStr[1] != null && !"".equals(codeStr[1])) {
					dataStr = codeStr[1].trim();
					if(dataStr != null && !"".equals(dataStr)) {
					    mGridStr0[i] = dataStr;
					}
				}
			}

			dataStr = stuffctrlstruct.getCtrlContent(Integer.parseInt(mGridId1[i]));
			if (dataStr != null && !dataStr.equals("")) {
				String[] codeStr = dataStr.split("\n");
				if (codeStr.length > 1 && codeStr[1] != null && !"".equals(codeStr[1])) {
					dataStr = codeStr[1].trim();
					if(dataStr != null && !"".equals(dataStr)) {
					    mGridStr1[i] = dataStr;
					}
				}
			}

		}
		// Both grids are redrawn on every call, even when no slot changed.
		GridAdapter0.setValues(mGridHeadName0, mGridStr0);
		GridAdapter1.setValues(mGridHeadName1, mGridStr1);
	}

	/**
	 * Text of the last confirmation dialog; null until one has been shown.
	 */
	public String comfirmText;

	@Override
	public boolean handleTextDataReply(StuffTextStruct stufftextstruct) {
		// Any text reply is forwarded: caption, content and the saved dialog text go into a
		// ReturnConfirmData with a fixed title, frame 3533 is opened with it, and true marks the
		// reply as handled.
		ReturnConfirmData data = new ReturnConfirmData();
		data.setCaption(stufftextstruct.getCaption().toString());
		data.setContent(stufftextstruct.getContent());
		data.setConfirmText(comfirmText);
		data.setTitle("私募产品申购");

		EQAction action = new EQGotoFrameAction(0, 3533);
		EQGotoParam param = new EQGotoParam(0, data);
		action.setParam(param);
		MiddlewareProxy.executorAction(action);
		return true;
	}

	/**
	 * Plain holder passed to frame 3533 as the goto parameter; extra is not set anywhere in this
	 * class.
	 */
	public static class ReturnConfirmData {
		public String confirmText;
		public String title;
		public String caption;
		public String content;
		public String extra;

		public String getConfirmText() {
			return confirmText;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getCaption() {
			return caption;
		}

		public String getExtra() {
			return extra;
		}

		public void setConfirmText(String confirmText) {
			this.confirmText = confirmText;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setCaption(String caption) {
			this.caption = caption;
		}

		public void setExtra(String extra) {
			this.extra = extra;
		}

	}

}
