/*
 * Lists seven stock-screening entries. Each is an item view linked by position to a frame id, a
 * name string and a description string through four parallel arrays of seven entries. After
 * inflation, every item gets its texts and this view as its click listener. A click looks up the
 * clicked id and jumps to the frame at the same position.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

public class HangQingTiaoJianXuanGu extends LinearLayout implements
		View.OnClickListener {
	/**
	 * Position i here pairs with framdIds[i], nameIds[i] and contentIds[i], so the four arrays
	 * must stay in the same order and length.
	 */
	public int[] viewIds = new int[] { R.id.macd, R.id.kdj, R.id.boll, R.id.zf,
			R.id.df, R.id.hs, R.id.cxg };
	public int[] framdIds = new int[] { 2315, 2316,
			2321, 2317, 2318, 2319,
			2320 };
	public int[] nameIds = new int[] { R.string.xuangu_name_macd,
			R.string.xuangu_name_kdj, R.string.xuangu_name_boll,
			R.string.xuangu_name_zf, R.string.xuangu_name_df,
			R.string.xuangu_name_hsl, R.string.xuangu_name_cxg };
	public int[] contentIds = new int[] { R.string.xuangu_content_macd,
			R.string.xuangu_content_kdj, R.string.xuangu_content_boll,
			R.string.xuangu_content_zf, R.string.xuangu_content_df,
			R.string.xuangu_content_hsl, R.string.xuangu_content_cxg };

	public HangQingTiaoJianXuanGu(Context paramContext) {
		super(paramContext);
	}

	public HangQingTiaoJianXuanGu(Context paramContext,
			AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	private void initTheme() {
		RelativeLayout xuangu_tip = (RelativeLayout) findViewById(R.id.xuangu_tip);
		xuangu_tip.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.xuangu_tips_bg));

		((TextView) findViewById(R.id.tips_content)).setTextColor(ThemeManager
				.getColor(getContext(), R.color.text_dark_color));

		int i = 0;
		int count = viewIds.length;
		for (i = 0; i < count; i++) {
			// The layout must hold a TiaoJianXuanGuListItemView under each id, or the cast or
			// setText fails.
			TiaoJianXuanGuListItemView listview = (TiaoJianXuanGuListItemView) this
					.findViewById(viewIds[i]);
			listview.setText(getResources().getString(nameIds[i]),
					getResources().getString(contentIds[i]));
			listview.setTag(i + "");
			listview.setOnClickListener(this);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		initTheme();
	}

	@Override
	public void onClick(View v) {
		int i = 0;
		int count = viewIds.length;
		for (i = 0; i < count; i++) {
			// A view id not in viewIds leads to no action.
			if (v.getId() == viewIds[i]) {
				// 组装跳转界面的动作
				EQGotoFrameAction action = new EQGotoFrameAction(
						0,
						framdIds[i]);
				MiddlewareProxy.executorAction(action);
				break;
			}
		}
	}
}
