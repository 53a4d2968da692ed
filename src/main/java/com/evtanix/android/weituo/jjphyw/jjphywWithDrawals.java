/*
 * Lists today's cancellable orders and walks the user through withdrawing one. The list is
 * requested from frame 3129, page 21976, with REQUEST_STRING. Tapping a row sends its index to
 * confirm page 21803; a 3024 reply then opens an OK/Cancel dialog, and its OK sends the final
 * request to page 21804. A 3008 or 3009 reply shows a prompt: after 3008 the list is refreshed, or
 * cleared when at most one row remained. A 3000 reply jumps to frame 2602.
 */
package com.evtanix.android.weituo.jjphyw;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

public class jjphywWithDrawals extends WeiTuoQueryComponentBase{
	public final static int FRAMEID = 3129;
	public final static int PAGEID = 21976;
	public final static int	WEITUOCONFIRMPAGEID		= 21803;	// 委托撤单确认界面
	public final static int	WEITUOCONFIRMREQUESTPAGEID		= 21804;// 委托撤单确认请求界面
	public final static String TAG = "JjphywWithDrawals";
	/**
	 * %s fills ctrlvalue_0 for control 34073, and both callers pass 1; the paging controls
	 * 36694/36695 are fixed at 0.
	 */
	public static String REQUEST_STRING = "ctrlcount=3"
			+ "\nctrlid_0=34073"
			+ "\nctrlvalue_0=%s"
			+ "\nctrlid_1=36694"
			+ "\nctrlvalue_1=0"
			+ "\nctrlid_2=36695"
			+ "\nctrlvalue_2=0";

	public jjphywWithDrawals(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public jjphywWithDrawals(Context context) {
		super(context);
	}
	@Override
	public void init(Context context, AttributeSet attrs) {

	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The base class's DRWT ids are set after super.onFinishInflate returns, pointing it at
		// this frame and list page.
		DRWT_FRAME_ID = FRAMEID;
		DRWT_PAGE_ID = PAGEID;
	}

	@Override
	public String getNoDataTipStr() {
		return getResources().getString(R.string.weituo_no_chedan_data);
	}
	/**
	 * 二次请求的界面 确定撤单之后转发响应的界面请求
	 */
	private void confirmRequest() {
		// Sent with an empty body, and only from the OK button of the 3024 dialog, after
		// localRequest has already sent the row index.
		MiddlewareProxy.request(FRAMEID, WEITUOCONFIRMREQUESTPAGEID,
				getInstanceId(), "");
	}
	/**
	 * 刷新请求
	 */
	private void refreshRequest() {
		// Uses the same text as getRequestText to re-query the list page; it is triggered by the
		// title-bar refresh icon and after a 3008 prompt.
		MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(),
				String.format(REQUEST_STRING, Integer.valueOf(1)));
	}
	@Override
	public String getRequestText() {
		return String.format(REQUEST_STRING, Integer.valueOf(1));
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct mTitleStruct = new TitleStruct();
		View view = TitleBarViewBuilder.buildImageView(getContext(),
				R.drawable.hk_refresh_img);
		// If the builder returns no view, the title struct gets a null right view and no refresh
		// button.
		if (view != null) {
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					refreshRequest();
				}
			});
		}
		mTitleStruct.setRightView(view);
		return mTitleStruct;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter position is passed straight through as the row index for the confirm
		// request.
		localRequest(position);
	}
	/**
	 * 请求确认信息
	 *
	 */
	public void localRequest(int index) {
		// Example: index 2 gives reqtype=196608, keydown=ok, ctrlcount=1 and index=2, separated by
		// CRLF rather than the plain newlines used in REQUEST_STRING.
		String queryRequest = "reqtype=196608\r\nkeydown=ok\r\nctrlcount=1\r\nindex="
				+ index + "\r\n";
		MiddlewareProxy.request(FRAMEID, WEITUOCONFIRMPAGEID, getInstanceId(),
				queryRequest);
	}

	@Override
	public void handlerTextData(StuffTextStruct textData) {
		final int id = textData.getId();
		// The reply id chooses the follow-up; any id other than 3024, 3000, 3008 or 3009 is
		// ignored.
		if (id == 3024) {
			showAlertDialog(textData);
		} else if (id == 3000) {
			EQGotoFrameAction goframeaction = new EQGotoFrameAction(0, 2602);
			goframeaction.setRuningInUIThread(false);
			MiddlewareProxy.executorAction(goframeaction);
		} else if (id == 3008 || id == 3009) {
			String content = textData.getContent();
			String caption = textData.getCaption();
			showAlter(caption, content, id);
		}
	}

	/**
	 * 弹出包含确定和取消按钮的弹框
	 *
	 * @param textData
	 */
	private void showAlertDialog(final StuffTextStruct textData) {
		post(new Runnable() {
			@Override
			public void run() {
				// A null reply or null content shows no dialog at all.
				if (textData == null) {
					return;
				}
				String content = textData.getContent();
				if (content == null) {
					return;
				}
				String okString = getResources().getString(R.string.button_ok);
				String cancelString = getResources().getString(
						R.string.button_cancel);
				final HexinDialog tipDialog = DialogFactory
						.createMessageDialog(getContext(), textData.getCaption(),
								(CharSequence) content, cancelString, okString);
				final Dialog dialog = tipDialog;
				Button submitButton = (Button) tipDialog
						.findViewById(R.id.ok_btn);
				submitButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// OK sends the final withdrawal request before closing; Cancel only
						// closes, so nothing is sent.
						confirmRequest();
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				Button cancelButton = (Button) tipDialog
						.findViewById(R.id.cancel_btn);
				cancelButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				tipDialog.show();
			}
		});
	}


	private void showAlter(final String title, final String content,final int id) {
		post(new Runnable(){
			@Override
			public void run() {
				final HexinDialog tipDialog = DialogFactory
						.createPromptDialog(getContext(), title, content, "确定");
				Dialog dialog = tipDialog;

				View submitButton = tipDialog
						.findViewById(R.id.ok_btn);
				submitButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						if (dialog != null) {
							// Only a 3008 reply changes the list: with more than one row it is
							// re-requested, and with one row or none it is emptied locally; 3009
							// just closes the prompt.
							if(3008 == id){
								if(simpleListAdapter != null){
									if(simpleListAdapter.getCount() > 1){
										refreshRequest();
									}else{
										updateLIstViewToNull();
									}
								}
							}
							dialog.dismiss();
						}
					}
				});
				tipDialog.show();
			}
		});
	}
	/**
	 * 当查询数据已全部都撤单掉,
	 * 把listview控件置空
	 */
	private void updateLIstViewToNull() {
		// Clearing the adapter and notifying it leaves the list empty without sending another
		// request.
		simpleListAdapter.clearData();
		simpleListAdapter.notifyDataSetChanged();
	}
}
