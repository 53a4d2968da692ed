/*
 * Shows credit-line figures that arrive from the middleware and lets the user submit new financing
 * and lending amounts. onFinishInflate binds the child views and colours them. handleCtrlDataReply
 * copies the second line of each control's text into three value views and three strings, which
 * also fill the tip text. The Apply button checks the two edit fields and opens a confirmation
 * dialog. Only the dialog's confirm button sends the request, built from the raw edit text under
 * keys 6213 and 6214, to the FRAME_ID and PAGE_ID chosen in initRequest.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.StringUtils4;
import unnamed.TitleStruct;

/**
 * A layout view whose child views must be inflated before init can bind them, so binding happens
 * in onFinishInflate rather than in the constructor.
 */
public class RzrqEdtzForDh extends MLinearLayout implements View.OnClickListener {
	public TextView sxbgTitle0;
	public TextView sxbgTitle1;
	public TextView sxbgTitle2;
	public TextView sxbgTitle3;
	public TextView sxbgTitle4;
	public TextView sxbgValue0;
	public TextView sxbgValue1;
	public TextView sxbgValue2;
	public EditText sxbgEdit0;
	public EditText sxbgEdit1;
	public TextView sxbgAbout0;
	public Button btnApply;
	/**
	 * sxbgValue3 to sxbgValue5 keep the second lines of controls dateId3 to dateId5; they stay
	 * null until a reply carries those controls.
	 */
	public String sxbgValue3;
	public String sxbgValue4;
	public String sxbgValue5;


