/*
 * Lists private fund orders that can be cancelled and sends a cancel for the one the user
 * confirms. After inflation the base query component targets frame 2604, page 22648, and the title
 * bar refresh button reruns request(). Tapping a loaded row builds a summary from two parallel
 * resource arrays and shows a two-button dialog. Confirming sends three of that row's fields to
 * page 22642. Text replies from the server appear in a one-button notice, and its OK button
 * reloads the list.
 */
package com.evtanix.android.weituo.smjj;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.qrcodelib.R;

import unnamed.DataReceiver;
import unnamed.RequestParams;
import unnamed.TitleStruct;

/**
 * 私募基金撤单界面
 */
public class SmjjCd extends WeiTuoQueryComponentBase implements Component, DataReceiver , AdapterView.OnItemClickListener {
	public static final int CHEDAN_FRAME_ID = 2604;
	public static final int CHEDAN_PAGE_ID = 22648;
	public static final int CHEDAN_COMFIRM_PAGE_ID = 22642;

	public SmjjCd(Context context) {
		this(context, null);
	}

	public SmjjCd(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void showDialog(final String msg) {

		final HexinDialog dialog0 = DialogFactory.createSingleButtonDialog(getContext(),
				getResources().getString(R.string.revise_notice),
				msg, "确定");
		final Dialog dialog = dialog0;
		Button ok_btn = (Button) dialog0.findViewById(com.evtanix.plat.android.R.id.ok_btn);
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads after any notice except an empty-result one, so acknowledging "无查询结果"
				// does not start another query.
				if(!msg.contains("无查询结果")){
					request();
				}
				dialog.dismiss();
			}
		});
		dialog0.show();
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		View v = TitleBarViewBuilder.createImageView(getContext(), com.evtanix.plat.android.R.drawable.hk_refresh_img);
		titleStruct.setRightView(v);
		// The refresh listener is attached only when the builder returned a view.
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					request();
				}
			});
		}
		return titleStruct;
	}

	@Override
	public void handlerTextData(StuffTextStruct stuffTextStruct) {
		showDialog(stuffTextStruct.getContent());
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		DRWT_FRAME_ID = CHEDAN_FRAME_ID;
		DRWT_PAGE_ID = CHEDAN_PAGE_ID;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Only positions inside the model's loaded window, from scrollPos to scrollPos plus rows
		// minus one, are handled; taps outside it do nothing.
		if(model != null && i >=model.scrollPos && i< (model.scrollPos +model.rows)){
			int _i = i;
			int scrollPos = model.getScrollPos();
			// Turns the list position into an index within the loaded window: with scrollPos 20,
			// tapping position 23 reads row 3.
			if(scrollPos > 0){
				_i -= scrollPos;
			}

			//弹框展示
			final String[] titles = getResources().getStringArray(com.evtanix.plat.android.R.array.smjj_cd_dialog_content_title);
			int[] ids = getResources().getIntArray(com.evtanix.plat.android.R.array.smjj_cd_dialog_content_id);

			StringBuilder stringBuilder = new StringBuilder();
			// titles and ids are matched by index, so ids needs at least as many entries as
			// titles; a blank title drops that field from the summary.
			for(int j = 0; j< titles.length; j++){
				if(!TextUtils.isEmpty(titles[j])) {
					stringBuilder.append(titles[j]);
					stringBuilder.append(model.getValueById(_i, ids[j]));
					stringBuilder.append("\n");
				}
			}

			String sure = getResources().getString(com.evtanix.plat.android.R.string.button_ok);
			String cancel = getResources().getString(com.evtanix.plat.android.R.string.button_cancel);
			final int tempPosition = _i;
			final HexinDialog dialog = DialogFactory.createTwoButtonDialog(
					getContext(),
					"撤单确认",
					stringBuilder.toString(), cancel, sure);
			//点击撤单
			Button ok_btn = (Button) dialog.findViewById(com.evtanix.plat.android.R.id.ok_btn);
			ok_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//发请求
					final RequestParams zm = new RequestParams();
					// The order is identified by the row's fields 2607, 2606 and 2135, sent under
					// keys 36686, 36676 and 2135.
					zm.put(36686, model.getValueById(tempPosition, 2607));
					zm.put(36676, model.getValueById(tempPosition, 2606));
					zm.put(2135, model.getValueById(tempPosition, 2135));

					MiddlewareProxy.request(CHEDAN_FRAME_ID, CHEDAN_COMFIRM_PAGE_ID, getInstanceId(), zm.parseString());
					dialog.dismiss();
				}
			});
			//点击取消
			Button cancel_btn = (Button) dialog.findViewById(com.evtanix.plat.android.R.id.cancel_btn);
			cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
}
