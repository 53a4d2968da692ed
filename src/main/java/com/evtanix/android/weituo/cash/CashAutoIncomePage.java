/*
 * Shows the cash-wallet home page: the current product name and a retained-quota sentence with a
 * highlighted amount, plus buttons to modify the quota, close the service or switch product. Two
 * inner receivers register with InstanceRegistry and send queries 21263 and 21271 under page 3731
 * each time the page comes to the foreground. They parse the replies from StuffCtrlStruct control
 * ids, take the second newline-separated line, and post view updates to the UI thread. A text
 * reply with id 3016 opens a blocking notice, and closing the service sends request 21266 after
 * the user confirms.
 */
package com.evtanix.android.weituo.cash;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.SharedPrefUtils;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 活期宝主页
 */
public class CashAutoIncomePage extends MLinearLayout implements View.OnClickListener {
	// 产品名称
	public TextView tvProductName;
	// 保留额度说明
	public TextView tvProductDetail;
	// 当前申请产品code
	public String productCode;
	// 产品信息查询
	public IncomeQueryClient incomeQueryClient;
	// 限制金额查询
	public LimitQueryClient limitQueryClient;

	public CashAutoIncomePage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initRequest() {
		// 3731 is the same page id used by both query requests and by the goto parameter in
		// noticeDialog.
		FRAME_ID = 3731;
	}

