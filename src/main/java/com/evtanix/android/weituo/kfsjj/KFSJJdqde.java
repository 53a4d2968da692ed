/*
 * Shows a filterable, scrollable table of fund agreement records that comes back from a middleware
 * request, with two filter buttons and an add button. request() fetches the unfiltered table once
 * the user is logged in. afterModelDataUpdate() then copies each row into FundRow objects. On the
 * first response only, it also collects the distinct fund-company and agreement-status values into
 * the choice lists. Picking a value in either single-choice dialog re-requests the same page,
 * sending both buttons' current texts as filter parameters. Tapping a row opens another frame for
 * the stock code and name in that row.
 */
package com.evtanix.android.weituo.kfsjj;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;

public class KFSJJdqde extends WeiTuoColumnDragableTable implements View.OnClickListener {

	public static final int DQDE_FRAME_ID = 2604;
	public static final int DQDE_PAGE_ID = 20458;
	public static final String DQDE_BUTTON_REQUEST_1 = "ctrlcount=2\nctrlid_0=2623\nctrlvalue_0=";// 查询的机构名称
	public static final String DQDE_BUTTON_REQUEST_2 = "\nctrlid_1=2655\nctrlvalue_1=";// 查询的协议状态
	/**
	 * Stays true until the first data update fills the filter lists, so later filtered responses
	 * never shrink the choices.
	 */
	public boolean isFirstQuery = true;
	public Button jjgsTv;
	public Button xyztTv;
	public Button xingzengTv;

	/**
	 * Both listeners are built in init(); the dialogs reuse them, so they must exist before any
	 * button is tapped.
	 */
	public JJGSButtonOnClick jjgsButtonOnClick;
	public XYZTButtonOnClick xyztButtonOnClick;
	public List<FundRow> tablist = null;

	public List<String> jjgsList;
	public List<String> xyztList;

	/**
	 * Checked item for the next company dialog; 0 is the "全部" entry that afterModelDataUpdate puts
	 * first.
	 */
	public int jjgsNameIndex = 0;
	public int xyztNameIndex = 0;

	public KFSJJdqde(Context context) {
		super(context);
	}

	public KFSJJdqde(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		// Sets the button fields before super.onFinishInflate; initTheme and afterModelDataUpdate
		// use them without null checks.
		init();
		super.onFinishInflate();
	}

	@Override
	public void afterModelDataUpdate() {
		int size = 0;
		int[] ids = model.ids;
		size = ids.length;
		int tabLineNum = model.rows;
		if (tablist == null) {
			tablist = new ArrayList<FundRow>();
		}
		tablist.clear();

		if (jjgsList == null) {
			jjgsList = new ArrayList<String>();
		}
		if (xyztList == null) {
			xyztList = new ArrayList<String>();
		}

		// Each model row becomes one FundRow; only the company and status columns are read, so the
		// other FundRow fields stay null.
		for (int tabLineIndex = 0; tabLineIndex < tabLineNum; tabLineIndex++) {
			FundRow row = new FundRow();
			for (int index = 0; index < size; index++) {
				int id = ids[index];
				if (2623 == id) {// 基金公司
					row.setFundCompany(model.getValueById(tabLineIndex, id));
					if (isFirstQuery) {
						jjgsList.add(model.getValueById(tabLineIndex, id));
					}
				} else if (2946 == id) {// 签约状态
					if (isFirstQuery) {
						xyztList.add(model.getValueById(tabLineIndex, id));
					}
					row.setAgreementStatus(model.getValueById(tabLineIndex, id));
				}
			}
			tablist.add(row);
		}

		// Removes duplicates while keeping first-seen order, then puts "全部" in front. For example,
		// companies [A, B, A] become [全部, A, B]. If the first response has no rows, each list ends
		// up as just [全部] and is never rebuilt.
		if (isFirstQuery) {
			List<String> tmpList = new ArrayList<String>();
			for (int i = 0; i < jjgsList.size(); i++) {
				if (!tmpList.contains(jjgsList.get(i))) {
					tmpList.add(jjgsList.get(i));
				}
			}
			jjgsList.clear();
			jjgsList.add("全部");
			jjgsList.addAll(tmpList);
			tmpList.clear();

			for (int i = 0; i < xyztList.size(); i++) {
				if (!tmpList.contains(xyztList.get(i))) {
					tmpList.add(xyztList.get(i));
				}
			}
			xyztList.clear();
			xyztList.add("全部");
			xyztList.addAll(tmpList);
			isFirstQuery = false;
		}


		// Shows "全部" on a filter button only while it is still blank, so a value the user picked
		// survives later updates.
		if (jjgsTv.getText().length() == 0) {
			jjgsTv.setText("全部");
		}
		if (xyztTv.getText().length() == 0) {
			xyztTv.setText("全部");
		}

	}

