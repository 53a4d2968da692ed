/*
 * Shows one introduction item: a title, an image, a detail text and an optional extra view, taken
 * from an IntroItem passed as a runtime parameter of value type 0. The child views are looked up
 * once in onFinishInflate, and theme colours are reapplied on each onForeground. setViewData shows
 * or hides each part depending on whether the item supplies it.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

public class TechIntroducePage extends RelativeLayout implements Component {

	public LinearLayout mTechIntroduceContainer;
	public TextView mTechNameTv;
	public ImageView mTechImageView;
	public TextView mTechDetailTv;

	public TechIntroducePage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TechIntroducePage(Context context) {
		super(context);
	}

	public TechIntroducePage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gznhg_zcfx_open_guide_bg));
		mTechNameTv.setTextColor(ThemeManager.getColor(getContext(), R.color.gznhg_tips));
		mTechDetailTv.setTextColor(ThemeManager.getColor(getContext(), R.color.gznhg_tips));
	}

	/**
	 * setViewData and initTheme use these fields without null checks, so they rely on this lookup
	 * having run from onFinishInflate.
	 */
	private void initView() {
		mTechIntroduceContainer = (LinearLayout) findViewById(R.id.container_tech);
		mTechNameTv = (TextView) findViewById(R.id.tv_tech_name);
		mTechImageView = (ImageView) findViewById(R.id.iv_tech);
		mTechDetailTv = (TextView) findViewById(R.id.tv_tech_detail);
	}

	private void setViewData(IntroItem introItem) {
		if (introItem == null) {
			return;
		}
		String title = IntroItem.getTitle(introItem);
		int imageRes = IntroItem.getImageRes(introItem);
		String detail = IntroItem.getDetail(introItem);
		int priority = IntroItem.getPriority(introItem);

		if (TextUtils.isEmpty(title) == false) {
			mTechNameTv.setText(title);
			mTechNameTv.setVisibility(View.VISIBLE);
		} else {
			// Missing parts are hidden; parts that are present are shown again when the page is
			// reused for another item.
			mTechNameTv.setVisibility(View.GONE);
		}
		// Ids of 0 or below, including the -1 default of the priority-only constructor, hide the
		// image.
		if (imageRes > 0) {
			mTechImageView.setImageResource(ThemeManager
					.getDrawableRes(getContext(), imageRes));
			mTechImageView.setVisibility(View.VISIBLE);
		} else {
			mTechImageView.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(detail) == false) {
			mTechDetailTv.setText(detail);
			mTechDetailTv.setVisibility(View.VISIBLE);
		} else {
			mTechDetailTv.setVisibility(View.GONE);
		}
		if (IntroItem.getView(introItem) != null) {
			// Adds the item's view on every call, first detaching it from any existing parent.
			View extraView = IntroItem.getView(introItem);
			// Removing it from its old parent first avoids the IllegalStateException that addView
			// throws for a view that already has a parent.
			if (extraView.getParent() instanceof ViewGroup) {
				((ViewGroup) extraView.getParent()).removeView(extraView);
			}
			mTechIntroduceContainer.addView(extraView);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	@Override
	public void onForeground() {
		// Colours are reapplied each time the page comes to the front, so a theme change made
		// while away is picked up.
		initTheme();
	}

	@Override
	public int OnNotifyProcess(String paraString) {
		return 0;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam paramEntity) {
		// Only value type 0 carries an item; other types and non-IntroItem values leave the page
		// unchanged.
		if (paramEntity.getValueType() == 0) {
			Object object = paramEntity.getValue();
			if (object instanceof IntroItem) {
				setViewData((IntroItem) object);
			}
		}
	}

	@Override
	public void onRemove() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onPageFinishInflate(HXUIController controler) {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	/**
	 * Plain holder for one introduction; the static getters take the item as an argument and read
	 * its public fields directly.
	 */
	public static class IntroItem {
		public String title;
		/**
		 * -1 stands for no image unless a constructor sets one; setViewData shows an image only
		 * for ids above 0.
		 */
		public int imageRes = -1;
		public String detail;
		public int priority;
		public View view;

		public static String getTitle(IntroItem introItem) {
			return introItem.title;
		}

		public static int getImageRes(IntroItem introItem) {
			return introItem.imageRes;
		}

		public static String getDetail(IntroItem introItem) {
			return introItem.detail;
		}

		public static int getPriority(IntroItem introItem) {
			return introItem.priority;
		}

		public static View getView(IntroItem introItem) {
			return introItem.view;
		}

		/**
		 * Leaves view null, so setViewData adds nothing to the container for this item.
		 */
		public IntroItem(String title, int imageRes, String detail) {
			super();
			this.title = title;
			this.imageRes = imageRes;
			this.detail = detail;
		}

		public IntroItem(String title, int imageRes, String detail, View view) {
			super();
			this.title = title;
			this.imageRes = imageRes;
			this.detail = detail;
			this.view = view;
		}

		/**
		 * @param priority 优先级
		 */
		public IntroItem(int priority) {
			// Sets only priority; title and detail stay null and imageRes stays -1, so setViewData
			// would hide every part.
			super();
			this.priority = priority;
		}
		
	}
}