	// 活期宝主页控件初始化
	private void initView() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
		tvProductName = (TextView) findViewById(R.id.tv_product_name);
		tvProductDetail = (TextView) findViewById(R.id.tv_product_detail);
		LinearLayout changeProductLayout = (LinearLayout) findViewById(R.id.ll_change_product);
		changeProductLayout.setOnClickListener(this);
		Button modifyBtn = (Button) findViewById(R.id.modify);
		modifyBtn.setOnClickListener(this);
		Button closeBtn = (Button) findViewById(R.id.close);
		closeBtn.setOnClickListener(this);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// initView must run before setColorfulTextView, which writes to tvProductDetail, and the
		// clients must exist before onForeground calls request on them.
		initView();
		incomeQueryClient = new IncomeQueryClient();
		limitQueryClient = new LimitQueryClient();
		// 初始化为“---”
		setColorfulTextView("---");
	}

	@Override
	public void onForeground() {
		// Both queries are re-sent on every return to the foreground, so the name and quota
		// refresh each time; until a quota reply arrives the amount shows "---".
		super.onForeground();
		// 刷新获取数据
		incomeQueryClient.request();
		limitQueryClient.request();
	}

	@Override
	public void onRemove() {
		super.onRemove();
		// Unregistering both clients stops them from receiving replies once the page is removed.
		incomeQueryClient.onRemove();
		limitQueryClient.onRemove();
	}

	/**
	 * 自定义处理文本数据
	 */
	@Override
	public boolean handleTextDataReply(StuffTextStruct textStruct) {
		// Only a non-empty reply with id 3016 is consumed; anything else returns false and is left
		// to default handling.
		if (!TextUtils.isEmpty(textStruct.getContent())) {
			if (textStruct.getId() == 3016) {
				// 弹框提示
				noticeDialog(textStruct.getContent());
				return true;
			}
		}
		return false;
	}

	// 弹框提示
	private void noticeDialog(String content) {
		// The dialog cannot be cancelled or dismissed by touching outside it, so the OK button
		// below is the only way out.
		final HexinDialog dialog = DialogFactory.createSingleButtonDialog(getContext(), "系统提示", content, "确认");
		dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 保存弹框状态
				SharedPrefUtils.saveString(getContext(), "sp_weituo_cash_popup_state",
						"sp_key_cash_popup_state", "0");
				// 跳转至活期宝页面
				EQAction action = new EQGotoFrameAction(1, 3725);
				action.setParam(new EQGotoParam(5, 3731));
				MiddlewareProxy.executorAction(action);
			}
		});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	// 控件点击事件
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.modify) {
			// 修改保留金额跳转
			EQAction  action = new EQGotoFrameAction(1, 3735);
			MiddlewareProxy.executorAction(action);
		} else if (v.getId() == R.id.close) {
			// 关闭活期宝提示
			String content = getResources().getString(R.string.tv_cash_auto_income_close_dialog_content);
			confirmDialog(content);
		} else if (v.getId() == R.id.ll_change_product) {
			// productCode stays empty until an income reply carries a second 2102 line, so taps on
			// the switch-product row do nothing before then.
			if (!TextUtils.isEmpty(productCode)) {
				// 跳转至转换产品页面
				EQAction action = new EQGotoFrameAction(1,
						3736);
				action.setParam(new EQGotoParam(26, productCode));
				MiddlewareProxy.executorAction(action);
			}
		}
	}

	private void confirmDialog(String content) {
		String buttonGoText = getResources().getString(R.string.button_ok);
		String buttonCancelText = getResources().getString(R.string.button_cancel);
		String title = getResources().getString(R.string.tv_cash_auto_income_close_dialog_title);
		final HexinDialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) content,
				buttonCancelText, buttonGoText);
		((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming sends request 21266 with field 36676 set to "close" and then
				// dismisses the dialog, without waiting for a reply.
				RequestParams sb = RequestParamFactory.create();
				sb.put(36676, "close");
				// 关闭活期宝
				request0(21266, sb.parseString());
				dialog.dismiss();
			}
		});
		((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses; nothing is sent.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 产品信息查询返回处理
	public class IncomeQueryClient implements DataReceiver {

		/**
		 * 从实例队列中移除时调用
		 */
		public void onRemove() {
			// Pairs with the register call made on every request.
			InstanceRegistry.unregister(this);
		}

		@Override
		public void receive(StuffBaseStruct stuff) {
			// The productCode line runs on the reply thread, not via post, and like the name update
			// below reads [1] only when that line is present.
			if (stuff instanceof StuffCtrlStruct) {
				final StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuff;
				if (!TextUtils.isEmpty(ctrlStruct.getCtrlContent(2102))) {
					// 更新产品id
					String[] codes = ctrlStruct.getCtrlContent(2102).split("\n");
					// A single-line value such as "code" is ignored; "header\nF001" sets
					// productCode to "F001".
					if (codes.length > 1) {
						productCode = codes[1];
					}
				}
				// 更新显示产品名称
				if (!TextUtils.isEmpty(ctrlStruct.getCtrlContent(2103))) {
					post(new Runnable() {
						@Override
						public void run() {
							// Example: "header\nWallet A" splits to two entries, and the label
							// shows the product-name prefix followed by "Wallet A"; a one-line
							// value leaves the label unchanged.
							String[] object = ctrlStruct.getCtrlContent(2103).split("\n");
							if (object.length > 1) {
								String productName = getResources().getString(
										R.string.tv_cash_auto_income_product_name) + object[1];
								tvProductName.setText(productName);
							}
						}
					});
				}
			}
		}

		@Override
		public void request() {
			// 产品信息查询请求
			MiddlewareProxy.request(3731, 21263, getInstanceId(), "");
		}

		private int getInstanceId() {
			int instanceId = 0;
			try {
				// If the registry is full, QueueFullException is printed and 0 is returned, so the
				// request is still sent with instance id 0.
				instanceId = InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
			return instanceId;
		}
	}

	// 限制保留额查询返回处理
	public class LimitQueryClient implements DataReceiver {

		/**
		 * 从实例队列中移除时调用
		 */
		public void onRemove() {
			// Same lifecycle as IncomeQueryClient: registered on each request, unregistered on
			// page removal.
			InstanceRegistry.unregister(this);
		}

		@Override
		public void receive(StuffBaseStruct stuff) {
			if (stuff instanceof StuffCtrlStruct) {
				final StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuff;
				if (!TextUtils.isEmpty(ctrlStruct.getCtrlContent(2322))) {
					post(new Runnable() {
						@Override
						public void run() {
							// Like the name update, only the second line of control 2322 is used,
							// and it is formatted through setColorfulTextView.
							String[] object = ctrlStruct.getCtrlContent(2322).split("\n");
							if (object.length > 1) {
								// 更新显示保留额度
								setColorfulTextView(object[1]);
							}
						}
					});
				}
			}
		}

		// 保留余额查询请求
		@Override
		public void request() {
			MiddlewareProxy.request(3731, 21271, getInstanceId(), "");
		}

		private int getInstanceId() {
			int instanceId = 0;
			try {
				// The same fallback applies here: a full registry yields id 0 rather than skipping
				// the request.
				instanceId = InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
			return instanceId;
		}
	}

	// 更新变色控件
	private void setColorfulTextView(String moneyValue) {
		String stringFront = getResources().getString(R.string.tv_cash_auto_income_quota_part_one);
		String stringLater = getResources().getString(R.string.tv_cash_auto_income_quota_part_two);
		// The amount is padded with single spaces between the two resource parts, for example
		// prefix + " 1000.00 " + suffix.
		String allString = stringFront + " " + moneyValue + " " + stringLater;
		// The span covers index 9 up to 16 characters before the end, so a 40-character string is
		// coloured from 9 to 24; the text must be at least 25 characters long, or setSpan rejects
		// the range.
		SpannableString spannableString = new SpannableString(allString);
		// 配置高亮点击
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) { // 改变样式
				super.updateDrawState(ds);
				// The span only restyles the text: circle_line colour with no underline, and its
				// onClick does nothing.
				ds.setColor(getResources().getColor(R.color.circle_line));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
			}
		}, 9, spannableString.length() - 16,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// A fully transparent highlight stops a tap on the span from painting a selection
		// background.
		tvProductDetail.setHighlightColor(0x00000000);
		tvProductDetail.setText(spannableString);
		// ClickableSpan only receives touches when the TextView has a LinkMovementMethod set.
		tvProductDetail.setMovementMethod(LinkMovementMethod.getInstance());// 使点击生效
	}
}
