/*
 * A purchase form for one over-the-counter product. parseRuntimeParam receives a one-row table,
 * shows the product name and minimum-amount hint, and picks the wording for the button and title
 * from the product's flag. Typing an amount shows a Chinese-unit rendering of it, and pressing buy
 * either opens a local confirmation dialog or sends a request. Server replies arrive in
 * handleTextDataReply or handleCtrlDataReply, which open dialogs whose confirm button sends a
 * follow-up request and clears the amount. mTable must be set by parseRuntimeParam before the buy
 * and dialog paths run.
 */
package com.evtanix.android.weituo.otc;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AppModeChecker;
import unnamed.OtcDataIds;
import unnamed.RequestParamFactory;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 公募认购，预约，申购
 * 
 */
public class OTCRg extends MRelativeLayout implements ComponentContainer {
	/**
	 * Action word used on the button, in dialog captions and in the confirm label. It starts as
	 * "购买" and parseRuntimeParam may replace it with an entry of OtcDataIds.otcBuyTypeNames.
	 */
	public String tipText;
	public EditText amount;
	/**
	 * Row 0 describes the product. It is set only by parseRuntimeParam for value type 6 and stays
	 * null until then.
	 */
	public MTableAdapter.TableStruct mTable;
	public Button buy;
	/**
	 * Shows the Chinese rendering of the typed amount, not a price, and is hidden while the input
	 * is empty.
	 */
	public TextView nowPrice;
	public TextView name;