	private void init() {
		jjgsTv = (Button) findViewById(R.id.jijin_gongsi_content_tv);
		jjgsTv.setOnClickListener(this);
		xyztTv = (Button) findViewById(R.id.xieyi_zhuangtai_content_tv);
		xyztTv.setOnClickListener(this);
		xingzengTv = (Button) findViewById(R.id.btn_xinzeng);
		xingzengTv.setOnClickListener(this);

		jjgsButtonOnClick = new JJGSButtonOnClick(1);
		xyztButtonOnClick = new XYZTButtonOnClick(1);

	}

	@Override
	public void initTheme() {
		super.initTheme();
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int bgResId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
		jjgsTv.setBackgroundResource(bgResId);
		jjgsTv.setTextColor(textColor);
		xyztTv.setBackgroundResource(bgResId);
		xyztTv.setTextColor(textColor);
		xingzengTv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.red_btn_bg));
		TextView jjgsTitleTv = (TextView) findViewById(R.id.jijin_gongsi_title_tv);
		jjgsTitleTv.setTextColor(textColor);
		TextView xyztTitleTv = (TextView) findViewById(R.id.xieyi_zhuangtai_title_tv);
		xyztTitleTv.setTextColor(textColor);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jijin_gongsi_content_tv:
			showJJGSNameDialog();
			break;
		case R.id.xieyi_zhuangtai_content_tv:
			showXYZTNameDialog();
			break;
		case R.id.btn_xinzeng:
			// Opens frame 2643 as the add screen for this button; no parameter is attached.
			MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2643));
			break;

		default:
			break;
		}
	}

	@Override
	public void handlerTextData(StuffTextStruct textStruct) {
		String content = textStruct.getContent();
		String caption = textStruct.getCaption();
		// A message arrives only when both caption and content are non-null. If the caption
		// matches the result-title string, the content is shown briefly as a toast; any other
		// caption gets a two-button dialog.
		if (content != null && caption != null) {
			String resultData = getResources().getString(R.string.kfsjj_text_data_title);
			if (resultData.equals(caption)) {
				Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
			} else {
				showDialog(caption, content, getContext());
			}
		}
	}

	public void showDialog(final String caption, final String content, final Context context) {
		// Posted to the view's queue so the dialog is built on the UI thread. Both buttons only
		// dismiss it, so the user's choice has no other effect.
		post(new Runnable() {
			@Override
			public void run() {
				String OKStr = getResources().getString(R.string.button_ok);
				String cancelStr = getResources().getString(R.string.button_cancel);

				final HexinDialog dialog = DialogFactory.createTwoButtonDialog(getContext(), caption,
						(CharSequence) content, cancelStr, OKStr);

				//确认按钮事件监听器
				dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				dialog.show();
			}
		});
	}

	@Override
	public void request() {
		if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
			gotoWeituoLoginFirst();
		} else {
			// The null parameter asks for the page with no filter; afterModelDataUpdate uses this
			// response to build the filter lists.
			MiddlewareProxy.request(DQDE_FRAME_ID, DQDE_PAGE_ID, getInstanceId(), null);
		}
	}

	public class JJGSButtonOnClick implements DialogInterface.OnClickListener {
		public int index;

		public JJGSButtonOnClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// A non-negative which is the tapped list index. The request sends both filters from
			// the button texts, e.g.
			// "ctrlcount=2\nctrlid_0=2623\nctrlvalue_0=A\nctrlid_1=2655\nctrlvalue_1=全部", so the
			// other filter's choice is kept.
			if (which >= 0) {
				index = which;
				jjgsNameIndex = index;
				jjgsTv.setText(jjgsList.get(jjgsNameIndex));
				MiddlewareProxy.request(DQDE_FRAME_ID, DQDE_PAGE_ID, getInstanceId(), DQDE_BUTTON_REQUEST_1
						+ jjgsTv.getText() + DQDE_BUTTON_REQUEST_2 + xyztTv.getText());
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				Toast.makeText(getContext(), "你没有选择任何东西", Toast.LENGTH_LONG).show();
			}
		}
	}

	public class XYZTButtonOnClick implements DialogInterface.OnClickListener {
		public int index;

		public XYZTButtonOnClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Same flow as the company listener, but it sets the status index and status button
			// text; the request still sends the company text too.
			if (which >= 0) {
				index = which;
				xyztNameIndex = index;
				xyztTv.setText(xyztList.get(xyztNameIndex));
				MiddlewareProxy.request(DQDE_FRAME_ID, DQDE_PAGE_ID, getInstanceId(), DQDE_BUTTON_REQUEST_1
						+ jjgsTv.getText() + DQDE_BUTTON_REQUEST_2 + xyztTv.getText());
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				Toast.makeText(getContext(), "你没有选择任何东西", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void showJJGSNameDialog() {
		// The list stays null until the first data update, so tapping the button earlier shows a
		// toast instead of an empty dialog.
		if (jjgsList == null || jjgsList.size() == 0) {
			Toast.makeText(getContext(), "无基金公司", Toast.LENGTH_SHORT).show();
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				// Preselects jjgsNameIndex, so the dialog reopens on the last choice.
				DialogFactory.createSingleChoiceDialog(getContext(), "请选择基金公司",
						jjgsList.toArray(new String[jjgsList.size()]), "取消", jjgsNameIndex, jjgsButtonOnClick).show();
			}
		});
	}

	public void showXYZTNameDialog() {
		if (xyztList == null || xyztList.size() == 0) {
			Toast.makeText(getContext(), "无协议状态", Toast.LENGTH_SHORT).show();
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				DialogFactory.createSingleChoiceDialog(getContext(), "请选择协议状态",
						xyztList.toArray(new String[xyztList.size()]), "取消", xyztNameIndex, xyztButtonOnClick).show();
			}
		});
	}

	/**
	 * Holder for one table row; afterModelDataUpdate fills only the company and agreement status.
	 */
	public class FundRow {
		public String firstValue;
		public String fundCompany;
		public String thirdValue;
		public String agreementStatus;

		public String getFirstValue() {
			return firstValue;
		}

		public String getFundCompany() {
			return fundCompany;
		}

		public String getThirdValue() {
			return thirdValue;
		}

		public String getAgreementStatus() {
			return agreementStatus;
		}

		public FundRow(String firstValue, String fundCompany, String thirdValue, String agreementStatus) {
			super();
			this.firstValue = firstValue;
			this.fundCompany = fundCompany;
			this.thirdValue = thirdValue;
			this.agreementStatus = agreementStatus;
		}

		public FundRow() {
			super();
		}

		public void setFirstValue(String firstValue) {
			this.firstValue = firstValue;
		}

		public void setFundCompany(String fundCompany) {
			this.fundCompany = fundCompany;
		}

		public void setThirdValue(String thirdValue) {
			this.thirdValue = thirdValue;
		}

		public void setAgreementStatus(String agreementStatus) {
			this.agreementStatus = agreementStatus;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (model == null) {
			return;
		}
		// 只处理当前缓存数据区域内的条目
		int scrollPos = model.scrollPos;
		// Ignores taps outside the rows the model currently holds, [scrollPos, scrollPos + rows).
		if (position < scrollPos || position >= scrollPos + model.rows) {
			return;
		}
		int pos = position;
		int realModelIndex;
		int realScrollIndex = model.getScrollPos();
		// Turns the list position into a model-relative row. For example, scroll position 20 and
		// tapped position 23 give model row 3.
		if (realScrollIndex > 0) {
			pos = position - realScrollIndex;
		}
		// position从0开始
		realModelIndex = pos;
		EQBasicStockInfo eqBasicStockInfo;
		// Columns 2135 and 2607 supply the code and name; note that EQBasicStockInfo takes the
		// name first.
		String stockCode = model.getValueById(realModelIndex, 2135);
		String stockName = model.getValueById(realModelIndex, 2607);
		eqBasicStockInfo = new EQBasicStockInfo(stockName, stockCode);
		EQGotoParam param = new EQGotoParam(0, eqBasicStockInfo);
		EQAction action = new EQGotoFrameAction(1, 2663);
		action.setParam(param);
		MiddlewareProxy.executorAction(action);
	}

}
