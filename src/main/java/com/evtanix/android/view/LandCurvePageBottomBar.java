/*
 * Drives the bottom tab bar of a landscape chart page: eight tab views, a "more" tab that opens a
 * popup of further periods, a tech-list toggle and a pulsing jeton button. Bar clicks go through
 * onClick to doTabClicked, which calls OnItemChangedListener with the old and new index before
 * setSelectedIndex updates the shared selection fields and highlights. Popup picks go through
 * minutesItemClickListener, which stores a sub index and shows the "more" tab as selected under
 * the period's label. The market type from setPeriodType decides which tabs and popup entries show
 * and which indexes count as popup picks. The jeton pulse starts on foreground and stops on
 * background, and a shared-preferences flag keeps it from restarting once it has been clicked
 * while running.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

import unnamed.DensityUtils;
import unnamed.RuntimeParam;
import unnamed.MarketUtils;
import unnamed.SharedPrefUtils;

public class LandCurvePageBottomBar extends RelativeLayout implements View.OnClickListener, PopupWindow.OnDismissListener, Component {
	public static final String sTag = "LandCurvePageBottomBar";

	public static final int ITEM_INDEX_INVALID = -1;// 无效值
	public static final int ITEM_INDEX_FENSHI = 0;// 分时
	public static final int ITEM_INDEX_5FENSHI = 1;// 5日分时
	public static final int ITEM_INDEX_RIK = 2;// 日K
	public static final int ITEM_INDEX_ZHOUK = 3;// 周K
	public static final int ITEM_INDEX_YUEK = 4;// 月K
	public static final int ITEM_INDEX_240Mk = 5;// 240K
	public static final int ITEM_INDEX_120MK = 6;// 120K

	public static final int ITEM_INDEX_MINUTEK = 7;// 分钟K
	public static final int ITEM_INDEX_MINUTEK_1 = 8;// 1分钟K
	public static final int ITEM_INDEX_MINUTEK_5 = 9;// 5分钟K
	public static final int ITEM_INDEX_MINUTEK_15 = 10;// 15分钟K
	public static final int ITEM_INDEX_MINUTEK_30 = 11;// 30分钟K
	public static final int ITEM_INDEX_MINUTEK_60 = 12;// 60分钟K
	public static final int ITEM_INDEX_NIANK = 13;// 年K
	public static final int ITEM_INDEX_JIK = 14;// 季K
	public static final int TAB_ITEM_COUNT = 6;
	/**
	 * Selected bar tab, 0 to 7, or ITEM_INDEX_INVALID before any selection; a popup pick stores
	 * ITEM_INDEX_MINUTEK here and the pick itself in mSubSelectedIndex.
	 */
	public int mTabSelectedIndex = ITEM_INDEX_INVALID;
	/**
	 * Only setSelectedIndex updates this, so a popup pick made while already on the "more" tab
	 * leaves it unchanged.
	 */
	public int mPreTabSelectedIndex = ITEM_INDEX_INVALID;
	/**
	 * Last popup pick (8 to 14, or 6 on metal); choosing a bar tab does not clear it, so readers
	 * check mTabSelectedIndex first, as getCurSelectTabIndexWithSub does.
	 */
	public int mSubSelectedIndex = ITEM_INDEX_INVALID;

	public int bgColor;
	public TextView tvTech;
	/**
	 * Position equals the ITEM_INDEX constant (0 to 7); indexes 8 to 14 have no view and exist
	 * only as popup picks.
	 */
	public ArrayList<LandCurveBottomBarItemView> itemList = new ArrayList<LandCurveBottomBarItemView>();
	public OnItemChangedListener mOnItemChangedListener = null;
	public OnTechButtonClickedListener mOnTechButtonClickedListener = null;
	public OnChipButtonClickedListener mOnChipButtonClickedListener = null;
	public RelativeLayout mTvTechContainer;
	public ImageView tvJeton;
	/**
	 * Values persisted under "sp_key_jeton_btn_clicked"; 0 is also the read default, so the pulse
	 * keeps starting until ACCESS_BTN_CLICKED has been saved.
	 */
	public static final int ACCESS_BTN_ANIMATOR_NOT_START = 0;
	public static final int ACCESS_BTN_NOT_CLICKED = 1;
	public static final int ACCESS_BTN_CLICKED = 2;
	public static final int LAND_JETON_ID = 1;
	public static final int LAND_INVALID_ID = -1;
	public PopupWindow mMinuteSubItemsWindow;
	/**
	 * Toggled by the tech container; selecting the fenshi or 5-day tab clears it without calling
	 * the tech listener.
	 */
	public boolean isTechListVisiable = false;
	public AnimatorSet mAnimator;
	/**
	 * Holds the id passed to hideJetonAndTechButton, or LAND_INVALID_ID; while an id is held, tab
	 * changes and popup picks never make the tech container visible again.
	 */
	public int mShowViewId = LAND_INVALID_ID;

	public static final int TYPE_NORMAL = 0;// 普通个股
	public static final int TYPE_METAL = 1;
	public static final int TYPE_XSB_STATIC_ZHISHU = 2;// 新三板静态指数
	/**
	 * Read by showBtmBarByType, isSetMoreTab, the popup builder and the 120 label code, so it must
	 * be set before those run.
	 */
	public int type = TYPE_NORMAL;

	/**
	 * Maps a tab or popup index to a period code, e.g. ITEM_INDEX_MINUTEK_15 (10) gives 2; fenshi,
	 * 5-day and the "more" tab itself have no entry.
	 */
	public static SparseIntArray KLINE_PERIOD_TABINDEX_2_VALUE = new SparseIntArray();

	static {
		KLINE_PERIOD_TABINDEX_2_VALUE.put(ITEM_INDEX_MINUTEK_1, 0);
		KLINE_PERIOD_TABINDEX_2_VALUE.put(ITEM_INDEX_MINUTEK_5, 1);
		KLINE_PERIOD_TABINDEX_2_VALUE.put(ITEM_INDEX_MINUTEK_15, 2);
		KLINE_PERIOD_TABINDEX_2_VALUE.put(ITEM_INDEX_MINUTEK_30, 3);
		KLINE_PERIOD_TABINDEX_2_VALUE.put(ITEM_INDEX_MINUTEK_60, 4);
		KLINE_PERIOD_TABINDEX_2_VALUE.put(ITEM_INDEX_120MK, 10);
		KLINE_PERIOD_TABINDEX_2_VALUE.put(ITEM_INDEX_240Mk, 11);
		KLINE_PERIOD_TABINDEX_2_VALUE.put(ITEM_INDEX_RIK, 5);
		KLINE_PERIOD_TABINDEX_2_VALUE.put(ITEM_INDEX_ZHOUK, 6);
		KLINE_PERIOD_TABINDEX_2_VALUE.put(ITEM_INDEX_YUEK, 7);
		KLINE_PERIOD_TABINDEX_2_VALUE.put(ITEM_INDEX_NIANK, 9);
		KLINE_PERIOD_TABINDEX_2_VALUE.put(ITEM_INDEX_JIK, 8);
	}

	public LandCurvePageBottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inits();
	}

	public LandCurvePageBottomBar(Context context, AttributeSet attr) {
		super(context, attr);
		inits();
	}

	public LandCurvePageBottomBar(Context context) {
		super(context);
		inits();
	}

	/**
	 * Handles a popup entry: the "more" tab is relabelled at once, but the listener is skipped
	 * when the "more" tab already holds that same pick.
	 */
	public OnClickListener minutesItemClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// An unmatched view id keeps the current pick, so on the "more" tab nothing is sent.
			int curItemIndex = mSubSelectedIndex;// 标识分时K展开项具体项分时
			int id = view.getId();
			if (id == R.id.tv_minutes1) {
				curItemIndex = ITEM_INDEX_MINUTEK_1;
				itemList.get(ITEM_INDEX_MINUTEK).setItemName("1分");
			} else if (id == R.id.tv_minutes5) {
				curItemIndex = ITEM_INDEX_MINUTEK_5;
				itemList.get(ITEM_INDEX_MINUTEK).setItemName("5分");
			} else if (id == R.id.tv_minutes15) {
				curItemIndex = ITEM_INDEX_MINUTEK_15;
				itemList.get(ITEM_INDEX_MINUTEK).setItemName("15分");
			} else if (id == R.id.tv_minutes30) {
				curItemIndex = ITEM_INDEX_MINUTEK_30;
				itemList.get(ITEM_INDEX_MINUTEK).setItemName("30分");
			} else if (id == R.id.tv_minutes60) {
				curItemIndex = ITEM_INDEX_MINUTEK_60;
				itemList.get(ITEM_INDEX_MINUTEK).setItemName("60分");
			} else if (id == R.id.tv_minutes120) {
				curItemIndex = ITEM_INDEX_120MK;
				if (type == TYPE_METAL) {
					itemList.get(ITEM_INDEX_MINUTEK).setItemName("2小时");
				} else {
					itemList.get(ITEM_INDEX_MINUTEK).setItemName("120分");
				}
			} else if (id == R.id.tv_year) {
				curItemIndex = ITEM_INDEX_NIANK;
				itemList.get(ITEM_INDEX_MINUTEK).setItemName("年");
			} else if (id == R.id.tv_season) {
				curItemIndex = ITEM_INDEX_JIK;
				itemList.get(ITEM_INDEX_MINUTEK).setItemName("季");
			}

			// Already on the "more" tab, only mSubSelectedIndex changes; setSelectedIndex is not
			// needed because the tab stays ITEM_INDEX_MINUTEK and the label was set above.
			if (mTabSelectedIndex == ITEM_INDEX_MINUTEK) {
				if (curItemIndex != mSubSelectedIndex) {// 当前展开项分时K下的时间与之前一样，为防重复刷新，不通知
					if (mOnItemChangedListener != null) {
						mOnItemChangedListener.onItemChanged(mTabSelectedIndex, curItemIndex, true);
					}
					mSubSelectedIndex = curItemIndex;
				}
			} else {
				if (mOnItemChangedListener != null) {
					mOnItemChangedListener.onItemChanged(mTabSelectedIndex, curItemIndex, true);
				}
				mSubSelectedIndex = curItemIndex;
				// mSubSelectedIndex is passed so that setSelectedIndex takes the sub-item branch;
				// on metal this also holds for 120K, which is index 6. Skipped when the listener
				// has already selected it, so the previous tab is not overwritten.
				if (mTabSelectedIndex != ITEM_INDEX_MINUTEK) {
					setSelectedIndex(mSubSelectedIndex);
				}
			}
			// Same rule as setTvTechVisibiligy: a popup pick is never fenshi or 5-day, so the tech
			// container returns unless hideJetonAndTechButton is in force.
			if (mTvTechContainer.getVisibility() != View.VISIBLE && mShowViewId == LAND_INVALID_ID) {
				mTvTechContainer.setVisibility(View.VISIBLE);
			}
			// Dismissing triggers onDismiss, which resets the "more" tab's open indicator.
			if (null != mMinuteSubItemsWindow) {
				mMinuteSubItemsWindow.dismiss();
			}
		}
	};

	/**
	 * 创建PopupWindow菜单
	 */
	private void createMinutesWindowContentView() {
		// Builds a fresh window on each call; showMinuteSubItems calls this whenever no window is
		// showing, so type changes reach the popup at its next opening.
		mMinuteSubItemsWindow = new PopupWindow(getContext());
		mMinuteSubItemsWindow.setHeight(LayoutParams.WRAP_CONTENT);
		mMinuteSubItemsWindow.setWidth(LayoutParams.WRAP_CONTENT);
		mMinuteSubItemsWindow.setFocusable(true);
		mMinuteSubItemsWindow.setOutsideTouchable(true);
		// A transparent background is set alongside outside-touchable so a tap outside the popup
		// closes it.
		mMinuteSubItemsWindow.setBackgroundDrawable(new ColorDrawable(0));
		View anchor = LayoutInflater.from(getContext()).inflate(R.layout.land_minutes_subitem, null);

		TextView tv1 = (TextView) anchor.findViewById(R.id.tv_minutes1);
		TextView tv5 = (TextView) anchor.findViewById(R.id.tv_minutes5);
		TextView tv15 = (TextView) anchor.findViewById(R.id.tv_minutes15);
		TextView tv30 = (TextView) anchor.findViewById(R.id.tv_minutes30);
		TextView tv60 = (TextView) anchor.findViewById(R.id.tv_minutes60);
		TextView tv120 = (TextView) anchor.findViewById(R.id.tv_minutes120);
		TextView tvNian = (TextView) anchor.findViewById(R.id.tv_year);
		TextView tvJi = (TextView) anchor.findViewById(R.id.tv_season);
		TextView tv12 = (TextView) anchor.findViewById(R.id.tv_divider_5_1);
		TextView tv155 = (TextView) anchor.findViewById(R.id.tv_divider_15_5);
		TextView tv3015 = (TextView) anchor.findViewById(R.id.tv_divider_30_15);
		TextView tv6030 = (TextView) anchor.findViewById(R.id.tv_divider_60_30);
		TextView tv26 = (TextView) anchor.findViewById(R.id.tv_divider_2_60);
		TextView tvNian12 = (TextView) anchor.findViewById(R.id.tv_divider_1_12);
		TextView tvJi3 = (TextView) anchor.findViewById(R.id.tv_divider_12_3);

		// Normal and XSB types hide the 120 entry and its divider because their bar shows 120 as
		// its own tab; metal shows both, as its bar shows 240 instead.
		switch (type) {
		case TYPE_NORMAL:
		case TYPE_XSB_STATIC_ZHISHU:
			tv60.setVisibility(View.VISIBLE);
			tv120.setVisibility(View.GONE);
			tv6030.setVisibility(View.VISIBLE);
			tv26.setVisibility(View.GONE);
			break;
		case TYPE_METAL:
			tv60.setVisibility(View.VISIBLE);
			tv120.setVisibility(View.VISIBLE);
			tv6030.setVisibility(View.VISIBLE);
			tv26.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		tv1.setOnClickListener(minutesItemClickListener);
		tv5.setOnClickListener(minutesItemClickListener);
		tv15.setOnClickListener(minutesItemClickListener);
		tv30.setOnClickListener(minutesItemClickListener);
		tv60.setOnClickListener(minutesItemClickListener);
		tv120.setOnClickListener(minutesItemClickListener);
		tvNian.setOnClickListener(minutesItemClickListener);
		tvJi.setOnClickListener(minutesItemClickListener);
		int popWinTextSelectStateColor = ThemeManager.getColor(getContext(), R.color.land_curve_minutesk_item_text_color);
		tv1.setTextColor(popWinTextSelectStateColor);
		tv5.setTextColor(popWinTextSelectStateColor);
		tv15.setTextColor(popWinTextSelectStateColor);
		tv30.setTextColor(popWinTextSelectStateColor);
		tv60.setTextColor(popWinTextSelectStateColor);
		tv120.setTextColor(popWinTextSelectStateColor);
		tvNian.setTextColor(popWinTextSelectStateColor);
		tvJi.setTextColor(popWinTextSelectStateColor);

		int popWinDividerColor = ThemeManager.getColor(getContext(), R.color.land_curve_item_divider_color);
		tv26.setBackgroundColor(popWinDividerColor);
		tv6030.setBackgroundColor(popWinDividerColor);
		tv3015.setBackgroundColor(popWinDividerColor);
		tv155.setBackgroundColor(popWinDividerColor);
		tv12.setBackgroundColor(popWinDividerColor);
		tvNian12.setBackgroundColor(popWinDividerColor);
		tvJi3.setBackgroundColor(popWinDividerColor);
		anchor.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.land_curve_page_popup_bg));
		mMinuteSubItemsWindow.setContentView(anchor);
		// This class's onDismiss runs however the window closes, by a pick or by an outside tap.
		mMinuteSubItemsWindow.setOnDismissListener(this);
	}

	/**
	 * Runs after field initializers, so type is still TYPE_NORMAL and the bar starts in the normal
	 * layout until setPeriodType is called.
	 */
	public void inits() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_land_curve_tab_bar, this);
		// ArrayList.add(index, …) needs index no larger than the current size; the adds run 0 to 7
		// in order, so moving one ahead of a lower index would throw.
		itemList.add(ITEM_INDEX_FENSHI, (LandCurveBottomBarItemView) findViewById(R.id.item_fenshi));
		itemList.add(ITEM_INDEX_5FENSHI, (LandCurveBottomBarItemView) findViewById(R.id.item_5fenshi));
		itemList.add(ITEM_INDEX_RIK, (LandCurveBottomBarItemView) findViewById(R.id.item_rik));
		itemList.add(ITEM_INDEX_ZHOUK, (LandCurveBottomBarItemView) findViewById(R.id.item_zhouk));
		itemList.add(ITEM_INDEX_YUEK, (LandCurveBottomBarItemView) findViewById(R.id.item_yuek));
		itemList.add(ITEM_INDEX_240Mk, (LandCurveBottomBarItemView) findViewById(R.id.item_4hk));
		itemList.add(ITEM_INDEX_120MK, (LandCurveBottomBarItemView) findViewById(R.id.item_120mk));
		itemList.add(ITEM_INDEX_MINUTEK, (LandCurveBottomBarItemView) findViewById(R.id.item_minutes));

		itemList.get(ITEM_INDEX_FENSHI).setItemName("分时");
		itemList.get(ITEM_INDEX_5FENSHI).setItemName("5日");
		itemList.get(ITEM_INDEX_RIK).setItemName("日K");
		itemList.get(ITEM_INDEX_ZHOUK).setItemName("周K");
		itemList.get(ITEM_INDEX_YUEK).setItemName("月K");
		itemList.get(ITEM_INDEX_120MK).setItemName("120分");
		itemList.get(ITEM_INDEX_MINUTEK).setItemName("更多");
		itemList.get(ITEM_INDEX_240Mk).setItemName("240分");
		itemList.get(ITEM_INDEX_MINUTEK).setIvLogoVisiable(VISIBLE);

		itemList.get(ITEM_INDEX_FENSHI).setOnClickListener(this);
		itemList.get(ITEM_INDEX_5FENSHI).setOnClickListener(this);
		itemList.get(ITEM_INDEX_RIK).setOnClickListener(this);
		itemList.get(ITEM_INDEX_ZHOUK).setOnClickListener(this);
		itemList.get(ITEM_INDEX_YUEK).setOnClickListener(this);
		itemList.get(ITEM_INDEX_120MK).setOnClickListener(this);
		itemList.get(ITEM_INDEX_MINUTEK).setOnClickListener(this);
		itemList.get(ITEM_INDEX_240Mk).setOnClickListener(this);
		tvTech = (TextView) findViewById(R.id.item_tech);
		mTvTechContainer = (RelativeLayout) findViewById(R.id.item_tech_container);
		mTvTechContainer.setOnClickListener(this);
		tvJeton = (ImageView) findViewById(R.id.item_jeton_access);
		tvJeton.setOnClickListener(this);
		// findViewById may return null for a missing id; showBtmBarByType checks only the 240 and
		// 120 entries before using the list.
		showBtmBarByType(type);
		initThemes();
	}

	private void initThemes() {
		bgColor = ThemeManager.getColor(getContext(), R.color.land_curve_tabbar_bg);
		setBackgroundColor(bgColor);
		tvTech.setTextColor(ThemeManager.getColor(getContext(), R.color.land_curve_tab_text_color));
		// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
		// minimum size first or the icon would not show.
		Drawable temp = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.land_tech));
		temp.setBounds(0, 0, temp.getMinimumWidth(), temp.getMinimumHeight());
		tvTech.setCompoundDrawables(temp, null, null, null);
		tvJeton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.land_kline_access));
	}

	/**
	 * Dispatches the three kinds of clickable view: tech container, jeton button and the tab
	 * items.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.item_tech_container) {
			// The new state is sent to the listener; the bar itself shows no list.
			isTechListVisiable = !isTechListVisiable;
			if (mOnTechButtonClickedListener != null) {
				mOnTechButtonClickedListener.onTechButtonClicked(isTechListVisiable);
			}
		} else if (v.getId() == R.id.item_jeton_access) {
			if (mOnChipButtonClickedListener != null) {
				mOnChipButtonClickedListener.onJetonButtonClicked();
			}
			// The clicked flag is saved only if the pulse was running at click time; a click while
			// it is stopped does not keep it from starting on the next foreground.
			if (mAnimator != null && mAnimator.isRunning()) {
				mAnimator.end();
				mAnimator = null;
				SharedPrefUtils.saveDefaultInt("sp_land_jeton_params", "sp_key_jeton_btn_clicked",
						ACCESS_BTN_CLICKED);// 动画停止 不会再启动
			}
		} else {
			// An unmatched id passes ITEM_INDEX_INVALID to doTabClicked, which then clears every
			// highlight unless nothing was selected already.
			int index = -1;
			int id = v.getId();
			if (id == R.id.item_fenshi) {
				index = ITEM_INDEX_FENSHI;
			} else if (id == R.id.item_5fenshi) {
				index = ITEM_INDEX_5FENSHI;
			} else if (id == R.id.item_rik) {
				index = ITEM_INDEX_RIK;
			} else if (id == R.id.item_zhouk) {
				index = ITEM_INDEX_ZHOUK;
			} else if (id == R.id.item_yuek) {
				index = ITEM_INDEX_YUEK;
			} else if (id == R.id.item_120mk) {
				index = ITEM_INDEX_120MK;
			} else if (id == R.id.item_4hk) {
				index = ITEM_INDEX_240Mk;
			}
			else if (id == R.id.item_minutes) {
				index = ITEM_INDEX_MINUTEK;
			}
			doTabClicked(index, true);
		}
	}

	/**
	 * animHasLogic is passed to the listener unchanged; clicks pass true, dealBottomBar passes
	 * false.
	 */
	public void doTabClicked(int index, boolean animHasLogic) {
		// Opening the "more" tab only shows the popup; selection, listener call and label change
		// wait until a popup entry is picked.
		if (index != mTabSelectedIndex) {
			if (index == ITEM_INDEX_MINUTEK) {
				showMinuteSubItems();
				itemList.get(ITEM_INDEX_MINUTEK).setSubItemOpenStatus(true);
			} else {
				if (mTabSelectedIndex == ITEM_INDEX_MINUTEK) {// 更多item，选中状态有子项展开，取消子项展开，恢复为"更多"
					itemList.get(ITEM_INDEX_MINUTEK).setItemName("更多");
				}
				// Called before setSelectedIndex so the listener receives the old tab as from,
				// e.g. from 2 (day K) to 3 (week K).
				if (mOnItemChangedListener != null) {
					mOnItemChangedListener.onItemChanged(mTabSelectedIndex, index, animHasLogic);
				}
				setSelectedIndex(index);
				// Fenshi and 5-day hide the tech container, so an open tech list is marked closed.
				if (mTabSelectedIndex == ITEM_INDEX_FENSHI || mTabSelectedIndex == ITEM_INDEX_5FENSHI) {
					if (isTechListVisiable) {// 科技列表可见时，点击分时后科技列表不可见
						isTechListVisiable = !isTechListVisiable;
					}
				}
			}
		} else {
			// Clicking the selected "more" tab again reopens the popup; clicking any other
			// selected tab only rechecks tech visibility.
			if (index == ITEM_INDEX_MINUTEK) {
				showMinuteSubItems();// 同一个item 认为是 二级选中
				itemList.get(ITEM_INDEX_MINUTEK).setSubItemOpenStatus(true);

			}

		}
		setTvTechVisibiligy();
	}

	/**
	 * INVISIBLE rather than GONE keeps the container's space in the bar; an invalid tab index
	 * falls into the showing branch.
	 */
	private void setTvTechVisibiligy() {
		if (mTabSelectedIndex == ITEM_INDEX_FENSHI || mTabSelectedIndex == ITEM_INDEX_5FENSHI) {
			if (mTvTechContainer.getVisibility() == View.VISIBLE) {
				mTvTechContainer.setVisibility(View.INVISIBLE);
			}
		} else {
			if (mTvTechContainer.getVisibility() != View.VISIBLE && mShowViewId == LAND_INVALID_ID) {
				mTvTechContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Null info or an empty market leaves TYPE_NORMAL; spot markets win over the XSB static index
	 * check.
	 */
	public void setPeriodType(EQBasicStockInfo mEQBasicStockInfo) {
		type = TYPE_NORMAL;
		if (mEQBasicStockInfo != null) {
			String market = mEQBasicStockInfo.mMarket;
			if (!TextUtils.isEmpty(market)) {
				if (MarketUtils.isSpotMarket(market)) {
					type = TYPE_METAL;
				} else if (MiddlewareProxy.isSupportXSBStaticZhishu() && MarketUtils.isXsbZhuShuInfo(mEQBasicStockInfo)) {
					type = TYPE_XSB_STATIC_ZHISHU;
				}
			}
		}
		showBtmBarByType(type);
	}

	/**
	 * Shows or hides bar tabs for a market type; fenshi and 5-day are made visible first so
	 * switching away from XSB restores them.
	 */
	private void showBtmBarByType(int type) {
		// Covers a layout lacking either view, which findViewById returns as null.
		if (itemList.get(ITEM_INDEX_240Mk) == null || itemList.get(ITEM_INDEX_120MK) == null) {
			return;
		}
		itemList.get(ITEM_INDEX_FENSHI).setVisibility(View.VISIBLE);
		itemList.get(ITEM_INDEX_5FENSHI).setVisibility(View.VISIBLE);
		switch (type) {
		case TYPE_NORMAL:
			itemList.get(ITEM_INDEX_240Mk).setVisibility(View.GONE);
			itemList.get(ITEM_INDEX_120MK).setVisibility(View.VISIBLE);
			break;
		case TYPE_METAL:
			itemList.get(ITEM_INDEX_120MK).setVisibility(View.GONE);
			itemList.get(ITEM_INDEX_240Mk).setVisibility(View.VISIBLE);
			break;
		// XSB leaves the 120 tab's visibility as the previous call set it; the bar starts at
		// TYPE_NORMAL, where it is visible.
		case TYPE_XSB_STATIC_ZHISHU:
			itemList.get(ITEM_INDEX_FENSHI).setVisibility(View.GONE);
			itemList.get(ITEM_INDEX_5FENSHI).setVisibility(View.GONE);
			itemList.get(ITEM_INDEX_240Mk).setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Example: after picking 15-minute, tab is 7 and sub is 10, so 10 is returned; on a normal
	 * market the 120 bar tab returns 6 directly.
	 */
	public int getCurSelectTabIndexWithSub() {
		if (mTabSelectedIndex == ITEM_INDEX_MINUTEK && mSubSelectedIndex != ITEM_INDEX_INVALID) {
			return mSubSelectedIndex;
		}
		return mTabSelectedIndex;
	}

	public int getpreSelectedTabIndex() {
		return mPreTabSelectedIndex;
	}

	public String getCBASid() {
		return getCBASid(mTabSelectedIndex);
	}

	public String getCBASid(int index) {
		return "";
	}

	public boolean getTechListVisiable() {
		return isTechListVisiable;
	}

	public void setTechListVisiable(boolean techListVisiable) {
		this.isTechListVisiable = techListVisiable;
	}

	/**
	 * Popup indexes (per isSetMoreTab) select the "more" tab with a period label; any other index
	 * selects that bar tab and restores "更多".
	 */
	public void setSelectedIndex(int selectIndex) {
		if (isSetMoreTab(selectIndex)) {
			switch (selectIndex) {
			case LandCurvePageBottomBar.ITEM_INDEX_MINUTEK_1:
				itemList.get(ITEM_INDEX_MINUTEK).setItemName("1分");
				break;
			case LandCurvePageBottomBar.ITEM_INDEX_MINUTEK_5:
				itemList.get(ITEM_INDEX_MINUTEK).setItemName("5分");
				break;
			case LandCurvePageBottomBar.ITEM_INDEX_MINUTEK_15:
				itemList.get(ITEM_INDEX_MINUTEK).setItemName("15分");
				break;
			case LandCurvePageBottomBar.ITEM_INDEX_MINUTEK_30:
				itemList.get(ITEM_INDEX_MINUTEK).setItemName("30分");
				break;
			case LandCurvePageBottomBar.ITEM_INDEX_MINUTEK_60:
				itemList.get(ITEM_INDEX_MINUTEK).setItemName("60分");
				break;
			// Labels 120K as "2小时" for metal and "120分" otherwise, matching the popup.
			case ITEM_INDEX_120MK:
				if (type == TYPE_METAL) {
					itemList.get(ITEM_INDEX_MINUTEK).setItemName("2小时");
				} else {
					itemList.get(ITEM_INDEX_MINUTEK).setItemName("120分");
				}
				break;
			case LandCurvePageBottomBar.ITEM_INDEX_NIANK:
				itemList.get(ITEM_INDEX_MINUTEK).setItemName("年");
				break;
			case LandCurvePageBottomBar.ITEM_INDEX_JIK:
				itemList.get(ITEM_INDEX_MINUTEK).setItemName("季");
				break;
			default:
				break;
			}
			// mPreTabSelectedIndex records the tab before this call even when it was already the
			// "more" tab.
			mSubSelectedIndex = selectIndex;
			mPreTabSelectedIndex = mTabSelectedIndex;
			mTabSelectedIndex = ITEM_INDEX_MINUTEK;
		} else {
			mPreTabSelectedIndex = mTabSelectedIndex;
			mTabSelectedIndex = selectIndex;
			itemList.get(ITEM_INDEX_MINUTEK).setItemName("更多");
		}
		// Only the item at mTabSelectedIndex is highlighted; -1 or a value above 7 leaves every
		// item unhighlighted.
		for (int i = 0; i < itemList.size(); i++) {
			if (i == mTabSelectedIndex) {
				itemList.get(i).setItemSelectStatus(true);
			} else {
				itemList.get(i).setItemSelectStatus(false);
			}
		}
		setTvTechVisibiligy();
	}

	/**
	 * Normal and XSB: only 8 to 14 are popup picks, e.g. 6 is false, 10 is true. Metal: 6 and 8 to
	 * 14, e.g. 6 is true, 5 and 7 false. Unknown types return false.
	 */
	private boolean isSetMoreTab(int selectIndex) {
		switch (type) {
		case TYPE_NORMAL:
		case TYPE_XSB_STATIC_ZHISHU:
			return  selectIndex > 7? true : false;
		case TYPE_METAL:
			return selectIndex > 5 && selectIndex != ITEM_INDEX_MINUTEK ? true : false;
		default:
			break;
		}
		return false;
	}

	public void setOnChipButtonClickedListener(OnChipButtonClickedListener chipButtonClickedListener) {
		this.mOnChipButtonClickedListener = chipButtonClickedListener;
	}

	public void setmOnTechButtonClickedListener(OnTechButtonClickedListener techButtonClickedListener) {
		this.mOnTechButtonClickedListener = techButtonClickedListener;
	}

	public void setmOnItemChangedListener(OnItemChangedListener listener) {
		mOnItemChangedListener = listener;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onForeground() {
		// Foreground and background pair up: the pulse is restarted here and ended in
		// onBackground.
		checkAndStartAnimation();
	}

	@Override
	public void onBackground() {
		checkAndStopAnimation();

	}

	@Override
	public void onRemove() {

	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	/**
	 * Starts the jeton pulse unless the saved flag is ACCESS_BTN_CLICKED, reusing any AnimatorSet
	 * already held.
	 */
	public void checkAndStartAnimation() {
		if (SharedPrefUtils.getDefaultInt("sp_land_jeton_params", "sp_key_jeton_btn_clicked", 0) != ACCESS_BTN_CLICKED) {
			if (mAnimator == null) {
				mAnimator = new AnimatorSet();
			}
			ValueAnimator tranXAnimator = ObjectAnimator.ofFloat(tvJeton, "scaleX", new float[] { 1.0F, 1.2F, 1.0F });
			// -1 repeats forever, so the pulse runs until end() is called by a jeton click or
			// checkAndStopAnimation.
			tranXAnimator.setRepeatCount(-1);
			ValueAnimator tranYAnimator = ObjectAnimator.ofFloat(tvJeton, "scaleY", new float[] { 1.0F, 1.2F, 1.0F });
			tranYAnimator.setRepeatCount(-1);
			mAnimator.play(tranXAnimator).with(tranYAnimator);
			// The set's duration applies to both children, so each 1.0 → 1.2 → 1.0 cycle lasts 500
			// ms.
			mAnimator.setDuration(500);
			mAnimator.start();
			// Marks the pulse as shown but not clicked; only a jeton click during the pulse moves
			// the flag to ACCESS_BTN_CLICKED.
			SharedPrefUtils.saveDefaultInt("sp_land_jeton_params", "sp_key_jeton_btn_clicked", ACCESS_BTN_NOT_CLICKED);// 动画已经启动更新为未点击
		}
	}

	/**
	 * Rebuilds the window unless one is on screen, then shows it anchored to the "more" tab.
	 */
	public void showMinuteSubItems() {
		if (null == mMinuteSubItemsWindow || !mMinuteSubItemsWindow.isShowing()) {
			createMinutesWindowContentView();
		}
		View anchor = findViewById(R.id.item_minutes);
		// 分钟K展开item高度为30dp
		int xOffset = getResources().getDimensionPixelOffset(R.dimen.land_curve_minuteitem_popwin_offsety)
				+ DensityUtils.dipToPx(30f) * 3;
		// The value named yOffset is passed as the horizontal offset and xOffset as the vertical
		// one.
		int yOffset = getResources().getDimensionPixelOffset(R.dimen.land_curve_minuteitem_popwin_offsetx);
		// Metal moves the popup one more 30dp step, e.g. 90dp plus the dimen grows to 120dp plus
		// the dimen; metal also shows the 120 entry.
		if (type == TYPE_METAL) {
			xOffset += DensityUtils.dipToPx(30f);
		}
		// A negative vertical offset lifts the popup above the anchor instead of dropping it
		// below.
		mMinuteSubItemsWindow.showAsDropDown(anchor, yOffset, -xOffset);
	}

	/**
	 * end() jumps the scale to its final value, so the button is left at normal size.
	 */
	public void checkAndStopAnimation() {
		if (mAnimator != null && mAnimator.isRunning()) {// 之前动画正在进行，停止动画,解除引用。
			mAnimator.end();
			mAnimator = null;
		}
	}

	/**
	 * Returns true only when it switched tabs: for an XSB static index, a fenshi or 5-day
	 * selection (hidden for that type) moves to day K.
	 */
	public boolean dealBottomBar(EQBasicStockInfo eqBasicStockInfo) {
		if (MiddlewareProxy.isSupportXSBStaticZhishu() && MarketUtils.isXsbZhuShuInfo(eqBasicStockInfo)) {
			// ITEM_INDEX_INVALID is excluded, so a bar with no selection yet is left alone.
			if (mTabSelectedIndex != ITEM_INDEX_INVALID && mTabSelectedIndex < ITEM_INDEX_RIK) {
				doTabClicked(ITEM_INDEX_RIK, false);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {

	}

	/**
	 * Recording viewID stops tab changes from bringing the tech container back until
	 * showJetonAndTechButton clears it.
	 */
	public void hideJetonAndTechButton(int viewID) {
		tvJeton.setVisibility(GONE);
		mTvTechContainer.setVisibility(GONE);
		mShowViewId = viewID;
	}

	/**
	 * Shows the tech container regardless of the current tab, even fenshi or 5-day.
	 */
	public void showJetonAndTechButton() {
		tvJeton.setVisibility(VISIBLE);
		mTvTechContainer.setVisibility(VISIBLE);
		mShowViewId = LAND_INVALID_ID;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	public interface OnItemChangedListener {
		/**
		 * to may be a popup index (8 to 14, or 6 on metal), not only a bar tab.
		 */
		void onItemChanged(int from, int to, boolean animHasLogic);
	}

	public interface OnTechButtonClickedListener {
		public void onTechButtonClicked(boolean showTechList);
	}

	public interface OnChipButtonClickedListener {
		public void onJetonButtonClicked();
	}

	/**
	 * Clears the "more" tab's open indicator that doTabClicked set when the popup was shown.
	 */
	@Override
	public void onDismiss() {
		itemList.get(ITEM_INDEX_MINUTEK).setSubItemOpenStatus(false);
	}
}