	public OTCRg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Built in onFinishInflate, handed out by getTitleStruct, and retitled by parseRuntimeParam.
	 */
	public TextView tvTitle = null;

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		String title = getContext().getString(R.string.otc_firstpage_mr_title);
		tvTitle = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), title);

		amount = (EditText) findViewById(R.id.buy_price);
		name = (TextView) findViewById(R.id.name_value);
		nowPrice = (TextView) findViewById(R.id.couldbuy_volumn);
		initTheme();
		buy = (Button) findViewById(R.id.buy);
		buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click before parseRuntimeParam has supplied a table does nothing.
				if (mTable == null) {
					return;
				}
				String amountStr = amount.getText().toString();
				// Whitespace-only input counts as blank, so "  " shows the toast.
				if (isBlank(amountStr)) {
					Toast.makeText(getContext(), "请输入金额！", Toast.LENGTH_LONG).show();
				} else {
					// The function value defaults to 0, and only exactly 10000 selects the local
					// confirm dialog; any other value sends request 22294 at once, and the
					// server's answer comes back through handleTextDataReply.
					int isKcbp = MiddlewareProxy.getFunctionManager().getFunctionValue("otc_for_kcbp", 0);
					if (isKcbp == 10000) {
						// 申请的金额和详情
						showConfirmDialog();
					} else {

						// Field ids pair by position with the values: code, name, cells 2631 and
						// 2623, flag, then amount. Both arrays must keep the same length and
						// order.
						int[] text = { 36676, 36677, 36685, 36686, 36681, 36725 };
						String[] value = new String[] {
								mTable.getCell(0, 2606),
								mTable.getCell(0, 2607),
								mTable.getCell(0, 2631),
								mTable.getCell(0, 2623), getRgsgFlag(), amountStr };
						request0(22294, RequestParamFactory.create(text, value).parseString());
					}
				}
			}
		});
		amount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 转换成中文金额
				String mString = s.toString();
				// Clearing the field hides the Chinese text.
				if (mString == null || "".equals(mString)) {
					nowPrice.setVisibility(INVISIBLE);
				} else {
					String amountString = parsePrice(mString);
					// When parsePrice returns empty, the previous text and visibility stay as they
					// were.
					if (amountString != null && !"".equals(amountString)) {
						nowPrice.setText(amountString);
						nowPrice.setVisibility(VISIBLE);
					}
				}
			}
		});
		tipText = "购买";
	}

	/**
	 * @param input
	 *            购买金额
	 * @return 解析金额为中文
	 */
	private String parsePrice(String input) {
		// Example "123456.7": integer part "123456" gives "12" then "12万", the digit "3" gives
		// "3千", and "456" with the fraction gives "456.7元", so "12万3千456.7元". "50000" gives only
		// "5万", since the zero thousands digit and "000" are skipped. Leading zeros are dropped:
		// "1005" gives "1千5元".
		String ret = "";
		StringBuilder build = new StringBuilder();
		String[] finalString = null;
		String end = null;
		String test = null;
		String endOfTest = null;
		try {
			finalString = input.split("\\.");
			test = finalString[0];

		} catch (Exception e) {
			test = input;
		}
		// True when the input has a non-empty part after the dot.
		boolean hasFraction = finalString != null && finalString.length > 1 && !"".equals(finalString[1]);
		// A parse failure stops the build, and the part built so far is returned.
		try {
			if (test.length() > 4) {
				end = test.substring(0, test.length() - 4);
				int me = Integer.parseInt(end);
				if (me != 0) {
					build.append(me);
					build.append("万");
				}
			}
			if (test.length() > 3) {
				end = test.substring(test.length() - 4, test.length() - 3);
				int me = Integer.parseInt(end);
				if (me != 0) {
					build.append(me);
					build.append("千");
				}
				endOfTest = test.substring(test.length() - 3);
				int iendOfTest = Integer.parseInt(endOfTest);
				if (iendOfTest != 0 || hasFraction) {
					build.append(Integer.parseInt(endOfTest));
					if (hasFraction) {
						build.append("." + finalString[1]);
						build.append("元");
					} else {
						build.append("元");
					}
				}
			} else {
				// With up to three integer digits, the text is appended unparsed.
				build.append(test);
				if (hasFraction) {
					build.append("." + finalString[1]);
					build.append("元");
				} else {
					build.append("元");
				}
			}
		} catch (Exception e) {
		}
		ret = build.toString();
		return ret;

	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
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
	public void handleCtrlDataReply(StuffCtrlStruct data) {
		if (data == null) {
			return;
		}
		// Content slots 1 to 5 hold caption, right button label, left button label, message, and a
		// parameter that is sent back on confirm.
		String caption = data.getCtrlContent(1);
		String rightBtnStr = data.getCtrlContent(2);
		String leftBtnStr = data.getCtrlContent(3);
		String content = data.getCtrlContent(4);
		final String requestParm = data.getCtrlContent(5);
		Dialog dialog = DialogFactory.createMessageDialog(getContext(), caption, content, leftBtnStr, rightBtnStr);

		if (dialog == null) {
			return;
		}

		final Dialog finaldialog = dialog;
		finaldialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last value is the parameter from this reply, and the amount is read when
				// confirm is pressed.
				int[] text = { 36676, 36685, 36725, 36681, 36688 };
				String[] value = new String[] { mTable.getCell(0, 2606),
						mTable.getCell(0, 2631),
						amount.getText().toString(),
						getRgsgFlag(),
						requestParm };
				request0(22270, RequestParamFactory.create(text, value).parseString());
				clearAmount();
				finaldialog.dismiss();
			}
		});
		finaldialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finaldialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public boolean handleTextDataReply(StuffTextStruct data) {
		// Returns true only for ids 3016 and 3119, marking the reply as handled by this page. Any
		// other id returns false.
		int id = data.getId();
		boolean isCurPage = true;
		switch (id) {
		case 3016:
			// The amount is captured when the reply arrives, so edits made while the dialog is
			// open are not sent.
			final String me = amount.getText().toString();
			HexinDialog hexinDialog = DialogFactory.createMessageDialog(getContext(),
					tipText + "确认", data.getContent(), "取消", "确认" + tipText);
			hexinDialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {
				@Override
				public void onClick(View v, Dialog dialog) {
					// Same request as the control-reply path, but with a fixed "1" in the last
					// slot.
					int[] text = { 36676, 36685, 36725, 36681, 36688 };
					String[] value = new String[] { mTable.getCell(0, 2606),
							mTable.getCell(0, 2631),
							me, getRgsgFlag(),"1" };
					request0(22270, RequestParamFactory.create(text, value).parseString());
					clearAmount();
				}
			});
			hexinDialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {
				@Override
				public void onClick(View v, Dialog dialog) {
				}
			});
			hexinDialog.show();

			break;
		// Offers a "下一步" button that dismisses the dialog and jumps to frame 2642.
		case 3119:
			Dialog twodialog = DialogFactory.createMessageDialog(getContext(), data.getCaption(), data.getContent(),
					"取消", "下一步");
			Button btOK = (Button) twodialog.findViewById(R.id.ok_btn);
			final Dialog finaltwodialog = twodialog;
			btOK.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (finaltwodialog != null) {
						EQGotoFrameAction nextGotoFrameAction = new EQGotoFrameAction(0, 2642);
						nextGotoFrameAction.setParam(new EQGotoParam(5, 2642));
						finaltwodialog.dismiss();
						MiddlewareProxy.executorAction(nextGotoFrameAction);
					}
				}
			});
			Button btCancle = (Button) twodialog.findViewById(R.id.cancel_btn);
			btCancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (finaltwodialog != null) {
						finaltwodialog.dismiss();
					}
				}
			});
			twodialog.show();
			break;

		default:
			isCurPage = false;
			break;
		}
		return isCurPage;
	}

	/**
	 * Null returns false, so only non-null text that is empty after trimming counts as blank.
	 */
	public Boolean isBlank(String amount) {
		if (amount == null) {
			return false;
		}
		if ("".equals(amount.trim())) {
			return true;
		}
		return false;

	}

	/**
	 * "--" means the current row has no flag. In that case the first row in the shared
	 * OTCCPLB product list with the same code (cell 2606) supplies it. If no row matches, "--" is
	 * returned.
	 */
	private String getRgsgFlag() {
		String rgsgFlag = mTable.getCell(0, 2667);
		// The fallback runs only when the shared cached list exists.
		if ("--".equals(rgsgFlag) && OTCCPLB.TableCache.tableData != null) {
			String fcode = mTable.getCell(0, 2606);
			MTableAdapter.TableStruct table = OTCCPLB.TableCache.tableData;
			// Linear scan in which the first row with an equal code wins.
			for (int i = 0; i < table.rows.size(); i++) {
				String fcode1 = table.getCell(i, 2606);
				if (fcode1.equals(fcode)) {

					rgsgFlag = table.getCell(i, 2667);
					return rgsgFlag;
				}
			}
		}
		return rgsgFlag;
	}

	private void clearAmount() {
		// Setting empty text fires afterTextChanged, which hides the Chinese rendering. The call
		// is skipped when the field is already empty.
		if (!TextUtils.isEmpty(amount.getText())) {
			amount.setText("");
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setTitleView(tvTitle);
		return titleStruct;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void initRequest() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam data) {
		// Other value types are ignored and leave mTable unchanged.
		if (data.getValueType() == 6) {
			mTable = (MTableAdapter.TableStruct) data.getValue();
			name.setText(mTable.getCell(0, 2607) + "("
					+ mTable.getCell(0, 2606) + ")");
			// "--" in cell 2649 means no minimum, so the hint stays as inflated.
			if (!"--".equals(mTable.getCell(0, 2649))) {
				// The minimums are cut to whole yuan by the int cast, e.g. "1000.00" and "100.00"
				// give "首次最低1000元，追加最低100元". If either cell does not parse, the hint is not set.
				if (AppModeChecker.isEnabled()) {
					double addLowest = 0;
					double fristLowest = 0;
					try {
						fristLowest = Double.parseDouble(mTable.getCell(0, 2649));
						addLowest = Double.parseDouble(mTable.getCell(0, 2611));
						amount.setHint("首次最低" + (int) fristLowest + "元，追加最低" + (int) addLowest + "元");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					amount.setHint("最低" + mTable.getCell(0, 2649));
				}
			}

			String flag = getRgsgFlag();
			// The first suffix match picks the same index in the names and titles arrays, so all
			// three arrays must stay aligned. With no match, the default wording stays.
			for (int i = 0; i < OtcDataIds.otcFilterArray.length; i++) {
				if (flag.endsWith(OtcDataIds.otcFilterArray[i])) {
					tipText = OtcDataIds.otcBuyTypeNames[i];
					buy.setText(tipText);
					tvTitle.setText(OtcDataIds.otcBuyTitleTexts[i]);
					break;
				}
			}
		}
	}

	/**
	 * Applies theme colors and background to the labels and amount input. The local name hides the
	 * field of the same name.
	 */
	private void initTheme() {
		TextView name = (TextView) findViewById(R.id.name);
		name.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
		TextView nameValue = (TextView) findViewById(R.id.name_value);
		nameValue.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
		TextView buyTitle = (TextView) findViewById(R.id.buy_title);
		buyTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
		EditText buyprice = (EditText) findViewById(R.id.buy_price);
		buyprice.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_login_round_rectangle_bg));
		buyprice.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
		buyprice.setHintTextColor(ThemeManager.getColor(getContext(), R.color.lightgray));
	}

	public void showConfirmDialog() {

		String fundName = mTable.getCell(0, 2607);
		String moneyLabel = tipText + "金额:";
		String input = amount.getText().toString();

		// The amount is shown as typed, with no check beyond the blank test.
		String content = "产品名称:" + fundName + "\n" + moneyLabel + input + "\n";

		HexinDialog builder = DialogFactory.createMessageDialog(
				getContext(), tipText + "确认",
				content, "取消", "确认");

		final Dialog confirmDialog = builder;

		confirmDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are read when confirm is pressed, so the sent amount matches the field at
				// that moment, not necessarily the one shown in the message.
				int[] text = { 36676, 36685, 36725, 36681, 36677 };
				String[] value = new String[] { mTable.getCell(0, 2606),
						mTable.getCell(0, 2631),
						amount.getText().toString(), getRgsgFlag(),
						mTable.getCell(0, 2607) };
				request0(22270, RequestParamFactory.create(text, value).parseString());
				amount.setText("");
				confirmDialog.dismiss();

			}
		});
		confirmDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});

		builder.show();
	}

}