	public RzrqEdtzForDh(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static final int LINEOFCREDIT = 6211; // 当前融资融券信用额度
	public static final int MAXLINEOFCREDIT = 6212; // 融资融券最大信用额度
	/**
	 * This key and LINEOFCREDITRQKEY are the parameter keys getEdRequestText uses for the text of
	 * sxbgEdit0 and sxbgEdit1.
	 */
	public static final int LINEOFCREDITKEY = 6213; // 融资融券信用额度编辑框值
	public static final int LINEOFCREDITRQKEY = 6214; // 融券信用额度编辑框值
	/**
	 * Control ids read in handleCtrlDataReply: ids 0 to 2 fill the three value views, and ids 3 to
	 * 5 fill the strings and the tip.
	 */
	public static final int dateId0 = 6225;
	public static final int dateId1 = 6226;
	public static final int dateId2 = 6227;
	public static final int dateId3 = 6228;
	public static final int dateId4 = 6229;
	public static final int dateId5 = 6230;
	//不是新增融资余额标志
	public boolean noNewRzed = false;
	//不是新增融券余额标志
	public boolean noNewRqed = false;
	
	private void init() {
		sxbgTitle0 = (TextView) findViewById(R.id.sxbg_title0);
		sxbgTitle1 = (TextView) findViewById(R.id.sxbg_title1);
		sxbgTitle2 = (TextView) findViewById(R.id.sxbg_title2);
		sxbgTitle3 = (TextView) findViewById(R.id.sxbg_title3);
		sxbgTitle4 = (TextView) findViewById(R.id.sxbg_title4);
		sxbgValue0 = (TextView) findViewById(R.id.sxbg_value0);
		sxbgValue1 = (TextView) findViewById(R.id.sxbg_value1);
		sxbgValue2 = (TextView) findViewById(R.id.sxbg_value2);
		sxbgEdit0 = (EditText) findViewById(R.id.sxbg_edit0);
		sxbgEdit1 = (EditText) findViewById(R.id.sxbg_edit1);
		sxbgAbout0 = (TextView) findViewById(R.id.sxbg_about0);		
		btnApply = (Button) findViewById(R.id.btn_apply);
		btnApply.setOnClickListener(this);
	}

	/**
	 * 切换背景色块。
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int subColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		// Despite its variable name, this colour is used only for the tip text in sxbgAbout0.
		int nightColor = ThemeManager.getColor(getContext(), R.color.query_text_red);
		sxbgTitle0.setTextColor(color);
		sxbgTitle1.setTextColor(color);
		sxbgTitle2.setTextColor(color);
		sxbgTitle3.setTextColor(color);
		sxbgTitle4.setTextColor(color);
		sxbgValue0.setTextColor(subColor);
		sxbgValue1.setTextColor(subColor);
		sxbgValue2.setTextColor(subColor);
		sxbgEdit0.setTextColor(subColor);
		sxbgEdit1.setTextColor(subColor);
		findViewById(R.id.iv1).setBackgroundColor(lineColor);
		findViewById(R.id.iv2).setBackgroundColor(lineColor);
		findViewById(R.id.iv3).setBackgroundColor(lineColor);
		findViewById(R.id.iv4).setBackgroundColor(lineColor);
		findViewById(R.id.iv5).setBackgroundColor(lineColor);
		findViewById(R.id.iv6).setBackgroundColor(lineColor);
		sxbgAbout0.setTextColor(nightColor);
	}

	/**
	 * 处理从中间件返回的控件数据，并赋值给相应的控件
	 */
	@Override
	public void handleCtrlDataReply(StuffCtrlStruct struct) {
		// Each control's text is split on newlines and only the second line is shown; for example,
		// "label\n5000.00" yields "5000.00". Text with fewer than two lines leaves the view
		// unchanged.
		String tempText = null;
		String temp[] = null;
		tempText = struct.getCtrlContent(dateId0);
		if (tempText != null) {
			temp = tempText.split("\n");
			if (temp.length > 1) {
				sxbgValue0.setText(temp[1]);
			}
		}
		tempText = struct.getCtrlContent(dateId1);
		if (tempText != null) {
			temp = tempText.split("\n");
			if (temp.length > 1) {
				sxbgValue1.setText(temp[1]);
			}
		}
		tempText = struct.getCtrlContent(dateId2);
		if (tempText != null) {
			temp = tempText.split("\n");
			if (temp.length > 1) {
				sxbgValue2.setText(temp[1]);
			}
		}
		// Each of the three slots stays null when its control is missing or has fewer than two
		// lines.
		String[] tipValue = new String[3];
		tempText = struct.getCtrlContent(dateId3);
		if (tempText != null) {
			temp = tempText.split("\n");
			if (temp.length > 1) {
				sxbgValue3 = temp[1];
				tipValue[0] = temp[1];
			}
		}

		tempText = struct.getCtrlContent(dateId4);
		if (tempText != null) {
			temp = tempText.split("\n");
			if (temp.length > 1) {
				sxbgValue4 = temp[1];
				tipValue[1] = temp[1];
			}
		}

		tempText = struct.getCtrlContent(dateId5);
		if (tempText != null) {
			temp = tempText.split("\n");
			if (temp.length > 1) {
				sxbgValue5 = temp[1];
				tipValue[2] = temp[1];
			}
		}

		// The cast passes the array as the varargs array itself, so its three entries fill three
		// separate format arguments.
		sxbgAbout0.setText(String.format(getResources().getString(R.string.sxbg_about_0), (Object[]) tipValue));
	}

	/**
	 * 初始化request
	 */
	@Override
	public void initRequest() {
		// These inherited fields drive the default request, and showConfirmDialog reuses FRAME_ID
		// and PAGE_ID when it sends the edit values.
		FRAME_ID = 2699;
		PAGE_ID = 20034;
		Default_Request = "reqtype=262144\n";
	}

	/**
	 * 收到文本回复后重新请求
	 */
	@Override
	public boolean handleTextDataReply(StuffTextStruct struct) {
		request0();
		return false;
	}

	/**
	 * Sends the edit text exactly as typed, with no unit conversion. It is built only when the
	 * confirm button is pressed, so it reflects the fields at that moment.
	 */
	private String getEdRequestText() {
		RequestParams params = RequestParamFactory.create();
		params.put(LINEOFCREDITKEY, sxbgEdit0.getText().toString());
		params.put(LINEOFCREDITRQKEY, sxbgEdit1.getText().toString());
		return params.parseString();
	}

	@Override
	public void onClick(View v) {
		// The checks run in order and the first failure wins. An empty financing field is reported
		// before an empty lending field. For example, with "100" and "" the lending tip is shown;
		// with "abc" and "5" the format error is shown.
		if (v.getId() == R.id.btn_apply) {
			String hintMesage = null;
			String rzApplyed = sxbgEdit0.getText().toString();
			String rqApplyed = sxbgEdit1.getText().toString();
			if (rzApplyed.equals("")) { // 申请融资余额额度为空
				hintMesage = getResources().getString(R.string.rzrq_edtz_rz_apply_tip);
			} else if (rqApplyed.equals("")) { // 申请融券余额额度为空
				hintMesage = getResources().getString(R.string.rzrq_edtz_rq_apply_tip);
			} else {
				if (!(StringUtils4.isNumerical(rzApplyed) && StringUtils4.isNumerical(rqApplyed))) {
					hintMesage = getResources().getString(R.string.rzrq_edtz_error2);
				} else {
					double rzValue = Double.parseDouble(rzApplyed);
					double rqValue = Double.parseDouble(rqApplyed);
					// Negative numbers that isNumerical accepts are rejected here with the same
					// format-error message.
					if (rzValue < 0 || rqValue < 0) {
						hintMesage = getResources().getString(R.string.rzrq_edtz_error2);
					}
				}
			}
			if (hintMesage != null) {
				DialogHelper.showMessage(getContext(), hintMesage);
				return;
			} else {
				showConfirmDialog();
			}
		}
	}

	private void showConfirmDialog() {

		// The dialog shows a fixed confirmation sentence without the entered amounts.
		HexinDialog confirmDialog = DialogFactory.createConfirmDialog(
				getContext(), 
				"提示",
				(CharSequence) "同意委托营业部进行授信变更后续相关操作",
				"取消",
				"确定");
		// The final alias lets the anonymous listeners below dismiss the dialog.
		final Dialog dialog = confirmDialog;
		confirmDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					// Sends the two edit values to the frame and page set in initRequest, then
					// closes the dialog.
					MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getEdRequestText());
					dialog.dismiss();
				}
			}
		});
		confirmDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		confirmDialog.show();
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		View tcmPic = TitleBarViewBuilder.createTextView(getContext(), getResources().getString(R.string.rzrq_edtz));
		titleStruct.setMiddleView(tcmPic);

		// The right-hand title text opens the frame with id 2691 through an EQGotoFrameAction.
		View moreView = TitleBarViewBuilder.createTextView(getContext(), "授信流水  ");
		moreView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EQGotoFrameAction frameAction = new EQGotoFrameAction(0, 2691);

				MiddlewareProxy.executorAction(frameAction);
			}
		});
		titleStruct.setRightView(moreView);
		return titleStruct;
	}

	@Override
	public void onFinishInflate() {
		// init must run before initTheme, because initTheme colours the views that init binds.
		super.onFinishInflate();
		init();
		initTheme();
	}
}
